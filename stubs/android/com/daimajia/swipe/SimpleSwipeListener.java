// Stand-in for the swipe row library's SimpleSwipeListener (com.daimajia.swipe): told when a SwipeLayout opens or closes.
package com.daimajia.swipe;

public class SimpleSwipeListener {
    public void onOpen(SwipeLayout layout) {
    }

    public void onClose(SwipeLayout layout) {
    }
}
