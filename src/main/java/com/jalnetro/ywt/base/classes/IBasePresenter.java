/*
 * Base presenter that holds the view it serves. It offers empty lifecycle hooks for subclasses to
 * override, and accessors that pass through to the view's activity.
 */
package com.jalnetro.ywt.base.classes;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.jalnetro.ywt.base.BaseActivity;

/**
 * 所有Presenter的父类；生命周期方法由BaseActivity调用，默认什么都不做
 */
public abstract class IBasePresenter<V extends IBaseView> {
    protected V mView;

    public IBasePresenter(V view) {
        mView = view;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Delegates to mView, so the view given to the constructor must be non-null for these
     * accessors to work.
     */
    public BaseActivity getBaseActivity() {
        return mView.getBaseActivity();
    }

    public RxAppCompatActivity getRxAppCompatActivity() {
        return mView.getRxAppCompatActivity();
    }
}
