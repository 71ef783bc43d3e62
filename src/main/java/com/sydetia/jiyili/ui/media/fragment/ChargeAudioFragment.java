/*
 * Shows one paid audio series level: a header with cover, level label, title, date, episode count
 * and price, plus a three-page tab pager, the last paid play record and a package-purchase button.
 * onResume sends two requests, one for the series index and one for the last play record. Their
 * answers come back in onResponseSuccess, keyed by request code, and fill the header, the child
 * pages and the record row. Buying is a chain of request codes: the pay-way dialog stores payType
 * and creates an order, tradeNo keeps the order number, a pay-data request starts the chosen
 * channel, and a status check on tradeNo ends in a success or failure dialog. WeChat and
 * LianLianPay results arrive from outside through two public methods, which use isWxBuy and
 * isLianlianBuy to decide whether this fragment or the episode list page should handle them.
 */
package com.sydetia.jiyili.ui.media.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.ListFragmentPagerAdapter;
import com.common.android.pay.alipay.AlipayUtils;
import com.common.android.pay.alipay.PayResult;
import com.common.android.pay.wechat.WechatPayUtils;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.lianlianpay.LianLianPay;
import com.sydetia.jiyili.model.AudioListModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.MediaModel;
import com.sydetia.jiyili.model.MediaRecordModel;
import com.sydetia.jiyili.model.OrderModel;
import com.sydetia.jiyili.model.PayModel;
import com.sydetia.jiyili.ui.dialog.PayFailDialog;
import com.sydetia.jiyili.ui.dialog.PaySuccessDialog;
import com.sydetia.jiyili.ui.dialog.WayOfPaySelectDialog;
import com.sydetia.jiyili.ui.media.mediaplay.MediaPlayActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;
import com.sydetia.jiyili.widget.ParentViewPager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 收费音频
 */
public class ChargeAudioFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page ids passed to AudioIntroduceChargeFragment.getInstance. Values 1 and 3 select the
     * introduction and notice pages. The middle page is built from the media level instead, so
     * TAB_MENU is not passed anywhere here.
     */
    public static final int TAB_INTRODUCE = 1;
    public static final int TAB_MENU = 2;
    public static final int TAB_NOTICE = 3;
    /**
     * Tab titles, in the same order as mFragments: introduction, menu, parent notice.
     */
    private String[] titles;

    private TabLayout mTabLayout;
    private ParentViewPager mViewPager;
    /**
     * Pages are read by fixed position elsewhere: 0 is the introduction, 1 is
     * AudioChargeListFragment and 2 is the notice. setHeaderData, refreshIndex, paySuccess and
     * both pay-result methods cast by these indexes, so reordering the list breaks those casts.
     */
    private ArrayList<Fragment> mFragments;
    private ListFragmentPagerAdapter mAdapter;
    private SimpleDraweeView iv_charge_audio_bg;
    private TextView tv_charge_audio_type;
    private TextView tv_charge_audio_price;
    private TextView tv_charge_audio_title;
    private TextView tv_charge_audio_time;
    private TextView tv_charge_audio_count;
    private Button btn_packagebuy;

    /**
     * Series data from the latest index answer. It is null until that answer arrives, and the buy
     * button does nothing while it is null.
     */
    private MediaModel mediaModel;
    /**
     * First episode handed in through getData. The buy button also requires it, so buying stays
     * blocked until the list page reports at least one episode.
     */
    private AudioListModel audioListModel;
    /**
     * Starts as an empty model, so a tap on the record row before the first answer does not meet
     * null. An answer with no record sets it to null, and taps are then ignored.
     */
    private MediaRecordModel mediaRecordModel = new MediaRecordModel();
    /**
     * Pay way chosen in the dialog; payOrder compares it with the Constants.PayFrom values.
     */
    private int payType;
    /**
     * Order number from the create-order answer. All three pay-data requests and the status check
     * send and sign this value, so it must be set before any of them runs.
     */
    private String tradeNo;
    /**
     * Status URL picked per channel in checkPayStatus. A payFrom that matches no channel keeps the
     * previous value.
     */
    private String checkUrl;
    /**
     * Set after this fragment launches a WeChat package payment, so a later WeChat result is
     * handled here instead of on the list page. Nothing in this class resets it.
     */
    private boolean isWxBuy = false;
    private boolean isLianlianBuy = false;

    /**
     * Loading-dialog flag for the index and record requests. onResume clears it before loading, so
     * those two requests always run without the dialog.
     */
    private boolean isShowDialog = true;

    /**
     * Media level from the arguments; it stays 0 when no arguments are present.
     */
    private int mLevel;
    private LinearLayout layout_record;
    private LinearLayout layout_duration;
    private TextView tv_content;
    private TextView tv_current_time;
    private TextView tv_total_time;
    private ImageView iv_icon_play;
    private TextView tv_tips;

    /**
     * WeChat API handle created and registered in initView. payOrder checks installation and pay
     * support on it, and WechatPayUtils.pay launches the payment through it.
     */
    private IWXAPI iwxapi;

    /**
     * Stores the level in the arguments under "media_level", so onViewCreated can read it back,
     * also after the system recreates the fragment.
     */
    public static ChargeAudioFragment getInstance(int level) {
        ChargeAudioFragment fragment = new ChargeAudioFragment();
        Bundle data = new Bundle();
        data.putInt("media_level", level);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout root's params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_audio_charge, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The level must be read before initView runs, because the episode list page is built with
        // mLevel.
        Bundle data = getArguments();
        if (data != null) {
            mLevel = data.getInt("media_level");
        }
        initView(view);
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after the player or a pay app, so the
        // header and the record are reloaded each time.
        isShowDialog = false;
        loadData();
        loadPlayRecord();
    }

    private void initView(View view) {
        iwxapi = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID");
        iwxapi.registerApp("WECHAT_APP_ID");

        iv_charge_audio_bg = (SimpleDraweeView) view.findViewById(R.id.iv_charge_audio_bg);
        tv_charge_audio_type = (TextView) view.findViewById(R.id.tv_charge_audio_type);
        tv_charge_audio_price = (TextView) view.findViewById(R.id.tv_charge_audio_price);
        tv_charge_audio_title = (TextView) view.findViewById(R.id.tv_charge_audio_title);
        tv_charge_audio_time = (TextView) view.findViewById(R.id.tv_charge_audio_time);
        tv_charge_audio_count = (TextView) view.findViewById(R.id.tv_charge_audio_count);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_current_time = (TextView) view.findViewById(R.id.tv_current_time);
        tv_total_time = (TextView) view.findViewById(R.id.tv_total_time);
        iv_icon_play = (ImageView) view.findViewById(R.id.iv_icon_play);
        layout_duration = (LinearLayout) view.findViewById(R.id.layout_duration);
        layout_record = (LinearLayout) view.findViewById(R.id.layout_record);

        mTabLayout = (TabLayout) view.findViewById(R.id.id_tablayout);
        mViewPager = (ParentViewPager) view.findViewById(R.id.id_viewpager);
        // Swiping between pages is turned off; pages change only through the tabs.
        mViewPager.setCanScroll(false);
        btn_packagebuy = (Button) view.findViewById(R.id.btn_packagebuy);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);

        titles = new String[]{getResources().getString(R.string.audio_introduce), getResources().getString(R.string.audio_menu), getResources().getString(R.string.audio_parent_notic)};
        mFragments = new ArrayList<>();
        mFragments.add(AudioIntroduceChargeFragment.getInstance(TAB_INTRODUCE));
        mFragments.add(AudioChargeListFragment.getInstance(mLevel));
        mFragments.add(AudioIntroduceChargeFragment.getInstance(TAB_NOTICE));
        // The child fragment manager ties the pages' lifecycle to this fragment.
        mAdapter = new ListFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        mAdapter.setPageTitle(titles);
        mViewPager.setAdapter(mAdapter);
        // The tabs take their labels from the adapter's page titles set just above.
        mTabLayout.setupWithViewPager(mViewPager);
        // 默认显示目录页（页面下标 1）
        mViewPager.setCurrentItem(1);
    }

    private void initListener() {
        btn_packagebuy.setOnClickListener(this);
        layout_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_packagebuy:
                // Both models must be loaded. The dialog line is built as title + "共" + count +
                // "集"; for example, title "A" with 12 episodes shows "A共12集".
                if (mediaModel != null && audioListModel != null) {
                    WayOfPaySelectDialog wayOfPaySelectDialog = new WayOfPaySelectDialog(getActivity(), mediaModel.getImageUrl(), mediaModel.getTitle() + "共" + mediaModel.getMediaNumber() + "集", mediaModel.getPrice(), new WayOfPaySelectDialog.PayConfirmListener() {
                        @Override
                        public void onPayConfirm(int way) {
                            // The way is stored before createOrder because payOrder reads it only
                            // later, when the order answer arrives.
                            payType = way;
                            createOrder();
                        }
                    });
                    wayOfPaySelectDialog.show();
                }
                break;
            case R.id.layout_record:
                if (mediaRecordModel != null) {

                    // A record at 100 percent only shows a toast and does not open the player.
                    if (mediaRecordModel.getPlayPercent() == 100) {
                        showToast("该集已经播放完成");
                    } else {
                        Intent intent = new Intent(getActivity(), MediaPlayActivity.class);
                        intent.putExtra("media_level", mLevel);
                        intent.putExtra("media_id", mediaRecordModel.getId());
                        intent.putExtra("media_type", Constants.MediaType.Pay);
                        intent.putExtra("media_url", mediaRecordModel.getMediaUrl());
                        // Resume position is total time × percent / 100 in integer math. For
                        // example, 300 and 40 give 120, and any fraction is dropped.
                        intent.putExtra("media_position", mediaRecordModel.getMediaTime() * mediaRecordModel.getPlayPercent() / 100);

                        startActivity(intent);

                    }
                }
                break;
            default:
                break;
        }
    }

    //加载网络数据
    private void loadData() {
        // The answer is routed to the RequestCode.MediaIndex branch of onResponseSuccess.
        Map<String, Object> param = new HashMap<>();
        param.put("accessToken", mDBManager.getAccessToken());
        param.put("userId", mDBManager.getUserId());
        param.put("mediaType", Constants.MediaType.Pay);
        param.put("mediaLevel", mLevel);
        // The sign covers the other values in this order, so a new field or a changed order must
        // also be reflected here.
        param.put("sign", Utils.getSignData(param.get("accessToken"), param.get("userId"), param.get("mediaType"), param.get("mediaLevel")));

        requestHttpData(false, RequestCode.MediaIndex, "https://api.example/JiyiliClubAppService/api/media/mediaIndexInfo", param, isShowDialog, new TypeReference<BaseResultModel<MediaModel>>() {
        });
    }

    //播放记录
    private void loadPlayRecord() {
        Map<String, Object> param = new HashMap<>();
        param.put("accessToken", mDBManager.getAccessToken());
        param.put("userId", mDBManager.getUserId());
        param.put("mediaLevel", mLevel);
        param.put("sign", Utils.getSignData(param.get("accessToken"), param.get("userId"), param.get("mediaLevel")));

        // The answer is routed to the mediaPayLastHistory branch, where a null model means there
        // is no record.
        requestHttpData(false, RequestCode.mediaPayLastHistory, "https://api.example/JiyiliClubAppService/api/media/mediaPayLastHistory", param, isShowDialog, new TypeReference<BaseResultModel<MediaRecordModel>>() {
        });
    }

    //创建定单
    private void createOrder() {
        Map<String, Object> param = new HashMap<>();
        param.put("accessToken", mDBManager.getAccessToken());
        param.put("userId", mDBManager.getUserId());
        // Uses the level of the loaded mediaModel, not mLevel, so mediaModel must be non-null;
        // onClick checks this before the dialog.
        param.put("mediaLevel", mediaModel.getMediaLevel());
        param.put("sign", Utils.getSignData(param.get("accessToken"), param.get("userId"), param.get("mediaLevel")));

        // The answer arrives under RequestCode.mediaAll, whose branch passes the order number to
        // payOrder.
        requestHttpData(true, RequestCode.mediaAll, "https://api.example/JiyiliClubAppService/api/media/mediaPurchaseBatch", param, true, new TypeReference<BaseResultModel<OrderModel>>() {
        });
    }

    //定单支付
    private void payOrder(String orderNo) {
        // Stored first, so the pay-data request and the later status check both use this order
        // number.
        tradeNo = orderNo;
        if (payType == Constants.PayFrom.WechatPay) {
            //微信支付
            if (!iwxapi.isWXAppInstalled()) {
                showToast("微信客户端没有安装，无法完成支付");
            } else if (iwxapi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                showToast("您的微信客户端不支持支付功能");
            } else {
                requestWxpayData();
            }
        } else if (payType == Constants.PayFrom.AliPay) {
            //支付宝支付
            requestAlipayData();
        } else if (payType == Constants.PayFrom.LianLian) {
            //连连支付
            requestLianlianpayData();
        }

    }

    //支付宝支付
    private void requestAlipayData() {

        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, Object> param = new LinkedHashMap<String, Object>();
        param.put("accessToken", mDBManager.getAccessToken());
        param.put("userId", mDBManager.getUserId());
        param.put("payTargetType", Constants.PayTargetType.MEDIA);
        param.put("tradeNo", tradeNo);
        param.put("sign", Utils.getSignData(param.get("accessToken"), param.get("userId"), param.get("payTargetType"), param.get("tradeNo")));

        requestHttpData(true, RequestCode.aliPayRequestPayData, "https://api.example/JiyiliClubAppService/api/alipay/appPaySubmit", param, true, new TypeReference<BaseResultModel<PayModel>>() {
        });
    }

    //微信支付
    private void requestWxpayData() {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("accessToken", mDBManager.getAccessToken());
        param.put("userId", mDBManager.getUserId());
        param.put("payTargetType", Constants.PayTargetType.MEDIA);
        param.put("tradeNo", tradeNo);
        param.put("sign", Utils.getSignData(param.get("accessToken"), param.get("userId"), param.get("payTargetType"), param.get("tradeNo")));

        requestHttpData(true, RequestCode.wxPayRequestPayData, "https://api.example/JiyiliClubAppService/api/wxpay/appPaySubmit", param, true, new TypeReference<BaseResultModel<PayModel>>() {
        });
    }

    //连连支付
    private void requestLianlianpayData() {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("accessToken", mDBManager.getAccessToken());
        param.put("userId", mDBManager.getUserId());
        param.put("payTargetType", Constants.PayTargetType.MEDIA);
        param.put("tradeNo", tradeNo);
        param.put("sign", Utils.getSignData(param.get("accessToken"), param.get("userId"), param.get("payTargetType"), param.get("tradeNo")));

        // The answer is a plain string, which the lianlianPayRequestPayData branch hands to
        // LianLianPay.
        requestHttpData(true, RequestCode.lianlianPayRequestPayData, "https://api.example/JiyiliClubAppService/api/lianlian/appPaySubmit", param, true, new TypeReference<BaseResultModel<String>>() {
        });
    }

    //查询支付状态
    private void checkPayStatus(int payFrom) {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("accessToken", mDBManager.getAccessToken());
        param.put("userId", mDBManager.getUserId());
        param.put("payTargetType", Constants.PayTargetType.MEDIA);
        param.put("tradeNo", tradeNo);
        //1 微信	2	支付宝 3 连连
        if (Constants.PayFrom.AliPay == payFrom) {
            checkUrl = "https://api.example/JiyiliClubAppService/api/alipay/payStatusCheck";
        } else if (Constants.PayFrom.WechatPay == payFrom) {
            checkUrl = "https://api.example/JiyiliClubAppService/api/wxpay/payStatusCheck";
        } else if (Constants.PayFrom.LianLian == payFrom) {
            checkUrl = "https://api.example/JiyiliClubAppService/api/lianlian/payStatusCheck";
        }
        param.put("sign", Utils.getSignData(param.get("accessToken"), param.get("userId"), param.get("payTargetType"), param.get("tradeNo")));

        // The answer is handled in the payStatusCheck branch, and a failed request goes to
        // onResponseError.
        requestHttpData(true, RequestCode.payStatusCheck, checkUrl, param, true, new TypeReference<BaseResultModel<PayModel>>() {
        });
    }

    //成功的回调
    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        // Each code set by one of the request methods above has its own branch. Codes not listed
        // are left to the base class.
        if (requestCode == RequestCode.MediaIndex) {
            // A null result leaves the header as it was.
            mediaModel = parseResult(response, true);
            if (mediaModel != null) {
                setHeaderData(mediaModel);
            }
        } else if (requestCode == RequestCode.mediaPayLastHistory) {
            mediaRecordModel = parseResult(response, true);
            // With no record, this shows placeholder text, greys the play icon and hides the time
            // row. The row stays clickable, but onClick skips a null record.
            if (mediaRecordModel == null) {
                tv_content.setText("暂无播放记录");
                iv_icon_play.setColorFilter(getResources().getColor(R.color.text_ccc));
                layout_duration.setVisibility(View.GONE);
            } else {
                setDuration(mediaRecordModel);
            }

        } else if (requestCode == RequestCode.mediaAll) {
            OrderModel orderModel = parseResult(response, true);
            if (orderModel != null) {
                payOrder(orderModel.getOrderNo());
            }
        } else if (requestCode == RequestCode.aliPayRequestPayData) {
            PayModel payModel = parseResult(response, true);
            if (payModel != null) {
                // Alipay result codes: 1 leads to the server status check; -1 and 3 show a failure
                // dialog; 2 shows a pending message in the same dialog; any other code does
                // nothing.
                AlipayUtils.payV2(getActivity(), payModel.getPayInfo(), new AlipayUtils.AliPayListener() {
                    @Override
                    public void onPayResult(int trade_status, PayResult result) {
                        switch (trade_status) {
                            case -1:
                                payFail("支付失败");
                                break;
                            case 1:
                                checkPayStatus(Constants.PayFrom.AliPay);
                                break;
                            case 2:
                                payFail("支付结果确认中");
                                break;
                            case 3:
                                payFail("支付失败");
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } else if (requestCode == RequestCode.wxPayRequestPayData) {

            PayModel payModel = parseResult(response, true);
            if (payModel != null) {
                WechatPayUtils.pay(iwxapi, payModel.getAppid(), payModel.getPartnerid(), payModel.getPrepayid(), payModel.getNoncestr(), payModel.getTimestamp(), payModel.getPackageX(), payModel.getSign());
                // Set after launching, so refreshWxPayResult treats the next WeChat result as this
                // fragment's package purchase.
                isWxBuy = true;
            }
        } else if (requestCode == RequestCode.lianlianPayRequestPayData) {


            String result = parseResult(response, true);
            // An empty pay string launches nothing and leaves isLianlianBuy unchanged.
            if (!CommonUtils.isEmpty(result)) {
                LianLianPay.requestPay(getActivity(), result);
                isLianlianBuy = true;
            }
        } else if (requestCode == RequestCode.payStatusCheck) {

            PayModel payModel = parseResult(response, true);
            // Only Constants.PayStatus.Success counts as paid. A null model or any other status
            // shows the "syncing" message, not the plain failure text.
            if (payModel != null && payModel.getPaySts() == Constants.PayStatus.Success) {
                paySuccess();
            } else {
                payFail("支付数据同步中，请稍后查看");
            }
        }
    }

    //失败的回调

    @Override
    protected void onResponseError(int requestCode) {
        super.onResponseError(requestCode);

        // Only a failed status check shows a dialog here; errors for other codes are left to the
        // base class.
        if (requestCode == RequestCode.payStatusCheck) {

            payFail("支付数据同步中，请稍后查看");
        }
    }

    //设置头部信息
    private void setHeaderData(MediaModel mediaModel) {
        // Runs on each index answer and rewrites the whole header from the given model.
        DisplayImageUtils.displayImage1X1(iv_charge_audio_bg, mediaModel.getImageUrl(), true);

        // Levels other than LEVEL_1 to LEVEL_4 leave the type label as it was.
        if (Constants.MediaLevel.LEVEL_1 == mLevel) {
            tv_charge_audio_type.setText(R.string.junior);
        } else if (Constants.MediaLevel.LEVEL_2 == mLevel) {
            tv_charge_audio_type.setText(R.string.middle);
        } else if (Constants.MediaLevel.LEVEL_3 == mLevel) {
            tv_charge_audio_type.setText(R.string.senior);
        } else if (Constants.MediaLevel.LEVEL_4 == mLevel) {
            tv_charge_audio_type.setText(R.string.superfine);
        }

        tv_charge_audio_title.setText(mediaModel.getTitle());
        tv_charge_audio_time.setText(CommonUtils.formatUTC(mediaModel.getInsTime(), "yyyy-MM-dd"));
        // For example, 12 episodes show "共12集".
        tv_charge_audio_count.setText(String.valueOf("共" + mediaModel.getMediaNumber() + "集"));
        tv_charge_audio_price.setText(CommonUtils.double2String(mediaModel.getPrice()));

        // Intro and notice are saved through mDBManager and also pushed straight into pages 0 and
        // 2.
        mDBManager.setAudioIntroduceCharge(mediaModel.getShortDesc());
        mDBManager.setAudioNoticeCharge(mediaModel.getNotice());
        if (mFragments.get(0) != null) {
            ((AudioIntroduceChargeFragment) mFragments.get(0)).refreshData(mediaModel.getShortDesc());
        }
        if (mFragments.get(2) != null) {
            ((AudioIntroduceChargeFragment) mFragments.get(2)).refreshData(mediaModel.getNotice());
        }
        // The list page gets the last order play state, the played-once flag, the purchase flag
        // and the cover URL.
        if (mFragments.get(1) != null) {
            ((AudioChargeListFragment) mFragments.get(1)).refreshData(mediaModel.getLastSeriesOrderPlaySts(), mediaModel.getHasPlayOnce(), mediaModel.getCanPurchase(), mediaModel.getImageUrl());
        }

        // Purchased with last order state 1 or 2 hides the button. Purchased with state 3, or not
        // purchased, shows it: enabled with the tip hidden when canPurchase is YES, disabled with
        // the tip shown when it is NO. Any other value leaves the button as it was.
        if (mediaModel.getIsPurchased() == Constants.YES) {
            if (mediaModel.getLastSeriesOrderPlaySts() == 1 || mediaModel.getLastSeriesOrderPlaySts() == 2) {
                btn_packagebuy.setVisibility(View.GONE);
            } else if (mediaModel.getLastSeriesOrderPlaySts() == 3) {
                btn_packagebuy.setVisibility(View.VISIBLE);
                /**下一可购时间可购买就显示去购买样式
                 * 下一可购时间不可购买就显示禁止购买样式
                 */
                if (mediaModel.getCanPurchase() == Constants.YES) {//是否可购买（1是 ,2否）
                    btn_packagebuy.setBackground(getResources().getDrawable(R.drawable.bg_tothere));
                    btn_packagebuy.setEnabled(true);
                    tv_tips.setVisibility(View.GONE);
                } else if (mediaModel.getCanPurchase() == Constants.NO) {
                    //禁止购买
                    btn_packagebuy.setBackground(getResources().getDrawable(R.drawable.bg_purchase_false));
                    btn_packagebuy.setEnabled(false);
                    tv_tips.setVisibility(View.VISIBLE);
                }

            }
        } else if (mediaModel.getIsPurchased() == Constants.NO) {
            btn_packagebuy.setVisibility(View.VISIBLE);
            /**下一可购时间可购买就显示去购买样式
             * 下一可购时间不可购买就显示禁止购买样式
             */
            if (mediaModel.getCanPurchase() == Constants.YES) {//是否可购买（1是 ,2否）
                btn_packagebuy.setBackground(getResources().getDrawable(R.drawable.bg_tothere));
                btn_packagebuy.setEnabled(true);
                tv_tips.setVisibility(View.GONE);
            } else if (mediaModel.getCanPurchase() == Constants.NO) {
                //禁止购买
                btn_packagebuy.setBackground(getResources().getDrawable(R.drawable.bg_purchase_false));
                btn_packagebuy.setEnabled(false);
                tv_tips.setVisibility(View.VISIBLE);

            }
        }

    }

    //展示播放记录
    private void setDuration(MediaRecordModel mediaRecordModel) {
        // The play icon is coloured as active here; the no-record branch greys it.
        iv_icon_play.setColorFilter(getResources().getColor(R.color.text_selected));
        tv_content.setText(mediaRecordModel.getTitle());
        layout_duration.setVisibility(View.VISIBLE);

        int totalTime = mediaRecordModel.getMediaTime();
        String total = CommonUtils.formatToMinAndSec(totalTime);
        tv_total_time.setText(total);

        // Integer math, for example total 250 at 50 percent gives 125, and the fraction is
        // dropped.
        int currTime = (totalTime * mediaRecordModel.getPlayPercent()) / 100;
        String curr = CommonUtils.formatToMinAndSec(currTime);
        tv_current_time.setText(curr);
    }

    //刷新当前页面
    public void refreshIndex() {
        // Public reload for outside callers; besides the index and the record, it also asks the
        // list page to reload its episodes.
        loadData();
        loadPlayRecord();
        if(mFragments.get(1)!=null){
            ((AudioChargeListFragment)mFragments.get(1)).refreshList();
        }
    }

    //刷新微信支付结果
    public void refreshWxPayResult(boolean payResult) {
        // When isWxBuy is false, this fragment did not launch the WeChat payment, so the result is
        // forwarded to the list page.
        if (isWxBuy) {
            if (payResult) {
                // A positive client result is still confirmed with the server before the success
                // dialog.
                checkPayStatus(Constants.PayFrom.WechatPay);//支付成功调用订单状态
            } else {
                payFail("支付失败");
            }
        } else {
            if (mFragments.get(1) != null) {
                ((AudioChargeListFragment) mFragments.get(1)).refreshWxPayResult(payResult);
            }
        }
    }

    //刷新连连支付结果
    public void refreshLianlianPayResult(boolean payResult) {
        // Same routing as the WeChat method, using isLianlianBuy and the LianLian status URL.
        if (isLianlianBuy) {
            if (payResult) {
                checkPayStatus(Constants.PayFrom.LianLian);//支付成功调用订单状态
            } else {
                payFail("支付失败");
            }
        } else {
            if (mFragments.get(1) != null) {
                ((AudioChargeListFragment) mFragments.get(1)).refreshLianlianPayResult(payResult);
            }
        }
    }

    //支付成功界面
    private void paySuccess() {
        // loadData is asynchronous, so the list page is first refreshed with the mediaModel values
        // held before the reload. The new values reach it later through setHeaderData.
        loadData();
        if (mFragments.get(1) != null) {
            ((AudioChargeListFragment) mFragments.get(1)).refreshData(mediaModel.getLastSeriesOrderPlaySts(), mediaModel.getHasPlayOnce(), mediaModel.getCanPurchase(), mediaModel.getImageUrl());
        }

        // A new thread posts the dialog to the UI thread, and the dialog reads mediaModel when it
        // runs. The episode count is converted to an int, with 0 as the fallback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PaySuccessDialog paySuccessDialog = new PaySuccessDialog(getContext(), mediaModel.getImageUrl(), mediaModel.getTitle(), CommonUtils.toInteger(mediaModel.getMediaNumber(), 0), mediaModel.getPrice());
                        paySuccessDialog.show();
                    }
                });
            }
        }).start();
    }

    //支付失败提示框
    private void payFail(final String content) {

        // Same posting pattern as paySuccess; content is shown as the dialog text unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PayFailDialog payFailDialog = new PayFailDialog(getContext(), content);
                        payFailDialog.show();
                    }
                });
            }
        }).start();
    }

    //获取数据
    public void getData(List<AudioListModel> list) {
        // A null or empty list leaves the previous audioListModel in place; only the first item is
        // kept.
        if (list != null && !list.isEmpty()) {
            audioListModel = list.get(0);
        }
    }
}
