// Stand-in for com.youth.banner.loader.ImageLoaderInterface (youth banner, not served), in the
// form the app overrides: createImageView takes the image's path.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T view);

    T createImageView(Context context, Object path);
}
