/*
 * Produces an image file from either the camera or the gallery, optionally sent through a crop
 * activity, and hands its absolute path to a listener. The caller checks camera permission, then
 * calls doTakePhoto or doPickPhotoFromGallery. Both launch from the fragment when one was given,
 * otherwise from the activity. When the result comes back, pickResult uses the request code to
 * pick the next step. A camera photo is already in mCameraFile, gallery content is copied into a
 * local file, and a cropped image lands in mCropFile. Other apps reach these files through
 * FileProvider URIs.
 */
package com.common.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 从相册选图，可选系统裁剪；结果通过 OnPickedlistener 返回图片文件路径。
 * 调用方在 onActivityResult 中调用 pickResult。文件经 FileProvider（authority：包名 + ".fileprovider"）交给其他应用。
 */
public class PicPickUtils {
    /**
     * These codes let pickResult tell the three launched activities apart, so the caller must pass
     * results through unchanged.
     */
    private static final int REQUEST_CODE_CAMERA = 0x3101;
    private static final int REQUEST_CODE_GALLERY = 0x3102;
    private static final int REQUEST_CODE_CROP = 0x3103;

    public interface OnPickedlistener {
        void onPicPicked(String path);
    }

    private Activity mActivity;
    private Fragment mFragment;
    private String mSaveDir;
    private OnPickedlistener mListener;
    private boolean mDoCrop;
    private int mOutputX = 200;
    private int mOutputY = 200;
    /**
     * Set when the camera is launched and read back in pickResult, so both calls must reach the
     * same instance.
     */
    private File mCameraFile;
    private File mCropFile;

    public PicPickUtils(Context context, Fragment fragment, String saveDir, OnPickedlistener listener) {
        // The context must be an Activity; it is used for launching, content access and
        // FileProvider.
        mActivity = (Activity) context;
        mFragment = fragment;
        mSaveDir = saveDir;
        mListener = listener;
        // Creating the directory up front lets the camera, crop and copy steps write into it.
        new File(saveDir).mkdirs();
    }

    public void setDoCrop(boolean doCrop) {
        mDoCrop = doCrop;
    }

    /**
     * 裁剪输出的宽高
     */
    public void init(int outputX, int outputY) {
        mOutputX = outputX;
        mOutputY = outputY;
    }

    /**
     * 已有相机权限时返回 true，否则申请权限（结果回到调用方的 onRequestPermissionsResult）并返回 false
     */
    public boolean checkCameraPermission(Context context, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        String[] permissions = {Manifest.permission.CAMERA};
        // Requesting through the fragment when there is one makes the answer arrive in that
        // fragment's callback.
        if (mFragment != null) {
            mFragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
        }
        return false;
    }

    public boolean onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted; it counts as denied.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // Returns true only if every requested permission was granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void doTakePhoto() {
        mCameraFile = newFile("camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(mCameraFile));
        // Grants the camera app access to the FileProvider URI so it can write the photo there.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CODE_CAMERA);
    }

    public void doPickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        start(intent, REQUEST_CODE_GALLERY);
    }

    public void pickResult(int requestCode, int resultCode, Intent data) {
        // Cancel or failure ends the flow without calling the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (mDoCrop) {
                    startCrop(getUri(mCameraFile));
                } else {
                    picked(mCameraFile);
                }
                break;
            case REQUEST_CODE_GALLERY:
                // The gallery returns the chosen item's content URI in the result intent.
                Uri uri = data == null ? null : data.getData();
                if (uri == null) {
                    return;
                }
                if (mDoCrop) {
                    startCrop(uri);
                } else {
                    // Copying gives the listener a plain file path rather than a content URI.
                    picked(copyToFile(uri));
                }
                break;
            case REQUEST_CODE_CROP:
                picked(mCropFile);
                break;
            default:
                break;
        }
    }

    private void startCrop(Uri source) {
        mCropFile = newFile("crop_");
        Uri output = getUri(mCropFile);
        // Implicit intent; if no installed app handles it, start throws and the catch below takes
        // over.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio follows the output size, e.g. the default 200 by 200 asks for a 1:1
        // crop.
        intent.putExtra("aspectX", mOutputX);
        intent.putExtra("aspectY", mOutputY);
        intent.putExtra("outputX", mOutputX);
        intent.putExtra("outputY", mOutputY);
        intent.putExtra("scale", true);
        // The crop result is written to the output URI rather than returned as a bitmap in the
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Clip data carries the output URI, so the grant flags below also cover it.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            start(intent, REQUEST_CODE_CROP);
        } catch (ActivityNotFoundException e) {
            // 没有裁剪程序时直接使用原图
            Logger.e(e);
            picked(copyToFile(source));
        }
    }

    private void start(Intent intent, int requestCode) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A missing or unwritten file gives no callback, e.g. when copyToFile returned null.
     */
    private void picked(File file) {
        if (file != null && file.exists() && mListener != null) {
            mListener.onPicPicked(file.getAbsolutePath());
        }
    }

    private File newFile(String prefix) {
        // The millisecond timestamp keeps successive files apart, e.g. camera_ followed by the
        // current millis and .jpg.
        return new File(mSaveDir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private Uri getUri(File file) {
        // getUriForFile throws if the file lies outside the paths that the provider exposes.
        return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
    }

    /**
     * Streams the content in 8 KB chunks into a new pick_ file; returns null on any failure, which
     * picked ignores.
     */
    private File copyToFile(Uri uri) {
        File file = newFile("pick_");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mActivity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        } finally {
            // Both streams are closed here, whether the copy succeeded or not.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }
}
