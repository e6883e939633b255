// Local stand-in for the device's camera app (for builds and tests on a machine without a camera).
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

/**
 * Answers {@code MediaStore.ACTION_IMAGE_CAPTURE} as a camera app does when no {@code EXTRA_OUTPUT} is given: the
 * picture comes back as the Bitmap extra {@code "data"}. The picture is the image file named by the system property
 * {@code gotoshop.stub.camera.picture}; unset, or not a readable image, the capture is cancelled.
 */
public class CaptureActivity extends Activity {
    public static final String PICTURE_PROPERTY = "gotoshop.stub.camera.picture";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty(PICTURE_PROPERTY);
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent("inline-data").putExtra("data", picture));
        }
        finish();
    }
}
