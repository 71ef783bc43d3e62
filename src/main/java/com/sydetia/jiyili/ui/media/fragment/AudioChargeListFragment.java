/*
 * Shows the paid audio and video list for one media level, reloaded from the server on every
 * resume or refresh, and applies the play and purchase rules to each row. Row binding picks each
 * row's icon and, for the one row waiting out a cooldown after the previous item was finished,
 * runs a countdown. The click handler applies the same rules to choose play, buy or a toast.
 * Purchase runs as a chain: pay-way dialog, order creation, pay-data request for the chosen route,
 * the payment SDK, then a status check that ends in a success or failure dialog. The host must
 * call refreshData, since play and purchase are refused while canPurchase is still 0.
 */
package com.sydetia.jiyili.ui.media.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.common.android.pay.alipay.AlipayUtils;
import com.common.android.pay.alipay.PayResult;
import com.common.android.pay.wechat.WechatPayUtils;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.lianlianpay.LianLianPay;
import com.sydetia.jiyili.model.AudioListModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.OrderModel;
import com.sydetia.jiyili.model.PayModel;
import com.sydetia.jiyili.ui.dialog.PayFailDialog;
import com.sydetia.jiyili.ui.dialog.PaySuccessDialog;
import com.sydetia.jiyili.ui.dialog.WayOfPaySelectDialog;
import com.sydetia.jiyili.ui.media.mediaplay.MediaPlayActivity;
import com.sydetia.jiyili.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 *     付费音视频列表
 * </p>
 */
@SuppressLint("ValidFragment")
public class AudioChargeListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private LinearLayout layout_rv;
    private RecyclerViewAdapter mRecyclerViewAdapter;
    //  当前页对应的音视频级别
    private int mLevel;
    private int lastSeriesOrderPlaySts;
    /**
     * When 1, no row gets the countdown and purchased rows with status 1 or 2 play directly; any
     * other value applies the cooldown rules in onItemClick.
     */
    private int hasPlayOnce;
    /**
     * Pay route picked in the pay-way dialog; payOrder compares it with the Constants.PayFrom
     * values and sends nothing if none matches.
     */
    private int payType;
    /**
     * Set only by refreshData; Constants.NO and the default 0 both make playMedia and buyMedia
     * refuse with a toast.
     */
    private int canPurchase;
    private int mediaId;
    private String imageUrl;
    /**
     * title and price are copied from the last clicked row so paySuccess can show them; imageUrl
     * comes from refreshData.
     */
    private String title;
    private double price;
    /**
     * Order number from the create-order response, set in payOrder and sent by each pay-data
     * request and by checkPayStatus; only the latest order is kept.
     */
    private String tradeNo;
    /**
     * Status-check endpoint picked by checkPayStatus from the pay route.
     */
    private String checkUrl;
    /**
     * Created and registered in initView, then used by payOrder to check the client and by the
     * WeChat pay-data branch to send the payment.
     */
    private IWXAPI iwxapi;
    /**
     * The single cooldown timer; binding cancels the previous one before starting another, and
     * onDestroy cancels the last.
     */
    private CountDownTimer countDownTimer;
    /**
     * Cooldown row index, rewritten by getTimerPosition during binding and read by the click
     * handler: 0 after a scan that found every item purchased and none finished, -1 when an item
     * is unpurchased or part-played.
     */
    private int pos = 0;

    /**
     * Stores the level under "media_level" in the arguments, which onViewCreated reads back into
     * mLevel.
     */
    public static AudioChargeListFragment getInstance(int mediaLevel) {

        AudioChargeListFragment fragment = new AudioChargeListFragment();
        Bundle data = new Bundle();
        data.putInt("media_level", mediaLevel);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_audio_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments mLevel keeps its default 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLevel = bundle.getInt("media_level");
        }
        // Only sets up the list; rows arrive from loadData in onResume, which runs after this
        // callback.
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the player or a payment screen shows
        // current play and purchase state.
        loadData();
    }

    private void initView(View view) {
        // Registered once here and reused by payOrder and the WeChat pay-data branch.
        iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_menu);
        layout_rv = (LinearLayout) view.findViewById(R.id.layout_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SpacesItemDecoration decoration = new SpacesItemDecoration(getContext().getResources()
                .getDimensionPixelOffset(R.dimen.divider_height));
        mRecyclerView.addItemDecoration(decoration);
        // No item animator, so replaceAll and notifyDataSetChanged redraw rows without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        // Binds one row; the icon and time text depend on purchase state, play status (1 not
        // played, 2 part-played, 3 finished, as the click comments read) and whether this row is
        // the cooldown row.
        mRecyclerViewAdapter = new RecyclerViewAdapter<AudioListModel>(R.layout.item_audio_list_charge) {
            @Override
            public void convert(AudioListModel audioListModel, AdapterViewHolder holder, final int position) {
                holder.setText(R.id.tv_audio_name, audioListModel.getTitle());
                holder.setText(R.id.tv_audio_time, CommonUtils.formatToMinAndSec(audioListModel.getMediaTime()));
                final ImageView iv_img = (ImageView)holder.getView(R.id.iv_img);
                final TextView tv_playingtime = (TextView)holder.getView(R.id.tv_playingtime);
                // Views are recycled, so the icon is hidden first and each branch below shows it
                // again where needed.
                iv_img.setVisibility(View.GONE);
                if (audioListModel.getPlaySts() == 2) {
                    holder.setViewVisibility(R.id.view_flag, true);
                } else {
                    holder.setViewVisibility(R.id.view_flag, false);
                }
                // Called for each bound row; it also rewrites the shared pos field that the click
                // handler reads.
                int pos = getTimerPosition();
                 // Excluding position 0 keeps position-1 a valid index for the previous row.
                 if(position == pos&&position!=0){
                    iv_img.setVisibility(View.VISIBLE);
                    iv_img.setImageResource(R.mipmap.ic_timer);
                    tv_playingtime.setVisibility(View.VISIBLE);
                    int current = (int) (System.currentTimeMillis()/1000);
                    // The cooldown is counted from the previous item's status update time, taken
                    // in the same seconds as current.
                    AudioListModel audioListModel_pre = (AudioListModel) mRecyclerViewAdapter.getDatas().get(position-1);
                    int spaceTime = 0;
                    //一级、二级、三级、四级间隔时间秒数
                    if (mLevel == Constants.MediaLevel.LEVEL_1) {
                        spaceTime = 86400;
                    } else if (mLevel == Constants.MediaLevel.LEVEL_2 || mLevel == Constants.MediaLevel.LEVEL_3) {
                        spaceTime = 172800;
                    } else if (mLevel == Constants.MediaLevel.LEVEL_4) {
                        spaceTime = 259200;
                    }
                    // Example: at level 2 with the previous item updated 100000 s ago, needSpace
                    // is 100000 and rest is 172800 - 100000 = 72800 s.
                    int needSpace = current - audioListModel_pre.getStsUpdTime();
                    int rest = spaceTime - needSpace;
                    // Only one timer is kept, so the newest bind of the cooldown row is the one
                    // whose text updates.
                    if(countDownTimer!=null){
                        countDownTimer.cancel();
                    }
                    if(rest>0){
                        // rest * 1000 is int math; the largest table value, 259200 s, gives
                        // 259,200,000 ms, which fits in an int.
                        countDownTimer = new CountDownTimer(rest * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if(tv_playingtime!=null){
                                    // Shows whole seconds left, e.g. 72,799,999 ms becomes 72799 s
                                    // before formatting.
                                    String strTime = CommonUtils.formatLongToTimeStr((int)(millisUntilFinished/1000));
                                    tv_playingtime.setText(strTime);
                                }
                            }

                            @Override
                            public void onFinish() {
                                // When the wait ends, the row shows the can-play icon and loadData
                                // reloads the list so later binds use the server's state.
                                tv_playingtime.setText("");
                                iv_img.setImageResource(R.mipmap.ic_canplay);
                                //倒计时结束，刷新数据
                                loadData();
                            }
                        };
                        countDownTimer.start();
                    }else{
                        // Wait already over (rest <= 0): no timer, and the row shows it can be
                        // played.
                        iv_img.setImageResource(R.mipmap.ic_canplay);
                    }
                } else{
                    // Rows other than the cooldown row: unpurchased rows get the buy icon,
                    // purchased rows are drawn by play status, and any other purchase value leaves
                    // the icon hidden.
                    tv_playingtime.setVisibility(View.GONE);
                    if (audioListModel.getIsPurchased() == Constants.NO) {
                        iv_img.setImageResource(R.mipmap.ic_buy);
                        iv_img.setVisibility(View.VISIBLE);
                    } else if (audioListModel.getIsPurchased() == Constants.YES) {
                            //未播放
                        if (audioListModel.getPlaySts() == 1) {
                            tv_playingtime.setVisibility(View.GONE);
                            // Purchased but not played: the lock icon.
                            iv_img.setImageResource(R.mipmap.ic_lock);
                            iv_img.setVisibility(View.VISIBLE);
                            //已播放未完成
                        } else if (audioListModel.getPlaySts() == 2) {
                            tv_playingtime.setVisibility(View.VISIBLE);
                            iv_img.setVisibility(View.GONE);
                            int mediaTime = audioListModel.getMediaTime();
                            // playPercent percent of mediaTime in seconds, e.g. 40 of 300 s gives
                            // 40 * 300 / 100 = 120; multiplying first keeps integer division from
                            // cutting it to 0.
                            int restTime = audioListModel.getPlayPercent() * mediaTime / 100;
                            tv_playingtime.setText(CommonUtils.formatToMinAndSec(restTime));
                        } else if (audioListModel.getPlaySts() == 3) {
                            tv_playingtime.setVisibility(View.GONE);
                            // Finished items show the buy icon again, matching the click path that
                            // calls buyMedia for them when hasPlayOnce is 1.
                            iv_img.setImageResource(R.mipmap.ic_buy);
                            iv_img.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        // Chooses play, buy or a toast with the same purchase, play status and cooldown rules used
        // in binding.
        mRecyclerViewAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                AudioListModel audioListModel = (AudioListModel) mRecyclerViewAdapter.getDatas().get(position);
                // Stored before branching so the success dialog can show the clicked item even
                // when the order is created later.
                price = audioListModel.getPrice();
                title = audioListModel.getTitle();
                mediaId = audioListModel.getId();
                //已支付
                if (audioListModel.getIsPurchased() == Constants.YES) {
                    // With hasPlayOnce 1 there is no cooldown: unfinished items play and finished
                    // ones go to purchase.
                    if (hasPlayOnce ==1) {
                        //未播放或已播放未完成，点击播放
                        if (audioListModel.getPlaySts() == 1 || audioListModel.getPlaySts() == 2) {
                            Logger.d("播放1");
                            playMedia(audioListModel);
                            //已播放播放完成，点击购买
                        } else if (audioListModel.getPlaySts() == 3) {
                            buyMedia(audioListModel);
                        }
                    } else {
                        // Otherwise only row 0, the cooldown row once its wait is over, or a
                        // part-played row can start playback.
                        if (audioListModel.getPlaySts() == 1) {
                            if(position == 0){
                                Logger.d("播放2");
                                playMedia(audioListModel);
                            }else{
                                // pos holds the value from the last bind; 0 means no item is
                                // finished yet, so only row 0 can play.
                                if(pos == 0){
                                    showToast("暂时不能播放");
                                }else if(position == pos){
                                    // Same interval table as binding, taken from the row before
                                    // the cooldown row.
                                    AudioListModel audioListModel_pre = (AudioListModel) mRecyclerViewAdapter.getDatas().get(pos-1);
                                    int spaceTime = 0;
                                    //一级、二级、三级、四级间隔时间秒数
                                    if (mLevel == Constants.MediaLevel.LEVEL_1) {
                                        spaceTime = 86400;
                                    } else if (mLevel == Constants.MediaLevel.LEVEL_2 || mLevel == Constants.MediaLevel.LEVEL_3) {
                                        spaceTime = 172800;
                                    } else if (mLevel == Constants.MediaLevel.LEVEL_4) {
                                        spaceTime = 259200;
                                    }
                                    // Long seconds difference narrowed to int; at level 1 (86400
                                    // s), an item updated 90000 s ago gives 86400 - 90000 = -3600,
                                    // so it plays.
                                    int needSpace = (int)(System.currentTimeMillis()/1000 - audioListModel_pre.getStsUpdTime());
                                    Logger.d(spaceTime - needSpace);
                                    if((spaceTime - needSpace)<=0){
                                        Logger.d("播放4");
                                        playMedia(audioListModel);
                                    }else{
                                        showToast("暂时不能播放");
                                    }
                                }else{
                                    // Rows past the cooldown row are not reachable yet.
                                    showToast("暂时不能播放");
                                }

                            }

                        } else if (audioListModel.getPlaySts() == 2) {
                            // Part-played items always resume.
                            Logger.d("播放5");
                            playMedia(audioListModel);
                        } else if (audioListModel.getPlaySts() == 3) {
                            Logger.d("暂时不能播放");
                            showToast("暂时不能播放");
                        }
                    }
                } else {
                    //未支付、购买,1、判断是否第一个音频
                    if (position == 0) {
                        //第一个音频
                        buyMedia(audioListModel);
                    } else {
                        //2、判断前一个是否已经支付
                        AudioListModel audioListModel_pre = (AudioListModel) mRecyclerViewAdapter.getDatas().get(position - 1);
                        // Rows are bought in order: row 0, or a row whose previous row is already
                        // purchased.
                        if (audioListModel_pre.getIsPurchased() == Constants.YES) {
                            buyMedia(audioListModel);
                        } else {
                            // The first message is shown when canPurchase is NO or 0, the second
                            // for any other canPurchase value.
                            if (canPurchase == Constants.NO || canPurchase == 0)
                                showToast("您必须观看完前一级别视频，才能购买");
                            else
                                showToast("当前视频不能购买");
                        }
                    }
                }
            }
        });
        // Attached after the bind and click logic are set, so the first bind already uses them.
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
    }
    /**
     *  拉取音视频列表
     */
    private void loadData() {

        // The sign is computed from the values in a fixed argument order, so map order does not
        // matter here; sign itself is not part of its input.
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        // Asks for start 0 and length 1000 in one request; no further page is requested.
        params.put("start", 0);
        params.put("length", 1000);
        params.put("mediaLevel", mLevel);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"),
                params.get("start"), params.get("length"),params.get("mediaLevel")));
        // The reply comes back to onResponseSuccess under RequestCode.AudioList.
        requestHttpData(false, RequestCode.AudioList,
                "https://api.example/JiyiliClubAppService/api/media/mediaPayList", params, false, new TypeReference<BaseResultModel<List<AudioListModel>>>() {});
    }

    /**
     * 播放音视频
     */
    private void playMedia(AudioListModel audioListModel) {

        // Refused while canPurchase is NO or still 0, even for row 0.
        if(canPurchase == Constants.NO||canPurchase==0){
            showToast("您必须观看完前一级别视频，才能观看");
        }else{

            Intent intent = new Intent(getActivity(), MediaPlayActivity.class);
            intent.putExtra("media_id", audioListModel.getId());
            intent.putExtra("media_type", audioListModel.getMediaType());
            intent.putExtra("media_level", audioListModel.getMediaLevel());
            intent.putExtra("media_url", audioListModel.getMediaUrl());
            if (audioListModel.getPlaySts() == 2) {
                // Resume point in seconds, e.g. mediaTime 600 with playPercent 25 gives 150.
                intent.putExtra("media_position", (audioListModel.getMediaTime() * audioListModel.getPlayPercent()) / 100);
            }
            startActivity(intent);
        }

    }

    /**
     * 购买音视频
     */
    private void buyMedia(AudioListModel audioListModel) {

        if(canPurchase == Constants.NO||canPurchase==0){
            showToast("您必须观看完前一级别视频，才能购买");
        }else {
            // Shows the pay-way dialog; confirming stores the chosen way and creates the order.
            WayOfPaySelectDialog wayOfPaySelectDialog = new WayOfPaySelectDialog(getActivity(),this.imageUrl, audioListModel.getTitle(),
                    audioListModel.getPrice(),new WayOfPaySelectDialog.PayConfirmListener() {
                @Override
                public void onPayConfirm(int way) {
                    payType = way;
                    // payType is set before createOrder because payOrder reads it only after the
                    // order reply arrives.
                    createOrder(audioListModel.getId());
                }
            });
            wayOfPaySelectDialog.show();
        }

    }

    /**
     * 创建单个音视频购买订单
     */
    private void createOrder(int mediaId) {

        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("mediaId", mediaId);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"),
                params.get("mediaId")));
        // The reply is handled in the mediaSingle branch, which passes the order number to
        // payOrder.
        requestHttpData(true, RequestCode.mediaSingle,
                "https://api.example/JiyiliClubAppService/api/media/mediaPurchaseSingle", params, true, new TypeReference<BaseResultModel<OrderModel>>() {});
    }

    /**
     * 支付音视频订单
     * @param orderNo 视频订单号
     */
    private void payOrder(String orderNo) {

        // Stored before the route checks, so tradeNo holds this order even if the WeChat checks
        // stop the payment.
        tradeNo = orderNo;
        if (payType == Constants.PayFrom.WechatPay) {
            if (!iwxapi.isWXAppInstalled()) {
                showToast("微信客户端没有安装，无法完成支付");
            } else if (iwxapi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                showToast("您的微信客户端不支持支付功能");
            } else {
                requestWxpayData();
            }
        } else if (payType == Constants.PayFrom.AliPay) {
            requestAlipayData();
        }
        else if (payType == Constants.PayFrom.LianLian) {
            requestLianlianpayData();
        }
    }

    /**
     * 支付宝支付
     */
    private void requestAlipayData() {

        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("payTargetType", Constants.PayTargetType.MEDIA);
        params.put("tradeNo", tradeNo);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"),
                params.get("payTargetType"), params.get("tradeNo")));
        // Handled in the aliPayRequestPayData branch, which starts the Alipay SDK.
        requestHttpData(true, RequestCode.aliPayRequestPayData,
                "https://api.example/JiyiliClubAppService/api/alipay/appPaySubmit", params, true, new TypeReference<BaseResultModel<PayModel>>() {});
    }

    /**
     * 微信支付
     */
    private void requestWxpayData() {

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("payTargetType", Constants.PayTargetType.MEDIA);
        params.put("tradeNo", tradeNo);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"),
                params.get("payTargetType"), params.get("tradeNo")));
        // Handled in the wxPayRequestPayData branch; the WeChat result comes back later through
        // refreshWxPayResult.
        requestHttpData(true, RequestCode.wxPayRequestPayData,
                "https://api.example/JiyiliClubAppService/api/wxpay/appPaySubmit", params, true, new TypeReference<BaseResultModel<PayModel>>() {});
    }

    /**
     * 连连支付
     */
    private void requestLianlianpayData() {

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("payTargetType", Constants.PayTargetType.MEDIA);
        params.put("tradeNo", tradeNo);
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"),
                params.get("payTargetType"), params.get("tradeNo")));
        // This route returns a plain String that is passed to LianLianPay.requestPay.
        requestHttpData(true, RequestCode.lianlianPayRequestPayData,
                "https://api.example/JiyiliClubAppService/api/lianlian/appPaySubmit", params, true, new TypeReference<BaseResultModel<String>>() {});
    }

    /**
     * 查询支付结果
     * @param payFrom  1：微信；2：支付宝；3：连连
     */
    private void checkPayStatus(int payFrom) {

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("payTargetType", Constants.PayTargetType.MEDIA);
        params.put("tradeNo", tradeNo);
        // For any other payFrom value, checkUrl keeps the endpoint stored by an earlier call.
        if (Constants.PayFrom.AliPay == payFrom) {
            checkUrl = "https://api.example/JiyiliClubAppService/api/alipay/payStatusCheck";
        } else if (Constants.PayFrom.WechatPay == payFrom) {
            checkUrl = "https://api.example/JiyiliClubAppService/api/wxpay/payStatusCheck";
        }else if (Constants.PayFrom.LianLian == payFrom) {
            checkUrl = "https://api.example/JiyiliClubAppService/api/lianlian/payStatusCheck";
        }
        // Signed over the same four values as the pay-data requests.
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"),
                params.get("payTargetType"), params.get("tradeNo")));
        requestHttpData(true, RequestCode.payStatusCheck,
                checkUrl, params, true, new TypeReference<BaseResultModel<PayModel>>() {});
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);

        // Dispatches each reply by the request code passed to requestHttpData.
        if (requestCode == RequestCode.AudioList) {

            List<AudioListModel> listModels = parseResult(response, true);
            // An empty reply hides the list but leaves the adapter's previous rows in place.
            if (!CommonUtils.isEmpty(listModels)) {
                layout_rv.setVisibility(View.VISIBLE);
                mRecyclerViewAdapter.replaceAll(listModels);
            } else {
                layout_rv.setVisibility(View.GONE);
            }
            // Posted in every case, including an empty or null list.
            EventBus.getDefault().post(new EventModel(EventModel.Event.MediaList, listModels));

        } else if (requestCode == RequestCode.mediaSingle) {
            OrderModel orderModel = parseResult(response, true);
            // With no order in the reply nothing follows and no dialog is shown.
            if (orderModel != null) {
                payOrder(orderModel.getOrderNo());
            }
        } else if (requestCode == RequestCode.aliPayRequestPayData) {

            PayModel payModel = parseResult(response, true);
            if(payModel != null) {
                AlipayUtils.payV2(getActivity(), payModel.getPayInfo(), new AlipayUtils.AliPayListener() {
                    @Override
                    public void onPayResult(int resultStatus, PayResult payResult) {

                        // Only status 1 goes on to the server check; -1 and 3 show a failure, 2
                        // shows the result-pending message, and other values do nothing.
                        switch (resultStatus) {
                            case -1: {
                                payFail("支付失败");
                                break;
                            }
                            case 1: {
                                checkPayStatus(Constants.PayFrom.AliPay);
                                break;
                            }
                            case 2: {
                                payFail("支付结果确认中");
                                break;
                            }
                            case 3: {
                                payFail("支付失败");
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                });
            }
        } else if (requestCode == RequestCode.wxPayRequestPayData) {
            PayModel payModel = parseResult(response, true);
            if (payModel != null) {
                // All signing fields come from the server's PayModel and are passed through
                // unchanged.
                WechatPayUtils.pay(iwxapi, payModel.getAppid(), payModel.getPartnerid(), payModel.getPrepayid(),
                        payModel.getNoncestr(),payModel.getTimestamp(),payModel.getPackageX(),payModel.getSign());
            }
        } else if (requestCode == RequestCode.lianlianPayRequestPayData) {
            String result = parseResult(response, true);
            Logger.d(result);
            // An empty or null pay string starts nothing.
            if(!CommonUtils.isEmpty(result)){
                LianLianPay.requestPay(getActivity(),result);
            }
        } else if (requestCode == RequestCode.payStatusCheck) {


            PayModel payModel = parseResult(response, true);
            // Success needs both a parsed reply and paySts equal to Constants.PayStatus.Success;
            // anything else shows the data-syncing message.
            if(payModel !=null&& payModel.getPaySts() == Constants.PayStatus.Success){
                // The event is posted before the dialog so listeners can refresh as it appears.
                EventBus.getDefault().post(new EventModel(EventModel.Event.PayMediaSuccess));
                paySuccess();
            }else{
                payFail("支付数据同步中，请稍后查看");
            }
        }
    }

    @Override
    protected void onResponseError(int requestCode) {
        super.onResponseError(requestCode);
        // Only failed status checks show a dialog; other failed requests add nothing here.
        if (requestCode == RequestCode.payStatusCheck) {
            payFail("支付数据同步中，请稍后查看");
        }
    }

    /**
     * Finds the row after the last finished item. Example: all purchased with statuses 3, 3, 1
     * gives pos 2; any unpurchased or part-played item gives -1; all status 1 gives 0. With
     * hasPlayOnce 1 it returns -1 without touching pos.
     */
    private int getTimerPosition(){
        List<AudioListModel> list = mRecyclerViewAdapter.getDatas();
        if(hasPlayOnce==1){
            return -1;
        }else{
            pos = 0;
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).getIsPurchased()!=Constants.YES){
                    pos = -1;
                    break;
                }
                if(list.get(i).getPlaySts() == 2){
                    pos = -1;
                    break;
                }
                if(list.get(i).getPlaySts() == 3){
                    pos = i+1;
                }
            }
        }
        return pos;
    }

    /**
     * Sets the host's state, then reloads; notifyDataSetChanged rebinds the current rows with the
     * new hasPlayOnce and canPurchase before the reply arrives.
     */
    public void refreshData(int lastSeriesOrderPlaySts,int hasPlayOnce, int canPurchase, String imageUrl) {
        this.lastSeriesOrderPlaySts = lastSeriesOrderPlaySts;
        this.hasPlayOnce = hasPlayOnce;
        this.imageUrl = imageUrl;
        this.canPurchase = canPurchase;
        loadData();
        mRecyclerViewAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onFinish cannot call loadData after the fragment is gone.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    public void refreshList() {
        loadData();
    }

    /**
     * Called from outside with the WeChat result; success still needs the server status check.
     */
    public void refreshWxPayResult(boolean result) {
        if (result) {
            checkPayStatus(Constants.PayFrom.WechatPay);
        } else {
            payFail("支付失败");
        }
    }

    /**
     * Same as the WeChat path, for the LianLian route.
     */
    public void refreshLianlianPayResult(boolean result) {
        if (result) {
            checkPayStatus(Constants.PayFrom.LianLian);
        } else {
            payFail("支付失败");
        }
    }

    private void paySuccess() {

        // Reloads so the bought row shows its purchased state.
        loadData();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The dialog is built on the UI thread through runOnUiThread; the extra thread
                // only posts that work.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses imageUrl from refreshData and the title and price of the last
                        // clicked row.
                        PaySuccessDialog paySuccessDialog = new PaySuccessDialog(getActivity(),imageUrl,title,1,price);
                        paySuccessDialog.show();
                    }
                });
            }
        }).start();
    }

    private void payFail(final String content) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // content is the message chosen by the caller, such as the Alipay status
                        // text or the syncing message.
                        PayFailDialog payFailDialog = new PayFailDialog(getContext(),content);
                        payFailDialog.show();
                    }
                });
            }
        }).start();
    }
}
