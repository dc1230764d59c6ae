// Stand-in for Umeng's WeChat callback activity (share-wx is not served): WeChat's answer ends the waiting share.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.ShareAction;

/** WeChat answers with int extra "errCode" (0 success, -2 cancel, else error) and String "errStr". */
public class WXCallbackActivity extends Activity {
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_ERR_STR = "errStr";
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public WXCallbackActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (intent != null) { // no errCode counts as an error (-1)
            ShareAction.deliverResult(intent.getIntExtra(EXTRA_ERR_CODE, -1), intent.getStringExtra(EXTRA_ERR_STR));
        }
        finish();
    }
}
