/*
 * Fetches the notice text for one media level and type and shows it in tv_desc. onViewCreated
 * binds the text view, reads level and type from the arguments written by getInstance, and then
 * calls loadData. The response reaches onResponseSuccess, which fills the text when a model came
 * back.
 */
package com.sydetia.jiyili.ui.media.mediaplay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.Logger;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.MediaModel;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayNoticeFragment extends BaseFragment
{
    private TextView tv_desc;
    private int mediaLevel;
    private int mediaType;

    public MediaPlayNoticeFragment()
    {

    }

    /**
     * These keys must match the ones read in onViewCreated; the Bundle lets the framework restore
     * the values when it recreates the fragment.
     */
    public static MediaPlayNoticeFragment getInstance(int mediaLevel, int mediaType)
    {
        MediaPlayNoticeFragment fragment = new MediaPlayNoticeFragment();
        Bundle data = new Bundle();
        data.putInt("media_level", mediaLevel);
        data.putInt("media_type", mediaType);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_audio_introduce, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The text view is bound before loadData so that it exists when the response arrives.
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        Bundle bundle = getArguments();
        // Missing arguments leave level and type at 0, and the request is still sent with those
        // values.
        if (bundle != null)
        {
            mediaLevel = bundle.getInt("media_level");
            mediaType = bundle.getInt("media_type");
        }
        loadData();
    }

    private void loadData()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("mediaType", mediaType);
        map.put("mediaLevel", mediaLevel);
        // The sign is derived from the four values above in this order, so a changed request field
        // needs the same change here.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("mediaType"), map.get("mediaLevel")));
        requestHttpData(false, RequestCode.MediaIndex, "https://api.app-service.example/AppService/api/media/mediaIndexInfo", map, false, new TypeReference<BaseResultModel<MediaModel>>()
        {
        });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response)
    {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.MediaIndex)
        {
            MediaModel mediaModel = parseResult(response, true);
            // With no model the text view keeps its current text.
            if (mediaModel != null)
            {
                tv_desc.setText(mediaModel.getNotice());
                Logger.d(mediaModel.getNotice());
            }
        }
    }

}
