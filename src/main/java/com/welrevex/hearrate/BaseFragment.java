/*
 * Base for the app's fragments, providing the same image loader options as BaseActivity. onCreate
 * creates the preferences wrapper, so getAppConfig returns null before then. The progress helpers
 * attach a dialog to the host activity, replace any earlier one and make it impossible to dismiss
 * by touch or back. showError opens a dialog through DialogManager with the app name as title and
 * an OK button.
 */
package com.welrevex.hearrate;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welrevex.hearrate.util.DialogManager;
import com.welrevex.hearrate.util.PreferencesManager;

/**
 * Base class for the app's fragments.
 */
public class BaseFragment extends Fragment {
    /**
     * Holds at most one live dialog, because both show methods cancel the previous one before
     * creating a new one.
     */
    private ProgressDialog progressDialog;

    protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.transparent)
            .showImageForEmptyUri(R.color.grey3)
            .showImageOnFail(R.color.grey3)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .resetViewBeforeLoading(true)
            .build();
    private PreferencesManager appConfig;

    protected PreferencesManager getAppConfig() {
        return appConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses getContext, so it depends on the fragment being attached when onCreate runs.
        appConfig = new PreferencesManager(getContext());
    }

    public void showCustomProgress() {
        // Closes any dialog still open, so repeated calls never stack dialogs.
        cancelCustomProgress();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        // With both flags false, only cancelCustomProgress closes the dialog; back presses and
        // outside taps are ignored.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The window is styled after show, once it exists, and its content is replaced with the
        // custom layout.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.view_progress_dialog);
    }

    public void showCustomProgressText() {
        cancelCustomProgress();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.view_progress_dialog);
        // Unlike showCustomProgress, this variant calls show a second time after setting the
        // layout; no text is set.
        progressDialog.show();
    }

    public void cancelCustomProgress() {
        // Any exception thrown while cancelling is swallowed, so callers never see a failure from
        // this method.
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (Exception e) {

        }
    }

    protected void showError(String message) {
        // The title comes from app_name and the single button label from dialog_ok.
        DialogManager.showDialog(getActivity(), null, getString(R.string.app_name), message, getString(R.string.dialog_ok));
    }
}
