/*
 * Listener with one no-argument callback, onAdd, called by its holder.
 */
package com.belmevia.belmevia.tools;

public interface OnAddPicturesListener {
    void onAdd();
}
