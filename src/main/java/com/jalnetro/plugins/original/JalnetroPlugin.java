/*
 * Bridges a Flutter method channel to Android features: device location, address picking, an
 * in-app browser, driving navigation, social sharing, cache size and cleanup, and a background
 * location service. onMethodCall stores each caller's reply in pendingResultMap under the method
 * name. Some methods answer at once; others first pass through the checkPermission chain and then
 * switchNextOperation. Some finish later, from an SDK callback or from onActivityResult.
 * finishWithSuccess and finishWithError answer the stored reply and remove it. The constructor
 * sets up the HTTP API service and the Umeng and WeChat SDKs before any call arrives.
 */
package com.jalnetro.plugins.original;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.navi.model.NaviLatLng;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.jalnetro.plugins.original.base.RequestKey;
import com.jalnetro.plugins.original.base.SharePlatform;
import com.jalnetro.plugins.original.bean.GaodeMapLocationBean;
import com.jalnetro.plugins.original.method.AmapLocationMethod;
import com.jalnetro.plugins.original.provider.BaseApiRetrofit;
import com.jalnetro.plugins.original.provider.OkHttpProvider;
import com.jalnetro.plugins.original.result.ShareResultData;
import com.jalnetro.plugins.original.utils.CleanDataUtils;
import com.jalnetro.plugins.original.utils.EnvConfiguration;
import com.jalnetro.plugins.original.utils.MapNaviUtils;
import com.jalnetro.plugins.original.utils.PermissionUtils;
import com.jalnetro.plugins.original.utils.ShareUtils;
import com.jalnetro.ywt.activity.address.SelectAddressViaGaodeActivity;
import com.jalnetro.ywt.activity.browser.BrowserActivity;
import com.jalnetro.ywt.activity.navi.NaviDrivingActivity;
import com.jalnetro.ywt.activity.navi.bean.NaviPointBean;
import com.jalnetro.ywt.api.service.ApiService;
import com.jalnetro.ywt.base.utils.StringUtils;
import com.jalnetro.ywt.service.UpdateLocationService;

import gov.anzong.lunzi.util.AnzongToastUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * jalnetro PInplugin
 */
public class JalnetroPlugin implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    private static final String TAG = "JalnetroPlugin";

    /**
     * Method names accepted over the channel; each name is also the key under which that call's
     * pending reply is kept in pendingResultMap.
     */
    private static final String
            CHANNEL_NAME = "jalnetro_plugin",
            INIT = "init",
            DISPOSE = "dispose",
            SELECT_ADDRESS = "selectAddress",
            GET_LOCATION = "getLocation",
            IN_APP_BROWSER = "inAppBrowser",
            START_INAPP_NAVI = "startInAppNavi",
            MAP_NAVI = "goMapNavi",
            STOP_POST_LOCATION = "stopPostLocation",
            START_POST_LOCATION = "startPostLocation",
            DO_SHARE = "doShare",
            GET_CACHE_SIZE = "getCacheSize",
            CLEAN_CACHE = "cleanCache"
    ;

    /**
     * Static, so it holds the channel from the most recent registerWith and is the one
     * invokeToFlutter sends on.
     */
    private static MethodChannel methodChannel;
    /**
     * Start time of the most recent guarded call from the default branch, shared by all guarded
     * methods; finishWithAlreadyActiveError measures its 10-second window from it.
     */
    private long lastCallTime = 0;
    /**
     * Runtime permissions that checkPermission requests one by one in list order; the constructor
     * fills it with four entries.
     */
    private List<String> requestPermissionList = new ArrayList<>();
    private final Activity activity;
    private final Context context;
    /**
     * Pending replies keyed by method name, so at most one reply per name is held; a second put
     * under the same name replaces the first.
     */
    private final Map<String, MethodChannel.Result> pendingResultMap;
    /**
     * Most recent locator created by getLocation, kept so its callback and dispose can destroy it.
     */
    private AmapLocationMethod amapLocationMethod;
    /**
     * Share callback built by getCallback; each of its three handlers sets this back to null after
     * replying.
     */
    private ShareUtils.ShareCallback mCallback;

    /**
     * 插件注册
     *
     * @param registrar
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {

        // The instance is registered both as the activity-result listener and as the call handler,
        // so results from activities it starts reach the same pendingResultMap.
        methodChannel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        final JalnetroPlugin instance = new JalnetroPlugin(registrar.activity(), registrar.context());
        registrar.addActivityResultListener(instance);
        methodChannel.setMethodCallHandler(instance);

    }

    /**
     * 主动调用flutter方法
     *
     * @param method
     * @param arg
     * @param callback
     */
    public static void invokeToFlutter(String method, Object arg, MethodChannel.Result callback) {
        // Needs registerWith to have run first, since it sends on the static channel set there.
        methodChannel.invokeMethod(method, arg, callback);
    }

    /**
     * Does all one-time setup: it fills the permission list and builds the ApiService from the
     * configured base URL into the EnvConfiguration singleton. It then creates the toast helper
     * and configures Umeng and WeChat sharing.
     */
    public JalnetroPlugin(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        pendingResultMap = new HashMap<>();
        requestPermissionList = new ArrayList<>();
        requestPermissionList.add(Manifest.permission.CAMERA);
        requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        requestPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        requestPermissionList.add(Manifest.permission.READ_PHONE_STATE);

        //http request
        BaseApiRetrofit apiRetrofit = new BaseApiRetrofit(OkHttpProvider.providerOkHttpClient(context), EnvConfiguration.getInstance().hostConfig.getBaseUrl());
        EnvConfiguration.getInstance().apiService = apiRetrofit.getRetrofit().create(ApiService.class);
        //toast
        new AnzongToastUtils(context);
        // SDK setup is wrapped so any exception is only printed and construction still completes.
        try {
            UMConfigure.init(context.getApplicationContext(), EnvConfiguration.getInstance().mThirdPartyAppIdConfigBase.umengAppKey(), "umeng",
                    UMConfigure.DEVICE_TYPE_PHONE
                    , "");
            PlatformConfig.setWeixin(EnvConfiguration.getInstance().mThirdPartyAppIdConfigBase.wechatAppId(), EnvConfiguration.getInstance().mThirdPartyAppIdConfigBase.wechatAppKey());
            PlatformConfig.setWXFileProvider("com.ralnenix.pinbanche.umeng.fileprovider");
            UMShareAPI.get(context.getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 原生WebView调起
     *
     * @param i
     */
    private void initEnvironment(int i) {
        //x5内核初始化接口
        try {
            // Starts X5 web core initialisation; both callbacks are empty, so the INIT reply does
            // not wait for the core to finish loading.
            QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished(boolean arg0) {
                    // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                }

                @Override
                public void onCoreInitFinished() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 插件对外提供的方法
     *
     * @param call
     * @param result
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        //判断调用方法是否非空
        if (call == null || StringUtils.isEmpty(call.method)) {
            finishWithError("EmptyMethod", "Empty method", "This should not be happen");
            return;
        }
        // The cases before default store the reply without the already-active check, so a repeat
        // call replaces the stored reply. Only names reaching default are guarded against repeats.
        switch (call.method) {
            case INIT:
                // INIT answers true as soon as X5 initialisation has been started.
                pendingResultMap.put(call.method, result);
                // Environment
                initEnvironment(call.arguments());
                finishWithSuccess(true, call.method);
                break;
            case MAP_NAVI:
                pendingResultMap.put(call.method, result);
                Map mapNaviParams = call.arguments();
                // Navigation starts only when at least three parameters are given, but the reply
                // is true either way.
                if (mapNaviParams != null && mapNaviParams.size() >= 3)
                    MapNaviUtils.startNavi(activity, mapNaviParams);
                finishWithSuccess(true, call.method);
                break;
            case DISPOSE:
                pendingResultMap.put(call.method, result);
                dispose();
                finishWithSuccess(true, call.method);
                break;
            case STOP_POST_LOCATION:
                pendingResultMap.put(call.method, result);
                stopPostLocation();
                finishWithSuccess(true, call.method);
                break;
            // These five names go through the permission chain first. The reply then comes from
            // switchNextOperation or the method it calls, and for location it comes
            // asynchronously.
            case START_POST_LOCATION:
            case GET_LOCATION:
            case GET_CACHE_SIZE:
            case CLEAN_CACHE:
            case START_INAPP_NAVI:
                pendingResultMap.put(call.method, result);
                checkPermission(call, 0);
                break;
            default:
                if (pendingResultMap.get(call.method) == null) {
                    // here only one call for every methods is possible
                    lastCallTime = System.currentTimeMillis();
                    pendingResultMap.put(call.method, result);
                    switch (call.method) {
                        case SELECT_ADDRESS:
                        case DO_SHARE:
                            checkPermission(call, 0);
                            break;
                        case IN_APP_BROWSER:
                            openInAppBrowser(call);
                            break;
                        default:
                            // The unknown name was stored just above, so finishWithError finds
                            // that reply, answers it with an error, and removes it.
                            finishWithError(call.method, "Method unknown", "The method " + call.method + " was not found in this plugin");

                    }
                } else {
                    // Method currently running but called again
                    if (!call.method.equals(DO_SHARE)) {
                        // a repeated doShare is silently ignored
                        finishWithAlreadyActiveError(call.method, result);
                    }
                }
        }
    }

    //权限检测后执行下一步
    private void switchNextOperation(MethodCall methodCall) {
        // Reached only after every permission in requestPermissionList is granted. Only
        // START_POST_LOCATION replies here. The others reply inside their own methods: getLocation
        // from the locator callback, doShare from the share callback, selectAddress from
        // onActivityResult.
        switch (methodCall.method) {
            case GET_CACHE_SIZE:
                getCacheSize();
                break;
            case CLEAN_CACHE:
                cleanCache();
                break;
            case SELECT_ADDRESS:
                selectAddress(methodCall);
                break;
            case GET_LOCATION:
                getLocation();
                break;
            case DO_SHARE:
                doShare(methodCall);
                break;
            case START_POST_LOCATION:
                startPostLocation();
                finishWithSuccess(true, methodCall.method);
                break;
            case START_INAPP_NAVI:
                startInAppNavi(methodCall);
                break;
            default:
        }
    }

    /*
     * 清除缓存
     * */
    private void cleanCache() {
        // Clears synchronously and answers true.
        CleanDataUtils.clearAllCache(context);
        finishWithSuccess(true, CLEAN_CACHE);
    }

    /*
     * 分享
     * */
    private void doShare(MethodCall methodCall) {
        // Input problems are answered as success with an error map rather than through the channel
        // error path.
        final Map arguments = methodCall.arguments();
        //检测接收到的数据
        if (arguments == null || arguments.get("platform") == null) {
            ShareResultData shareResultData = new ShareResultData();
            shareResultData.isError = true;
            shareResultData.errorString = "传入的分享数据为空";
            finishWithSuccess(shareResultData.toMap(), methodCall.method);
            return;
        }

        // A non-Integer platform, such as the string "1", fails the instanceof test. An Integer
        // that SharePlatform maps to UNKNOWN fails the second test. Both give the unknown-platform
        // result.
        if (!(arguments.get("platform") instanceof Integer) || SharePlatform.getSharePlatform((Integer) arguments.get("platform")) == SharePlatform.UNKNOWN) {
            ShareResultData shareResultData = new ShareResultData();
            shareResultData.isError = true;
            shareResultData.errorString = "未知的分享平台";
            finishWithSuccess(shareResultData.toMap(), methodCall.method);
            return;
        }
        // Each text field must be a String or absent, because the cast fails on other types;
        // absent fields reach ShareUtils as null.
        String title = (String) arguments.get("title");
        String content = (String) arguments.get("content");
        String photoUrl = (String) arguments.get("photoUrl");
        String shareUrl = (String) arguments.get("shareUrl");
        // Every result, including input errors, is returned through success as a map with isError
        // and isCancel flags; error is used only when a permission is denied.
        ShareUtils.doShare(activity, SharePlatform.getSharePlatform((Integer) arguments.get("platform")), getCallback(methodCall), title, content, photoUrl, -1, shareUrl);
    }

    /*
     * 分享回调
     * */
    private ShareUtils.ShareCallback getCallback(MethodCall methodCall) {
        // Each handler builds a ShareResultData with its own isError and isCancel flags and
        // answers under the share method name. After that the name is free again for the next
        // doShare.
        mCallback = new ShareUtils.ShareCallback() {
            @Override
            public void onShareSuccess() {
                ShareResultData shareResultData = new ShareResultData();
                shareResultData.isError = false;
                shareResultData.isCancel = false;
                shareResultData.errorString = "";
                finishWithSuccess(shareResultData.toMap(), methodCall.method);
                mCallback = null;
            }

            @Override
            public void onCancel() {
                ShareResultData shareResultData = new ShareResultData();
                shareResultData.isError = false;
                shareResultData.isCancel = true;
                shareResultData.errorString = "分享已取消";
                finishWithSuccess(shareResultData.toMap(), methodCall.method);
                mCallback = null;
            }

            @Override
            public void onError(String message) {
                ShareResultData shareResultData = new ShareResultData();
                shareResultData.isError = true;
                shareResultData.isCancel = false;
                shareResultData.errorString = message;
                finishWithSuccess(shareResultData.toMap(), methodCall.method);
                mCallback = null;
            }
        };
        return mCallback;
    }

    /*
     * 内部跳转导航页
     * */
    private void startInAppNavi(MethodCall methodCall) {
        // Each coordinate is unboxed from a Double; a missing or integer value throws here, and
        // that exception leaves the pending reply in the map.
        double startLat = methodCall.argument("startLat");//起始纬度
        double startLng = methodCall.argument("startLng");//起始经度
        double endLat = methodCall.argument("endLat");//前往纬度
        double endLng = methodCall.argument("endLng");//前往经度
        // The reply is sent before the activity launches, so the Dart side gets true once the four
        // coordinates have been read.
        finishWithSuccess(true, methodCall.method);
        List<NaviLatLng> endPoints = new ArrayList<>();
        List<NaviLatLng> startPoints = new ArrayList<>();
        // No waypoints are used: the middle list stays empty, and the start and end lists hold one
        // point each.
        List<NaviLatLng> middlePoints = new ArrayList<>();
        startPoints.add(new NaviLatLng(startLat, startLng));
        endPoints.add(new NaviLatLng(endLat, endLng));
        NaviPointBean naviPointBean = new NaviPointBean(startPoints, middlePoints, endPoints);
        Intent intent = new Intent(activity, NaviDrivingActivity.class);
        intent.putExtra(NaviPointBean.class.getSimpleName(), naviPointBean);
        activity.startActivity(intent);
    }

    /*
     * 获取缓存大小
     * */
    private void getCacheSize() {
        // Answers synchronously with whatever getTotalCacheSize returns.
        finishWithSuccess(CleanDataUtils.getTotalCacheSize(context), GET_CACHE_SIZE);
    }

    /*
     * 获取地址库
     * */
    private void selectAddress(MethodCall methodCall) {
        // Defaults to an empty bean when the arguments are not a Map, so the picker still opens
        // without a preset location.
        GaodeMapLocationBean gaodeMapLocationBean = new GaodeMapLocationBean();
        if (methodCall.arguments() instanceof Map) {
            Map arguments = methodCall.arguments();
            gaodeMapLocationBean = GaodeMapLocationBean.fromMap(arguments);
        }
        Intent intent = new Intent();
        intent.setClass(activity, SelectAddressViaGaodeActivity.class);
        intent.putExtra(GaodeMapLocationBean.class.getSimpleName(), gaodeMapLocationBean);
        // The same request code's case in onActivityResult returns the chosen address to
        // SELECT_ADDRESS.
        activity.startActivityForResult(intent, RequestKey.REQUEST_KEY_SELECT_ADDRESS);
    }

    /*
     * 打开内部浏览器
     * */
    private void openInAppBrowser(MethodCall methodCall) {
        HashMap headers = methodCall.argument("headers");
        Boolean noToolbar = methodCall.argument("noToolbar");
        // An absent noToolbar becomes false; an absent url or headers is passed through as a null
        // extra.
        if (noToolbar == null) noToolbar = false;
        String url = methodCall.argument("url");
        Intent intent = new Intent();
        intent.setClass(activity, BrowserActivity.class);
        intent.putExtra("path", url);
        intent.putExtra("headers", headers);
        intent.putExtra("noToolbar", noToolbar);
        // The same request code's case in onActivityResult returns the "ticket" extra, or null
        // when the user cancels.
        activity.startActivityForResult(intent, RequestKey.REQUEST_KEY_BROWSER);
    }

    /*
     * 获取当前所在位置坐标
     * */
    private void getLocation() {
        // Each call creates a new locator and replaces the field. The callback answers with the
        // location map and then destroys the current locator.
        amapLocationMethod = new AmapLocationMethod(context);
        amapLocationMethod.startLocation(map -> {
            finishWithSuccess(map, GET_LOCATION);
            if (null != amapLocationMethod)
                amapLocationMethod.destroyLocation();
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for request codes this plugin did not start, so other listeners get them.
        switch (requestCode) {
            // in-app browser
            case RequestKey.REQUEST_KEY_BROWSER:
                // RESULT_OK with data gives the "ticket" string, and any other outcome gives null,
                // so closing the browser still completes the Dart future.
                finishWithSuccess(
                        resultCode == Activity.RESULT_OK && data != null ?
                                data.getStringExtra("ticket") : null,
                        IN_APP_BROWSER
                );
                break;
            // address selection
            case RequestKey.REQUEST_KEY_SELECT_ADDRESS:
                // Only RESULT_OK with data reads the serialized bean back; any other outcome
                // answers null.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    GaodeMapLocationBean gaodeMapLocationBean =
                            (GaodeMapLocationBean) data.getSerializableExtra(GaodeMapLocationBean.class.getSimpleName());
                    finishWithSuccess(gaodeMapLocationBean.toMap(), SELECT_ADDRESS);
                } else {
                    finishWithSuccess(null, SELECT_ADDRESS);
                }
                break;
            // Started by PermissionUtils' settings dialog; it only shows a message when the user
            // comes back from settings.
            case RequestKey.REQUEST_CODE_GO_PERMISSION_SETTING:
                Toast.makeText(activity, R.string.message_setting_comeback, Toast.LENGTH_SHORT).show();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Answers the stored reply if there is one, then always removes the key, so a second finish
     * for the same name does nothing.
     */
    private void finishWithSuccess(Object success, String method) {
        // with success methods
        if (pendingResultMap != null && null != pendingResultMap.get(method))
            pendingResultMap.get(method).success(success);
        clearMethodCallAndResult(method);
    }

    /**
     * Same lookup-and-remove as finishWithSuccess; the log line joins code and message with no
     * separator.
     */
    private void finishWithError(String method, String errorCode, String errorMessage) {
        // with error methods
        if (pendingResultMap != null && null != pendingResultMap.get(method))
            pendingResultMap.get(method).error(errorCode, errorMessage, null);
        Log.e("finishWithError", errorCode + errorMessage);
        clearMethodCallAndResult(method);
    }

    /**
     * Rejects the repeat and frees the name once the window has passed. For example, a guarded
     * call at 0 s repeated at 5 s is rejected and keeps the entry. Repeated at 12 s, 12000 >
     * 10000, so the entry is removed and a later call can start afresh.
     */
    private void finishWithAlreadyActiveError(String method, MethodChannel.Result result) {
        if (result != null)
            result.error("already_active", method + " is already active", null);

        // Should ensure last operation time over 10 seconds
        if (System.currentTimeMillis() - lastCallTime > 10000)
            clearMethodCallAndResult(method);
    }

    /**
     * Removing an absent key does nothing, so clearing twice is harmless.
     */
    private void clearMethodCallAndResult(String method) {
        pendingResultMap.remove(method);
    }

    /**
     * 检测权限
     * @param methodCall
     * @param position
     */
    private void checkPermission(final MethodCall methodCall, final int position) {
        // The recursion ends once position passes the last entry. With four permissions, positions
        // 0 to 3 each request one, and position 4 runs switchNextOperation.
        if (position >= requestPermissionList.size()) {
            switchNextOperation(methodCall);
            return;
        }
        String next = requestPermissionList.get(position);
        // Each request is asynchronous, and only the granted callback advances to position + 1. So
        // permissions are asked one at a time in list order, and a denial stops the chain.
        AndPermission.with(activity)
                .runtime()
                .permission(next)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        checkPermission(methodCall, position + 1);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // On denial the pending reply gets an error, so the Flutter future completes.
                        finishWithError(methodCall.method, "permission_denied", "Permission denied: " + data);
                        // After the error reply, a permanently denied permission also opens the
                        // settings dialog; its return is handled in onActivityResult.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                            //必要的权限都没有通过，且被拒绝了
                            PermissionUtils.showSettingDialog(activity, data);
                        }
                    }
                })
                .start();
    }

    private void stopPostLocation() {
        // Without an activity nothing is stopped; exceptions from stopService are printed, not
        // passed on.
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(activity.getApplicationContext(), UpdateLocationService.class);
            activity.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stopping first means an already running UpdateLocationService is restarted rather than left
     * as it was; exceptions are printed only.
     */
    private void startPostLocation() {
        if (activity == null) {
            return;
        }
        //先停
        stopPostLocation();
        //再启动
        try {
            Intent intent = new Intent();
            intent.setClass(activity.getApplicationContext(), UpdateLocationService.class);
            activity.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispose(){
        // Destroys only the latest locator from getLocation; with none created yet it does
        // nothing.
        if(null != amapLocationMethod) amapLocationMethod.destroyLocation();
    }
}
