/*
 * Base for screens. onCreate runs the beforeCreate hook, then super.onCreate, inflates the
 * subclass layout and finally runs afterCreate. Whenever a subclass has set mPresenter, lifecycle
 * and state-saving callbacks are passed on to it. Two popups are built on first use: a message
 * popup shared by the success and error toasts and closed after 1.5 seconds by scheduleDismiss,
 * and a loading popup with a spinner that showLoadingHud and dismissLoadingHud control. onDestroy
 * tears down the presenter and both popups. Helpers cover the soft keyboard, status bar height and
 * a confirm-then-call dialog.
 */
package com.jalnetro.ywt.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.jalnetro.plugins.original.R;
import com.jalnetro.ywt.base.classes.IBasePresenter;
import com.jalnetro.ywt.dialog.IosThemeDialog;

import gov.anzong.lunzi.util.AnzongDensityUtils;

/**
 * 所有界面的父类
 */

public abstract class BaseActivity<P extends IBasePresenter> extends RxAppCompatActivity {

    protected static final String TAG = "BaseActivity";

    /**
     * Message popup parts, built by whichever of showSuccessToast or showErrorHud runs first and
     * reused by both.
     */
    public View KProgressHUDView;
    public ImageView KProgressHUDImageView;
    public TextView KProgressHUDTextView;
    public KProgressHUD mKProgressHUD;

    /**
     * Loading popup parts, built on the first showLoadingHud call.
     */
    public View mLoadingKProgressHUDView;
    public TextView mLoadingKProgressHUDTextView;
    public CircularProgressView mLoadingKProgressHUDCircularProgressView;
    public KProgressHUD mLoadingKProgressHUD;

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any content view exists.
        beforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Runs after setContentView, so views from getLayoutId can be looked up here.
        afterCreate(savedInstanceState);
    }

    public void beforeCreate(Bundle savedInstanceState) {
    }

    protected abstract int getLayoutId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    @Override
    public void onStart() {
        super.onStart();
        // Each forward checks for null because the base never assigns mPresenter itself.
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleBaseObject();
    }

    private void recycleBaseObject() {
        if (mPresenter != null) {
            // For NaviDrivingPresenter this stops and destroys navigation and clears its view.
            mPresenter.onDestroy();
        }
        if (mKProgressHUD != null) {
            mKProgressHUD.dismiss();
            // The inflated views stay non-null, so a later toast reuses them and the null check
            // before show skips showing.
            mKProgressHUD = null;
        }

        if (mLoadingKProgressHUD != null) {
            if (mLoadingKProgressHUDCircularProgressView != null) {
                // Called from onDestroy on the main thread, runOnUiThread runs this at once,
                // before dismiss.
                runOnUiThread(() -> mLoadingKProgressHUDCircularProgressView.stopAnimation());
            }
            mLoadingKProgressHUD.dismiss();
            mLoadingKProgressHUD = null;
        }
    }

    /**
     * 显示toast，等待1.5秒后隐藏，调用onToastDialogDismiss()
     * @param title
     */
    public void showSuccessToast(String title){
        // Because the popup is built only once, its cancel settings come from the first builder to
        // run: cancellable if this method ran first, not cancellable if showErrorHud did.
        if (KProgressHUDView == null) {
            KProgressHUDView = LayoutInflater.from(this).inflate(R.layout.view_kprogress_hud,null);
            KProgressHUDImageView = KProgressHUDView.findViewById(R.id.imageView);
            KProgressHUDTextView = KProgressHUDView.findViewById(R.id.textView);

            mKProgressHUD = KProgressHUD.create(this,false)
                    .setCancellable(true)
                    .setCanceledOnTouchOutside(true)
                    .setWindowColor(getResources().getColor(R.color.background_cc000000))
                    .setCustomView(KProgressHUDView);
        }
        KProgressHUDImageView.setImageResource(R.mipmap.ic_popup_dialog_success);
        KProgressHUDTextView.setText(title);
        if (null != mKProgressHUD) {
            mKProgressHUD.show();
        }
        // Each call queues its own timer and earlier timers are not cancelled. Two toasts 1 s
        // apart mean the first timer closes the second toast after only 0.5 s.
        scheduleDismiss();
    }


    public void showErrorHud(String title) {
        // Uses the remind icon by default.
        showErrorHud(title, R.mipmap.ic_popup_dialog_remind);
    }


    public void showErrorHud() {
        // Shows the generic load-error text.
        showErrorHud(getResources().getString(R.string.load_error));
    }

    /**
     * 显示toast，等待1.5秒后隐藏，调用onToastDialogDismiss()
     * @param title
     * @param iconRes
     */
    public void showErrorHud(String title, int iconRes) {
        // Builds a non-cancellable popup only if no toast has built one yet.
        if (KProgressHUDView == null) {
            KProgressHUDView = LayoutInflater.from(this).inflate(R.layout.view_kprogress_hud, null);
            KProgressHUDImageView = KProgressHUDView.findViewById(R.id.imageView);
            KProgressHUDTextView = KProgressHUDView.findViewById(R.id.textView);

            mKProgressHUD = KProgressHUD.create(this, false)
                    .setCancellable(false)
                    .setCanceledOnTouchOutside(false)
                    .setWindowColor(getResources().getColor(R.color.background_cc000000))
                    .setCustomView(KProgressHUDView);
        }

        KProgressHUDImageView.setImageResource(iconRes);
        KProgressHUDTextView.setText(title);
        if (null != mKProgressHUD) {
            mKProgressHUD.show();
        }
        scheduleDismiss();
    }

    /**
     * 默认显示加载UI
     */
    public void showLoadingHud(){
        // Shows the default network-loading text.
        showLoadingHud(getResources().getString(R.string.network_loading));
    }

    public void showLoadingHud(String msg) {
        if (mLoadingKProgressHUDView == null) {
            mLoadingKProgressHUDView = LayoutInflater.from(this).inflate(R.layout.view_kprogress_hud_loading, null);
            mLoadingKProgressHUDCircularProgressView = mLoadingKProgressHUDView.findViewById(R.id.progress_view);
            mLoadingKProgressHUDTextView = mLoadingKProgressHUDView.findViewById(R.id.textView);
            mLoadingKProgressHUD = KProgressHUD.create(this, false)
                    .setCancellable(false)
                    .setCanceledOnTouchOutside(false)
                    .setWindowColor(getResources().getColor(R.color.background_cc000000))
                    .setCustomView(mLoadingKProgressHUDView);
        }
        mLoadingKProgressHUDTextView.setText(msg);
        // If the popup is already showing, only the text changes, so the spinner is not restarted
        // and show is not called twice.
        if (mLoadingKProgressHUD.isShowing()) return;

        // The spinner starts before the popup is shown and is stopped again in dismissLoadingHud
        // and recycleBaseObject.
        runOnUiThread(() -> mLoadingKProgressHUDCircularProgressView.startAnimation());
        mLoadingKProgressHUD.show();
    }

    public void dismissLoadingHud(){
        // Does nothing if the popup was never built, was cleared in onDestroy, or is already
        // hidden.
        if (mLoadingKProgressHUD != null && mLoadingKProgressHUD.isShowing()) {
            runOnUiThread(() -> mLoadingKProgressHUDCircularProgressView.stopAnimation());
            mLoadingKProgressHUD.dismiss();
        }
    }

    /**
     * 1.5秒后关闭信息提示框，并调用onToastDialogDismiss()
     */
    private void scheduleDismiss() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(() -> {
            // The callback runs only when this timer closes the popup, not when the user has
            // already dismissed it or onDestroy has cleared it.
            if (mKProgressHUD != null && mKProgressHUD.isShowing()) {
                mKProgressHUD.dismiss();
                onToastDialogDismiss();
            }
        }, 1500);
    }

    /**
     * 信息提示框提示结束回调
     */
    protected void onToastDialogDismiss(){}


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter adds its own entries to the same Bundle after the framework has saved view
        // state.
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    public void closeInput() {
        InputMethodManager manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Nothing happens when no view has focus, because there is no window token to hide from.
        if (manager != null && this.getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void openInput() {
        InputMethodManager manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (manager == null) return;

        // Shows the keyboard for the view that holds focus.
        if (this.getCurrentFocus() != null) {
            manager.showSoftInput(this.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public int getStatusBarHeight() {
        // Looks up the platform status_bar_height dimension by name; an id of 0 means it was not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        } else {
            // Fallback of 25 dp, converted to pixels for this screen's density.
            return AnzongDensityUtils.dp2px(this, 25);
        }
    }

    public void callPhone(final String telPhone) {
        IosThemeDialog iosThemeDialog = new IosThemeDialog(this);
        // Asks the user to confirm before dialling; the negative button and the outside-touch
        // setting only close the dialog.
        iosThemeDialog.titleNeedShow(true)
                .titleString("拨打电话")
                .titleColor(getResources().getColor(R.color.color_000000))
                .cancelOutside(false)
                .contentNeedShow(true)
                .contentString(telPhone)
                .contentColor(getResources().getColor(R.color.color_0091ff))
                .positiveNeedShow(true)
                .autoDismissWhenPositivePress(true)
                .positiveString("确认")
                .negativeNeedShow(true)
                .autoDismissWhenNegativePress(true)
                .negativeString("取消")
                .setListener(new IosThemeDialog.OnDialogStateListener() {
                    @Override
                    public void onPositiveClick(IosThemeDialog dialog) {
                        // ACTION_CALL dials straight away without the dialer's confirmation and
                        // needs the CALL_PHONE permission granted; without it startActivity throws
                        // a SecurityException.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + telPhone));
                        startActivity(intent);
                    }

                    @Override
                    public void onDismiss(IosThemeDialog dialog) {

                    }

                    @Override
                    public void onNegativeClick(IosThemeDialog dialog) {

                    }
                })
                .build().show();
    }

    /**
     * Lets a subclass that implements a view interface answer presenter calls such as
     * NaviDrivingPresenter's mView.getRxAppCompatActivity().
     */
    public RxAppCompatActivity getRxAppCompatActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public BaseActivity getBaseActivity() {
        return this;
    }
}
