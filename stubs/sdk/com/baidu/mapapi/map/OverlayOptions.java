// Stand-in for the Baidu map SDK (served by no registry): called members only.
package com.baidu.mapapi.map;

/** Something drawn on the map. */
public abstract class OverlayOptions {
}
