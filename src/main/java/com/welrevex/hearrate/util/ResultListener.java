package com.welrevex.hearrate.util;

/**
 * Listener to notify subscribers about success or failure results
 */

public interface ResultListener {
    /**
     * Exactly one of these two callbacks is expected for each result.
     */
    void onSuccess();
    void onFailure();
}
