/*
 * Stand-in for BGAPhotoPicker's BGAPhotoPickerActivity (no registry serves it): only the reading
 * of a picker result.
 */
package cn.bingoogolapple.photopicker.activity;

import android.content.Intent;

import java.util.ArrayList;

/**
 * A plain class here, unlike the library's, which is an Activity.
 */
public class BGAPhotoPickerActivity {
    public static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";

    /** The paths of the photos chosen, as the picker put them in its result. */
    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        ArrayList<String> photos = intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        return photos == null ? new ArrayList<String>() : photos;
    }
}
