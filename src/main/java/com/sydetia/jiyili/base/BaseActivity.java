/*
 * Base screen that subclasses build on: it binds a shared title bar when a layout resource is set,
 * and offers toasts, a reusable loading dialog, a verification-code countdown, input checks,
 * banner sizing, local saving of the user profile and a location lookup. Network results arrive as
 * BaseResultModel objects and parseResult unwraps them, showing the server's error text on
 * failure. Location runs in steps: a permission check, the last known fix from the first provider
 * that has one, reverse geocoding on a worker thread, then onLocationReceived on the main thread.
 * onDestroy stops the timer and closes the dialog kept in fields.
 */
package com.sydetia.jiyili.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.db.DBManager;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.LocationModel;
import com.sydetia.jiyili.model.UserModel;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 所有界面的基类：标题栏、提示、加载框、倒计时、定位、结果解析
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Request code that routes onRequestPermissionsResult back into initLocation.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 0x701;
    /**
     * Eleven digits, starting with 1, with a second digit from 3 to 9: 13812345678 matches, but
     * 12812345678 and 1381234567 do not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    protected Activity mContext;
    protected DBManager mDBManager;

    protected View mBackButton;
    protected TextView mTitleView;
    protected TextView mRightTextView;
    protected ImageView mRightImageView;

    private ProgressDialog mLoadingDialog;
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mDBManager = DBManager.getInstance(this);
    }

    /**
     * Only this int overload binds the title bar, so a layout set any other way leaves the title
     * fields null.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleBar();
    }

    // 绑定公共标题栏 layout_title_bar
    private void initTitleBar() {
        // Each lookup returns null when the layout has no shared title bar; the back-button
        // listener and setTitle check for that.
        mBackButton = findViewById(R.id.btn_title_back);
        mTitleView = (TextView) findViewById(R.id.tv_title_title);
        mRightTextView = (TextView) findViewById(R.id.tv_title_right);
        mRightImageView = (ImageView) findViewById(R.id.img_title_right);
        if (mBackButton != null) {
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Called before setContentView, this updates only the window title, because mTitleView is
        // not bound yet.
        super.setTitle(title);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped so that onTick and onFinish do not touch views of a destroyed
        // screen, and the dialog is dismissed so it does not outlive its window.
        cancelCountTimer();
        dismissLoadingDialog();
        super.onDestroy();
    }

    public void showToast(String msg) {
        // Empty or null messages are dropped, so callers can pass a server error field without
        // checking it first.
        if (!CommonUtils.isEmpty(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    public void showLoadingDialog() {
        // A finishing activity cannot host a new dialog window, so nothing is shown then.
        if (isFinishing()) {
            return;
        }
        // The dialog is created once and reused, and the isShowing check means repeated calls show
        // it only once.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog was ever created or it is already hidden, which onDestroy
        // relies on.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 结果为成功时返回其data，否则提示错误并返回null
     */
    public <T> T parseResult(Object response, boolean showError) {
        // The cast to T is unchecked. Callers must ask for the type the response was parsed into,
        // e.g. BannerModel for BaseResultModel<BannerModel>, or a ClassCastException appears where
        // the value is used.
        return parseResultSuccess(response, showError) ? (T) ((BaseResultModel) response).getData() : null;
    }

    public boolean parseResultSuccess(Object response, boolean showError) {
        // Anything that is not a BaseResultModel, such as a raw String response, counts as a
        // failure and shows no toast.
        if (response instanceof BaseResultModel) {
            BaseResultModel result = (BaseResultModel) response;
            if (result.getCode() == Config.CODE_SUCCESS) {
                return true;
            }
            if (showError) {
                showToast(result.getError());
            }
        }
        return false;
    }

    /**
     * 内容为空时提示msg并返回true
     */
    public boolean checkNull(TextView textView, String msg) {
        // Input made only of whitespace counts as empty because of the trim.
        if (CommonUtils.isEmpty(textView.getText().toString().trim())) {
            showToast(msg);
            return true;
        }
        return false;
    }

    public boolean isValidPhoneNumber(EditText editText) {
        String phone = editText.getText().toString().trim();
        if (CommonUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return false;
        }
        if (!PHONE_PATTERN.matcher(phone).matches()) {
            showToast("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * 获取验证码倒计时，计时期间不可点击，结束后恢复原文字
     */
    public void countDownTimer(int seconds, final TextView textView) {
        // A running countdown is cancelled first, since mCountDownTimer holds only one timer.
        cancelCountTimer();
        // The label is captured before it is overwritten so onFinish can put it back.
        final CharSequence text = textView.getText();
        textView.setEnabled(false);
        mCountDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds so the first tick shows the full count: with 59400 ms
                // left, (59400+999)/1000 = 60, which shows as 60s.
                textView.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                textView.setText(text);
                textView.setEnabled(true);
            }
        };
        mCountDownTimer.start();
    }

    public void cancelCountTimer() {
        if (mCountDownTimer != null) {
            // cancel does not run onFinish, so a TextView under a cancelled countdown keeps its
            // last count text and stays disabled.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * 登录或刷新用户信息后保存到本地
     */
    public void saveUserModel(UserModel model) {
        // Id and token are written only when present, so a refresh that omits them keeps the
        // stored login. Every other field below is written as it comes, empty values included.
        if (model.getId() > 0) {
            mDBManager.setUserId(model.getId());
        }
        if (!CommonUtils.isEmpty(model.getAccessToken())) {
            mDBManager.setAccessToken(model.getAccessToken());
        }
        mDBManager.setUserAccount(model.getAccount());
        mDBManager.setUserAvatar(model.getImageUrl());
        mDBManager.setNickName(model.getNickname());
        mDBManager.setPhone(model.getPhone());
        mDBManager.setUserSex(model.getSex());
        mDBManager.setProvince(model.getProvinceCode());
        mDBManager.setCity(model.getCityCode());
        mDBManager.setArea(model.getAreaCode());
        mDBManager.setTown(model.getTownCode());
        mDBManager.setQrCode(model.getQrCode());
        mDBManager.setShareRegLink(model.getShareRegLink());
        mDBManager.setShareImageUrl(model.getShareImageUrl());
        mDBManager.setUnReadMessageCount(model.getUnReadMsgCount());
    }

    public void setEditTextFocus(EditText editText, boolean showKeyboard) {
        // Focusability is forced on before requestFocus, which fails on a view that is not
        // focusable. The cursor is then moved to the end of the current text.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        if (showKeyboard) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard(View view, boolean hide) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hide) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // 让某个控件获取焦点，避免滚动布局一进入就滚到列表处
    public void requestFocus(View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    public void initBannerView(Banner banner, int marginDp, ImageLoaderInterface<?> imageLoader) {
        initBannerView(banner, marginDp, imageLoader, false);
    }

    /**
     * 轮播图：宽为屏宽减去左右边距，高按16:9，square为true时为正方形
     */
    public void initBannerView(Banner banner, int marginDp, ImageLoaderInterface<?> imageLoader, boolean square) {
        // Worked example: on a 1080px-wide screen with marginDp 10 at density 3, the width is 1080
        // - 30*2 = 1020px and the 16:9 height is 1020*9/16 = 573px after integer division. Only
        // the height is applied; the width stays as the layout sets it.
        int width = CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, marginDp) * 2;
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // A banner not yet attached to a parent may have no params, so match-parent params are
        // created.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = square ? width : width * 9 / 16;
        banner.setLayoutParams(params);
        banner.setImageLoader(imageLoader);
    }

    /**
     * 定位：取最近一次位置并反查省市区，结果写入MyApplication.locationModel
     */
    public void initLocation() {
        // Permission is requested only when both fine and coarse are missing, since either one is
        // enough to go on. The lookup stops here and resumes from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // Providers are tried in this order and the first non-null last-known fix wins; a provider
        // that is missing or not allowed is logged and skipped. No new fix is requested, so a
        // device without a cached location reports failure.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                Logger.e(e);
            }
            if (location != null) {
                break;
            }
        }
        if (location == null) {
            onLocationReceived(false);
            return;
        }
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // The handler is bound to the main looper so the geocoding result is handled on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // 反地理编码需联网，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                try {
                    // Locale.CHINA asks for place names in Chinese, and only the first match is
                    // used. An I/O failure or an empty result leaves address null.
                    List<Address> list = new Geocoder(getApplicationContext(), Locale.CHINA)
                            .getFromLocation(latitude, longitude, 1);
                    if (list != null && !list.isEmpty()) {
                        address = list.get(0);
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }
                final Address result = address;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            onLocationReceived(false);
                            return;
                        }
                        // The application-wide model is updated in place, so any code reading
                        // MyApplication.locationModel sees the new place.
                        LocationModel model = MyApplication.locationModel;
                        model.setProvince(result.getAdminArea());
                        model.setCity(result.getLocality());
                        model.setDistrict(result.getSubLocality());
                        model.setLatitude(latitude);
                        model.setLongitude(longitude);
                        // The model is still written if this screen was destroyed during
                        // geocoding; only the callback is skipped.
                        if (!isDestroyed()) {
                            onLocationReceived(true);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Hook for subclasses. success is false when permission is denied, when no cached fix exists
     * or when geocoding finds nothing; it is true once MyApplication.locationModel has been
     * filled.
     */
    protected void onLocationReceived(boolean success) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            boolean granted = false;
            // The result counts as granted if any requested permission was granted, which matches
            // initLocation's either-one check, so the retry passes instead of asking again. An
            // empty grantResults array counts as denied.
            for (int result : grantResults) {
                granted |= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                initLocation();
            } else {
                onLocationReceived(false);
            }
        }
    }
}
