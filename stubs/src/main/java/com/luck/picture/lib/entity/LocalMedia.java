// Stand-in for com.luck.picture.lib.entity.LocalMedia (PictureSelector 2.x, not served): one
// chosen file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** Absolute path of the file. */
    public String getPath() {
        return path;
    }
}
