/*
 * Holds the chosen address in a GaodeMapLocationBean and drives the AMap map, reverse geocoding
 * and input-tip search for the view. The bean is taken from saved state, else from the intent
 * extra, else created empty, and is saved back under the same key. initGaodeMap must run after the
 * view's MapView.onCreate; it styles the map, creates the GeocodeSearch and centres on a stored
 * position. Location callbacks install a camera listener so that each finished map move
 * reverse-geocodes the centre into province, city, district and detail address, which are pushed
 * to the view. A picked tip sets the district and address and moves the camera, and a flag skips
 * the next reverse-geocode request. The camera centre is copied into the bean only by
 * getAddLatLngGaodeMapLocationBean.
 */
package com.jalnetro.ywt.activity.address.presenter;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.jalnetro.plugins.original.R;
import com.jalnetro.plugins.original.bean.GaodeMapLocationBean;
import com.jalnetro.ywt.activity.address.view.SelectAddressViaGaodeActivityView;
import com.jalnetro.ywt.base.classes.IBasePresenter;
import com.jalnetro.ywt.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import static gov.anzong.lunzi.util.AnzongStringUtils.isBlank;

public class SelectAddressViaGaodeActivityPresenter extends IBasePresenter<SelectAddressViaGaodeActivityView> implements AMap.OnMyLocationChangeListener,
        Inputtips.InputtipsListener {
    /**
     * Assigned in initGaodeMap; reLocation, getAddLatLngGaodeMapLocationBean, setSelectTip and the
     * location callback all dereference it, so initGaodeMap has to run first.
     */
    private AMap mAmap;

    /**
     * Never null once the constructor returns, because it falls back to a new bean.
     */
    private GaodeMapLocationBean mGaodeMapLocationBean;


    /**
     * Last fix that passed the 0.005 check in onMyLocationChange; it stays null until then, and
     * reLocation handles that case.
     */
    private Location currentLocation;
    /**
     * Becomes true once the camera listener is installed, so the listener is set only once.
     */
    private boolean firstLocation = false;


    public SelectAddressViaGaodeActivityPresenter(SelectAddressViaGaodeActivityView view, Intent intent, Bundle savedInstanceState) {
        super(view);
        if (savedInstanceState != null && savedInstanceState.containsKey(GaodeMapLocationBean.class.getSimpleName())) {
            mGaodeMapLocationBean = (GaodeMapLocationBean) savedInstanceState.getSerializable(GaodeMapLocationBean.class.getSimpleName());
        }
        if (mGaodeMapLocationBean == null) {
            mGaodeMapLocationBean = (GaodeMapLocationBean) intent.getSerializableExtra(GaodeMapLocationBean.class.getSimpleName());
        }
        if (mGaodeMapLocationBean == null) {
            mGaodeMapLocationBean = new GaodeMapLocationBean();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that the constructor checks first.
        outState.putSerializable(GaodeMapLocationBean.class.getSimpleName(), mGaodeMapLocationBean);
    }

    //region 高德地图相关
    public void initGaodeMap(MapView mapView) {
        mAmap = mapView.getMap();
        //设置自定义样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);//连续定位、蓝点不会移动到地图中心点，定位点依照设备方向旋转，并且蓝点会跟随设备移动。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_current));//设置小蓝点的图标
        myLocationStyle.radiusFillColor(ContextCompat.getColor(mView.getContext(), R.color.blue_30238df2));//精度圈填充色
        myLocationStyle.strokeColor(ContextCompat.getColor(mView.getContext(), R.color.blue_aa238df2));//精度圈边框色
        mAmap.setMyLocationStyle(myLocationStyle);
        //设置地图类型
        mAmap.setMapType(AMap.MAP_TYPE_NORMAL);
        //设置缩放级别
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(15));

        // Turns on the location layer whose fixes reach onMyLocationChange once the listener is
        // set at the end of this method.
        mAmap.setMyLocationEnabled(true);

        UiSettings uiSettings = mAmap.getUiSettings();
        uiSettings.setCompassEnabled(false);//去除指南针
        uiSettings.setScrollGesturesEnabled(true);//支持滑动手势
        uiSettings.setScaleControlsEnabled(true);//支持比例条
        uiSettings.setZoomControlsEnabled(false);//不显示缩放按钮
        uiSettings.setZoomGesturesEnabled(true);//支持捏合手势
        uiSettings.setMyLocationButtonEnabled(false);//不显示定位按钮
        uiSettings.setLogoPosition(0);//logo居左下
        uiSettings.setMyLocationButtonEnabled(false);//不显示定位按钮
        uiSettings.setRotateGesturesEnabled(false);//不支持旋转手势
        uiSettings.setTiltGesturesEnabled(false);//不支持斜角手势
        uiSettings.setRotateGesturesEnabled(false);

        //初始化地址解析相关参数
        initGeoCoderAndDistrictSearch();

        // Only a stored position with both values above 0.05 is used. Centring sets
        // hasSettingCenterAtCurrentLocation, so the first fix neither recentres the map nor
        // geocodes over the stored address. For example, a bean at 29.56, 106.55 opens the map
        // there.
        if (mGaodeMapLocationBean.latitude != null && mGaodeMapLocationBean.latitude > 0.05
                && mGaodeMapLocationBean.longitude != null && mGaodeMapLocationBean.longitude > 0.05) {
            //中心点设置为mGaodeMapLocationBean.latitude,mGaodeMapLocationBean.longitude
            setCenterAtCurrentLocation(mGaodeMapLocationBean.latitude, mGaodeMapLocationBean.longitude);
        }

        // The listener is registered last, after mGeocodeSearch exists, because the first fix may
        // request a reverse geocode.
        mAmap.setOnMyLocationChangeListener(this);

    }

    private GeocodeSearch mGeocodeSearch;

    /**
     * True from the moment a reverse-geocode request is sent until its callback; requests made
     * meanwhile are dropped, not queued.
     */
    private boolean lastGeocodeSearchRunning;
    /**
     * True once the camera has been centred on a position; while it is true, device fixes no
     * longer move the map.
     */
    private boolean hasSettingCenterAtCurrentLocation;
    /**
     * 正向编码和逆向编码
     */
    private void initGeoCoderAndDistrictSearch() {
        mGeocodeSearch = new GeocodeSearch(getBaseActivity());
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                LogUtils.e("AAA", "BBBBBBBBBBBBBBBBBBBBBBBBB");
                LogUtils.e("AAA", String.valueOf(rCode));
                // Cleared before the result checks, so a failed or empty result still lets the
                // next request through.
                lastGeocodeSearchRunning = false;
                if (regeocodeResult == null || rCode != AMapException.CODE_AMAP_SUCCESS) {
                    return;
                }
                RegeocodeAddress regeocodeAddress =  regeocodeResult.getRegeocodeAddress();
                if (regeocodeAddress == null) return;
                String address = regeocodeAddress.getFormatAddress();
                if (isBlank(address)) return;
                // Strips the country, province, city and district text from the formatted address.
                // With province 浙江省, city 杭州市 and district 西湖区, the address 浙江省杭州市西湖区文三路 becomes
                // 文三路.
                if (!isBlank(regeocodeAddress.getCountry())){
                    address = address.replace(regeocodeAddress.getCountry(), "");
                }
                if (!isBlank(regeocodeAddress.getProvince())){
                    address = address.replace(regeocodeAddress.getProvince(), "");
                }
                if (!isBlank(regeocodeAddress.getCity())){
                    address = address.replace(regeocodeAddress.getCity(), "");
                }
                if (!isBlank(regeocodeAddress.getDistrict())){
                    address = address.replace(regeocodeAddress.getDistrict(), "");
                }

                // These fields are overwritten even when the geocoder returns a blank value;
                // setAreaName then keeps the old text on screen.
                mGaodeMapLocationBean.provinceName = regeocodeAddress.getProvince();
                mGaodeMapLocationBean.cityName = regeocodeAddress.getCity();
                mGaodeMapLocationBean.areaName = regeocodeAddress.getDistrict();
                mGaodeMapLocationBean.address = address;

                // setDetailAddress detaches the text watcher, so filling in the geocoded address
                // does not trigger a tip search.
                mView.setDetailAddress(address);
                mView.setAreaName(mGaodeMapLocationBean.getFullAreaName());
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });
    }
    private void getDetailAddressByLatLng(double latitude, double longitude) {
        //如果最后一次搜索还未结束,或是刚选择了输入提示，则本次结束
        if (lastGeocodeSearchRunning || inputByGuess){
            inputByGuess = false;
            return;
        }
        lastGeocodeSearchRunning = true;
        // Searches within 500 metres of the point, which is given in AMap coordinates; the result
        // arrives in onRegeocodeSearched.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 500, GeocodeSearch.AMAP);
        mGeocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }
    /**
     * 定位按钮点击
     */
    public void reLocation() {
        // With no valid fix yet, clearing the flag lets the next valid fix recentre the map;
        // otherwise the map moves now, and the resulting camera-finish callback geocodes the new
        // centre.
        if (currentLocation == null){
            hasSettingCenterAtCurrentLocation = false;
        }else
            setCenterAtCurrentLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
    }
    /**
     * Uses zoom 15 with no tilt or bearing, and sets the flag that stops later fixes from moving
     * the map.
     */
    private void setCenterAtCurrentLocation(double latitude, double longitude){
        hasSettingCenterAtCurrentLocation = true;
        LatLng latLng = new LatLng(latitude, longitude);
        mAmap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 0, 0)));
    }
    //endregion

    //region get/set
    /**
     * 地图拖动以中心点为准
     */
    public GaodeMapLocationBean getAddLatLngGaodeMapLocationBean() {
        // The bean's stored position changes only here; each call takes the current camera centre.
        mGaodeMapLocationBean.latitude = mAmap.getCameraPosition().target.latitude;
        mGaodeMapLocationBean.longitude = mAmap.getCameraPosition().target.longitude;
        return mGaodeMapLocationBean;
    }

    public GaodeMapLocationBean getGaodeMapLocationBean() {
        return mGaodeMapLocationBean;
    }

    public boolean hasSelectArea() {
        // Gaode gives no city name for a municipality (e.g. 重庆市), so its province name counts.
        return !(isBlank(mGaodeMapLocationBean.cityName) && isBlank(mGaodeMapLocationBean.provinceName));
    }
    //endregion


    @Override
    public void onMyLocationChange(Location location) {
        // Fixes with a latitude or longitude at or below 0.005 are treated as invalid and never
        // stored as currentLocation.
        if (location.getLatitude() > 0.005 && location.getLongitude() > 0.005) {
            currentLocation = location;
            // On the first callback, valid or not, the camera listener is installed once so
            // reverse geocoding follows map drags; with a valid fix the device position is also
            // geocoded immediately, unless a stored address has centred the map.
            if (!firstLocation) {
                if (!hasSettingCenterAtCurrentLocation)
                    getDetailAddressByLatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {

                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        getDetailAddressByLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    }
                });
                firstLocation = true;
            }
            // Because setCenterAtCurrentLocation sets the flag, the map follows only the first
            // valid fix, or the first fix after reLocation cleared the flag.
            if (!hasSettingCenterAtCurrentLocation){
                setCenterAtCurrentLocation(location.getLatitude(), location.getLongitude());
            }
        } else {
            // An invalid first fix still installs the listener, so moving the map by hand still
            // fills in the address.
            if (!firstLocation) {
                mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {

                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        getDetailAddressByLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    }
                });
                firstLocation = true;
            }
        }
    }

    /**
     * Set by setSelectTip just before moving the camera, and consumed by getDetailAddressByLatLng.
     */
    private boolean inputByGuess;
    //region 搜索
    public void startSearch(String keyword) {
        //关键字提示
        InputtipsQuery inputquery = new InputtipsQuery(keyword, mGaodeMapLocationBean != null && !isBlank(mGaodeMapLocationBean.cityName) ? mGaodeMapLocationBean.cityName : "");
        inputquery.setCityLimit(true);//限制在当前城市
        Inputtips inputTips = new Inputtips(getBaseActivity(), inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        //去除不合条件的数据
        if (rCode!= AMapException.CODE_AMAP_SUCCESS){
            return;
        }
        if (tipList == null || tipList.size() < 1){
            return;
        }
        List<Tip> namedTips = new ArrayList<>();
        for (Tip tip : tipList){
            if (isBlank(tip.getName())) continue;
            namedTips.add(tip);
        }
        if (namedTips.isEmpty()) return;
        mView.showSearchList(namedTips);
    }

    public void setSelectTip(Tip tip) {
        // A tip without a position, such as a category or a bus line, is no address to pick.
        if (tip.getPoint() == null) return;
        // Only the district is taken from the tip, with the text from getProvinceCityName removed;
        // the province and city fields keep the values from the last reverse geocode.
        mGaodeMapLocationBean.areaName = tip.getDistrict().replace(mGaodeMapLocationBean.getProvinceCityName(), "");
        mGaodeMapLocationBean.address = tip.getName();
        mView.setDetailAddress(tip.getName());
        mView.setAreaName(mGaodeMapLocationBean.getFullAreaName());
        // Set before the camera moves, so the reverse geocode that would follow the move is
        // skipped and does not overwrite the tip's name in the field.
        inputByGuess = true;
        //移动相机视角
        mAmap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()), 15, 0, 0)));
    }

    //endregion
}
