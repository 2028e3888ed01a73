/*
 * Arranges UploadImageView tiles in a grid, each tile starting its own upload as it is added.
 * Callers can poll the tiles for completion and collect the resulting URLs in child order.
 */
package com.alranex.oss.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

import com.alranex.android.geek.utils.Window;

public class UploadGridLayout extends GridLayout {

    public UploadGridLayout(Context context) {
        super(context);
    }

    public UploadGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addUploadView(final String catalog, final String imagePath) {
        UploadImageView uploadImageView = new UploadImageView(getContext());
        uploadImageView.upload(catalog, imagePath);
        LayoutParams params = new LayoutParams();
        params.setMargins(1, 1, 1, 1);
        // Four cells, each with 1-pixel margins on both sides, exactly fill the value: for 1080,
        // (1080 - 8) / 4 = 268, and 4 × (268 + 2) = 1080.
        params.width = (Window.getWith() - 8) / 4;
        params.height = (Window.getWith() - 8) / 4;
        addView(uploadImageView, params);
        // Lets the tile remove itself from this grid when its close button is tapped.
        uploadImageView.setViewGroup(this);
    }

    /** Returns true once every child has finished uploading. */
    public boolean isAllUploaded() {
        boolean allUploaded = true;
        for (int i = 0, l = getChildCount(); i < l; i++) {
            UploadImageView uploadImageView = (UploadImageView) getChildAt(i);
            if (uploadImageView.isUpload()) {
                allUploaded = false;
                break;
            }
        }
        return allUploaded;
    }

    public String[] getImageUrl() {
        String[] urls = new String[getChildCount()];
        for (int i = 0, l = getChildCount(); i < l; i++) {
            UploadImageView uploadImageView = (UploadImageView) getChildAt(i);
            // An entry stays null for a tile whose upload has not succeeded, so check
            // isAllUploaded first.
            urls[i] = uploadImageView.getImageUrl();
        }
        return urls;
    }

}
