/*
 * Shows the short description for one media level and type. getInstance stores both values in the
 * fragment arguments, and onViewCreated reads them back and sends the MediaIndex request.
 * onResponseSuccess then writes the returned short description into tv_desc.
 */
package com.sydetia.jiyili.ui.media.mediaplay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.MediaModel;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayIntroduceFragment extends BaseFragment {

    private TextView tv_desc;
    private int mediaLevel;
    private int mediaType;

    /**
     * Arguments survive fragment recreation; if they are missing, both fields stay 0.
     */
    public static MediaPlayIntroduceFragment getInstance(int mediaLevel, int mediaType){
        MediaPlayIntroduceFragment fragment = new  MediaPlayIntroduceFragment();
        Bundle data = new Bundle();
        data.putInt("media_level", mediaLevel);
        data.putInt("media_type", mediaType);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout attributes are not applied.
        return inflater.inflate(R.layout.fragment_audio_introduce,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.tv_desc = (TextView) view.findViewById(R.id.tv_desc);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mediaLevel = bundle.getInt("media_level");
            mediaType = bundle.getInt("media_type");
        }

        // The request is sent each time the view is created, after the arguments have been read.
        loadData();
    }

    /**
     * Request MediaIndex. The sign covers accessToken, userId, mediaType and mediaLevel in that order.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("mediaType", mediaType);
        params.put("mediaLevel", mediaLevel);
        params.put("sign", Utils.getSignData(params.get("accessToken"),
                params.get("userId"),params.get("mediaType"),params.get("mediaLevel")));
        requestHttpData(false, RequestCode.MediaIndex, "https://api.vendor.example/JiyiliClubAppService/api/media/mediaIndexInfo",
                params, false, new TypeReference<BaseResultModel<MediaModel>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        // Only MediaIndex responses are handled; a null model leaves the text unchanged.
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.MediaIndex) {
            MediaModel mediaModel = parseResult(response, true);
            if (mediaModel != null) {
                this.tv_desc.setText(mediaModel.getShortDesc());
            }
        }
    }
}
