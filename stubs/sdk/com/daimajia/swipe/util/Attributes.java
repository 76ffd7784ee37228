// Stand-in for the daimajia swipe library (served by no registry): how many rows may be open at once.
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode { Single, Multiple }
}
