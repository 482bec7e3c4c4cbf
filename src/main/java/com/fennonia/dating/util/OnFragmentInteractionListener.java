/*
 * A single callback that hands a listener an int item index.
 */
package com.fennonia.dating.util;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(int itemIndex);
}
