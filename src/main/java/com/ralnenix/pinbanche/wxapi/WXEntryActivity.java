/*
 * WeChat callback activity whose behaviour all comes from Umeng's WXCallbackActivity.
 */
package com.ralnenix.pinbanche.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

    public WXEntryActivity() {
        super();
    }

}
