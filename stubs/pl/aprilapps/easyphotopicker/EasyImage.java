// Stand-in for the EasyImage library, written for this app: openCamera and openGallery start the
// camera and gallery intents from a Fragment; handleActivityResult copies the picked image (or
// reads the camera's file) into a file in the app's cache and hands it to a DefaultCallback.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    // Request codes carry the caller's type in their low byte.
    private static final int REQ_GALLERY = 0x3A00;
    private static final int REQ_CAMERA = 0x3B00;
    private static final String PREFS = "easyimage";
    private static final String KEY_CAMERA_PHOTO = "camera_photo";

    private EasyImage() {
    }

    public static void openGallery(Fragment fragment, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, REQ_GALLERY | (type & 0xFF));
    }

    /** The camera writes to a file in the app's cache, passed as a content: URI of the app's FileProvider. */
    public static void openCamera(Fragment fragment, int type) {
        Context context = fragment.requireContext();
        File photo = new File(imageDir(context), "camera_" + System.currentTimeMillis() + ".jpg");
        prefs(context).edit().putString(KEY_CAMERA_PHOTO, photo.getPath()).apply();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQ_CAMERA | (type & 0xFF));
    }

    /** Answers only the requests that openGallery and openCamera made; others are left alone. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callback) {
        ImageSource source;
        if ((requestCode & ~0xFF) == REQ_GALLERY) {
            source = ImageSource.GALLERY;
        } else if ((requestCode & ~0xFF) == REQ_CAMERA) {
            source = ImageSource.CAMERA;
        } else {
            return;
        }
        int type = requestCode & 0xFF;
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(source, type);
            return;
        }
        File picked;
        try {
            picked = source == ImageSource.GALLERY ? copyPicked(activity, data) : takenPhoto(activity);
        } catch (IOException | SecurityException e) {
            callback.onImagePickerError(e, source, type);
            return;
        }
        callback.onImagePicked(picked, source, type);
    }

    /** The file the last camera request was to write, if it is there. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_CAMERA_PHOTO, null);
        if (path == null) {
            return null;
        }
        File photo = new File(path);
        return photo.exists() ? photo : null;
    }

    private static File copyPicked(Context context, Intent data) throws IOException {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            throw new IOException("The gallery answered with no image");
        }
        File copy = new File(imageDir(context), "gallery_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy;
    }

    private static File takenPhoto(Context context) throws IOException {
        File photo = lastlyTakenButCanceledPhoto(context);
        if (photo == null || photo.length() == 0) {
            throw new IOException("The camera wrote no photo");
        }
        prefs(context).edit().remove(KEY_CAMERA_PHOTO).apply();
        return photo;
    }

    private static File imageDir(Context context) {
        File dir = new File(context.getCacheDir(), "EasyImage");
        dir.mkdirs();
        return dir;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
