/*
 * Shows the episode list of one media level as a play list and highlights the item whose id equals
 * mediaId. onViewCreated reads level, type and id from the arguments set by getInstance, builds
 * the list and calls loadData. The response lands in onResponseSuccess, where the list is cached,
 * shown or hidden, and put into the adapter. For free media, clicking another item stores its id,
 * sets isClick and reloads the list, and the next response posts a PlayMedia event with that id
 * and the fresh list. Other screens can move the highlight without a reload through
 * refreshAdapter.
 */
package com.sydetia.jiyili.ui.media.mediaplay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.common.android.db.CacheHelper;
import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.AudioListModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放列表（目录）
 */
@SuppressLint("ValidFragment")
public class MediaPlayListFragment extends BaseFragment
{
    private RecyclerView mRecyclerView;
    /**
     * Sent as mediaLevel in every list request.
     */
    private int mLevel;
    /**
     * Chooses the free or pay list endpoint and decides whether clicks may switch items; -1 turns
     * off the playing marker.
     */
    private int mediaType;
    /**
     * Id of the item shown as playing, replaced by a click or by refreshAdapter; while it is -1 or
     * 0, clicks are ignored.
     */
    private int mediaId;
    private RecyclerViewAdapter mRecyclerViewAdapter;
    private CountDownTimer countDownTimer;
    private String url;
    /**
     * When this is 1, getTimerPosition returns 0 without scanning the list.
     */
    private int hasPlayOnce;
    private int lastSeriesOrderPlaySts;
    private String imageUrl;
    /**
     * Result of the last getTimerPosition scan; it is kept between calls, so a row that matches no
     * branch leaves the previous value in place.
     */
    private int pos = 0;
    /**
     * Set only by a click that picks a new item and cleared once its response has posted the
     * PlayMedia event, so the first load posts nothing.
     */
    private boolean isClick = false;

    private LinearLayout layout_rv;

    public MediaPlayListFragment()
    {
    }

    /**
     * The values go in a Bundle so the framework can restore them when it recreates the fragment;
     * onViewCreated reads them back under the same keys.
     */
    public static MediaPlayListFragment getInstance(int mediaLevel, int mediaType, int mediaId)
    {
        MediaPlayListFragment fragment = new MediaPlayListFragment();
        Bundle data = new Bundle();
        data.putInt("media_level", mediaLevel);
        data.putInt("media_type", mediaType);
        data.putInt("media_id", mediaId);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_audio_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the three values stay 0, and a mediaId of 0 makes clicks do nothing.
        if (bundle != null)
        {
            mLevel = bundle.getInt("media_level");
            mediaType = bundle.getInt("media_type");
            mediaId = bundle.getInt("media_id");
        }

        // The views and the adapter must exist before loadData, because the response fills
        // layout_rv and the adapter.
        initView(view);
        loadData();
    }

    private void initView(View view)
    {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_menu);
        layout_rv = (LinearLayout) view.findViewById(R.id.layout_rv);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SpacesItemDecoration decoration = new SpacesItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.divider_height));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setItemAnimator(null);


        mRecyclerViewAdapter = new RecyclerViewAdapter<AudioListModel>(R.layout.item_audio_list_charge)
        {
            @Override
            public void convert(AudioListModel audioListModel, AdapterViewHolder holder, int position)
            {
                holder.setText(R.id.tv_audio_name, audioListModel.getTitle());
                holder.setText(R.id.tv_audio_time, CommonUtils.formatUTC(audioListModel.getMediaTime(), "mm:ss"));

                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                TextView view = (TextView) holder.getView(R.id.tv_playingtime);
                View view_flag = holder.getView(R.id.view_flag);
                // The marker and flag change only when both type and id are known; the row
                // matching mediaId shows them and every other row hides them, so moving mediaId
                // moves the highlight after a redraw.
                if (mediaType != -1 && mediaId != -1)
                {
                    if (CommonUtils.equals(mediaId, audioListModel.getId()))
                    {
                        iv_img.setVisibility(View.VISIBLE);
                        iv_img.setImageResource(R.mipmap.ic_playing);
                        view_flag.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        iv_img.setVisibility(View.GONE);
                        view_flag.setVisibility(View.GONE);
                    }
                }
            }
        };

        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerViewAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {

                ArrayList<AudioListModel> list = (ArrayList<AudioListModel>) mRecyclerViewAdapter.getDatas();


                // Only a known id (not -1 or 0) of free media reacts; pay media and a click on the
                // row already playing do nothing. Example: with mediaId 12, a click on the row
                // with id 15 sets mediaId to 15 and reloads, and a second click on 15 is ignored.
                if (mediaId != -1 && mediaId != 0)
                {
                    if (!CommonUtils.equals(Constants.MediaType.Pay, mediaType))
                    {
                        if (CommonUtils.equals(Constants.MediaType.Free, mediaType))
                        {
                            if (!CommonUtils.equals(mediaId, list.get(position).getId()))
                            {
                                mediaId = list.get(position).getId();
                                isClick = true;
                                loadData();
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Asks for up to 1000 items from index 0 in one page, so the whole level comes back at once;
     * mediaType picks the free or pay endpoint.
     */
    private void loadData()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("start", 0);
        map.put("length", 1000);
        map.put("mediaLevel", mLevel);
        if (CommonUtils.equals(Constants.MediaType.Free, mediaType))
        {
            url = "https://api.app-service.example/AppService/api/media/mediaFreeList";
        }
        else if (CommonUtils.equals(Constants.MediaType.Pay, mediaType))
        {
            url = "https://api.app-service.example/AppService/api/media/mediaPayList";
        }
        // The sign is derived from the other five values in this order, so a changed request field
        // needs the same change in these arguments.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("start"), map.get("length"), map.get("mediaLevel")));
        requestHttpData(false, RequestCode.AudioList, url, map, true, new TypeReference<BaseResultModel<List<AudioListModel>>>()
        {
        });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response)
    {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.AudioList)
        {
            ArrayList<AudioListModel> listModels = parseResult(response, true);
            // 内容系列播放列表
            CacheHelper.putObj(getActivity(), Config.active_media_list_cache, listModels);

            // An empty or missing result hides the whole list container rather than showing an
            // empty list, and the adapter keeps its old rows.
            if (!CommonUtils.isEmpty(listModels))
            {
                layout_rv.setVisibility(View.VISIBLE);
                mRecyclerViewAdapter.replaceAll(listModels);
            }
            else
            {
                layout_rv.setVisibility(View.GONE);
            }

            //只有点击播放的时候才重复加载video的信息
            if (isClick)
            {
                // The event carries the newly picked id and the list just received, so the player
                // gets the same list that was cached above.
                Map<String, Object> map = new HashMap<>();
                map.put("media_id", mediaId);
                map.put("model", listModels);
                EventBus.getDefault().post(new EventModel(EventModel.Event.PlayMedia, map));
                isClick = false;
            }
        }
    }

    /**
     * Scans the list from the top. A purchased item with playSts 3 sets pos to the index after it,
     * a purchased item with playSts 2 resets pos to 0 and stops the scan, and an unpurchased item
     * resets pos to 0. Example: purchased items with playSts 3, 3 and 1 give 2; an unpurchased
     * fourth item would make it 0.
     */
    private int getTimerPosition()
    {
        List<AudioListModel> list = mRecyclerViewAdapter.getDatas();

        if (hasPlayOnce != 1)
        {
            for (int i = 0; i < list.size(); i++)
            {
                // 已购
                if (list.get(i).getIsPurchased() == Constants.YES)
                {
                    // 后面不会在开启新的内容，播放结束 (完结)
                    if (list.get(i).getPlaySts() == 2)
                    {
                        pos = 0;
                        break;
                    }
                    // 内容系列进行中
                    else if (list.get(i).getPlaySts() == 3)
                    {
                        pos = i + 1;
                    }
                }
                else
                {
                    pos = 0;
                }
            }
            return pos;
        }
        else
        {
            return 0;
        }
    }

    // 刷新adapter
    public void refreshAdapter(int mediaId)
    {
        // Only redraws the rows already loaded; it sends no request and leaves isClick as it is.
        this.mediaId = mediaId;
        mRecyclerViewAdapter.notifyDataSetChanged();
    }

}
