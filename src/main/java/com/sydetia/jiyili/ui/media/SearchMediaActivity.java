/*
 * Searches media by keyword and keeps a local search history. At start the history list is filled
 * from the cache under Config.search_cache. Tapping the search button or a history entry shows the
 * results panel and sends the search request, whose reply arrives in onResponseSuccess under
 * RequestCode.mediaSearch. dataBeanList holds the history in memory, and every add or delete
 * writes the whole list back to the cache. Tapping a result opens AudioActivity with the media
 * level and type it uses to choose its tab.
 */
package com.sydetia.jiyili.ui.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.adapter.SpacesItemDecoration;
import com.common.android.db.CacheHelper;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.MediaSearchModel;
import com.sydetia.jiyili.model.SearchModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自媒体搜索界面
 */

public class SearchMediaActivity extends BaseNetActivity implements View.OnClickListener{
    // 界面变量
    private TextView tv_search;
    private EditText et_search;
    private LinearLayout  layout_history;
    private RecyclerView mRecyclerViewHistory;
    private LinearLayout layout_search;
    private LinearLayout layout_nodata;
    private RecyclerView mRecyclerViewSearch;

    // 本地变量
    private List<SearchModel> dataBeanList = new ArrayList<SearchModel>();
    private RecyclerViewAdapter mAdapterHistory;
    private RecyclerViewAdapter mAdapterSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchmedia);
        // initHistory must run before loadHistoryData, which fills mAdapterHistory, and initSearch
        // before any search can be sent.
        initViews();
        initHistory();
        initSearch();
        loadHistoryData();
        initListener();
    }

    private void initViews(){
        tv_search=(TextView)findViewById(R.id.tv_search);
        et_search=(EditText)findViewById(R.id.et_search);
        tv_search.setVisibility(View.VISIBLE);
        et_search.setVisibility(View.VISIBLE);
        layout_history = (LinearLayout) findViewById(R.id.layout_history);
        mRecyclerViewHistory = (RecyclerView) findViewById(R.id.recycle_view_history);
        layout_search=(LinearLayout) findViewById(R.id.layout_search);
        layout_nodata=(LinearLayout) findViewById(R.id.layout_data_none);
        mRecyclerViewSearch = (RecyclerView) findViewById(R.id.recycle_view_search);

        // The screen opens on the history panel; loadSearchData switches to the results panel.
        layout_history.setVisibility(View.VISIBLE);
        layout_search.setVisibility(View.GONE);
    }

    private void initHistory(){
        //设置管理器
        mRecyclerViewHistory.setLayoutManager(new LinearLayoutManager(this));
        // 设置分割线
        SpacesItemDecoration divider = new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.divider_height));
        mRecyclerViewHistory.addItemDecoration(divider);
        mRecyclerViewHistory.setItemAnimator(null);

        mAdapterHistory = new RecyclerViewAdapter<SearchModel>(R.layout.item_search) {
            @Override
            public void convert(final SearchModel dataBean, AdapterViewHolder helper, final int position) {
                helper.setText(R.id.tv_content,dataBean.getKeyword());
                // The delete button removes the entry from both the in-memory list and the
                // adapter, then saves the shortened list so the entry stays gone on the next
                // launch.
                helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataBeanList.remove(dataBean);
                        mAdapterHistory.remove(dataBean);
                        CacheHelper.putObj(SearchMediaActivity.this, Config.search_cache,(ArrayList<SearchModel>)dataBeanList);
                    }
                });
            }
        };
        mRecyclerViewHistory.setAdapter(mAdapterHistory);
        mAdapterHistory.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a history entry puts its keyword back into the box and searches it,
                // leaving the history list unchanged.
                SearchModel bean = (SearchModel) mAdapterHistory.getDatas().get(position);
                et_search.setText(bean.getKeyword());
                loadSearchData(bean.getKeyword());
            }
        });
    }

    private void initSearch(){
        //设置管理器
        mRecyclerViewSearch.setLayoutManager(new LinearLayoutManager(this));
        SpacesItemDecoration divider = new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.divider_height));
        mRecyclerViewSearch.addItemDecoration(divider);
        mRecyclerViewSearch.setItemAnimator(null);

        // Each result shows a square cover, the title, the play count and the episode count.
        mAdapterSearch = new RecyclerViewAdapter<MediaSearchModel>(R.layout.item_search_media) {
            @Override
            public void convert(final MediaSearchModel model, AdapterViewHolder helper, final int position) {
                SimpleDraweeView imgMedia = (SimpleDraweeView) helper.getView(R.id.img_media);
                DisplayImageUtils.displayImage1X1(imgMedia, model.getImageUrl(), true);
                helper.setText(R.id.tv_media_title,model.getTitle());
                helper.setText(R.id.tv_media_play_count, String.valueOf(model.getPlayCount()));
                // The episode text wraps the count, so 12 episodes reads 共12集.
                helper.setText(R.id.tv_media_count, String.valueOf("共"+model.getMediaNumber()+"集"));
            }
        };
        mRecyclerViewSearch.setAdapter(mAdapterSearch);

        mAdapterSearch.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击跳转到自媒体界面
                MediaSearchModel bean = (MediaSearchModel) mAdapterSearch.getDatas().get(position);
                // media_level and media_type are the extras AudioActivity reads, and its choice of
                // starting tab depends on media_type.
                Intent intent = new Intent(SearchMediaActivity.this, AudioActivity.class);
                intent.putExtra("media_level", bean.getMediaLevel());
                intent.putExtra("media_type", bean.getMediaType());
                startActivity(intent);
            }
        });

    }

    // 加载历史记录数据——缓存
    private void loadHistoryData(){
        // The cached value is cast to the history list type, matching the ArrayList that onClick
        // and the delete button store.
        dataBeanList = (List<SearchModel>) CacheHelper.getAsObject(this, Config.search_cache);
        if (!CommonUtils.isEmpty(dataBeanList)) {
            mAdapterHistory.replaceAll(dataBeanList);
        }
    }

    // 加载搜索数据
    private void loadSearchData(String keyword){
        // Results replace the history panel, and nothing in this class shows the history panel
        // again.
        layout_history.setVisibility(View.GONE);
        layout_search.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("keyword", keyword);
        // A single request from 0 with length 10000 asks for all matches at once, so there is no
        // paging here.
        map.put("start", 0);
        map.put("length", 10000);
        // The signature is computed over the five values in the same order they were put into the
        // map; changing any of them after this line would leave the sign out of date.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("keyword"), map.get("start"), map.get("length")));
        // mediaSearch is the request code that onResponseSuccess matches.
        requestHttpData(false, RequestCode.mediaSearch, "https://api.mediaclub.example/JiyiliClubAppService/api/media/mediaSearch", map, true, new TypeReference<BaseResultModel<List<MediaSearchModel>>>() {
        });

    }

    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        super.onResponseSuccess(requestCode, result);
        if (requestCode == RequestCode.mediaSearch) {
            // parseResult unpacks the list from the BaseResultModel reply type given in
            // loadSearchData.
            List<MediaSearchModel> datas = parseResult(result, true);
            // An empty result shows the no-data layout and hides the list, and a non-empty one
            // does the reverse; the adapter is refilled in both cases, so earlier results are
            // replaced.
            if (CommonUtils.isEmpty(datas)) {
                layout_nodata.setVisibility(View.VISIBLE);
                mRecyclerViewSearch.setVisibility(View.GONE);
            } else {
                layout_nodata.setVisibility(View.GONE);
                mRecyclerViewSearch.setVisibility(View.VISIBLE);
            }
            mAdapterSearch.replaceAll(datas);
        }
    }

    private void initListener(){
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_search:
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // prompt instead of searching.
                String search_text = et_search.getText().toString().trim();
                hideSoftKeyboard(et_search, true);// 隐藏软键盘
                et_search.clearFocus();
                if (CommonUtils.isEmpty(search_text)) {
                    showToast("请输入搜索内容");
                }else {
                    //存入搜索历史数据
                    boolean inHistory = false;
                    SearchModel dataBean=new SearchModel();
                    if(CommonUtils.isEmpty(dataBeanList)){
                        dataBean.setKeyword(search_text);
                        dataBeanList = new ArrayList<SearchModel>();
                        dataBeanList.add(dataBean);
                    }else {
                        for(int i=0;i<dataBeanList.size();i++){
                            if(CommonUtils.equals(dataBeanList.get(i).getKeyword(),search_text))
                                inHistory=true;
                        }
                        if(!inHistory){
                            dataBean.setKeyword(search_text);
                            dataBeanList.add(dataBean);
                        }
                    }
                    mAdapterHistory.replaceAll(dataBeanList);
                    CacheHelper.putObj(this, Config.search_cache,(ArrayList<SearchModel>)dataBeanList);
                    //查询自媒体搜索
                    loadSearchData(search_text);
                }
                break;
        }
    }
}
