/*
 * Exposes page-callable methods to the WebView's JavaScript. Each method first null-checks the
 * browser view, then forwards the call to it. finish also sets a cancelled result on the hosting
 * activity before closing it.
 */
package com.jalnetro.ywt.activity.browser.interfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.jalnetro.ywt.activity.browser.view.BrowserActivityView;

/**
 * 用来添加到WebView中的本地方法
 */
public class WebViewJavaScriptInterface {
    private static String TAG = WebViewJavaScriptInterface.class.getCanonicalName();
    /**
     * Receiver for every bridged call. When it is null, each bridged method returns without doing
     * anything.
     */
    private BrowserActivityView mBrowserActivityView;

    public WebViewJavaScriptInterface(BrowserActivityView mBrowserActivityView) {
        this.mBrowserActivityView = mBrowserActivityView;
    }

    @JavascriptInterface
    public void onChangePasswordSuccess(String ssoTicket) {
        if (mBrowserActivityView == null) {
            return;
        }
        mBrowserActivityView.onChangePasswordSuccess(ssoTicket);
    }

    /**
     *  清除WebView的历史记录
     */
    @JavascriptInterface
    public void clearHistory() {
        if (mBrowserActivityView == null) {
            return;
        }
        mBrowserActivityView.clearHistory();
    }

    /**
     * 保存图片到本地
     */
    @JavascriptInterface
    public void saveImage(String url) {
        if (mBrowserActivityView == null) {
            return;
        }
        mBrowserActivityView.saveImage(url);
    }

    @JavascriptInterface
    public void finish() {
        if (mBrowserActivityView == null) {
            return;
        }
        // The result is set before finish, so the activity that launched this one receives
        // RESULT_CANCELED when the page closes it.
        mBrowserActivityView.getBaseActivity().setResult(Activity.RESULT_CANCELED);
        mBrowserActivityView.getBaseActivity().finish();
    }
}
