/*
 * Shows a web page in a WebView under a toolbar with back, close and reload controls and a
 * progress bar. afterCreate builds the presenter, wires the views, then loads the presenter's
 * current URL; the presenter configures the WebView and supplies request headers. The WebView
 * clients call back here to move the progress bar and set the title, and two shared flags steer
 * that: isGoBack makes the load finishing after a back step refresh the stored URL and title, and
 * isError keeps new titles off the failure text until a reload or back step.
 */
package com.jalnetro.ywt.activity.browser;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.jaeger.library.StatusBarUtil;
import com.tencent.smtt.sdk.WebView;
import com.jalnetro.plugins.original.R;
import com.jalnetro.ywt.activity.browser.presenter.BrowserActivityPresenter;
import com.jalnetro.ywt.activity.browser.view.BrowserActivityView;
import com.jalnetro.ywt.base.BaseActivity;
import com.jalnetro.ywt.base.utils.LogUtils;
import com.jalnetro.ywt.base.utils.StringUtils;
import com.jalnetro.ywt.base.utils.UserUtils;

import gov.anzong.lunzi.util.AnzongSPUtils;
import gov.anzong.lunzi.util.AnzongToastUtils;

import java.util.ArrayList;
import java.util.Map;

public class BrowserActivity extends BaseActivity<BrowserActivityPresenter> implements BrowserActivityView {
    WebView mWebView;
    FrameLayout mFrameLayout;
    ImageButton backImageButton;
    ImageButton closeImageButton;
    TextView toolbarTextView;
    TextView rightActionButton;
    AnimateHorizontalProgressBar mAnimateHorizontalProgressBar;
    /**
     * Set by onBackPressed when page history is popped; onPageLoadFinished reads it and then
     * resets it.
     */
    private boolean isGoBack = false;
    /**
     * While true, onReceivedTitle and onPageLoadFinished leave the failure title in place;
     * refreshData and back steps clear it.
     */
    private boolean isError;
    private boolean noToolbar = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The light-status-bar flag needs API 23; it gives dark icons that stay visible on the
        // white bar set next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.white), 0);
        // Saved state wins over the intent extra, so a recreated activity keeps its toolbar mode.
        if (savedInstanceState != null && savedInstanceState.containsKey("noToolbar")) {
            noToolbar = savedInstanceState.getBoolean("noToolbar", false);
        } else {
            if (getIntent() != null) {
                noToolbar = getIntent().getBooleanExtra("noToolbar", false);
            }
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Built before initView and loadUrl, which both call into mPresenter.
        mPresenter = new BrowserActivityPresenter(this, savedInstanceState);
        initView();
        loadUrl(mPresenter.getNowLoadingUrl());
    }

    @Override
    public void initView() {

        mFrameLayout = findViewById(R.id.frame);
        if (noToolbar) {
            mFrameLayout.setVisibility(View.GONE);
        }
        mAnimateHorizontalProgressBar = findViewById(R.id.animate_progress_bar);
        // Hidden until a load starts; max 100 matches the 0–100 progress passed to
        // onProgressChanged.
        mAnimateHorizontalProgressBar.setVisibility(View.GONE);
        mAnimateHorizontalProgressBar.setMax(100);
        backImageButton = findViewById(R.id.back_btn);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button appears on the first back tap, giving a way out that skips the
                // remaining page history.
                showCloseButton();
                onBackPressed();
            }
        });

        closeImageButton = findViewById(R.id.close_btn);
        closeImageButton.setVisibility(View.GONE);
        closeImageButton.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        toolbarTextView = findViewById(R.id.toolbar_title);
        rightActionButton = findViewById(R.id.action_share);
        rightActionButton.setVisibility(View.GONE);

        mWebView = findViewById(R.id.webView);
        mPresenter.initWebView(mWebView);
        // Runs on each layout pass, hiding only the first view whose text contains the given
        // label, so a label added in a later layout is caught too.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> views = new ArrayList<>();
                getWindow().getDecorView().findViewsWithText(views, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);//通过查找的方法，找到包含特殊字符的view
                if (views.size() > 0) {
                    views.get(0).setVisibility(View.GONE);//隐藏

                }
            }
        });
    }

    private void showCloseButton() {
        if (closeImageButton.getVisibility() == View.VISIBLE) {
            return;
        }
        closeImageButton.setVisibility(View.VISIBLE);
        // Equal padding of two toolbar heights per side keeps the title centred with room for both
        // buttons.
        toolbarTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.toolbar_height) * 2, 0, getResources().getDimensionPixelSize(R.dimen.toolbar_height) * 2, 0);
    }

    public void loadUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // URLs whose lowercase form does not start with the http string resource are dropped
        // without feedback.
        if (!url.toLowerCase().startsWith(getContext().getResources().getString(R.string.http))) {
            return;
        }
        if (mWebView == null) {
            mWebView = findViewById(R.id.webView);
            mPresenter.initWebView(mWebView);
        }
        if (!StringUtils.isEmpty(mWebView.getUrl()) && url.toLowerCase().equals(mWebView.getUrl().toLowerCase())) {

            refreshData();
            return;
        }
        String accessToken = UserUtils.getAccessToken(BrowserActivity.this);
        Map<String, String> headers = mPresenter.getHeaders();
        headers.put("Referer", StringUtils.isEmpty(url) ? "http://vendor.example/" : url);
        // Without a token the request carries only the presenter's headers and the Referer.
        if (!StringUtils.isEmpty(accessToken)) {
            headers.put("user-token", accessToken);
        }
        mWebView.loadUrl(url, headers);
        onPageStartingLoading();
    }

    @Override
    public void onPageStartingLoading() {
        mAnimateHorizontalProgressBar.setProgress(0);
        mAnimateHorizontalProgressBar.setVisibility(View.VISIBLE);
        // The loading text stays until onReceivedTitle, onPageLoadFinished after a back step, or
        // onReceivedError replaces it.
        toolbarTextView.setText(getResources().getString(R.string.network_loading));
    }

    @Override
    public void saveImage(String url) {
        mPresenter.saveImage(url);
    }

    @Override
    public void onChangePasswordSuccess(String ssoTicket) {
        AnzongToastUtils.showLong("修改密码成功");
        // The new ticket becomes the stored access token for later loads and goes back to the
        // caller under "ticket".
        AnzongSPUtils.put(getApplicationContext(), UserUtils.ACCESS_TOKEN_KEY, ssoTicket);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ticket", ssoTicket);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public BrowserActivityPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onReceivedTitle(String title) {
        // Skipped when empty, when containing "vendor.example" in any case, or while the failure
        // title shows.
        if (!StringUtils.isEmpty(title) && !title.toLowerCase().contains("vendor.example") && !isError) {
            toolbarTextView.setText(title);
        }
    }

    @Override
    public void refreshData() {
        isError = false;
        mWebView.reload();
    }

    @Override
    public void onLoadUrl(String url) {
        mPresenter.setNowLoadingUrl(url);
    }

    @Override
    public void clearHistory() {
        if (mWebView != null) {
            LogUtils.e("clearHistory");
            mWebView.clearHistory();
        }

    }

    @Override
    public void onBackPressed() {

        // Page history is walked first; only when none is left does the activity close with
        // RESULT_CANCELED.
        if (mWebView.canGoBack()) {
            isGoBack = true;
            isError = false;
            mWebView.goBack();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("noToolbar", noToolbar);
        super.onSaveInstanceState(outState);
        // Page history goes into the same bundle and comes back in onRestoreInstanceState.
        mWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mWebView != null && savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onReceivedError() {
        // Failure mode: the progress bar is hidden, and the action button becomes a reload that
        // hides itself once tapped.
        isError = true;
        mAnimateHorizontalProgressBar.setProgress(0);
        mAnimateHorizontalProgressBar.setVisibility(View.GONE);
        rightActionButton.setVisibility(View.VISIBLE);
        rightActionButton.setText("重新加载");
        rightActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                refreshData();
                rightActionButton.setVisibility(View.GONE);

            }
        });
        toolbarTextView.setText("加载失败");
    }

    @Override
    public void loadJavaScriptFunction(String method) {
        LogUtils.e("" + method);
        if (mWebView != null) {
            // The string runs as script in the current page, so it must be a full call:
            // "onShare()" becomes "javascript:onShare()".
            mWebView.loadUrl("javascript:" + method);
        }
    }

    @Override
    public void onPageLoadFinished() {
        // A back step does not pass through shouldOverrideUrlLoading, so the presenter's URL is
        // read back from the WebView here.
        if (isGoBack) {
            mPresenter.setNowLoadingUrl(mWebView.getUrl());
        }
        mAnimateHorizontalProgressBar.setProgress(100);
        mAnimateHorizontalProgressBar.setVisibility(View.GONE);
        if (isGoBack) {
            LogUtils.e("title1:" + mWebView.getTitle());
            // After a back step the title comes straight from the WebView unless the failure title
            // is showing.
            if (!isError) {
                toolbarTextView.setText(mWebView.getTitle());
            }
        }

        isGoBack = false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mAnimateHorizontalProgressBar.setProgress(newProgress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            // The WebView and its script timers run only while in the foreground; onPause stops
            // both.
            mWebView.onResume();
            mWebView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
