// Stand-in for EasyImage's DefaultCallback, written for this app: the answer that
// EasyImage.handleActivityResult gives to a camera or gallery request.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    /**
     * Abstract here, unlike EasyImage, whose DefaultCallback leaves this and onCanceled empty.
     */
    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);

    public abstract void onCanceled(EasyImage.ImageSource source, int type);
}
