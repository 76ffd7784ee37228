// Stand-in for the daimajia swipe library (served by no registry): an adapter whose rows are SwipeLayouts.
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
