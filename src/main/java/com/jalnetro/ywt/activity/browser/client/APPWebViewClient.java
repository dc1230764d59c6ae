/*
 * Steers navigation in the browser WebView: three custom schemes are handled in the app, and every
 * other link is reported to the view as a new load. Below Android 8.0 the client loads such links
 * itself with a reused header map that carries the user token only for the configured base URL's
 * host; from 8.0 on the WebView loads them. Selected network errors switch the view to its failure
 * state, SSL errors abort the load, and page completion is passed on.
 */
package com.jalnetro.ywt.activity.browser.client;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.jalnetro.plugins.original.utils.EnvConfiguration;
import com.jalnetro.ywt.activity.browser.view.BrowserActivityView;
import com.jalnetro.ywt.base.utils.LogUtils;
import com.jalnetro.ywt.base.utils.StringUtils;
import com.jalnetro.ywt.base.utils.UserUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class APPWebViewClient extends WebViewClient {
    private static String TAG = "APPWebViewClient";
    private BrowserActivityView mBrowserActivityView;
    /**
     * Reused for every self-load; loadUrl adds or removes user-token on it per URL.
     */
    private Map<String, String> headers;

    public APPWebViewClient(BrowserActivityView browserActivityView, Map<String, String> headerMap) {
        mBrowserActivityView = browserActivityView;
        headers = headerMap;
        // A null map becomes an empty one so loadUrl can always put and remove.
        if (headers == null) {
            headers = new HashMap<>();
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Only these six codes show the failure UI; any other code is just logged.
        if (errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_UNKNOWN || errorCode == ERROR_TIMEOUT || errorCode == ERROR_IO || errorCode == ERROR_REDIRECT_LOOP) {
            if (mBrowserActivityView != null) {
                mBrowserActivityView.onReceivedError();
            }
        }
        LogUtils.e("loadResourceTimeInfo", "onReceivedError");
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling aborts the load on any certificate error, with no prompt.
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a view the navigation is swallowed: true stops the WebView loading it.
        if (mBrowserActivityView == null) {
            return true;
        }
        // Locale.US keeps scheme matching independent of the device locale, e.g. a Turkish dotless
        // i.
        final String lowerUrl = url.toLowerCase(Locale.US);
        if (lowerUrl.equals("anzong://finish")) {
            mBrowserActivityView.getBaseActivity().setResult(Activity.RESULT_CANCELED);
            mBrowserActivityView.getBaseActivity().finish();
            return true;
        } else if (lowerUrl.startsWith("copy://")) {
            String saveContent = url.substring(7);
            mBrowserActivityView.getPresenter().copyToClip(saveContent);
            return true;
        } else if (lowerUrl.startsWith("tel:")) {
            // tel:// and tel: links both come down to the bare number.
            if (mBrowserActivityView != null && mBrowserActivityView.getContext() != null) {
                String phoneNumber = StringUtils.getPhoneNumberFromUrl(lowerUrl);
                // Without CALL_PHONE the dialer opens prefilled, which needs no permission.
                if (ActivityCompat.checkSelfPermission(mBrowserActivityView.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    mBrowserActivityView.getContext().startActivity(intent);
                } else {
                    // Even with the call permission, the user confirms the number before it is called.
                    mBrowserActivityView.getBaseActivity().callPhone(phoneNumber);
                }
            }
            return true;
        } else {
            mBrowserActivityView.onPageStartingLoading();
            mBrowserActivityView.onLoadUrl(url);
            // Below API 26 the client loads the URL with its headers and returns true; on 26 and
            // up, false lets the WebView load it without those headers.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                loadUrl(view, url);
                return true;
            }
        }
        return false;
    }

    void loadUrl(WebView view, String url) {
        String accessToken = UserUtils.getAccessToken(mBrowserActivityView.getContext());
        // The token goes only to the server's own host, as its cookie does (CookieUtils).
        String host = Uri.parse(url).getHost();
        // E.g. with a base URL on api.example.com, a link to API.EXAMPLE.COM gets the token, while
        // a link to other.example.com has any token left from an earlier load removed from the
        // reused map.
        if (!StringUtils.isEmpty(accessToken) && host != null
                && host.equalsIgnoreCase(Uri.parse(EnvConfiguration.getInstance().hostConfig.getBaseUrl()).getHost())) {
            headers.put("user-token", accessToken);
        } else {
            headers.remove("user-token");
        }
        // With a null view the header map is still updated but nothing loads.
        if (view != null) {
            view.loadUrl(url, headers);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (mBrowserActivityView != null) {
            mBrowserActivityView.onPageLoadFinished();
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        // Only delegates to the base class; history updates are not passed to the view.
        super.doUpdateVisitedHistory(webView, url, isReload);
    }
}
