/*
 * Builds an AlertDialog from fluent options: title, content and two buttons in a layout, shown
 * centered or anchored at the bottom. Setters only record fields; nothing reaches the views until
 * build(), which show() calls only when no dialog exists yet. build() inflates the default layout
 * unless a custom view was given, looks up views by id and skips any that are absent, wires button
 * clicks to the listener and optional auto-dismiss, then sizes and positions the window. Because
 * show() reuses the built dialog, settings changed after the first show apply only after recycle()
 * or another build().
 */
package com.jalnetro.ywt.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.jalnetro.plugins.original.R;
import com.jalnetro.ywt.base.utils.StringUtils;

import gov.anzong.lunzi.util.AnzongDensityUtils;

public class IosThemeDialog {

    private Context mContext;
    /**
     * Null until build() runs; show(), dismiss() and isShowing() all act on whatever this holds,
     * and recycle() clears it so the next show() rebuilds.
     */
    private AlertDialog mAlertDialog;

    private boolean cancelOutside;//点击dialog外部是否取消 返回取消
    private boolean cancelable;//是否可以点击返回键取消
    private String title;
    private int titleColor;
    private boolean needShowTitle;
    private CharSequence content;
    private int contentColor;
    private boolean needShowContent;
    private String positiveString;
    private int positiveColor;
    private boolean needPositive;
    private String negativeString;
    private int negativeColor;
    private boolean needNegative;
    private View dialogView;
    private boolean showAtBottom;

    private boolean windowAdjustSize;
    /**
     * Horizontal padding put on the window's decor view on both sides; the default is a tenth of
     * the screen width.
     */
    private int leftAndRightPadding;

    /**
     * Read when a button is clicked, not when the dialog is built, so changing these later still
     * takes effect on the next click.
     */
    private boolean autoDismissWhenNegativeButtonPress;
    private boolean autoDismissWhenPositiveButtonPress;

    private OnDialogStateListener mOnDialogStateListener;
    /**
     * Looked up again on every build() and null before the first one, which is what the button
     * getters return until then.
     */
    TextView titleTv;
    TextView contentTv;
    Button positiveBtn;
    Button negativeBtn;

    public IosThemeDialog(Context context) {
        this.mContext = context;
        initData();
    }

    /**
     * Defaults: title and content hidden until enabled, both buttons shown with their preset texts
     * and colors, and cancel by outside touch and back key allowed.
     */
    private void initData() {
        cancelOutside = true;
        cancelable = true;
        needShowTitle = false;
        titleColor = ContextCompat.getColor(mContext, R.color.color_333333);
        contentColor = titleColor;
        needShowContent = false;
        positiveString = "确定";
        positiveColor = ContextCompat.getColor(mContext, R.color.blue_238df2);
        needPositive = true;
        negativeString = "取消";
        needNegative = true;
        negativeColor = ContextCompat.getColor(mContext, R.color.color_888888);
        autoDismissWhenNegativeButtonPress = true;
        autoDismissWhenPositiveButtonPress = true;
        // The cast truncates, e.g. a width of 1080 gives 108 and 1079 gives 107 (107.9 cut down).
        leftAndRightPadding = (int) (AnzongDensityUtils.getScreenWidth(mContext) * 0.1);
    }

    /**
     * 设置左右边距
     */
    public IosThemeDialog leftAndRightPadding(int padding) {
        // Negative values are clamped, so -5 becomes 0.
        if (padding < 0) {
            padding = 0;
        }
        leftAndRightPadding = padding;
        return this;
    }

    /**
     * 自定义dialog布局视图
     */
    public IosThemeDialog customView(View dialogBaseView) {
        // A custom view is filled only through the same ids as the default layout; any id it lacks
        // is simply skipped in build().
        this.dialogView = dialogBaseView;
        return this;
    }

    /**
     * 点击dialog外部是否取消
     */
    public IosThemeDialog cancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        return this;
    }

    /**
     * 标题
     */
    public IosThemeDialog titleString(String title) {
        this.title = title;
        return this;
    }

    /**
     * 是否需要显示标题
     */
    public IosThemeDialog titleNeedShow(boolean needShowTitle) {
        this.needShowTitle = needShowTitle;
        return this;
    }

    /**
     * 标题文字颜色
     */
    public IosThemeDialog titleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    /**
     * 内容
     */
    public IosThemeDialog contentString(CharSequence content) {
        this.content = content;
        return this;
    }

    /**
     * 是否需要显示内容
     */
    public IosThemeDialog contentNeedShow(boolean needShowContent) {
        this.needShowContent = needShowContent;
        return this;
    }

    /**
     * 内容颜色
     */
    public IosThemeDialog contentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    /**
     * positive
     */
    public IosThemeDialog positiveString(String positiveString) {
        this.positiveString = positiveString;
        return this;
    }

    /**
     * 是否需要positive按钮
     */
    public IosThemeDialog positiveNeedShow(boolean needPositive) {
        this.needPositive = needPositive;
        return this;
    }

    /**
     * positiveColor positive颜色
     */
    public IosThemeDialog positiveColor(int positiveColor) {
        this.positiveColor = positiveColor;
        return this;
    }

    /**
     * negative
     */
    public IosThemeDialog negativeString(String negativeString) {
        this.negativeString = negativeString;
        return this;
    }

    /**
     * 是否需要negative按钮
     */
    public IosThemeDialog negativeNeedShow(boolean needNegative) {
        this.needNegative = needNegative;
        return this;
    }

    /**
     * negativeColor negative颜色
     */
    public IosThemeDialog negativeColor(int negativeColor) {
        this.negativeColor = negativeColor;
        return this;
    }

    /**
     * flag 点击negative是否让Dialog dismiss
     */
    public IosThemeDialog autoDismissWhenNegativePress(boolean autoDismissWhenNegativeButtonPress) {
        this.autoDismissWhenNegativeButtonPress = autoDismissWhenNegativeButtonPress;
        return this;
    }

    /**
     * flag 点击positive是否让Dialog dismiss
     */
    public IosThemeDialog autoDismissWhenPositivePress(boolean autoDismissWhenPositiveButtonPress) {
        this.autoDismissWhenPositiveButtonPress = autoDismissWhenPositiveButtonPress;
        return this;
    }


    /**
     * Only true changes the soft input mode; false leaves the window's default.
     */
    public IosThemeDialog setWindowAdjustSize(boolean windowAdjustSize) {
        this.windowAdjustSize = windowAdjustSize;
        return this;
    }

    /**
     * 设置点击监听
     */
    public IosThemeDialog setListener(OnDialogStateListener dialogStateListener) {
        this.mOnDialogStateListener = dialogStateListener;
        return this;
    }

    /**
     * showAtBottom 是否显示在底部
     */
    public IosThemeDialog showAtBottom() {
        // Nothing resets this flag, so once set every later build anchors the dialog at the
        // bottom.
        this.showAtBottom = true;
        return this;
    }

    /**
     * cancelable 是否点击返回键可以取消
     */
    public IosThemeDialog cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * 判断dialog是否显示中
     */
    public boolean isShowing() {
        // False before the first build and after recycle(), even if a dialog from earlier is still
        // on screen.
        return mAlertDialog != null && mAlertDialog.isShowing();
    }


    /**
     * 显示对话框
     */
    public void show() {
        // Builds lazily once; later calls reshow the same dialog with the settings it was built
        // with.
        if (mAlertDialog == null) {
            build();
        }

        if (mAlertDialog != null) {
            mAlertDialog.show();
        }

    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * 回收对象
     */
    public void recycle() {
        // Drops the reference without dismissing, so if the dialog is still showing, dismiss() and
        // isShowing() can no longer reach it; call dismiss() first.
        if (mAlertDialog != null) {
            mAlertDialog = null;
        }
    }

    public Button getNegativeBtn() {
        return negativeBtn;
    }

    public Button getPositiveBtn() {
        return positiveBtn;
    }

    /**
     * 创建对话框实例对象
     */
    public AlertDialog build() {
        // 初始化dialog视图
        if (dialogView == null) {
            // Inflated with no parent so it can be handed to the AlertDialog builder as its
            // content view.
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_base, null, false);
        }
        // A view kept from an earlier build still sits in that dialog; it is taken out for the new one.
        if (dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }

        // A custom view may lack any of these ids, so each result is null-checked before use.
        titleTv = dialogView.findViewById(R.id.titleTv);
        contentTv = dialogView.findViewById(R.id.contentTv);
        negativeBtn = dialogView.findViewById(R.id.negativeBtn);
        positiveBtn = dialogView.findViewById(R.id.positiveBtn);
        View divider = dialogView.findViewById(R.id.divider);
        View bigDivider = dialogView.findViewById(R.id.bigDivider);

        if (titleTv != null) {
            if (!needShowTitle) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
            }
            // Text and color are applied even when the view is hidden.
            titleTv.setText(StringUtils.nullStrToEmpty(title));
            titleTv.setTextColor(titleColor);
        }

        if (contentTv != null) {
            if (!needShowContent) {
                contentTv.setVisibility(View.GONE);
            } else {
                contentTv.setVisibility(View.VISIBLE);
            }
            contentTv.setText(content);
            contentTv.setTextColor(contentColor);
        }

        if (positiveBtn != null) {
            if (needPositive) {
                positiveBtn.setVisibility(View.VISIBLE);
            } else {
                positiveBtn.setVisibility(View.GONE);
                // Hiding either button also hides the divider between them.
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
            positiveBtn.setText(StringUtils.nullStrToEmpty(positiveString));
            positiveBtn.setTextColor(positiveColor);
            // The listener field is read at click time, so a setListener() call after build()
            // still receives the click.
            positiveBtn.setOnClickListener(v -> {
                //正按钮点击事件
                if (mOnDialogStateListener != null) {
                    // The callback runs before the auto-dismiss, so it sees the dialog still
                    // showing; with auto-dismiss on, onDismiss follows right after.
                    mOnDialogStateListener.onPositiveClick(this);
                }
                if (autoDismissWhenPositiveButtonPress) {
                    dismiss();
                }
            });
        }

        if (negativeBtn != null) {
            if (needNegative) {
                negativeBtn.setVisibility(View.VISIBLE);
            } else {
                negativeBtn.setVisibility(View.GONE);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
            negativeBtn.setText(negativeString);
            negativeBtn.setTextColor(negativeColor);
            negativeBtn.setOnClickListener(v -> {
                //负按钮点击事件
                if (mOnDialogStateListener != null) {
                    mOnDialogStateListener.onNegativeClick(this);
                }
                if (autoDismissWhenNegativeButtonPress) {
                    dismiss();
                }
            });
        }


        // With no buttons at all the large divider is made transparent rather than removed,
        // keeping its space in the layout.
        if (!needPositive && !needNegative) {
            //都不显示
            if (bigDivider != null) {
                bigDivider.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // The given style themes the dialog window; the view set here replaces the builder's own
        // content.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.ios_dialog_style);
        builder.setView(dialogView);
        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(cancelOutside);//设置点击Dialog外部任意区域关闭Dialog
        mAlertDialog.setCancelable(cancelable);//是否可以通过点击Back键取消

        //------------------配置Dialog属性start-----------------
        final Window dialogWindow = mAlertDialog.getWindow();
        if (dialogWindow != null) {
            // Both branches set the same padding and size and differ only in gravity; with
            // MATCH_PARENT the content spans the width less the padding, e.g. 1080 less 2 × 108
            // leaves 864.
            if (showAtBottom) {
                dialogWindow.getDecorView().setPadding(leftAndRightPadding, 0, leftAndRightPadding, 0);
                final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                dialogWindow.setGravity(Gravity.BOTTOM);//底部弹出
            } else {
                dialogWindow.getDecorView().setPadding(leftAndRightPadding, 0, leftAndRightPadding, 0);
                final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                dialogWindow.setGravity(Gravity.CENTER);//居中
            }

            if (windowAdjustSize) {
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//键盘弹出时调整窗口大小
            }


        }

        // Fires for every dismissal: button auto-dismiss, dismiss(), outside touch or back key.
        mAlertDialog.setOnDismissListener(dialog -> {
                    if (mOnDialogStateListener != null) {
                        mOnDialogStateListener.onDismiss(IosThemeDialog.this);
                    }
                }
        );


        // The same instance that show() uses, so callers may also show or adjust it directly.
        return mAlertDialog;
    }


    /**
     * Each callback receives the wrapper, so a handler can call dismiss() or read the buttons
     * through it.
     */
    public interface OnDialogStateListener {

        void onPositiveClick(IosThemeDialog dialog);

        void onNegativeClick(IosThemeDialog dialog);

        void onDismiss(IosThemeDialog dialog);
    }

}
