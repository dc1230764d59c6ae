/*
 * Declares what a browser screen must offer its presenter: the presenter itself, running
 * JavaScript in the page, reacting to load start, finish, error, title and progress of a Tencent
 * SDK WebView, loading a URL, and saving an image.
 */
package com.jalnetro.ywt.activity.browser.view;

import com.tencent.smtt.sdk.WebView;
import com.jalnetro.ywt.activity.browser.presenter.BrowserActivityPresenter;
import com.jalnetro.ywt.base.classes.IBaseView;

public interface BrowserActivityView extends IBaseView {
    BrowserActivityPresenter getPresenter();

    void loadJavaScriptFunction(String function);

    void onPageStartingLoading();

    void onPageLoadFinished();

    void onReceivedError();

    void onReceivedTitle(String title);

    void onProgressChanged(WebView webView, int newProgress);

    void onLoadUrl(String url);

    void clearHistory();

    void refreshData();

    void saveImage(final String normalImgUrl);

    /********** 操作回调 **********/
    void onChangePasswordSuccess(String ssoTicket);
}
