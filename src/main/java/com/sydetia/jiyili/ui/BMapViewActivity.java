/*
 * Shows a store's name and coordinates from the launching intent, and how far the store is from
 * the device's last known position. That position comes from the shared
 * MyApplication.locationModel. If no position is stored yet, the activity starts locating and
 * fills in the distance when onLocationReceived reports back.
 */
package com.sydetia.jiyili.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.model.LocationModel;
import com.sydetia.jiyili.utils.Utils;

/**
 * 门店位置：显示门店名称、坐标及与当前位置的距离
 */
public class BMapViewActivity extends BaseActivity {

    private TextView mTvDistance;
    private double mLatitude;
    private double mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmap_view);
        setTitle("门店位置");
        // Missing extras fall back to 0, so a store without coordinates shows 0.0 and its distance
        // is measured to that point.
        mLongitude = getIntent().getDoubleExtra(Config.EXTRA_LONGITUDE, 0);
        mLatitude = getIntent().getDoubleExtra(Config.EXTRA_LATITUDE, 0);

        ((TextView) findViewById(R.id.tv_map_address)).setText(getIntent().getStringExtra(Config.EXTRA_ADDRESS));
        ((TextView) findViewById(R.id.tv_map_location)).setText("经度：" + mLongitude + "    纬度：" + mLatitude);
        mTvDistance = (TextView) findViewById(R.id.tv_map_distance);

        LocationModel location = MyApplication.locationModel;
        // Both coordinates at exactly 0 mean no fix has been stored yet. A location request is
        // started instead of showing a distance from (0, 0).
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            mTvDistance.setText("正在定位...");
            initLocation();
        } else {
            showDistance();
        }
    }

    @Override
    protected void onLocationReceived(boolean success) {
        if (success) {
            showDistance();
        } else {
            mTvDistance.setText("无法获取当前位置");
        }
    }

    /**
     * The origin is the shared current location and the destination is this store; the value is
     * shown with a kilometre label.
     */
    private void showDistance() {
        LocationModel location = MyApplication.locationModel;
        mTvDistance.setText("距您约" + Utils.getDistance(location.getLatitude(), location.getLongitude(),
                mLatitude, mLongitude) + "公里");
    }
}
