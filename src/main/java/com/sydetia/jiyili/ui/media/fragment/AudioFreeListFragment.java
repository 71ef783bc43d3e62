/*
 * Shows the free audio items for one media level as a list and opens the player for the tapped
 * item. The level arrives through the fragment arguments and is read in onViewCreated. After that
 * the list is built, and every onResume requests the whole list again. The response replaces the
 * adapter contents, or hides the list area when nothing comes back. A tap passes the item's id,
 * URL and resume offset to MediaPlayActivity.
 */
package com.sydetia.jiyili.ui.media.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.adapter.SpacesItemDecoration;
import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.AudioListModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.ui.media.mediaplay.MediaPlayActivity;
import com.sydetia.jiyili.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioFreeListFragment extends BaseFragment {

    private int mLevel;

    private int mType = Constants.MediaType.Free;

    private String url;

    private RecyclerView mRecyclerView;

    private LinearLayout layout_rv;

    private RecyclerViewAdapter<AudioListModel> mRecyclerViewAdapter;

    /**
     * Creates the fragment with the level stored under "media_level", which onViewCreated reads
     * back into mLevel.
     */
    public static AudioFreeListFragment getInstance(int level) {
        AudioFreeListFragment fragment = new AudioFreeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("media_level", level);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read before any request, since onResume runs only after the view exists
        // and loadData sends mLevel. Without arguments mLevel stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLevel = bundle.getInt("media_level");
        }

        initView(view);
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_menu);
        layout_rv = (LinearLayout) view.findViewById(R.id.layout_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.divider_height));
        mRecyclerView.addItemDecoration(itemDecoration);
        // With no item animator, each replaceAll after a reload redraws the rows in place without
        // animating them.
        mRecyclerView.setItemAnimator(null);
        mRecyclerViewAdapter = new RecyclerViewAdapter<AudioListModel>(R.layout.item_audio_list_free) {
            @Override
            public void convert(AudioListModel audioListModel, AdapterViewHolder holder, int position) {
                ImageView ivImg = (ImageView) holder.getView(R.id.iv_img);
                TextView tvPlayingTime = (TextView) holder.getView(R.id.tv_playingtime);

                holder.setText(R.id.tv_audio_name, audioListModel.getTitle());
                holder.setText(R.id.tv_audio_time, CommonUtils.formatToMinAndSec(audioListModel.getMediaTime()));
            }
        };

        mRecyclerViewAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes straight into the adapter's current data. That data is
                // whatever the last replaceAll supplied.
                AudioListModel audioListModel = mRecyclerViewAdapter.getDatas().get(position);
                Intent intent = new Intent(getActivity(), MediaPlayActivity.class);
                intent.putExtra("media_level", mLevel);
                intent.putExtra("media_id", audioListModel.getId());
                intent.putExtra("media_type", Constants.MediaType.Free);

                intent.putExtra("media_url", audioListModel.getMediaUrl());
                // resume from the last played position unless the audio was played to the end
                if (audioListModel.getPlayPercent() != 100) {
                    // The resume offset is a share of the full duration. For example, a media time
                    // of 300 played to 40 percent gives 300 * 40 / 100 = 120. At 100 percent no
                    // position is sent, so playback starts from the beginning.
                    intent.putExtra("media_position", (audioListModel.getMediaTime() * audioListModel.getPlayPercent()) / 100);
                }
                startActivity(intent);
            }
        });

        mRecyclerView.setAdapter(mRecyclerViewAdapter);
    }

    /**
     * Fetches the first 1000 entries, starting at 0, in a single request. No later page is
     * requested.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("start", 0);
        map.put("length", 1000);
        map.put("mediaLevel", mLevel);
        // The sign is computed from the same five values sent in the request, in this argument
        // order. Changing any of those parameters means changing this call as well.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"),
                map.get("start"), map.get("length"), map.get("mediaLevel")));
        requestHttpData(false, RequestCode.AudioList,
                "https://api.example/JiyiliClubAppService/api/media/mediaFreeList",
                map, false, new TypeReference<BaseResultModel<List<AudioListModel>>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.AudioList) {
            // Only AudioList responses are handled here. Any other request code falls through to
            // the base class alone.
            ArrayList<AudioListModel> listModels = parseResult(response, true);
            if (!CommonUtils.isEmpty(listModels)) {
                layout_rv.setVisibility(View.VISIBLE);
                mRecyclerViewAdapter.replaceAll(listModels);
            } else {
                // An empty result hides the whole list area instead of showing an empty list. In
                // that case the adapter keeps its previous rows.
                layout_rv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the player picks up updated play percentages.
        loadData();
    }
}
