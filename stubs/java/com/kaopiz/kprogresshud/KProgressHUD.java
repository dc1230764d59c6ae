// Stand-in for com.kaopiz KProgressHUD (not served): a title-less dialog showing a custom view on the window colour.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KProgressHUD {
    private final Dialog dialog;
    private final FrameLayout container;
    private final GradientDrawable background = new GradientDrawable();

    private KProgressHUD(Context context, boolean dimBehind) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        background.setCornerRadius(10 * dp);
        background.setColor(Color.parseColor("#b0000000"));
        container = new FrameLayout(context);
        container.setBackground(background);
        int pad = (int) (16 * dp);
        container.setPadding(pad, pad, pad, pad);
        dialog.setContentView(container);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!dimBehind) w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /** dimBehind: whether the screen behind the HUD is dimmed. */
    public static KProgressHUD create(Context context, boolean dimBehind) {
        // Nothing shows until setCustomView, unlike the library, whose default style shows an
        // indeterminate spinner.
        return new KProgressHUD(context, dimBehind);
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public KProgressHUD setWindowColor(int color) {
        background.setColor(color);
        return this;
    }

    public KProgressHUD setCustomView(View view) {
        container.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view);
        }
        return this;
    }

    public KProgressHUD show() {
        if (!dialog.isShowing()) dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    public boolean isShowing() { return dialog.isShowing(); }

    /** The dialog behind the HUD (for tests). */
    public Dialog getDialog() { return dialog; }
}
