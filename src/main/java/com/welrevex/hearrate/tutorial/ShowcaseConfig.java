package com.welrevex.hearrate.tutorial;

/**
 * Settings shared by the items of a sequence: the delay before each item shows, in milliseconds.
 */
public class ShowcaseConfig {

    /**
     * 0 shows each item as soon as the main looper runs the posted message.
     */
    private long delay = 0;

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
