/*
 * Drives the in-app browser screen. It recovers the page URL and extra request headers from saved
 * state or the launching intent, then configures a WebView with JavaScript, DOM storage, the
 * bridge object and a page client that receives those headers. For file inputs, it requests camera
 * and storage permissions one after another, opens a single-image gallery picker, and hands the
 * picker's result from onActivityResult to the pending callback that matches the request code.
 * Each callback is stored when the picker opens and cleared once it is answered. It can also
 * decode base64 data URLs into PNG files in external storage and copy text to the clipboard.
 */
package com.jalnetro.ywt.activity.browser.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.jalnetro.plugins.original.base.RequestKey;
import com.jalnetro.plugins.original.utils.PermissionUtils;
import com.jalnetro.ywt.activity.browser.client.APPWebChromeClient;
import com.jalnetro.ywt.activity.browser.client.APPWebViewClient;
import com.jalnetro.ywt.activity.browser.interfaces.WebViewJavaScriptInterface;
import com.jalnetro.ywt.activity.browser.view.BrowserActivityView;
import com.jalnetro.ywt.base.classes.IBasePresenter;
import com.jalnetro.ywt.base.utils.CookieUtils;
import com.jalnetro.ywt.base.utils.StringUtils;

import gov.anzong.lunzi.util.AnzongListUtils;
import gov.anzong.lunzi.util.AnzongStringUtils;
import gov.anzong.lunzi.util.AnzongToastUtils;
import gov.anzong.picture.GlideEngine;
import gov.anzong.picture.ImageCacheUtils;
import gov.anzong.picture.PictureConfigUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 默认浏览器的逻辑控制类
 */
public class BrowserActivityPresenter extends IBasePresenter<BrowserActivityView> {
    /**
     * URL of the page to show. It is saved under the key "path" so a recreated presenter can
     * restore it.
     */
    private String nowLoadingUrl;
    /**
     * Extra headers handed to APPWebViewClient. After the constructor this is never null, because
     * an empty map is used when neither saved state nor the intent supplies one.
     */
    private HashMap<String, String> headers;

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getNowLoadingUrl() {
        return nowLoadingUrl;
    }

    public void setNowLoadingUrl(String nowLoadingUrl) {
        this.nowLoadingUrl = nowLoadingUrl;
    }

    /**
     * Saved state takes precedence over the intent. The intent's "path" is read only when no
     * non-empty URL was restored, and its "headers" only when no map was restored. For example,
     * after a rotation the bundle holds both values, so both intent extras are ignored.
     */
    public BrowserActivityPresenter(BrowserActivityView mView, Bundle savedInstanceState) {
        super(mView);

        if (savedInstanceState != null) {
            nowLoadingUrl = savedInstanceState.getString("path");
            headers = (HashMap<String, String>) savedInstanceState.getSerializable("headers");
        }

        if (StringUtils.isEmpty(nowLoadingUrl) && mView.getRxAppCompatActivity().getIntent() != null &&
                mView.getRxAppCompatActivity().getIntent().hasExtra("path")) {
            // This also covers saved state that held an empty string, because StringUtils.isEmpty
            // lets the intent value replace it.
            nowLoadingUrl = mView.getRxAppCompatActivity().getIntent().getStringExtra("path");
        }

        if (headers == null && mView.getRxAppCompatActivity().getIntent() != null &&
                mView.getRxAppCompatActivity().getIntent().hasExtra("headers")) {
            headers = (HashMap<String, String>) mView.getRxAppCompatActivity().getIntent().getSerializableExtra("headers");
        }

        // The fallback runs last, so callers of getHeaders and the web client never see null.
        if (headers == null) {
            headers = new HashMap<>();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones the constructor reads back, so the URL and headers survive
        // recreation of the activity.
        outState.putString("path", getNowLoadingUrl());
        outState.putSerializable("headers", getHeaders());
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化WebView的设置
     * @param webView 需要初始化的WebView
     */
    @SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
    public void initWebView(WebView webView) {
        // 每次初始化时更新cookie
        CookieUtils.removeSessionCookie(mView.getContext());
        CookieUtils.setTicketCookie(mView.getContext());

        // 使用webSetting保存一些WebView的配置，如启用JavaScript
        WebSettings webSettings = webView.getSettings();
        // 设置网页的渲染优先级，H5页面一般设为HIGH
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置启用JaveScript
        webSettings.setJavaScriptEnabled(true);
        /*设置支持DomStorage，本地存储，如今大部分web框架都需要用到这个*/
        webSettings.setDomStorageEnabled(true);
        // 不允许file协议的页面访问其他file资源
        webSettings.setAllowFileAccessFromFileURLs(false);
        //关闭放大缩小
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        //调整太小的页面，自适应屏幕 Be sure to use both methods as shown below, otherwise the WebView will not provide a view port to render the web page.
        webSettings.setUseWideViewPort(true);
        //android 5.0以上不加载混合内容（从不允许）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The framework's constant is passed to the Tencent settings object here, and this
            // runs only on API 21 and above.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置缓存、存储及文件访问
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(false);
        //缩放页面至屏幕大小
        webSettings.setLoadWithOverviewMode(true);

        // Scrollbars are hidden in both directions; scrolling itself is not disabled.
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Registers the bridge under the JavaScript name "android", so page scripts call, for
        // example, android.saveImage(dataUrl) or android.finish(). Each call is routed to mView.
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(mView),
                "android");

        // The client is built with the headers resolved in the constructor, so any change to that
        // map has to happen before initWebView runs.
        webView.setWebViewClient(new APPWebViewClient(mView, headers));
        webView.setWebChromeClient(new APPWebChromeClient(mView));
        // 设置焦点
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setDrawingCacheEnabled(true);
    }

    // ----------------处理WebView点击Input标签后触发系统对话框，选择图片后回传给WebView------------------------

    public ValueCallback<Uri> mUploadMessage;

    /**
     * 拍照或者选择图片，Android 5.0 以下
     * @param mUploadMessage mUploadMessage
     */
    public void openImageChooserActivity(ValueCallback<Uri> mUploadMessage) {
        // Permissions are walked in this list order, camera first and then storage. The picker
        // opens only after the walk passes the last index.
        List<String> requestPermissionList = new ArrayList<>();
        requestPermissionList.add(Manifest.permission.CAMERA);
        requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        openImageChooserActivityPermission(mUploadMessage, requestPermissionList, 0);
    }

    /**
     * Walks the permission list recursively by index. A granted permission advances to position +
     * 1 directly, a missing one is requested and advances from its callback, and a position equal
     * to the list size (2 here) opens the picker. Example: camera granted and storage missing
     * gives position 0, then 1, then a request, then 2, which launches the gallery.
     */
    private void openImageChooserActivityPermission(ValueCallback<Uri> mUploadMessage, List<String> requestPermissionList, int position) {
        if (position >= requestPermissionList.size()) {
            startOpenImageChooserActivity(mUploadMessage);
            return;
        }

        final String permission = requestPermissionList.get(position);
        boolean hasPermission = false;

        try {
            // A failing permission check is logged and treated as not granted, which leads to a
            // runtime request.
            hasPermission = ActivityCompat.checkSelfPermission(mView.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hasPermission) {
            // Already granted, so the walk moves on without showing any prompt.
            openImageChooserActivityPermission(mUploadMessage, requestPermissionList, position + 1);
        } else {
            AndPermission.with(mView.getBaseActivity())
                    .runtime()
                    .permission(permission)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            openImageChooserActivityPermission(mUploadMessage, requestPermissionList, position + 1);
                        }
                    })//成功的回调
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            boolean hasPermission = false;

                            try {
                                // The denial is rechecked against the first entry of data. If that
                                // permission is granted now, the walk continues as if the request
                                // had succeeded.
                                if (!AnzongListUtils.isEmpty(data) && ActivityCompat.checkSelfPermission(mView.getContext(), data.get(0)) == PackageManager.PERMISSION_GRANTED) {
                                    hasPermission = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (hasPermission) {
                                openImageChooserActivityPermission(mUploadMessage, requestPermissionList, position + 1);
                            } else {
                                // On API 27 and below, a permanently denied permission opens the
                                // settings dialog and answers the page with null, which ends the
                                // walk. Otherwise the denial is passed over and the walk still
                                // moves to the next permission or the picker.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 &&
                                        AndPermission.hasAlwaysDeniedPermission(mView.getBaseActivity(), data)) {
                                    PermissionUtils.showSettingDialog(mView.getBaseActivity(), data);
                                    mUploadMessage.onReceiveValue(null);
                                } else {
                                    // Continuing after an ordinary denial means the picker can
                                    // open without camera or storage access; its failure is
                                    // handled by the catch in the launch method.
                                    openImageChooserActivityPermission(mUploadMessage, requestPermissionList, position + 1);
                                }
                            }
                        }
                    }).start();
        }
    }

    /**
     * The callback is stored before the launch so that onActivityResult can answer it when
     * REQUEST_KEY_FILE_CHOOSER comes back. The picker allows one image, offers the camera and does
     * not compress.
     */
    private void startOpenImageChooserActivity(ValueCallback<Uri> mUploadMessage) {
        try {
            this.mUploadMessage = mUploadMessage;
            PictureSelector.create(mView.getBaseActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .loadCacheResourcesCallback(new CacheResourcesEngine() {
                        @Override
                        public String onCachePath(Context context, String path) {
                            // Gives the picker a cached file path, or an empty string when
                            // ImageCacheUtils returns no file.
                            File cacheFile = ImageCacheUtils.getCacheFileTo4x(context, path);
                            return cacheFile != null ? cacheFile.getAbsolutePath() : "";
                        }
                    })
                    .setPictureStyle(PictureConfigUtils.getTakePhotoStyle(mView.getContext()))// 动态自定义相册主题
                    .setPictureCropStyle(PictureConfigUtils.getCropStyle(mView.getContext()))// 动态自定义裁剪主题
                    .maxSelectNum(1)
                    .imageSpanCount(3)
                    .isAndroidQTransform(true)
                    .selectionMode(PictureConfig.SINGLE) // 单选
                    .previewImage(true)
                    .previewVideo(false)
                    .previewEggs(true)
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)
                    .isZoomAnim(true)
                    .compress(false) // 是否压缩
                    .minimumCompressSize(100) // 小于100kb的图片不压缩
                    .cutOutQuality(80)
                    .isGif(false)     // 是否显示gif图片
                    .openClickSound(true)
                    .forResult(RequestKey.REQUEST_KEY_FILE_CHOOSER);//结果回调onActivityResult code
        } catch (Exception e) {
            e.printStackTrace();
            // On a launch failure the page is answered with null, the field is cleared so no
            // callback stays pending, and an error hint is shown.
            this.mUploadMessage.onReceiveValue(null);
            this.mUploadMessage = null;

            mView.showErrorHud("请检查是否已经给予权限");
        }
    }

    // ----------------处理WebView点击Input标签后触发系统对话框，选择图片后回传给WebView------------------------
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     *  打开照相机或者本地目录 Android 5.0 以上
     * @param mUploadMessageForAndroid5 mUploadMessageForAndroid5
     */
    public void openImageChooserActivityV5(ValueCallback<Uri[]> mUploadMessageForAndroid5) {
        List<String> requestPermissionList = new ArrayList<>();
        requestPermissionList.add(Manifest.permission.CAMERA);
        requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The Android 5 path uses the same camera-then-storage order as the single-URI path.
        openImageChooserActivityV5Permission(mUploadMessageForAndroid5, requestPermissionList, 0);
    }

    /**
     * Follows the same index walk as the single-URI chain, but ends in
     * startOpenImageChooserActivityV5 and answers a permanent denial through the array callback.
     */
    private void openImageChooserActivityV5Permission(ValueCallback<Uri[]> mUploadMessageForAndroid5, List<String> requestPermissionList, int position) {
        if (position >= requestPermissionList.size()) {
            startOpenImageChooserActivityV5(mUploadMessageForAndroid5);
            return;
        }

        final String permission = requestPermissionList.get(position);
        boolean hasPermission = false;

        try {
            hasPermission = ActivityCompat.checkSelfPermission(mView.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hasPermission) {
            openImageChooserActivityV5Permission(mUploadMessageForAndroid5, requestPermissionList, position + 1);
        } else {
            AndPermission.with(mView.getBaseActivity())
                    .runtime()
                    .permission(permission)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            openImageChooserActivityV5Permission(mUploadMessageForAndroid5, requestPermissionList, position + 1);
                        }
                    })//成功的回调
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            boolean hasPermission = false;

                            try {
                                if (!AnzongListUtils.isEmpty(data) && ActivityCompat.checkSelfPermission(mView.getContext(), data.get(0)) == PackageManager.PERMISSION_GRANTED) {
                                    hasPermission = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (hasPermission) {
                                openImageChooserActivityV5Permission(mUploadMessageForAndroid5, requestPermissionList, position + 1);
                            } else {
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && AndPermission.hasAlwaysDeniedPermission(mView.getBaseActivity(), data)) {
                                    PermissionUtils.showSettingDialog(mView.getBaseActivity(), data);
                                    mUploadMessageForAndroid5.onReceiveValue(null);
                                } else {
                                    openImageChooserActivityV5Permission(mUploadMessageForAndroid5, requestPermissionList, position + 1);
                                }
                            }
                        }
                    }).start();
        }
    }

    /**
     * Stores the array callback and launches the picker with
     * REQUEST_KEY_FILE_CHOOSER_FOR_ANDROID_5, which sends the result to the array branch of
     * onActivityResult.
     */
    private void startOpenImageChooserActivityV5(ValueCallback<Uri[]> mUploadMessageForAndroid5) {
        try {
            this.mUploadMessageForAndroid5 = mUploadMessageForAndroid5;
            PictureSelector.create(mView.getBaseActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .loadCacheResourcesCallback(new CacheResourcesEngine() {
                        @Override
                        public String onCachePath(Context context, String path) {
                            File cacheFile = ImageCacheUtils.getCacheFileTo4x(context, path);
                            return cacheFile != null ? cacheFile.getAbsolutePath() : "";
                        }
                    })
                    .setPictureStyle(PictureConfigUtils.getTakePhotoStyle(mView.getContext()))// 动态自定义相册主题
                    .setPictureCropStyle(PictureConfigUtils.getCropStyle(mView.getContext()))// 动态自定义裁剪主题
                    .maxSelectNum(1)
                    .imageSpanCount(3)
                    .isAndroidQTransform(true)
                    .selectionMode(PictureConfig.SINGLE) // 单选
                    .previewImage(true)
                    .previewVideo(false)
                    .previewEggs(true)
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)
                    .isZoomAnim(true)
                    .compress(false) // 是否压缩
                    .minimumCompressSize(100) // 小于100kb的图片不压缩
                    .cutOutQuality(80)
                    .isGif(false)     // 是否显示gif图片
                    .openClickSound(true)
                    .forResult(RequestKey.REQUEST_KEY_FILE_CHOOSER_FOR_ANDROID_5);//结果回调onActivityResult code
        } catch (Exception e) {
            e.printStackTrace();
            this.mUploadMessageForAndroid5.onReceiveValue(null);
            this.mUploadMessageForAndroid5 = null;

            mView.showErrorHud("请检查是否已经给予权限");
        }
    }

    /**
     * Dispatches on the request code and ignores any other code. In both branches a missing
     * callback returns early, and a cancel, a null intent or an empty selection is answered with
     * null. The field is cleared after every answer, so the same callback is never answered twice.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequestKey.REQUEST_KEY_FILE_CHOOSER: {
                if (mUploadMessage == null) {
                    return;
                }

                // A page file input must always get an answer, so a cancelled picker still reports
                // null rather than leaving the callback pending.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }

                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                if (localMedias == null || localMedias.size() < 1) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }

                LocalMedia localMedia = localMedias.get(0);
                String photoPath;
                // Takes the compressed path only when the picker marks the item as compressed;
                // otherwise it takes the original path.
                if (localMedia.isCompressed()) {
                    photoPath = localMedia.getCompressPath();
                } else {
                    photoPath = localMedia.getPath();
                }

                Uri result;
                if (AnzongStringUtils.nullStrToEmpty(photoPath).toLowerCase().startsWith("content")) {
                    result = Uri.parse(photoPath);
                } else {
                    File file = new File(photoPath);
                    result = Uri.fromFile(file);
                }

                // A URI whose text is blank is reported as null rather than passed to the page.
                if (result != null && !AnzongStringUtils.isBlank(result.toString())) {
                    mUploadMessage.onReceiveValue(result);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
            }
            break;
            case RequestKey.REQUEST_KEY_FILE_CHOOSER_FOR_ANDROID_5: {
                if (mUploadMessageForAndroid5 == null) {
                    return;
                }

                if (resultCode != Activity.RESULT_OK || data == null) {
                    mUploadMessageForAndroid5.onReceiveValue(null);
                    mUploadMessageForAndroid5 = null;
                    return;
                }

                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                if (localMedias == null || localMedias.size() < 1) {
                    mUploadMessageForAndroid5.onReceiveValue(null);
                    mUploadMessageForAndroid5 = null;
                    return;
                }

                // Builds one URI per selected item, in selection order, converting each path by
                // the same content-or-file rule as the single-URI branch.
                Uri[] results = new Uri[localMedias.size()];
                for (int i = 0; i < localMedias.size(); i++) {
                    LocalMedia localMedia = localMedias.get(i);
                    String photoPath;
                    if (localMedia.isCompressed()) {
                        photoPath = localMedia.getCompressPath();
                    } else {
                        photoPath = localMedia.getPath();
                    }

                    if (AnzongStringUtils.nullStrToEmpty(photoPath).toLowerCase().startsWith("content")) {
                        results[i] = Uri.parse(photoPath);
                    } else {
                        File file = new File(photoPath);
                        results[i] = Uri.fromFile(file);
                    }
                }

                // The whole array goes back in one call, and the field is then cleared.
                mUploadMessageForAndroid5.onReceiveValue(results);
                mUploadMessageForAndroid5 = null;
            }
            break;
        }
    }

    /**
     * Returns silently when there is no view or context, or when url is blank. Otherwise the image
     * is written only once storage permission is held, either already or after a runtime grant.
     */
    public void saveImage(String url) {
        if (mView == null || mView.getContext() == null) {
            return;
        }

        if (AnzongStringUtils.isBlank(url)) {
            return;
        }

        boolean hasPermission = false;

        try {
            // A failing permission check counts as not granted and falls through to the runtime
            // request.
            hasPermission = ActivityCompat.checkSelfPermission(mView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hasPermission) {
            saveImageAfterPermission(url);
        } else {
            AndPermission.with(mView.getBaseActivity())
                    .runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            saveImageAfterPermission(url);
                        }
                    })//成功的回调
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            boolean hasPermission = false;

                            try {
                                if (!AnzongListUtils.isEmpty(data) && ActivityCompat.checkSelfPermission(mView.getContext(), data.get(0)) == PackageManager.PERMISSION_GRANTED) {
                                    hasPermission = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (hasPermission) {
                                saveImageAfterPermission(url);
                            } else {
                                // Unlike the picker chains, this denial branch has no API level
                                // check and never retries. A permanently denied permission brings
                                // up the settings dialog; any other denial ends the call without
                                // saving.
                                if (AndPermission.hasAlwaysDeniedPermission(mView.getBaseActivity(), data)) {
                                    PermissionUtils.showSettingDialog(mView.getBaseActivity(), data);
                                }
                            }
                        }
                    }).start();
        }
    }

    /**
     * Expects a data URL such as "data:image/png;base64,...", and decodes everything after the
     * first comma. A string with no comma is decoded whole, because indexOf returns -1 and the
     * substring starts at index 0.
     */
    private void saveImageAfterPermission(String url) {
        if (mView == null || mView.getContext() == null) {
            return;
        }

        // 去掉 data URL 的前缀，只保留 base64 内容
        String imgPos = url.substring(url.indexOf(",") + 1);

        File appDir = null;
        Bitmap bitmap = null;

        try {
            // Invalid base64 throws IllegalArgumentException, which the catch below logs, leaving
            // bitmap null so nothing is written.
            byte[] data = Base64.decode(imgPos.getBytes(), Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not a decodable image, which also
            // skips the write.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Files go into a "WebSaver" folder at the root of external storage, and the folder is
            // created on first use.
            appDir = new File(Environment.getExternalStorageDirectory(), "WebSaver");

            if (!appDir.exists()) {
                // If the folder cannot be created, the method returns without writing anything.
                if (!appDir.mkdir()) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null && appDir != null) {
            // Names each file by the current time in milliseconds plus ".png", so separate saves
            // get separate files.
            String fileName = System.currentTimeMillis() + ".png";
            File file = new File(appDir, fileName);

            boolean saved = false;
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // For PNG the quality value of 100 has no effect because the format is lossless.
                // saved records whether compress reported success.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The bitmap is recycled in the finally block, so it is released whether or not
                // the write succeeded and must not be used after this point.
                bitmap.recycle();
            }

            // The success path needs both a true result from compress and a file that exists on
            // disk.
            if (saved && file.exists()) {
                try {
                    // Registers the file with the media store and broadcasts a scan request for
                    // it; the success toast appears only after both calls return.
                    MediaStore.Images.Media.insertImage(mView.getContext().getContentResolver(),
                            file.getAbsolutePath(), fileName, null);
                    mView.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                    Toast.makeText(mView.getContext(), "保存成功", Toast.LENGTH_LONG).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Puts the text on the clipboard as a plain-text clip labelled "Label". Any failure, such as a
     * missing clipboard service, is logged and no toast is shown.
     */
    public void copyToClip(String copyString) {
        try {
            ClipboardManager cmb = (ClipboardManager) mView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", copyString));
            AnzongToastUtils.showLong("已复制到剪贴板");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
