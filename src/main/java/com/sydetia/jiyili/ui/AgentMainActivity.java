/*
 * Home screen for agency and offline-store users. It first shows the profile fields cached in
 * DBManager, then sends network requests whose results all come back through onResponseSuccess,
 * where the request code picks the branch. The income result fills the count and totals, the
 * agent-info result saves the user and rebinds the header, and the withdrawable-capital result
 * opens the withdrawal screen. It is registered with EventBus from onCreate to onDestroy and
 * reacts to logout, avatar-refresh and withdraw events. The unread-message dot is set from the
 * server count and again from the local count on every resume.
 */
package com.sydetia.jiyili.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.AgentIncomeModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.DrawingCapitalModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.UserModel;
import com.sydetia.jiyili.ui.message.AgentMessageActivity;
import com.sydetia.jiyili.ui.usercenter.AgentInfoActivity;
import com.sydetia.jiyili.ui.usercenter.profit.Withdraw2AliPayActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.JPushUtils;
import com.sydetia.jiyili.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AgentMainActivity extends BaseNetActivity implements
		View.OnClickListener {
	private TextView mTvTitle;
	private LinearLayout mLlAgencyInfo;
	private SimpleDraweeView mIvHeader;
	private TextView mTvUsername;
	private TextView mTvPhoneNmber;
	private TextView mTvRegister;
	private TextView mTvAddressInfo;
	private TextView mTvFare;
	private TextView mTvIncome;
	private Button mBtnSubmitDrawing;
	
	private ImageView iv_message;
	/**
	 * Unread-message dot: shown when a count is above zero, hidden otherwise.
	 */
	private View view_point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_main);
		// assignViews must run before bindData, because bindData writes into the views it looks
		// up. Both loads return asynchronously through onResponseSuccess.
		assignViews();
		bindData();
		loadAgentIncome();
		loadAgentInfo();
		initListener();

		// Registration has to stay paired with the unregister in onDestroy, or the bus would keep
		// posting to a finished activity.
		EventBus.getDefault().register(this);
		// Appending "" turns the token into a String; a null token becomes the text "null".
		JPushUtils.registerAlisaId(mDBManager.getAccessToken() + "",
				JPushUtils.mAliasCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void assignViews() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_title);
		mLlAgencyInfo = (LinearLayout) findViewById(R.id.ll_agency_info);
		mIvHeader = (SimpleDraweeView) findViewById(R.id.img_header);
		mTvUsername = (TextView) findViewById(R.id.tv_username);
		mTvPhoneNmber = (TextView) findViewById(R.id.tv_phonenumber);
		mTvRegister = (TextView) findViewById(R.id.tv_register);
		mTvAddressInfo = (TextView) findViewById(R.id.tv_address_info);
		mTvFare = (TextView) findViewById(R.id.tv_fare);
		mTvIncome = (TextView) findViewById(R.id.tv_income);
		mBtnSubmitDrawing = (Button) findViewById(R.id.btn_submit_drawing);
		
		iv_message = (ImageView) findViewById(R.id.iv_message);
		iv_message.setVisibility(View.VISIBLE);
		view_point = findViewById(R.id.view_point);
		// Both clicks go to onClick; the agency-info row gets its listener later in initListener.
		mBtnSubmitDrawing.setOnClickListener(this);
		iv_message.setOnClickListener(this);
	}

	private void bindData() {
		String type = null;
		// USERTYPE_AGENCY is titled as agency. Every other type gets the offline store title.
		if (mDBManager.getUserType() == Constants.UserType.USERTYPE_AGENCY) {
			type = getResources().getString(R.string.agency);
		} else {
			type = getResources().getString(R.string.underline_store);
		}
		mTvTitle.setText(type);
		DisplayImageUtils
				.displayCircleImage(mIvHeader, mDBManager.getUserAvatar());
		mTvUsername.setText(mDBManager.getNickName());
		mTvPhoneNmber.setText(CommonUtils.mixPhoneNumber(mDBManager.getPhone()));
		// The four region fields are joined with "-", for example A-B-C-D; a null field prints as
		// "null".
		mTvAddressInfo.setText(mDBManager.getProvince() + "-"
				+ mDBManager.getCity() + "-" + mDBManager.getArea() + "-"
				+ mDBManager.getTown());
	}

	private void loadAgentInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", mDBManager.getAccessToken());
		params.put("userId", String.valueOf(mDBManager.getUserId()));

		// The sign is computed from the values already put in the map, so those two entries must
		// be added before it.
		params.put("sign",
				Utils.getSignData(params.get("accessToken"), params.get("userId")));

		// Request codes AgentInfo, AgentIncome and AgentCanDrawingCapital must match the branches in onResponseSuccess.
		requestHttpData(false, RequestCode.AgentInfo, "https://api.service.example/JiyiliClubAppService/api/agent/agentInfo",
				params, false, new TypeReference<BaseResultModel<UserModel>>() {
				});
	}

	private void loadAgentIncome() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", mDBManager.getAccessToken());
		// The user id is sent under the agentId key for this endpoint.
		params.put("agentId", String.valueOf(mDBManager.getUserId()));

		params.put("sign",
				Utils.getSignData(params.get("accessToken"), params.get("agentId")));

		requestHttpData(false, RequestCode.AgentIncome, "https://api.service.example/JiyiliClubAppService/api/agent/agentIncome",
				params, true,
				new TypeReference<BaseResultModel<AgentIncomeModel>>() {
				});
	}

	private void initListener() {
		mLlAgencyInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_agency_info:
			startActivity(new Intent(mContext, AgentInfoActivity.class));
			break;
		case R.id.btn_submit_drawing:
			// Withdrawal requests go out only on the 1st or 5th of the month; on any other day the
			// user only sees a toast.
			if(canDrawing()){
				getCanDrawingCapital();
			}else {
				showToast("只有每月1号和5号可以提现");
			}
			break;
		case R.id.iv_message:
			Intent intent = new Intent(this, AgentMessageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断当前日期是否可以提现
	 */
	private boolean canDrawing() {
		boolean bl = false;
		// 获取当前日期
		Date currentTime = new Date();
		// 转换为制定格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd");
		// Formatting with colons and splitting on ":" gives [year, month, day] in the device's
		// default time zone. On the fifth the last field is "05", which parses to 5 and passes the
		// check below.
		String[] strs = formatter.format(currentTime).split(":");
		if (!CommonUtils.isEmpty(strs)) {
			// 获取日
			int day = CommonUtils.toInteger(strs[2], 0);
			if(day==1||day==5){
				bl = true;
			}
		}
		return bl;
	}

	//获取可提现金额
	private double cash = 0;
	/**
	 * The result lands in the AgentCanDrawingCapital branch, which sets cash and opens the withdraw screen.
	 */
	private void getCanDrawingCapital() {
		Map<String, String> params = new HashMap<>();
		params.put("accessToken", mDBManager.getAccessToken());
		params.put("userId", String.valueOf(mDBManager.getUserId()));

		params.put("sign",
				Utils.getSignData(params.get("accessToken"), params.get("userId")));

		requestHttpData(false, RequestCode.AgentCanDrawingCapital, "https://api.service.example/JiyiliClubAppService/api/agent/canDrawingCapital",
				params, true,
				new TypeReference<BaseResultModel<DrawingCapitalModel>>() {
				});
	}

	@Override
	protected void onResponseSuccess(int reqCode, Object responseObject) {
		// The base class handles the response first, and then the branch chosen by reqCode unpacks
		// the result.
		super.onResponseSuccess(reqCode, responseObject);
		if (reqCode == RequestCode.AgentIncome) {
			AgentIncomeModel model = parseResult(responseObject, true);
			if (model != null) {
				mTvRegister.setText(String.valueOf(model.getRegisterCount()));
				mTvFare.setText(CommonUtils.double2String(model
						.getTotalCapital()));
				mTvIncome.setText(CommonUtils.double2String(model
						.getTotalIncome()));
			}
		} else if (reqCode == RequestCode.AgentInfo) {
			UserModel model = parseResult(responseObject, false);
			if (model != null) {
				// The model is saved before bindData so that the header reads the fresh values
				// from DBManager.
				saveUserModel(model);
				bindData();

				// Here the dot follows the server's unread count; onResume sets it again from the
				// local count.
				view_point.setVisibility(model.getUnReadMsgCount() > 0 ? View.VISIBLE : View.GONE);
				
			}
		} else if (reqCode == RequestCode.AgentCanDrawingCapital){
			DrawingCapitalModel model = parseResult(responseObject, true);
			if(model!=null){
				// The withdrawable amount from the server goes to the withdrawal screen as an
				// extra, and that screen opens only when parsing succeeds.
				cash = model.getPresentedCapital();
				Intent intent = new Intent(mContext,
						Withdraw2AliPayActivity.class);
				intent.putExtra("profit_type", 3);
				intent.putExtra("withdraw_cash", cash);
				startActivity(intent);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guards against a resume before assignViews has set the dot.
		if(view_point != null){
			view_point.setVisibility(getUnReadMessageCount() > 0 ? View.VISIBLE
					: View.GONE);
		}
	}

	private int getUnReadMessageCount() {
		int count = 0;
		// Without a DBManager the count is 0, so the dot stays hidden.
		if (mDBManager == null) {
			return count;
		}
		count = mDBManager.getUnReadMessageCount();
		Logger.d(count);
		return count;
	}
	
	@Subscribe
	public void onEventMainThread(EventModel event) {
		if (event != null) {
			if (event.getEvent() == EventModel.Event.Logout) {
				finish();
			} else if (event.getEvent() == EventModel.Event.RefreshUserShow) {// 刷新用户显示
				DisplayImageUtils
						.displayCircleImage(mIvHeader, mDBManager.getUserAvatar());
			} else if (event.getEvent() == EventModel.Event.Withdraw) {// 刷新代理收益界面
				// The totals are fetched again after a withdrawal so the displayed balance matches
				// the server.
				loadAgentIncome();
			}
		}
	}
}
