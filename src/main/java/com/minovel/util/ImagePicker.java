/*
 * Opens the system content picker for images from the given activity. The activity must forward
 * onActivityResult to onImagePickResult, which decodes the chosen image and hands the Bitmap to
 * the listener. The request code tells this result apart from the activity's other results.
 */
package com.minovel.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.minovel.library.util.Log4j;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick an image from the gallery and hands it on as a Bitmap.
 */
public class ImagePicker {
    /**
     * Request code checked in onImagePickResult; results with any other code are ignored.
     */
    public static final int REQUEST_PICK_IMAGE = 0x1A1;

    public interface ImagePickerListener {
        void onPickImage(Bitmap bitmap);
    }

    private final Activity mActivity;
    private ImagePickerListener mListener;
    private String mOwner;

    public ImagePicker(Activity activity) {
        mActivity = activity;
    }

    /** owner names whose image is picked, for the log. */
    public void setImagePickerListener(ImagePickerListener listener, String owner) {
        mListener = listener;
        mOwner = owner;
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void onImagePickResult(int requestCode, int resultCode, Intent data) {
        // Other requests, cancelled picks and results without a URI return without calling the
        // listener.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data that is not an image, and then the listener is
            // not called.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && mListener != null) {
                mListener.onPickImage(bitmap);
            }
        } catch (IOException e) {
            Log4j.e("image for " + mOwner + " not read: " + e);
        }
    }
}
