/*
 * Hosts the AMap driving navigation screen. It inflates the layout and builds a
 * NaviDrivingPresenter from the launch intent and saved state. It then attaches the presenter's
 * listener to the AMapNaviView and forwards resume, pause, destroy and state saving to the map
 * view or the presenter. Before the layout is shown, the window is set translucent with a white
 * status bar and light-mode icons.
 */
package com.jalnetro.ywt.activity.navi;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.UiSettings;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.jaeger.library.StatusBarUtil;
import com.jalnetro.plugins.original.R;
import com.jalnetro.ywt.activity.navi.presenter.NaviDrivingPresenter;
import com.jalnetro.ywt.activity.navi.view.NaviDrivingView;
import com.jalnetro.ywt.base.BaseActivity;

public class NaviDrivingActivity extends BaseActivity<NaviDrivingPresenter> implements NaviDrivingView {
    AMapNaviView mAMapNaviView;

    @Override
    public AMapNaviView getAMapNaviView() {
        return mAMapNaviView;
    }

    @Override
    public void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Light status-bar icons need API 23 (M); older versions skip the flag and keep the
        // default icon colour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // 状态栏不加半透明
        StatusBarUtil.setColor(this, ContextCompat.getColor(this,android.R.color.white),0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navi_driving;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The presenter must exist before initMapView, which asks it for the map listener.
        // initView must run first so mAMapNaviView is set there, and start() comes last, after the
        // view is configured.
        mPresenter = new NaviDrivingPresenter(this, savedInstanceState, getIntent());

        initView();
        initMapView(savedInstanceState);

        mPresenter.start();
    }

    @Override
    public void initView() {
        mAMapNaviView = findViewById(R.id.map_view);
    }

    /**
     * 初始化地图
     */
    public void initMapView(Bundle savedInstanceState) {
        //在activity执行onCreate时执行mAMapNaviView.onCreate(savedInstanceState)，实现地图生命周期管理
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(mPresenter.getNaviDrivingAMapListener());

        AMapNaviViewOptions options = new AMapNaviViewOptions();
        options.setTilt(0);
        mAMapNaviView.setViewOptions(options);

        // getAMapNaviView() returns the same field, so these are settings of the map inside the
        // navigation view; scroll and zoom gestures stay on while tilt and rotation gestures are
        // turned off.
        UiSettings mapUiSettings = getAMapNaviView().getMap().getUiSettings();
        mapUiSettings.setZoomPosition(2);
        mapUiSettings.setLogoPosition(0);
        mapUiSettings.setScrollGesturesEnabled(true);
        mapUiSettings.setZoomGesturesEnabled(true);
        mapUiSettings.setTiltGesturesEnabled(false); // 地图倾斜手势
        mapUiSettings.setRotateGesturesEnabled(false); // 地图转动手势(地图旋转)
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mAMapNaviView.onResume()，实现地图生命周期管理
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mAMapNaviView.onPause()  ，实现地图生命周期管理
        mAMapNaviView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mPresenter.onDestroy();

        //在activity执行onDestroy时执行mAMapNaviView.onDestroy()，实现地图生命周期管理
        mAMapNaviView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The presenter writes its own state into outState, and afterCreate hands the restored
        // bundle back to the new presenter.
        mPresenter.onSaveInstanceState(outState);
    }
}
