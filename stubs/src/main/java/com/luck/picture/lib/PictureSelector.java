// Stand-in for com.luck.picture.lib.PictureSelector (PictureSelector 2.x, not served for the
// support library): opens PictureSelectorActivity, a picker over the device's Pictures (and
// Movies) folder, and reads the files chosen there from its result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static final String EXTRA_MIME = "mime";
    static final String EXTRA_MAX = "max";
    static final String EXTRA_VIDEO = "video";
    static final String EXTRA_RESULT = "paths";

    private final Activity activity;
    private int mimeType = PictureMimeType.ofImage();
    private int maxSelectNum = 9;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** PictureMimeType.ofImage() or ofVideo(). */
    public PictureSelector openGallery(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** The choice comes back to the activity's onActivityResult. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_MIME, mimeType);
        intent.putExtra(EXTRA_MAX, maxSelectNum);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Plays a local video file. */
    public void externalPictureVideo(String path) {
        activity.startActivity(new Intent(activity, PictureSelectorActivity.class).putExtra(EXTRA_VIDEO, path));
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT);
        if (paths != null) {
            for (String path : paths) {
                list.add(new LocalMedia(path));
            }
        }
        return list;
    }
}
