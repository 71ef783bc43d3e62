/*
 * Shows a list of audio and video records built locally rather than fetched. requestData fills the
 * adapter with two models that use the stored user avatar and a fixed title. Rows bind only the
 * image, so the title set on each model is not displayed.
 */
package com.sydetia.jiyili.ui.usercenter;

import android.os.Bundle;
import android.view.View;

import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.model.MediaModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的音视频记录
 * */
public class MediaRecordActivity extends BaseNetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);

        initRecyclerView(R.id.id_recycler_view);
        setTitle("我的音视频记录");
        mBackButton.setVisibility(View.VISIBLE);

        requestData(true, true);
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<MediaModel>(R.layout.item_media_record) {
            @Override
            public void convert(MediaModel mediaModel, AdapterViewHolder holder,
                                int i) {
                // Only the image is bound, as a 1:1 image with corners rounded by common_radius;
                // the other row views in item_media_record are left as inflated.
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img_media);
                DisplayImageUtils.displayCornersImage1X1(simpleDraweeView,
                        getResources().getDimensionPixelOffset(R.dimen.common_radius),
                        mediaModel.getImageUrl(), true);
            }
        };
    }

    @Override
    protected void requestData(boolean isRefresh, boolean showDialog) {
        super.requestData(isRefresh, showDialog);

        // Every refresh rebuilds exactly two items and replaces the list, so repeated calls never
        // make it grow.
        List<MediaModel> mediaModels = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            MediaModel model = new MediaModel();
            model.setImageUrl(mDBManager.getUserAvatar());
            model.setTitle("初级-收费音频标题收费音频标题");
            mediaModels.add(model);
        }
        mAdapter.replaceAll(mediaModels);

    }

}
