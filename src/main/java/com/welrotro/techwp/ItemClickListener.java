/*
 * Callback that reports a tapped list item by its adapter position.
 */
package com.welrotro.techwp;

/**
 * Listener for clicks on the items of a list, by adapter position.
 */
public interface ItemClickListener {

    void onItemClick(int position);
}
