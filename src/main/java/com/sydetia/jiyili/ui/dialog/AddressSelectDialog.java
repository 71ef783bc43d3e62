/*
 * Shows a four-wheel province, city, district and town picker in an action sheet and reports the
 * chosen names to a listener when OK is tapped. The province, city and district wheels are filled
 * from AreaDBHelper's arrays and maps. Each change rebuilds the wheels below it through the chain
 * updateCities, updateAreas, updateTown. Towns are loaded by the district's code through
 * AreaDBHelper.loadTownData: at once on the first build, but through a delayed main-thread message
 * after a wheel change, so a burst of changes triggers one load. The selected* fields start as the
 * caller's presets and are overwritten as the wheels move.
 */
package com.sydetia.jiyili.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.common.android.utils.CheckUtil;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.common.android.widget.ActionSheet;
import com.common.android.widget.wheel.OnWheelChangedListener;
import com.common.android.widget.wheel.WheelView;
import com.common.android.widget.wheel.adapters.ArrayWheelAdapter;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.db.AreaDBHelper;
import com.sydetia.jiyili.model.ZoneModel;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectDialog implements OnWheelChangedListener, View.OnClickListener {

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private WheelView mViewTown;
    private TextView tvCancel;
    private TextView tvOk;

    private Context context;

    private Dialog dialog;
    private View view;

    private String selectedProvince;
    private String selectedCity;
    private String selectedArea;
    private String selectedTown;
    /**
     * Names of the current district's towns, in wheel order; onClick indexes it by the town wheel
     * position, so each load clears and refills it.
     */
    private List<String> townList = new ArrayList<>();

    private AddressSelectedListener listener;

    /**
     * Message id and delay for the deferred town load; each new request removes a pending one, so
     * only the last request within 100 ms runs.
     */
    private static final int MESSAGE_LOAD_TOWN = 0X111;
    private static final long LOAD_TOWN_DELAY = 100L;

    /**
     * Bound to the main looper, so loadTownData runs on the UI thread, where the town wheel can be
     * updated.
     */
    private Handler mHandler = new Handler(MyApplication.APP_CONTEXT.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_LOAD_TOWN) {
                // Drops any other queued load so this message triggers a single load.
                mHandler.removeMessages(MESSAGE_LOAD_TOWN);
                loadTownData(false);
            }
        }
    };

    /**
     * Builds the view and the sheet but does not display it; call show(). A null preset leaves
     * that wheel on its first entry.
     */
    public AddressSelectDialog(Context context, String province, String city, String area, String town, AddressSelectedListener listener) {
        this.context = context;
        this.selectedProvince = province;
        this.selectedCity = city;
        this.selectedArea = area;
        this.selectedTown = town;
        this.listener = listener;
        initView();
        dialog = ActionSheet.showSheet(context, view);
    }

    private void initView() {
        view = View.inflate(context, R.layout.dialog_address_selector, null);
        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
        mViewTown = (WheelView) view.findViewById(R.id.id_town);

        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvOk = (TextView) view.findViewById(R.id.tv_ok);

        // Filled and preset before the listeners are added, so presetting a wheel does not cascade
        // and reset the preset city and area to the first entries.
        initWheelData();
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);

        // 设置监听器
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        mViewTown.setVisibleItems(7);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Fills the province wheel and positions it on the preset, then cascades with init set to
     * true, so the city, district and town wheels also use their presets. A preset province not
     * found in the list opens on index 0.
     */
    private void initWheelData() {
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(context, AreaDBHelper.getProvinceData()));
        int pSelectedIndex = 0;
        if (selectedProvince != null) {
            pSelectedIndex = getSelectedIndex(AreaDBHelper.getProvinceData(), selectedProvince);
        }
        mViewProvince.setCurrentItem(pSelectedIndex);

        updateCities(true);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // Only three wheels register this listener; the town wheel is not observed, and its
        // position is read only on OK.
        if (wheel == mViewProvince)
            updateCities(false);
        else if (wheel == mViewCity)
            updateAreas(false);
        else if (wheel == mViewDistrict)
            updateTown(false);
    }

    /**
     * 根据当前的省, 更新市WheelView的信息
     */
    private void updateCities(boolean init) {
        int pCurrent = mViewProvince.getCurrentItem();
        selectedProvince = AreaDBHelper.getProvinceData()[pCurrent];
        String[] cities = AreaDBHelper.getCitisDataMap().get(selectedProvince);
        // A province with no entry in the map gets one blank city, so the wheel and later indexing
        // have an entry.
        if (cities == null) {
            cities = new String[] {""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(context, cities));
        int cSelectedIndex = 0;
        // Presets apply only on the first build; after a user change the city wheel resets to
        // index 0.
        if (init && selectedCity != null) {
            cSelectedIndex = getSelectedIndex(cities, selectedCity);
        }

        mViewCity.setCurrentItem(cSelectedIndex);

        updateAreas(init);
    }

    /**
     * 根据当前的市, 更新区WheelView的信息
     */
    private void updateAreas(boolean init) {
        int pCurrent = mViewCity.getCurrentItem();
        String[] cities = AreaDBHelper.getCitisDataMap().get(selectedProvince);
        // A province missing from the map has the single blank city that updateCities shows.
        if (cities == null)
            cities = new String[] {""};
        // An empty city array stops the cascade and leaves the district and town wheels as they
        // were.
        if (cities.length == 0)
            return;
        selectedCity = cities[pCurrent];
        String[] areas = AreaDBHelper.getAreaDataMap().get(selectedCity);

        if (areas == null) {
            areas = new String[] {""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(context, areas));
        int aSelectedIndex = 0;
        if (init && selectedArea != null) {
            aSelectedIndex = getSelectedIndex(areas, selectedArea);
        }
        mViewDistrict.setCurrentItem(aSelectedIndex);

        updateTown(init);
    }

    /**
     * 根据当前的区, 更新街道WheelView的信息
     */
    private void updateTown(boolean init) {
        // Pending loads are cancelled on both paths, so an earlier delayed load cannot overwrite a
        // newer result.
        mHandler.removeMessages(MESSAGE_LOAD_TOWN);
        if (init) {
            loadTownData(true);
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_LOAD_TOWN;
            // Example: three district changes 40 ms apart each remove the previous message, so one
            // load runs 100 ms after the last change.
            mHandler.sendMessageDelayed(msg, LOAD_TOWN_DELAY);
        }
    }

    private void loadTownData(boolean init) {
        try {
            // The code is taken from provinceModels by the three current wheel indices, so those
            // models must be in the same order as the string arrays shown. An index
            // failure is caught below and logged, and the town wheel is left with one blank entry.
            String areaCode = AreaDBHelper.provinceModels.get(mViewProvince.getCurrentItem()).getSubList().get(mViewCity.getCurrentItem()).getSubList().get(mViewDistrict.getCurrentItem()).getCode();
            Logger.d(areaCode);
            List<ZoneModel> townModels = AreaDBHelper.loadTownData(MyApplication.APP_CONTEXT, areaCode);
            String[] towns = null;
            townList.clear();
            if (!CommonUtils.isEmpty(townModels)) {
                for (ZoneModel town : townModels) {
                    townList.add(town.getValue());
                }
                towns = townList.toArray(new String[townList.size()]);
            }
            Logger.d(townList);
            if (towns == null) {
                towns = new String[] { "" };
            }
            mViewTown.setViewAdapter(new ArrayWheelAdapter<>(context, towns));
            if (towns.length > 0) {
                int tSelectedIndex = 0;
                // On the first build the preset town is looked up; otherwise selectedTown takes
                // the first town, matching the wheel reset to index 0.
                if (init && selectedTown != null) {
                    tSelectedIndex = getSelectedIndex(towns, selectedTown);
                } else
                    selectedTown = towns[0];
                mViewTown.setCurrentItem(tSelectedIndex);
            }
        } catch (Exception e) {
            Logger.e(e);
            // The previous district's towns must not stay selectable.
            townList.clear();
            mViewTown.setViewAdapter(new ArrayWheelAdapter<>(context, new String[] { "" }));
        }
    }

    /**
     * Returns the index of the first exact match, or 0 for an empty array, an empty key or no
     * match; for ["A","B","C"], "C" gives 2 and "D" gives 0.
     */
    private int getSelectedIndex(String[] array, String key) {
        if (CheckUtil.isEmpty(array) || CheckUtil.isEmpty(key)) {
            return 0;
        }
        for (int i = 0; i < array.length; i++) {
            if (key.equals(array[i]))
                return i;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel only dismisses; the listener is not called.
                dialog.dismiss();
                break;
            case R.id.tv_ok:
                dialog.dismiss();
                // selectedArea is not updated while the wheels scroll, so here it is derived from
                // the current city's areas and the district wheel index.
                String[] areas = AreaDBHelper.getAreaDataMap().get(selectedCity);
                selectedArea = CheckUtil.isEmpty(areas) ? "" : areas[mViewDistrict.getCurrentItem()];
                // An empty townList, after an empty or failed load, reports a blank town.
                if (townList.size() > 0)
                    selectedTown = townList.get(mViewTown.getCurrentItem());
                else
                    selectedTown = "";
                if (listener != null)
                    listener.onAddressSelect(selectedProvince, selectedCity, selectedArea, selectedTown);
                break;
        }
    }

    public interface AddressSelectedListener {
        void onAddressSelect(String province, String city, String area, String town);
    }

}
