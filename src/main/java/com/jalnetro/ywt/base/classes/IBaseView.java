/*
 * Contract a screen fulfils for its presenter: hand out its context and activity forms, show an
 * error message, and set up its views.
 */
package com.jalnetro.ywt.base.classes;

import android.content.Context;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.jalnetro.ywt.base.BaseActivity;

/**
 * 所有View的父接口，由BaseActivity及各界面实现
 */
public interface IBaseView {
    Context getContext();

    BaseActivity getBaseActivity();

    RxAppCompatActivity getRxAppCompatActivity();

    void showErrorHud(String title);

    void initView();
}
