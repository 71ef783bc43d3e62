/*
 * Wraps Fresco for loading images into views. initOkHttp must run once before the other methods,
 * since they all use the initialized pipeline; it sets CommonUtils' OkHttp client as the network
 * layer, a size-capped disk cache and downsampling. The display overloads differ only in the
 * rounding, scale type and press overlay they ask for. All of them end in display, which builds a
 * fresh drawee hierarchy and then sets the URI. showInImageView works apart from drawees: it
 * fetches encoded bytes, writes them to a file and decodes that file into a plain ImageView.
 */
package com.common.android.utils.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.logging.FLog;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Fresco 图片加载
 */
public class FrescoUtils {
    /**
     * 100 MiB, i.e. 104,857,600 bytes; the product still fits in an int before it widens to long.
     */
    private static final long MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;

    /**
     * 初始化 Fresco：网络用 OkHttp，磁盘缓存放在 cacheDir
     */
    public static void initOkHttp(Context context, File cacheDir, boolean debug) {
        // Cache files go under cacheDir in a subfolder named fresco.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(cacheDir)
                .setBaseDirectoryName("fresco")
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        // Downsampling lets the pipeline decode large images at a reduced size instead of full
        // resolution.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(context, CommonUtils.getHttpClient())
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                .build();
        // Verbose Fresco logging only when the caller asks for debug.
        if (debug) {
            FLog.setMinimumLoggingLevel(FLog.VERBOSE);
        }
        Fresco.initialize(context, config);
    }

    public static void displayImage(SimpleDraweeView view, String url, int placeholderRes, int failureRes,
                                    ScalingUtils.ScaleType scaleType, boolean canShowShader) {
        display(view, url, placeholderRes, failureRes, scaleType, null, canShowShader);
    }

    /**
     * 圆角图片，corners 为圆角半径（px）
     */
    public static void displayCornersImage(SimpleDraweeView view, String url, int corners, int placeholderRes,
                                           boolean canShowShader) {
        // In this overload the placeholder also serves as the failure image, and the default scale
        // type is kept.
        display(view, url, placeholderRes, placeholderRes, null, RoundingParams.fromCornersRadius(corners), canShowShader);
    }

    public static void displayCornersImage(SimpleDraweeView view, String url, int corners, int placeholderRes,
                                           int failureRes, ScalingUtils.ScaleType scaleType, boolean canShowShader) {
        display(view, url, placeholderRes, failureRes, scaleType, RoundingParams.fromCornersRadius(corners), canShowShader);
    }

    /**
     * 圆形图片，borderWidth 大于 0 时加边框
     */
    public static void displayCircleImage(SimpleDraweeView view, String url, int borderWidth, int borderColor,
                                          int placeholderRes) {
        // asCircle crops to a circle; a border is added only when its width is positive.
        RoundingParams roundingParams = RoundingParams.asCircle();
        if (borderWidth > 0) {
            roundingParams.setBorder(borderColor, borderWidth);
        }
        display(view, url, placeholderRes, placeholderRes, null, roundingParams, false);
    }

    public static void showRes(SimpleDraweeView view, int resId) {
        // Shows a local resource without replacing the hierarchy set by an earlier display call.
        view.setActualImageResource(resId);
    }

    /**
     * canShowShader：按下时显示半透明遮罩
     */
    private static void display(SimpleDraweeView view, String url, int placeholderRes, int failureRes,
                                ScalingUtils.ScaleType scaleType, RoundingParams roundingParams, boolean canShowShader) {
        // A new hierarchy on every call means nothing from a previous call on the same view
        // carries over; null rounding gives square corners.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(view.getResources())
                .setRoundingParams(roundingParams);
        // A resource id of 0 means none, so the builder keeps its default.
        if (placeholderRes != 0) {
            builder.setPlaceholderImage(placeholderRes);
        }
        if (failureRes != 0) {
            builder.setFailureImage(failureRes);
        }
        if (scaleType != null) {
            builder.setActualImageScaleType(scaleType);
        }
        if (canShowShader) {
            // Black at alpha 0x33 (51 of 255), shown only while the view is pressed.
            builder.setPressedStateOverlay(new ColorDrawable(0x33000000));
        }
        view.setHierarchy(builder.build());
        view.setImageURI(toUri(url));
    }

    private static Uri toUri(String url) {
        // A null or empty url gives a null URI, so no image is requested.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A leading slash marks a local path, e.g. "/sdcard/a.jpg" becomes a file URI; anything
        // else, such as an http or res URI, is parsed as is.
        return url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
    }

    /**
     * 在普通 ImageView 中显示网络图片，并保存到 savePath；refresh 为 false 且文件已存在时直接显示本地文件
     */
    public static void showInImageView(String url, final String savePath, boolean refresh, final ImageView imageView) {
        final File saveFile = new File(savePath);
        // With refresh false, an existing saved file is decoded and shown without fetching.
        if (!refresh && saveFile.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(savePath));
            return;
        }
        Uri uri = toUri(url);
        if (uri == null) {
            return;
        }
        // Fetches the encoded bytes rather than a decoded image, so the file holds the data as
        // downloaded.
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = Fresco.getImagePipeline()
                .fetchEncodedImage(ImageRequest.fromUri(uri), null);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // Intermediate results of a progressive load are skipped, so only the final one is
                // saved.
                if (!dataSource.isFinished()) {
                    return;
                }
                // getResult hands out a reference this method must release, hence closeSafely in
                // finally.
                CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
                if (ref == null) {
                    return;
                }
                try {
                    InputStream in = new PooledByteBufferInputStream(ref.get());
                    FileOutputStream out = new FileOutputStream(saveFile);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                    final Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                    // CallerThreadExecutor runs the callback on whichever thread delivers the
                    // result, so the view is updated through post.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Logger.e(e);
                } finally {
                    CloseableReference.closeSafely(ref);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // Failures are only logged, and the ImageView keeps whatever it showed before.
                Logger.e(dataSource.getFailureCause());
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Clears only Fresco's disk caches; files saved by showInImageView stay.
     */
    public static void clearDiskCaches() {
        Fresco.getImagePipeline().clearDiskCaches();
    }
}
