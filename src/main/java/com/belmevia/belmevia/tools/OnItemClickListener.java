/*
 * Listener told the position of a clicked item.
 */
package com.belmevia.belmevia.tools;

public interface OnItemClickListener {
    void onItemClick(int position);
}
