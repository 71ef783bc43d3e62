/*
 * A screen for composing and publishing a post that holds text, one recorded video or up to nine
 * images, with the kind chosen by the "active_type" intent extra. Picked images are cropped by
 * PicPickUtils and uploaded one at a time. Each returned temporary URL is inserted into the grid
 * adapter just before its trailing "add" placeholder. A recorded video arrives through an EventBus
 * event: its first frame is saved and uploaded, and only after that succeeds is the video file
 * uploaded. The publish request then sends the text with whatever media URLs were collected, and
 * every upload and publish response is dispatched in onResponseSuccess by request code.
 */
package com.sydetia.jiyili.ui.active;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.adapter.SpacesItemDecoration;
import com.common.android.utils.BitmapUtils;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.common.android.utils.PicPickUtils;
import com.common.android.utils.fresco.FrescoUtils;
import com.common.android.widget.ConfirmDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.TempFileModel;
import com.sydetia.jiyili.ui.dialog.PhotoSelectDialog;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;
import com.sydetia.jiyili.widget.MyJZVideoPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发布动态
 */
public class PublishActiveActivity extends BaseNetActivity implements View.OnClickListener, PhotoSelectDialog.PhotoSelectConfirmListener, PicPickUtils.OnPickedlistener {
    private PhotoSelectDialog photoSelectDialog;
    private PicPickUtils picPickUtils;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Square size for each grid cell; it is applied to every image view when the adapter binds it.
     */
    private FrameLayout.LayoutParams layoutParams;
    private LinearLayout.LayoutParams layoutParamsVideo;
    private LinearLayout.LayoutParams layoutParamsIcon;
    private EditText et_text;
    /**
     * Read from the intent; it is -1 when the extra is absent, and then no branch in initViews
     * changes the layout's own visibilities.
     */
    private int active_type;
    private TextView TvLeft, TvCenter, TvRight;
    /**
     * preVideoThumbUrl and preVideourl are local paths of the recorded cover and video. imageUrl
     * is the server URL of the video cover, or of the first image once getImageUrls runs. videoUrl
     * and imageUrls hold server results sent on publish.
     */
    private String short_desc, preVideoThumbUrl = "", preVideourl = "", imageUrl = "", videoUrl = "",
            imageUrls = "";
    private MyJZVideoPlayer mJZVideoPlayer;
    private ImageView iv_addvideo;
    private LinearLayout ll_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releaseactive);
        // Registration is needed to receive the RecordVideoSuccess event; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Three cells with four paddings across the row. With a 1080 px screen and 30 px padding,
        // the cell side is (1080 - 120) / 3 = 320.
        int width = (CommonUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen
                .common_padding) * 4) / 3;
        layoutParams = new FrameLayout.LayoutParams(width, width);
        int widthVideo = CommonUtils.getScreenWidth(this) - getResources()
                .getDimensionPixelOffset(R.dimen.common_padding)
                * 2;
        // The player gets a 16:9 box one padding in from each edge. For example, 1080 - 60 = 1020
        // wide, and 1020 * 9 / 16 = 573 high after integer division.
        layoutParamsVideo = new LinearLayout.LayoutParams(widthVideo, widthVideo * 9 / 16);
        layoutParamsIcon = new LinearLayout.LayoutParams(width, width);
        // The layout params must exist before initViews applies them, and the views must be found
        // before initListener attaches click handlers.
        initViews();
        initImageSelector();
        initListener();
    }

    private void initViews() {
        active_type = getIntent().getIntExtra("active_type", -1);
        TvLeft = (TextView) findViewById(R.id.tv_title_left);
        TvCenter = (TextView) findViewById(R.id.tv_title_title);
        TvRight = (TextView) findViewById(R.id.tv_title_title_right);
        TvRight.setText("发布");
        TvCenter.setText("新动态");
        TvLeft.setText("取消");
        TvRight.setVisibility(View.VISIBLE);
        iv_addvideo = (ImageView) findViewById(R.id.iv_addvideo);
        et_text = (EditText) findViewById(R.id.et_text);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        mJZVideoPlayer = (MyJZVideoPlayer) findViewById(R.id.video_player);
        mJZVideoPlayer.setLayoutParams(layoutParamsVideo);
        iv_addvideo.setLayoutParams(layoutParamsIcon);
        // 1: 文字, 2: 视频, 3: 图片
        if (active_type == Constants.ReleaseActiveType.RELEASEACTIVE_TEXT) {
            recyclerView.setVisibility(View.GONE);
            ll_video.setVisibility(View.GONE);
        } else if (active_type == Constants.ReleaseActiveType.RELEASEACTIVE_VIDEO) {
            recyclerView.setVisibility(View.GONE);
            ll_video.setVisibility(View.VISIBLE);
        } else if (active_type == Constants.ReleaseActiveType.RELEASEACTIVE_PHOTO) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_video.setVisibility(View.GONE);
        }

        // The grid is set up for every post type, even when it is hidden, because addTiding always
        // reads the adapter through getImageUrls.
        initRecycler();
    }

    private void initListener() {
        TvLeft.setOnClickListener(this);
        TvRight.setOnClickListener(this);
        iv_addvideo.setOnClickListener(this);
    }

    /**
     * 初始化选择图片控件
     */
    private void initImageSelector() {
        photoSelectDialog = new PhotoSelectDialog(this, this);
        picPickUtils = new PicPickUtils(this, null, MyApplication.getImageCacheDir().getAbsolutePath(), this);
        // Picked photos are cropped, and the screen width is passed for both dimensions of the
        // result.
        picPickUtils.setDoCrop(true);
        picPickUtils.init(CommonUtils.getScreenWidth(this), CommonUtils.getScreenWidth(this));
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new GridLayoutManager(this,
                3));
        SpacesItemDecoration decoration = new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen
                .divider_height_10));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(null);
        recyclerViewAdapter = new RecyclerViewAdapter<String>(R.layout.item_addpic) {
            @Override
            public void convert(final String s, AdapterViewHolder holder, final int position) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img_pic);
                simpleDraweeView.setLayoutParams
                        (layoutParams);
                // The last position is always the "add" placeholder, because uploaded images are
                // inserted before it.
                if (position == recyclerViewAdapter.getItemCount() - 1) {
                    // A count of ten means nine images plus the placeholder, so the placeholder at
                    // position 9 is hidden and no tenth image can be added.
                    if (recyclerViewAdapter.getItemCount() - 1 == 9) {// 限制九张
                        if (position >= 9) {
                            simpleDraweeView.setVisibility(View.GONE);
                        } else {
                            simpleDraweeView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        simpleDraweeView.setVisibility(View.VISIBLE);
                        FrescoUtils.showRes(simpleDraweeView, R.mipmap
                                .ic_addpic);
                    }
                    //加号项不显示删除按钮
                    holder.getView(R.id.iv_delete).setVisibility(View.GONE);
                } else {
                    simpleDraweeView.setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                    DisplayImageUtils.displayImage1X1
                            (simpleDraweeView, s, true);
                }
                // The listener is attached to every row, but the placeholder's delete button is
                // hidden, so only image rows can be deleted.
                holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(PublishActiveActivity.this, "确定要删除吗？", new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirmClick() {
                                recyclerViewAdapter.remove(s);
                                // A full rebind lets the placeholder show again once the count
                                // drops below ten.
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                        });
                        confirmDialog.show();
                    }
                });
            }
        };
        recyclerView.setAdapter(recyclerViewAdapter);
        // The single placeholder keeps the list from ever being empty; getImageUrls skips it as
        // the last element.
        recyclerViewAdapter.add("add");
        recyclerViewAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only a tap on the placeholder opens the camera/gallery dialog; taps on images do
                // nothing.
                if (position == recyclerViewAdapter.getItemCount() - 1) {
                    photoSelectDialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_title_right:
                // 提交发布
                short_desc = et_text.getText().toString();
                // Text is required for every post type; when checkNull reports it empty, the
                // method returns and no request is sent.
                if (checkNull(et_text, "说点什么吧！")) return;
                addTiding();
                break;
            case R.id.tv_title_left:
                onBackPressed();
                break;
            case R.id.iv_addvideo:
                // The recording result comes back through the EventBus subscriber, not through
                // onActivityResult.
                startActivity(new Intent(this, VideoRecordActivity.class));
                break;

        }
    }

    private void addTiding() {
        // This must run before the imageUrl check below, because for image posts it sets imageUrl
        // to the first image.
        imageUrls = getImageUrls();
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", String.valueOf(mDBManager.getUserId()));
        params.put("shortDesc", short_desc);
        if (!CommonUtils.isEmpty(imageUrl))
            params.put("imageUrl", imageUrl);
        if (!CommonUtils.isEmpty(videoUrl))
            params.put("videoUrl", videoUrl);
        if (!CommonUtils.isEmpty(imageUrls))
            params.put("imageUrls", imageUrls);
        // The signature covers only the token, user id and text; the optional media fields are not
        // part of it.
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get
                ("userId"), params.get("shortDesc")));
        requestHttpData(true, RequestCode.AddTiding, "https://api.server.example/JiyiliClubAppService/api/tiding/addTiding", params, true, new
                TypeReference<BaseResultModel>() {
                });
    }

    @Override
    public void onPicPicked(String path) {
        // Called by PicPickUtils with the local path of the cropped image. The file is uploaded,
        // and its URL is added to the grid under UploadTidingFile.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("sign", Utils.getSignData(params.get("accessToken")));
        requestHttpData(RequestCode.UploadTidingFile, "https://api.server.example/JiyiliClubAppService/api/tiding/uploadTidingFile", params, true, new
                TypeReference<BaseResultModel<TempFileModel>>() {
                }, path);
    }

    /**
     * 获取图片地址
     */
    private String getImageUrls() {
        String imageUrls = "";
        List<String> imgs = recyclerViewAdapter.getDatas();
        if (CommonUtils.isEmpty(imgs))
            imageUrls = "";
        else {
            // The loop stops one short of the end to skip the placeholder. For ["a","b","add"],
            // i=0 sets imageUrl to "a" and appends "a,", and i=1 appends "b", giving "a,b". With
            // only the placeholder, the result is "" and imageUrl keeps the video cover.
            for (int i = 0; i < imgs.size() - 1; i++) {
                if (i == 0)
                    imageUrl = imgs.get(i);
                if (i != imgs.size() - 2) {
                    imageUrls += imgs.get(i) + ",";
                } else
                    imageUrls += imgs.get(i);
            }
        }
        return imageUrls;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PicPickUtils consumes the camera, gallery and crop results and reports the final image
        // through onPicPicked.
        picPickUtils.pickResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPhotoSelectedConfirm(int from) {
        if (PhotoSelectDialog.FROM_CAMERA == from) {
            // The same request code 17 is matched in onRequestPermissionsResult, so the photo is
            // taken once permission is granted.
            if (picPickUtils.checkCameraPermission(mContext, 17)) {
                picPickUtils.doTakePhoto();
            } else {
                showToast(R.string.no_camera_permission);
            }
        } else if (PhotoSelectDialog.FROM_GALLERY == from) {
            picPickUtils.doPickPhotoFromGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d("onRequestPermissionsResult:" + requestCode);
        if (requestCode == 17) {
            // When permission is granted, the photo is taken and the method returns without
            // calling super.
            if (picPickUtils.onRequestPermissionsResult(permissions, grantResults)) {
                picPickUtils.doTakePhoto();
                return;
            } else {
                showToast(R.string.no_camera_permission);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        if (eventModel != null && eventModel.getEvent() == EventModel.Event.RecordVideoSuccess) {
            // The event data is a map carrying the recorded file path under "url" and a Bitmap
            // under "firstFrame".
            Map<String, Object> map = (Map<String, Object>) eventModel.getData();
            preVideourl = (String) map.get("url");
            Bitmap bitmap = (Bitmap) map.get("firstFrame");
            // A fixed file name, so each new recording overwrites the previous cover file.
            preVideoThumbUrl = MyApplication.getImageCacheDir().getAbsolutePath() + File.separator + "thumb";
            uploadThumb(preVideoThumbUrl, bitmap);
        }
    }

    /**
     * This is the first step of the video chain: save the cover, upload it, then upload the video
     * on success. If the save fails, neither upload happens.
     */
    private void uploadThumb(String path, Bitmap bitmap) {
        boolean isSuccess = false;
        try {
            isSuccess = BitmapUtils.saveBitmap2file(bitmap, path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (isSuccess) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("accessToken", mDBManager.getAccessToken());
            params.put("sign", Utils.getSignData(params.get("accessToken")));
            requestHttpData(RequestCode.UploadVideoThumb, "https://api.server.example/JiyiliClubAppService/api/tiding/uploadTidingFile", params, true, new
                    TypeReference<BaseResultModel<TempFileModel>>() {
                    }, path);
        }
    }

    private void uploadVideo(String path) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("sign", Utils.getSignData(params.get("accessToken")));
        requestHttpData(RequestCode.UploadVideo, "https://api.server.example/JiyiliClubAppService/api/tiding/uploadTidingVideo", params, true, new
                TypeReference<BaseResultModel<TempFileModel>>() {
                }, path);
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.AddTiding) {
            // 动态发布成功
            if (parseResultSuccess(response, true)) {
                showToast("发布成功");
                String rootPath = MyApplication.getVideoDir().getAbsolutePath() + File.separator + "RecordVideo";
                // After publishing, the contents of the recording folder are removed; the folder
                // itself is kept.
                delAllFile(rootPath);
                // Tells other subscribers a post was published before this screen closes.
                EventBus.getDefault().post(new EventModel(EventModel.Event.PublishSuccess));
                finish();
            }
        } else if (requestCode == RequestCode.UploadTidingFile) {
            //点击+号后上传图片返回结果
            if (parseResultSuccess(response, true)) {
                TempFileModel resultModel = parseResult(response, true);
                if (resultModel != null) {
                    // Inserting at count - 1 places the new image just before the placeholder,
                    // which stays last.
                    recyclerViewAdapter.add(resultModel.getTempFileUrl(), recyclerViewAdapter.getItemCount() - 1);
                }
            }
        } else if (requestCode == RequestCode.UploadVideoThumb) {
            //上传视频封面
            if (parseResultSuccess(response, true)) {
                TempFileModel resultModel = parseResult(response, true);
                if (resultModel != null) {
                    // The cover URL must be stored before the video upload starts; it is later
                    // sent as imageUrl on publish.
                    imageUrl = resultModel.getTempFileUrl();
                    uploadVideo(preVideourl);
                }
            }
        } else if (requestCode == RequestCode.UploadVideo) {
            //上传视频
            if (parseResultSuccess(response, true)) {
                TempFileModel resultModel = parseResult(response, true);
                if (resultModel != null) {
                    videoUrl = resultModel.getTempFileUrl();
                    mJZVideoPlayer.setUp(resultModel.getTempFileUrl(), JZVideoPlayer.SCREEN_WINDOW_NORMAL);
                    FrescoUtils.showInImageView(imageUrl, preVideoThumbUrl, true, mJZVideoPlayer.thumbImageView);
                    // Hiding the add button allows only one video per post.
                    iv_addvideo.setVisibility(View.GONE);
                    ll_video.setVisibility(View.VISIBLE);
                    mJZVideoPlayer.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    @Override
    public void onBackPressed() {
        // Lets the player handle back first, for example to leave full screen, before the screen
        // closes.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused only when this screen's player is the one playing.
        if (mJZVideoPlayer.isCurrentPlay()) {
            JZVideoPlayer.goOnPlayOnPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases any player so playback does not continue after the screen is gone.
        JZVideoPlayer.releaseAllVideos();
        JZVideoPlayer.backPress();
    }

    /*
  * 删除指定文件夹下所有文件
  * param path 文件夹完整绝对路径
  */
    public static boolean delAllFile(String path) {
        // Returns false for a missing path or a plain file. It is true only if a subdirectory was
        // found, so deleting plain files alone still returns false.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            // Plain files are deleted directly; subdirectories are emptied recursively and then
            // removed by delFolder.
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    //删除文件夹
//param folderPath 文件夹完整绝对路径
    public static void delFolder(String folderPath) {
        // The folder is emptied first because File.delete removes a directory only when it is
        // empty; a failed delete just returns false and is not reported.
        try {
            delAllFile(folderPath); //删除完里面所有内容
            String filePath = folderPath;
            filePath = filePath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
