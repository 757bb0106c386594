package com.welrevex.hearrate.tutorial;

import android.app.Activity;
import android.view.View;

import com.welrevex.hearrate.tutorial.target.ViewTarget;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows its items one after another: each item is shown once the one before it is dismissed.
 */
public class MaterialShowcaseSequence {

    private final Activity activity;
    /**
     * Items leave the queue as they are shown, so a shown item never shows again.
     */
    private final Queue<MaterialShowcaseView> showcaseQueue = new LinkedList<>();
    /**
     * The delay is read as each item shows, so setConfig also affects the items not yet shown.
     */
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemDismissedListener onItemDismissedListener;
    /**
     * Counts dismissed items. It is also the 0-based position of the item now showing.
     */
    private int sequencePosition = 0;

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View targetView, String content, String dismissText) {
        showcaseQueue.add(new MaterialShowcaseView(activity, new ViewTarget(targetView), content, dismissText));
        return this;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        this.onItemDismissedListener = listener;
    }

    /**
     * Each call shows the next queued item, so call it once. An empty sequence does nothing.
     */
    public void start() {
        showNextItem();
    }

    private void showNextItem() {
        MaterialShowcaseView next = showcaseQueue.poll();
        if (next != null) {
            next.show(this, config.getDelay());
        }
    }

    /**
     * Called by an item when its dismiss button is tapped; the listener gets the item's position
     * in the sequence, counted from 0.
     */
    void onItemDismissed(MaterialShowcaseView itemView) {
        if (onItemDismissedListener != null) {
            onItemDismissedListener.onDismiss(itemView, sequencePosition);
        }
        // Incremented after the listener runs, so the first dismissal reports 0.
        sequencePosition++;
        showNextItem();
    }

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }
}
