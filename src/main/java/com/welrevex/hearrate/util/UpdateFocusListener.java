package com.welrevex.hearrate.util;

// Listener notified when the focus should be updated
public interface UpdateFocusListener {
    /**
     * Called when the focus should be updated.
     */
    void update();
}
