/*
 * Static wrappers around FrescoUtils that fix the placeholder resource and scaling for each image
 * shape: wide 16:9 images, square 1:1 images, rounded-corner images and circular user avatars.
 * Callers pick a method by shape and pass only the view, the URL and any corner size or scale
 * type. Every wrapper delegates straight to FrescoUtils and keeps no state.
 */
package com.sydetia.jiyili.utils;

import com.common.android.utils.fresco.FrescoUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;

public class DisplayImageUtils {
    /**
     * Makes the same call as the two-argument displayImage16x9, with FIT_XY scaling.
     */
    public static void displayBigImage(SimpleDraweeView simpleDraweeView, String url) {
        FrescoUtils.displayImage(simpleDraweeView, url, R.mipmap.default_16x9_picture, R.mipmap.default_16x9_picture,
                ScalingUtils.ScaleType.FIT_XY, true);
    }

    public static void displayBigImageByType(SimpleDraweeView simpleDraweeView, String url, ScalingUtils.ScaleType scaleType) {
        FrescoUtils.displayImage(simpleDraweeView, url, R.mipmap.default_16x9_picture,
                R.mipmap.default_16x9_picture, scaleType, true);
    }

    public static void displayImage16x9(SimpleDraweeView simpleDraweeView, String url) {
        // The two-argument form defaults to FIT_XY, which stretches the image to the view bounds.
        displayImage16x9(simpleDraweeView, url, ScalingUtils.ScaleType.FIT_XY);
    }

    public static void displayImage16x9(SimpleDraweeView simpleDraweeView, String url, ScalingUtils.ScaleType scaleType) {
        FrescoUtils.displayImage(simpleDraweeView, url, R.mipmap.default_16x9_picture, R.mipmap.default_16x9_picture,
                scaleType, true);
    }

    public static void displayImage1X1(SimpleDraweeView simpleDraweeView, String url, boolean canShowShader) {
        // Passes null as the scale type, so the choice is left to FrescoUtils.
        FrescoUtils.displayImage(simpleDraweeView, url, R.mipmap.default_1x1_picture, R.mipmap.default_1x1_picture,
                null, canShowShader);
    }

    public static void displayCornersImage1X1(SimpleDraweeView simpleDraweeView, int cornersSizeDp, String url, boolean canShowShader) {
        // Differs from the 16:9 corner variant below only in its placeholder, the 1:1 default
        // picture.
        FrescoUtils.displayCornersImage(simpleDraweeView, url, cornersSizeDp, R.mipmap.default_1x1_picture, canShowShader);
    }

    public static void displayCornersImage(SimpleDraweeView simpleDraweeView, int cornersSizeDp, String url, boolean canShowShader) {
        FrescoUtils.displayCornersImage(simpleDraweeView, url, cornersSizeDp, R.mipmap.default_16x9_picture, canShowShader);
    }

    public static void displayCornersImage(SimpleDraweeView simpleDraweeView, int cornersRadius, String imageUrl, ScalingUtils.ScaleType scaleType) {
        // Unlike the canShowShader overloads, this passes the 16:9 picture twice, an explicit
        // scale type and a fixed true flag.
        FrescoUtils.displayCornersImage(simpleDraweeView, imageUrl, cornersRadius,
                R.mipmap.default_16x9_picture, R.mipmap.default_16x9_picture, scaleType, true);
    }

    public static void displayCircleImage(SimpleDraweeView simpleDraweeView, String imageUrl) {
        // Uses the default user header image as the placeholder.
        FrescoUtils.displayCircleImage(simpleDraweeView, imageUrl, 0, 0, R.mipmap.ic_userheader_default);
    }
}
