/*
 * One-method contract: implementers provide onReload, which takes no arguments and returns
 * nothing.
 */
package com.dallarix.guanyinshan.property.base;

public interface Reloadable {
    void onReload();
}
