package com.welrevex.hearrate.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;

/**
 * Crops the photo handed over in the preferences' bitmap to its centred square. MyInfoFragment
 * reads result 0 as "use the stored bitmap" and 1 as "discard it".
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

    public static final int RESULT_CROPPED = 0;
    public static final int RESULT_DISCARDED = 1;

    private Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_crop);
        // Leaving by back discards the photo, like the cancel button.
        setResult(RESULT_DISCARDED);
        Bitmap bitmap = getAppConfig().getBitmap(this);
        // Centred square crop. For example, a 400x300 bitmap gives size 300 and offsets (50, 0),
        // so the crop is the 300x300 square that starts at x 50.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        croppedBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(croppedBitmap);
        findViewById(R.id.crop_confirm).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.crop_confirm) {
            // Confirming overwrites the stored bitmap with the square, which is what result 0
            // tells MyInfoFragment to use.
            getAppConfig().saveBitmap(this, croppedBitmap);
            setResult(RESULT_CROPPED);
        }
        // Cancel keeps the discarded result set in injectViews.
        finish();
    }
}
