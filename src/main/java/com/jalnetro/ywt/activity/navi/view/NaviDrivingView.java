/*
 * Contract the driving presenter calls to return a result, reach the navigation map view and close
 * the screen.
 */
package com.jalnetro.ywt.activity.navi.view;

import android.content.Intent;

import com.amap.api.navi.AMapNaviView;
import com.jalnetro.ywt.base.classes.IBaseView;

public interface NaviDrivingView extends IBaseView {
    void setResult(int resultCode, Intent intent);

    AMapNaviView getAMapNaviView();

    void finish();
}
