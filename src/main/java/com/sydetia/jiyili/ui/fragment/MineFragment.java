/*
 * Builds the personal-centre screen: avatar, nickname, level, fan and follow counts, a card to
 * resume the last unfinished media play, and shortcuts to orders, cart, address, recommendations,
 * profit and settings. onViewCreated binds views, makes this fragment the click listener for each
 * tappable view, shows the cached name and avatar, and requests the last-played media once.
 * onResume then refreshes the unread badge, user info and follow counts each time the fragment
 * resumes. Each request carries a RequestCode, and onResponseSuccess dispatches on it. Responses
 * fill userLevel and mediaRecordModel, which onClick later reads to build intents.
 */
package com.sydetia.jiyili.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.FansFollowModel;
import com.sydetia.jiyili.model.MediaRecordModel;
import com.sydetia.jiyili.model.UserModel;
import com.sydetia.jiyili.ui.mall.SelectAddressActivity;
import com.sydetia.jiyili.ui.mall.ShopCarActivity;
import com.sydetia.jiyili.ui.media.mediaplay.MediaPlayActivity;
import com.sydetia.jiyili.ui.message.MessageActivity;
import com.sydetia.jiyili.ui.usercenter.MediaOrderActivity;
import com.sydetia.jiyili.ui.usercenter.RecommendActivity;
import com.sydetia.jiyili.ui.usercenter.SettingsActivity;
import com.sydetia.jiyili.ui.usercenter.MediaRecordActivity;
import com.sydetia.jiyili.ui.usercenter.UserActiveListActivity;
import com.sydetia.jiyili.ui.usercenter.UserLevelActivity;
import com.sydetia.jiyili.ui.usercenter.order.OrderActivity;
import com.sydetia.jiyili.ui.usercenter.profit.ProfitActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment implements View.OnClickListener {

  private SimpleDraweeView iv_header;
  private LinearLayout mLl_user_info;
  private ImageView iv_setting;
  private ImageView iv_message;
  private TextView tv_username;
  private TextView tv_level;
  private TextView tv_fans_count;
  private TextView tv_follow_count;
  private TextView tv_active_count;
  private LinearLayout mLy_mine_pending_payment;
  private LinearLayout mLy_mine_received;
  private LinearLayout mLy_mine_evaluated;
  private LinearLayout mLy_mine_pending_delivery;
  private LinearLayout mLy_mine_my_order;
  private LinearLayout mLy_mine_media;
  private LinearLayout mLy_mine_media_order;
  private LinearLayout mLy_mine_buy_car;
  private LinearLayout mLy_mine_address;
  private LinearLayout mLy_mine_recommend;
  private LinearLayout mLy_mine_profit;
  private LinearLayout layout_record;
  private TextView tv_media_title;
  private TextView tv_media_time;
  private TextView tv_media_level;
  private TextView tv_media_type;

  /**
   * Level from the latest user info response; stays 0 until that response arrives, and is passed
   * to the level screen on click.
   */
  private int userLevel;
  /**
   * Record from the latest mediaLastHistory response; null before any response or when parsing
   * yields null, and onClick then ignores taps on the record card.
   */
  private MediaRecordModel mediaRecordModel;
  /**
   * Null until assignViews runs, which is why refreshUnReadMessage checks it before use.
   */
  private View redPointView;

  @Override
  protected View initView(LayoutInflater inflater, ViewGroup container, Bundle args) {
    // Inflated with a null parent, so layout params on the layout's root are not resolved against
    // the container.
    return inflater.inflate(R.layout.fragment_mine, null);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // assignViews must come before initListener, because the listeners are set on fields that
    // assignViews fills; loadMediaRecord runs last so the views its response updates are already
    // bound.
    super.onViewCreated(view, savedInstanceState);
    assignViews(view);
    initListener();

    // The media record is requested only here and from refreshMediaRecord, not on every resume
    // like user info and follow counts.
    loadMediaRecord();
  }

  private void assignViews(View view) {
    iv_message = (ImageView) view.findViewById(R.id.iv_message);
    iv_header = (SimpleDraweeView) view.findViewById(R.id.iv_header);
    iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
    tv_username = (TextView) view.findViewById(R.id.tv_username);
    tv_level = (TextView) view.findViewById(R.id.tv_level);
    tv_fans_count = (TextView) view.findViewById(R.id.tv_fans_count);
    tv_follow_count = (TextView) view.findViewById(R.id.tv_follow_count);
    mLl_user_info = (LinearLayout) view.findViewById(R.id.ll_user_info);
    mLy_mine_recommend = (LinearLayout) view.findViewById(R.id.ly_mine_recommend);
    mLy_mine_profit = (LinearLayout) view.findViewById(R.id.ly_mine_profit);
    mLy_mine_buy_car = (LinearLayout) view.findViewById(R.id.ly_mine_buy_car);
    mLy_mine_address = (LinearLayout) view.findViewById(R.id.ly_mine_address);
    mLy_mine_pending_payment = (LinearLayout) view.findViewById(R.id.ly_mine_pending_payment);
    mLy_mine_received = (LinearLayout) view.findViewById(R.id.ly_mine_received);
    mLy_mine_evaluated = (LinearLayout) view.findViewById(R.id.ly_mine_evaluated);
    mLy_mine_pending_delivery = (LinearLayout) view.findViewById(R.id.ly_mine_pending_delivery);
    mLy_mine_my_order = (LinearLayout) view.findViewById(R.id.ly_mine_my_order);
    mLy_mine_media = (LinearLayout) view.findViewById(R.id.ly_mine_media);
    mLy_mine_media_order = (LinearLayout) view.findViewById(R.id.ly_mine_media_order);
    layout_record = (LinearLayout) view.findViewById(R.id.layout_record);
    tv_media_title = (TextView) view.findViewById(R.id.tv_media_title);
    tv_media_time = (TextView) view.findViewById(R.id.tv_media_time);
    tv_media_level = (TextView) view.findViewById(R.id.tv_media_level);
    tv_media_type = (TextView) view.findViewById(R.id.tv_media_type);
    redPointView = view.findViewById(R.id.view_point);

    // Shows the locally stored nickname and avatar at once, so the header is not blank until
    // setUserInfo replaces them with server values.
    tv_username.setText(mDBManager.getNickName());
    DisplayImageUtils.displayCircleImage(iv_header, mDBManager.getUserAvatar());

  }

  private void initListener() {
    iv_setting.setOnClickListener(this);
    iv_message.setOnClickListener(this);
    mLl_user_info.setOnClickListener(this);
    mLy_mine_pending_payment.setOnClickListener(this);
    mLy_mine_received.setOnClickListener(this);
    mLy_mine_evaluated.setOnClickListener(this);
    mLy_mine_pending_delivery.setOnClickListener(this);
    mLy_mine_media_order.setOnClickListener(this);
    mLy_mine_my_order.setOnClickListener(this);
    mLy_mine_media.setOnClickListener(this);
    mLy_mine_recommend.setOnClickListener(this);
    mLy_mine_buy_car.setOnClickListener(this);
    mLy_mine_address.setOnClickListener(this);
    mLy_mine_profit.setOnClickListener(this);
    tv_level.setOnClickListener(this);
    layout_record.setOnClickListener(this);
  }

  /**
   * The sign is built from the token and user id read back out of the map, so it covers exactly
   * the values sent; the reply comes back under RequestCode.UserInfo.
   */
  private void loadUserInfo() {
    Map<String, Object> params = new HashMap<>();
    params.put("accessToken", mDBManager.getAccessToken());
    params.put("userId", mDBManager.getUserId());
    params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId")));
    requestHttpData(false, RequestCode.UserInfo, "https://api.service.example/JiyiliClubAppService/api/user/userInfo", params, true,
        new TypeReference<BaseResultModel<UserModel>>() {
        });
  }

  /**
   * Same token, user id and sign scheme as loadUserInfo; the reply is handled under
   * RequestCode.FansFollowCountInfo.
   */
  private void loadUserFollowCount() {
    Map<String, Object> params = new HashMap<>();
    params.put("accessToken", mDBManager.getAccessToken());
    params.put("userId", mDBManager.getUserId());
    params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId")));
    requestHttpData(false, RequestCode.FansFollowCountInfo, "https://api.service.example/JiyiliClubAppService/api/user/fansFollowCount", params, true,
        new TypeReference<BaseResultModel<FansFollowModel>>() {
        });
  }

  /**
   * Shows the badge when the unread count is above 0; at 0 or below it is set GONE, so it takes no
   * space.
   */
  public void refreshUnReadMessage() {
    if (redPointView != null) {
      redPointView.setVisibility(getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void onResume() {
    // Runs on every resume, so user info and follow counts are re-requested each time the user
    // returns to this screen.
    super.onResume();
    refreshUnReadMessage();
    loadUserInfo();
    loadUserFollowCount();

  }

  /**
   * Same signed parameters as the other two loads, but passes false as the fifth argument of
   * requestHttpData where they pass true.
   */
  private void loadMediaRecord() {
    Map<String, Object> params = new HashMap<>();
    params.put("accessToken", mDBManager.getAccessToken());
    params.put("userId", mDBManager.getUserId());
    params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId")));
    requestHttpData(false, RequestCode.mediaLastHistory, "https://api.service.example/JiyiliClubAppService/api/media/mediaPlayLately", params, false,
        new TypeReference<BaseResultModel<MediaRecordModel>>() {
        });
  }

  @Override
  protected void onResponseSuccess(int requestCode, Object data) {
    super.onResponseSuccess(requestCode, data);
    if (requestCode == RequestCode.UserInfo) {
      UserModel userModel = parseResult(data, true);
      if (userModel != null) {
        setUserInfo(userModel);
      }
    } else if (requestCode == RequestCode.FansFollowCountInfo) {
      FansFollowModel fansFollowModel = parseResult(data, true);
      if (fansFollowModel != null) {
        setFansFollowCount(fansFollowModel);
      }
    } else if (requestCode == RequestCode.mediaLastHistory) {

      // Assigned to the field even when null, so a failed parse clears the earlier record and
      // later taps on the card do nothing.
      mediaRecordModel = parseResult(data, true);
      if (mediaRecordModel != null) {

        // A record at 100 percent is fully played, so the resume card is hidden because there is
        // nothing left to resume.
        if (mediaRecordModel.getPlayPercent() == 100) {
          layout_record.setVisibility(View.GONE);
        } else {
          layout_record.setVisibility(View.VISIBLE);
          tv_media_title.setText(mediaRecordModel.getTitle());

          // If the type matches neither constant, the label keeps its earlier text, either the
          // layout default or the previous record's value; the level labels below follow the same
          // rule.
          if (CommonUtils.equals(Constants.MediaType.Free, mediaRecordModel.getMediaType())) {
            tv_media_type.setText("免费");
          } else if (CommonUtils.equals(Constants.MediaType.Pay, mediaRecordModel.getMediaType())) {
            tv_media_type.setText("付费");
          }

          if (CommonUtils.equals(Constants.MediaLevel.LEVEL_1, mediaRecordModel.getMediaLevel())) {
            tv_media_level.setText("初级");
          } else if (CommonUtils.equals(Constants.MediaLevel.LEVEL_2, mediaRecordModel.getMediaLevel())) {
            tv_media_level.setText("中级");
          } else if (CommonUtils.equals(Constants.MediaLevel.LEVEL_3, mediaRecordModel.getMediaLevel())) {
            tv_media_level.setText("高级");
          } else if (CommonUtils.equals(Constants.MediaLevel.LEVEL_4, mediaRecordModel.getMediaLevel())) {
            tv_media_level.setText("特级");
          }

          // Resume position is total time times percent divided by 100 in integer arithmetic; for
          // example, time 300 at 40 percent gives 12000 / 100 = 120, and 125 at 33 gives 4125 /
          // 100 = 41 with the fraction dropped. onClick uses the same formula, so the card and the
          // player agree.
          int position = (mediaRecordModel.getMediaTime() * mediaRecordModel.getPlayPercent()) / 100;
          tv_media_time.setText(CommonUtils.formatToMinAndSec(position));
        }

      } else {
        layout_record.setVisibility(View.GONE);
      }

    }
  }

  /**
   * Replaces the cached avatar and name with the server values and keeps the level for the
   * level-screen click.
   */
  private void setUserInfo(UserModel userModel) {
    DisplayImageUtils.displayCircleImage(iv_header, userModel.getImageUrl());
    tv_username.setText(userModel.getNickname());
    tv_level.setBackground(getResources().getDrawable(R.drawable.shape_user_level));
    // Yields text such as "LV 3" for level 3.
    tv_level.setText(String.valueOf("LV " + userModel.getUserLevel()));
    userLevel = userModel.getUserLevel();
  }

  private void setFansFollowCount(FansFollowModel fansFollowModel) {
    // Each count is followed by its label, for example "12 粉丝".
    tv_fans_count.setText(String.valueOf(fansFollowModel.getFansCount() + " 粉丝"));
    tv_follow_count.setText(String.valueOf(fansFollowModel.getFollowsCount() + " 关注"));
  }

  /**
   * Re-reads only the nickname from the local store, with no network call; refreshUserAvatar does
   * the same for the avatar, while refreshFans and refreshMediaRecord send new requests whose
   * results arrive through onResponseSuccess.
   */
  public void refreshUserInfo() {
    tv_username.setText(mDBManager.getNickName());
  }

  public void refreshUserAvatar() {
    DisplayImageUtils.displayCircleImage(iv_header, mDBManager.getUserAvatar());
  }

  public void refreshFans() {
    loadUserFollowCount();
  }

  public void refreshMediaRecord() {
    loadMediaRecord();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_user_info:
        Intent intent = new Intent(getContext(), UserActiveListActivity.class);
        intent.putExtra("user_id", mDBManager.getUserId());
        startActivity(intent);
        break;
      case R.id.tv_level:
        Intent levelIntent = new Intent(getContext(), UserLevelActivity.class);
        // Sends 0 if the user info response has not arrived yet.
        levelIntent.putExtra("user_level", userLevel);
        startActivity(levelIntent);
        break;
      case R.id.layout_record:

        // Taps are ignored until a record has loaded.
        if (mediaRecordModel != null) {

          // Mirrors the hide rule in onResponseSuccess: a finished record shows a toast instead of
          // opening the player.
          if (mediaRecordModel.getPlayPercent() == 100) {
            showToast("该集已经播放完毕");
          } else {

            Intent intentMedia = new Intent(getActivity(), MediaPlayActivity.class);
            intentMedia.putExtra("media_id", mediaRecordModel.getId());
            intentMedia.putExtra("media_type", mediaRecordModel.getMediaType());
            intentMedia.putExtra("media_level", mediaRecordModel.getMediaLevel());
            intentMedia.putExtra("media_url", mediaRecordModel.getMediaUrl());
            // Start position uses the same integer formula as the card's time label, so playback
            // resumes at the time shown.
            intentMedia.putExtra("media_position",
                (mediaRecordModel.getMediaTime() * mediaRecordModel.getPlayPercent()) / 100);
            startActivity(intentMedia);

          }

        }

        break;
      case R.id.iv_setting:
        Intent setting = new Intent(getContext(), SettingsActivity.class);
        startActivity(setting);
        break;
      case R.id.iv_message:
        Intent message = new Intent(getContext(), MessageActivity.class);
        message.putExtra("selected_tab", MessageActivity.TAB_CHAT);
        startActivity(message);
        break;
      case R.id.ly_mine_my_order:
        Intent order = new Intent(getContext(), OrderActivity.class);
        order.putExtra("order_type", Constants.OrderType.ORDER_All);
        startActivity(order);
        break;
      case R.id.ly_mine_pending_payment:
        Intent paymentOrder = new Intent(getContext(), OrderActivity.class);
        paymentOrder.putExtra("order_type", Constants.OrderType.ORDER_PENDING_PAYMENT);
        startActivity(paymentOrder);
        break;
      case R.id.ly_mine_pending_delivery:
        Intent pendingDeliveryOrder = new Intent(getContext(), OrderActivity.class);
        pendingDeliveryOrder.putExtra("order_type", Constants.OrderType.ORDER_PENDING_DELIVERY);
        startActivity(pendingDeliveryOrder);
        break;
      case R.id.ly_mine_received:
        Intent receivedOrder = new Intent(getContext(), OrderActivity.class);
        receivedOrder.putExtra("order_type", Constants.OrderType.ORDER_RECEIVE);
        startActivity(receivedOrder);
        break;
      case R.id.ly_mine_evaluated:
        Intent evaluatedOrder = new Intent(getContext(), OrderActivity.class);
        evaluatedOrder.putExtra("order_type", Constants.OrderType.ORDER_EVALUATED);
        startActivity(evaluatedOrder);
        break;
      case R.id.ly_mine_media:
        startActivity(new Intent(getContext(), MediaRecordActivity.class));
        break;
      case R.id.ly_mine_media_order:
        Intent mediaOrder = new Intent(getContext(), MediaOrderActivity.class);
        startActivity(mediaOrder);
        break;
      case R.id.ly_mine_buy_car:
        Intent shopCar = new Intent(getContext(), ShopCarActivity.class);
        startActivity(shopCar);
        break;
      case R.id.ly_mine_address:
        Intent address = new Intent(getContext(), SelectAddressActivity.class);
        address.putExtra("flag", Config.EXTRA_FLAG_SET_DEFAULT_ADDRESS);
        startActivity(address);
        break;
      case R.id.ly_mine_recommend:
        Intent recommend = new Intent(getContext(), RecommendActivity.class);
        startActivity(recommend);
        break;
      case R.id.ly_mine_profit:
        Intent profit = new Intent(getContext(), ProfitActivity.class);
        startActivity(profit);
        break;
      default:
        break;
    }
  }
}
