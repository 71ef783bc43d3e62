/*
 * Banner image loader that creates Fresco SimpleDraweeView pages for square images, filled from a
 * URL string or an integer resource id.
 */
package com.sydetia.jiyili.utils;

import android.content.Context;

import com.common.android.utils.fresco.FrescoUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.youth.banner.loader.ImageLoaderInterface;

public class Banner1x1ImageLoader implements ImageLoaderInterface<SimpleDraweeView> {
    @Override
    public void displayImage(Context context, Object path, SimpleDraweeView imageView) {
        // Strings load center-cropped, with the 1:1 default picture in both placeholder slots and
        // false as the last flag; other path types are ignored.
        if (path instanceof String) {
            FrescoUtils.displayImage(imageView, (String) path, R.mipmap.default_1x1_picture, R.mipmap.default_1x1_picture,
                    ScalingUtils.ScaleType.CENTER_CROP, false);
        } else if (path instanceof Integer) {
            FrescoUtils.showRes(imageView, (int) path);
        }
    }

    @Override
    public SimpleDraweeView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }
}
