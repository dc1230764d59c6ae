/*
 * Presenter for the driving-navigation screen. The constructor takes the NaviPointBean from saved
 * state if there is any, otherwise from the launching Intent, and onSaveInstanceState writes it
 * back under the same class-simple-name key. start() binds the app-wide AMapNavi instance,
 * attaches a listener that is created once, and turns on built-in voice. onDestroy stops and
 * destroys navigation and drops the view. start() must run before recycle(), because mAMapNavi is
 * only assigned in start().
 */
package com.jalnetro.ywt.activity.navi.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.jalnetro.ywt.activity.navi.bean.NaviPointBean;
import com.jalnetro.ywt.activity.navi.listener.NaviDrivingAMapListener;
import com.jalnetro.ywt.activity.navi.view.NaviDrivingView;
import com.jalnetro.ywt.base.classes.IBasePresenter;

/**
 * 驾车导航Presenter
 */
public class NaviDrivingPresenter extends IBasePresenter<NaviDrivingView> {

    private NaviPointBean mNaviPointBean;
    private NaviDrivingAMapListener mNaviDrivingAMapNaviListener;
    private AMapNavi mAMapNavi;

    public AMapNavi getAMapNavi() {
        return mAMapNavi;
    }

    public NaviDrivingAMapListener getNaviDrivingAMapListener() {
        if (mNaviDrivingAMapNaviListener == null) {
            // Built on first request and then reused, so start() and any later caller share one
            // listener, which gets both the view and this presenter.
            mNaviDrivingAMapNaviListener = new NaviDrivingAMapListener(mView, this);
        }
        return mNaviDrivingAMapNaviListener;
    }

    public NaviPointBean getNaviPointBean() {
        return mNaviPointBean;
    }

    /**
     * 到达目的地
     */
    public void onArriveDestination() {
        // Hands the caller RESULT_OK with an empty Intent, then closes the screen.
        mView.setResult(Activity.RESULT_OK, new Intent());
        mView.finish();
    }

    public NaviDrivingPresenter(NaviDrivingView view, Bundle savedInstanceState, Intent intent) {
        super(view);
        // Saved state wins over the Intent, so a recreated activity restores the bean it saved
        // rather than reading the launch extras again.
        if (savedInstanceState != null) {
            mNaviPointBean = savedInstanceState.getParcelable(NaviPointBean.class.getSimpleName());
        } else {
            mNaviPointBean = intent.getParcelableExtra(NaviPointBean.class.getSimpleName());
        }
    }

    public void start() {
        // Passing the application context rather than the activity keeps the shared navigation
        // instance from referencing this screen.
        mAMapNavi = AMapNavi.getInstance(mView.getRxAppCompatActivity().getApplicationContext());
        mAMapNavi.addAMapNaviListener(getNaviDrivingAMapListener());
        //启用内置语音播报
        mAMapNavi.setUseInnerVoice(true, false);
    }

    public void recycle() {
        // Navigation is stopped before the instance is destroyed.
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
        // After this, mView is null, so no view call may follow recycle().
        this.mView = null;
    }

    @Override
    public void onDestroy() {
        recycle();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public RxAppCompatActivity getRxAppCompatActivity() {
        return mView.getRxAppCompatActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key the constructor reads, so the bean survives recreation.
        outState.putParcelable(NaviPointBean.class.getSimpleName(), mNaviPointBean);
    }
}
