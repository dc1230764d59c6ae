/*
 * Shows a dialog listing the permissions the user refused and, when the positive button is
 * pressed, opens the system permission settings page through AndPermission. The raw permission
 * list becomes readable names joined one per line inside the dialog message. Both buttons dismiss
 * the dialog on their own; cancel and plain dismissal take no further action. The settings page is
 * started with REQUEST_CODE_GO_PERMISSION_SETTING, so whatever handles activity results can tell
 * this return from other requests.
 */
package com.jalnetro.plugins.original.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.jalnetro.plugins.original.R;
import com.jalnetro.plugins.original.base.RequestKey;
import com.jalnetro.ywt.dialog.IosThemeDialog;

import java.util.List;

/**
 * 描述： 权限申请工具类
 */

public class PermissionUtils {

    /**
     * 在用户不允许授予权限时，弹出一个分化窗，让用户去授予权限
     *
     * @param context     上下文
     * @param permissions 用户拒绝授予的权限列表
     */
    public static void showSettingDialog(final Context context, final List<String> permissions) {
        // Raw permission constants are turned into display names, and joining them with a newline
        // puts each name on its own line in the message.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames));
        IosThemeDialog iosTheme = new IosThemeDialog(context);
        // Every builder setting has to be applied before build(), and show() is called on the
        // built dialog.
        iosTheme.titleNeedShow(true)
                .titleString(context.getResources().getString(R.string.permission_dialog_title))
                .contentNeedShow(true)
                .contentString(message)
                .positiveNeedShow(true)
                .positiveString(context.getResources().getString(R.string.setting))
                .negativeNeedShow(true)
                .negativeString(context.getResources().getString(R.string.cancel))
                .autoDismissWhenPositivePress(true)
                .autoDismissWhenNegativePress(true)
                .setListener(new IosThemeDialog.OnDialogStateListener() {
                    @Override
                    public void onPositiveClick(IosThemeDialog dialog) {

                        setPermission(context);
                    }

                    @Override
                    public void onDismiss(IosThemeDialog dialog) {

                    }

                    @Override
                    public void onNegativeClick(IosThemeDialog dialog) {

                    }
                })
                .build()
                .show();
    }

    private static void setPermission(Context context) {

        // Only starts the settings screen; the result that comes back with this request code is
        // not handled here.
        AndPermission.with(context).runtime().setting().start(RequestKey.REQUEST_CODE_GO_PERMISSION_SETTING);
    }
}
