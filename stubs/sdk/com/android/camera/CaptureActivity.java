// Local stand-in for the device's camera app (for builds and tests on a machine without a camera).
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Answers {@code MediaStore.ACTION_IMAGE_CAPTURE} as a camera app does: with an {@code EXTRA_OUTPUT} uri the picture is
 * written there; without one only a small copy (at most {@link #THUMBNAIL} pixels wide) comes back as the Bitmap extra
 * {@code "data"}. The picture is the image file named by the system property {@code gotoshop.stub.camera.picture};
 * unset, or not a readable image, the capture is cancelled.
 */
public class CaptureActivity extends Activity {
    public static final String PICTURE_PROPERTY = "gotoshop.stub.camera.picture";
    static final int THUMBNAIL = 160;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty(PICTURE_PROPERTY);
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (picture == null) {
            setResult(RESULT_CANCELED);
        } else if (output != null) {
            try (InputStream in = new FileInputStream(path); OutputStream out = getContentResolver().openOutputStream(output)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                setResult(RESULT_OK);
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            int width = Math.min(THUMBNAIL, picture.getWidth());
            Bitmap small = Bitmap.createScaledBitmap(picture, width, picture.getHeight() * width / picture.getWidth(), true);
            setResult(RESULT_OK, new Intent("inline-data").putExtra("data", small));
        }
        finish();
    }
}
