/*
 * Downloads an image URL on a background thread into a file in the app's private "Image"
 * directory, under a name the activity derives from the URL. It then loads that file into an
 * ImageView with Picasso on the main thread. Bytes are streamed in 4 KB chunks. Errors are only
 * logged, so the completion step still runs and shows whatever file already sits at the target
 * path.
 */
package com.welrevex.hearrate.service;

import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welrevex.hearrate.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImages extends AsyncTask<Void, Void, String> {

    public static final String TAG = "DownloadFilesService";

    /**
     * Needed both for building the file path and as Picasso's context.
     */
    private BaseActivity activity;
    private Fragment fragment;
    private String url;
    /**
     * Fixed at construction, so the download and the later display both use the same file.
     */
    private File path;
    private ImageView imageView;

    public DownloadImages (BaseActivity activity, String url, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
        this.url = url;

        ContextWrapper cw = new ContextWrapper(activity);
        // getDir creates the directory on first use and returns the same one afterwards.
        File directory = cw.getDir("Image", Context.MODE_PRIVATE);
        path = new File(directory, activity.getFileNameImage(url));

    }

    @Override
    protected String doInBackground(Void... params) {

        HttpURLConnection conn = null;
        OutputStream os = null;
        String contentType = null;

        try {
            URL file = new URL(url);
            conn = (HttpURLConnection) file.openConnection();
            // Disables HTTP caching so each run fetches the image from the server.
            conn.setUseCaches(false);
            conn.connect();
            // The download goes to a side file that replaces the cached one only once it is whole.
            File part = new File(path.getPath() + ".part");
            os = new FileOutputStream(part);
            contentType = conn.getContentType();

            byte[] mdata = new byte[4096];

            InputStream inputStream = new BufferedInputStream(conn.getInputStream());

            // Reads until the stream returns -1. Only then is the side file flushed and moved onto
            // the final path.
            while (true) {
                int bytesCount = inputStream.read(mdata);
                if (bytesCount == -1) {
                    os.flush();
                    part.renameTo(path);
                    break;
                }
                // Checked after a read, so the chunk just read is dropped when cancellation is
                // seen.
                if(isCancelled()) {
                    conn.getInputStream().close();
                    // a cancelled download reports no content type
                    contentType = null;
                    break;
                }
                os.write(mdata, 0, bytesCount);
            }

        } catch (IOException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            // Closes the file and disconnects on every exit path, including cancellation and
            // errors.
            try {
                if (os != null)
                    os.close();
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // onPostExecute ignores this value. Because contentType is set early, it may be non-null
        // even when the copy failed partway.
        return contentType;
    }

    /**
     * AsyncTask calls onCancelled instead of this method after cancel, so a cancelled download
     * leaves the ImageView untouched.
     */
    @Override
    protected void onPostExecute(String contentType) {
        if(null != imageView) {
            // Runs even when the download failed, loading the earlier cached file if any; width 1024
            // with height 0 keeps the aspect ratio.
            Picasso.with(activity).load(path)
                    .resize(1024, 0).into(imageView);
        }
    }

}
