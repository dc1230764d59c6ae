/*
 * Bridges WebView chrome events to a BrowserActivityView: progress and page titles go to the view,
 * and file-chooser requests go to its presenter's image chooser.
 */
package com.jalnetro.ywt.activity.browser.client;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.jalnetro.ywt.activity.browser.view.BrowserActivityView;

public class APPWebChromeClient extends WebChromeClient {
    private static String TAG = "APPWebChromeClient";
    private BrowserActivityView mBrowserActivityView;

    public APPWebChromeClient(BrowserActivityView browserActivityView) {
        mBrowserActivityView = browserActivityView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // With no view attached, progress and title events stop after the base handling.
        if (mBrowserActivityView == null) {
            return;
        }
        mBrowserActivityView.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mBrowserActivityView == null) {
            return;
        }
        mBrowserActivityView.onReceivedTitle(title);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // Older single-Uri form of the chooser request, handed to the presenter's matching method.
        mBrowserActivityView.getPresenter().openImageChooserActivity(valueCallback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        mBrowserActivityView.getPresenter().openImageChooserActivityV5(valueCallback);
        // Returning true tells the WebView the app now owns the callback and will complete it with
        // the chosen files or null.
        return true;
    }
}
