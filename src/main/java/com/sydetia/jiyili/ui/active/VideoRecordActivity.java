/*
 * Launches the system video recorder, then copies the returned clip into a RecordVideo folder
 * under the app's video directory and extracts its first frame. When both steps succeed, it posts
 * a RecordVideoSuccess EventModel whose map holds the file path under "url" and the bitmap under
 * "firstFrame". The activity has no layout of its own and finishes after any result.
 */
package com.sydetia.jiyili.ui.active;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;

import com.common.android.utils.Logger;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.base.BaseActivity;
import com.sydetia.jiyili.model.EventModel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 录制视频：调用系统录像，完成后把视频路径和第一帧通过RecordVideoSuccess发出
 */
public class VideoRecordActivity extends BaseActivity {

    private static final int REQUEST_VIDEO_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start launches the recorder. After recreation, the pending result still
        // arrives in onActivityResult, so launching again would open a second recorder.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO_CAPTURE);
            } catch (ActivityNotFoundException e) {
                // On a device with no video-capture app, the user sees a toast and the screen
                // closes.
                showToast("无法打开相机");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result skips straight to finish without any message.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // 复制到RecordVideo目录，发布成功后整个目录会被删除
            File dir = new File(MyApplication.getVideoDir(), "RecordVideo");
            dir.mkdirs();
            // The name is the current time in milliseconds, so each recording gets its own file.
            File video = new File(dir, System.currentTimeMillis() + ".mp4");
            Bitmap firstFrame = null;
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(video);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, data.getData());
                // The frame at time 0 serves as the thumbnail. If the copy throws first, this line
                // is never reached and firstFrame stays null.
                firstFrame = retriever.getFrameAtTime(0);
                retriever.release();
            } catch (Exception e) {
                Logger.e(e);
            }
            // A null frame, whether from a failed copy or a failed extraction, means no event is
            // posted and a failure toast is shown.
            if (firstFrame != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("url", video.getAbsolutePath());
                map.put("firstFrame", firstFrame);
                EventBus.getDefault().post(new EventModel(EventModel.Event.RecordVideoSuccess, map));
            } else {
                showToast("视频读取失败");
            }
        }
        // Reached for every request and result code.
        finish();
    }
}
