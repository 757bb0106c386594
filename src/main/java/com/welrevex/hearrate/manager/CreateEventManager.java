package com.welrevex.hearrate.manager;

import android.content.Context;

import com.parse.ParseFile;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.Event;
import com.welrevex.hearrate.model.FitnessActivityData;
import com.welrevex.hearrate.util.ResultListener;

import java.util.List;

/**
 * Holds the draft event that the create-event wizard's pages fill in, and saves it.
 */
public class CreateEventManager {

    private static CreateEventManager instance;

    private Event currentEvent;

    /**
     * The context is not used. All callers share one draft.
     */
    public static synchronized CreateEventManager getInstance(Context context) {
        if (instance == null) {
            instance = new CreateEventManager();
        }
        return instance;
    }

    /**
     * Starting a new draft discards the previous one.
     */
    public void initializeEvent() {
        currentEvent = new Event();
    }

    /**
     * Null until initializeEvent runs.
     */
    public Event getCurrentEvent() {
        return currentEvent;
    }

    /**
     * Replaces the draft's activities, so saving the first page again does not add to them.
     */
    public void addFitnessActivities(List<FitnessActivityData> fitnessActivities) {
        // initializeEvent must have run first, otherwise currentEvent is null.
        currentEvent.clearFitnessActivities();
        currentEvent.addFitnessActivities(fitnessActivities);
    }

    /**
     * Sets the uploaded images on the draft and saves it; a failure is shown on the given screen.
     */
    public void create(final Context context, List<ParseFile> images, final ResultListener listener) {
        // Images are replaced rather than appended, so retrying after a failed save does not
        // duplicate them.
        currentEvent.clearImages();
        currentEvent.addImages(images);
        // The draft is not cleared here, even after success.
        currentEvent.saveInBackground(e -> {
            if (e == null) {
                listener.onSuccess();
            } else {
                // The error is shown before the listener hears of the failure.
                ErrorManager.handleError(context, e, null);
                listener.onFailure();
            }
        });
    }
}
