/*
 * Every ten seconds requests a single high-accuracy location fix and, when the user has an access
 * token, posts its latitude and longitude to the server. onStartCommand disposes any earlier timer
 * and upload, then starts an RxJava interval on the io scheduler. Each tick makes a new location
 * client whose listener uploads a valid fix and then destroys that client. onDestroy disposes the
 * timer, the latest upload and the latest client, and removing the task from recents stops the
 * service.
 */
package com.jalnetro.ywt.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.navi.model.NaviLatLng;
import com.jalnetro.plugins.original.utils.EnvConfiguration;
import com.jalnetro.ywt.api.URLInterface;
import com.jalnetro.ywt.api.bean.BaseJsonResult;
import com.jalnetro.ywt.base.utils.UserUtils;

import gov.anzong.lunzi.util.AnzongStringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UpdateLocationService extends Service {
    public static final String ServiceIntent = "com.jalnetro.ywt.service.LOCATION_SERVICE";

    private ResourceObserver<Long> getLocationObserver;
    /**
     * Holds only the most recent upload; each fix replaces it, so unObserver() can dispose just
     * that one.
     */
    private ResourceObserver<BaseJsonResult<String>> postObserver;
    /**
     * Overwritten on every tick, so it refers to the newest client only.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Built once on the first tick and shared by all later clients.
     */
    private AMapLocationClientOption mAMapLocationClientOption;


    @Override
    public void onDestroy() {
        // Stops the polling timer, its pending fix and any pending upload so none outlives the service.
        unObserver();
        super.onDestroy();
    }

    /**
     * Each member is checked first, so this can run before any tick has happened or more than once
     * in a row.
     */
    protected void unObserver() {
        if (getLocationObserver != null && !getLocationObserver.isDisposed()) {
            getLocationObserver.dispose();
        }
        if (postObserver != null && !postObserver.isDisposed()) {
            postObserver.dispose();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stopping here leads to onDestroy(), which tears down the timer and clients.
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start command first ends the earlier timer and request, so one timer runs.
        unObserver();
        uploadPosition();
        return super.onStartCommand(intent, flags, startId);
    }


    private void uploadPosition() {
        getLocationObserver = new ResourceObserver<Long>() {
            @Override
            public void onNext(Long tick) {
                // A fresh client per tick, since each one is set to report one fix and is
                // destroyed after it.
                AMapLocationClient client = new AMapLocationClient(UpdateLocationService.this);
                mLocationClient = client;
                if (mAMapLocationClientOption == null) {
                    mAMapLocationClientOption = new AMapLocationClientOption();
                    mAMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    mAMapLocationClientOption.setNeedAddress(false);
                    mAMapLocationClientOption.setOnceLocation(true);
                    mAMapLocationClientOption.setMockEnable(false);
                }
                mLocationClient.setLocationListener(aMapLocation -> {
                    // Only a zero error code counts as a valid fix.
                    if (aMapLocation.getErrorCode() == 0) {
                        Log.e("TAG", aMapLocation.toString());
                        postDriverInPlace(new NaviLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                    }
                    // The client that reported is released once its single fix, or failure, is handled.
                    client.onDestroy();
                });

                mLocationClient.setLocationOption(mAMapLocationClientOption);
                mLocationClient.startLocation();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        // The first tick fires at once, then every 10 seconds (0, 10, 20 …); ticks are handled on
        // io threads, so location requests start there.
        Observable.interval(0, 10, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(getLocationObserver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is used only through start commands.
        return null;
    }

    private void postDriverInPlace(NaviLatLng latLng) {
        // Without a token the fix is dropped; the timer keeps running and later ticks try again.
        String accessToken = UserUtils.getAccessToken(this);
        if (AnzongStringUtils.isEmpty(accessToken)) {
            return;
        }
        Log.e("TAG", "postDriverInPlace");
        Map<String, String> params = new HashMap<>();
        // Coordinates are sent as decimal strings, e.g. 31.2304 becomes "31.2304".
        params.put("lat", String.valueOf(latLng.getLatitude()));
        params.put("lng", String.valueOf(latLng.getLongitude()));
        // Results and errors are ignored; the observer exists so the request can be disposed.
        postObserver = new ResourceObserver<BaseJsonResult<String>>() {
            @Override
            public void onNext(@NonNull BaseJsonResult<String> result) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // The request runs on io threads and its result is delivered on the main thread.
        EnvConfiguration.getInstance().apiService.postLocation(URLInterface.postLocation, accessToken, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(postObserver);
    }
}
