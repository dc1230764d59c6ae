/*
 * Receives AMap navigation and navigation-view callbacks and drives one route through them. When
 * navigation initialises, it converts a strategy and asks the presenter's AMapNavi to calculate a
 * drive route from the presenter's NaviPointBean. GPS navigation starts when the int[] success
 * callback arrives, and arrival is handed to the presenter. Cancelling from the navigation view
 * finishes the screen; route failures are only logged and most other callbacks are empty.
 */
package com.jalnetro.ywt.activity.navi.listener;

import android.util.Log;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.jalnetro.ywt.activity.navi.bean.NaviPointBean;
import com.jalnetro.ywt.activity.navi.presenter.NaviDrivingPresenter;
import com.jalnetro.ywt.activity.navi.view.NaviDrivingView;

public class NaviDrivingAMapListener implements AMapNaviListener, AMapNaviViewListener {
    private static final String TAG = NaviDrivingAMapListener.class.getSimpleName();

    /**
     * Both references are kept for the listener's whole life. view is used only to finish the
     * screen, while presenter supplies the navigation engine and the route points.
     */
    private NaviDrivingView view;
    private NaviDrivingPresenter presenter;

    /**
     * The presenter must be able to return getAMapNavi() and getNaviPointBean() by the time
     * onInitNaviSuccess fires, since both are used there without checks.
     */
    public NaviDrivingAMapListener(NaviDrivingView view, NaviDrivingPresenter presenter) {
        this.view = view;
        this.presenter = presenter;
    }

    /**
     *  AMapNaviViewListener
     */
    @Override
    public void onNaviViewLoaded() {
        // Logs only; route calculation waits for onInitNaviSuccess, not for the view.
        Log.d("wlx", "导航页面加载成功");
    }

    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onArrivedWayPoint(int driveWayID) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onGetNavigationText(String text) {

    }

    @Override
    public void onGetNavigationText(int type, String text) {

    }

    @Override
    public void onGpsSignalWeak(boolean weak) {

    }

    @Override
    public void onInitNaviFailure() {
        // Initialisation failure is only logged, so no route is requested.
        Log.e(TAG, "onInitNaviFailure");
    }

    @Override
    public void onInitNaviSuccess() {
        Log.e(TAG, "onInitNaviSuccess");

        // Stays 0 if strategyConvert throws, so route calculation still runs with 0 as the
        // strategy instead of being skipped.
        int strategy = 0;
        try {
            strategy = presenter.getAMapNavi().strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NaviPointBean naviPointBean = presenter.getNaviPointBean();
        // Argument order is start, end, through, unlike the field order of NaviPointBean, so the
        // via points go third.
        presenter.getAMapNavi().calculateDriveRoute(naviPointBean.startList, naviPointBean.endList, naviPointBean.throughList, strategy);
    }

    /**
     *  AMapNaviViewListener
     */
    @Override
    public void onLockMap(boolean locked) {

    }

    @Override
    public void onMapTypeChanged(int type) {

    }

    @Override
    public void onNaviCancel() {
        // Leaving navigation from the view closes the whole activity.
        view.finish();
    }

    /**
     *  AMapNaviViewListener
     */
    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    /**
     *  AMapNaviViewListener
     */
    @Override
    public void onNaviMapMode(int mode) {

    }

    /**
     * AMapNaviViewListener
     */
    @Override
    public void onNaviTurnClick() {

    }

    /**
     * AMapNaviViewListener
     */
    @Override
    public void onNextRoadClick() {

    }

    /**
     * AMapNaviViewListener
     */
    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onStartNavi(int naviType) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] background, byte[] recommended) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGpsOpenStatus(boolean open) {

    }


    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    //算路失败的回调接口
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onArriveDestination() {
        // Arrival handling lives in the presenter; this listener only forwards the event.
        presenter.onArriveDestination();
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // Only logging happens here; nothing is shown on screen and no retry is made.
        Log.e("dm", "--------------------------------------------");
        Log.i("dm", "路线计算失败：错误码=" + errorCode);
        Log.i("dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        Log.e("dm", "--------------------------------------------");

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // This step turns a calculated route into live GPS guidance. The AMapCalcRouteResult
        // overload below is empty, so navigation starts only through this int[] overload.
        presenter.getAMapNavi().startNavi(NaviType.GPS);

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo aMapNaviInfo) {

    }

    /**
     *  AMapNaviViewListener
     */
    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviViewShowMode(int mode) {

    }

    @Override
    public void onPlayRing(int type) {

    }

    @Override
    public void notifyParallelRoad(int type) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }
}
