/*
 * Builds the style objects the picture selector uses for its album and crop screens. The colors
 * are resolved from resources through the given context, and each call returns a fresh object.
 */
package gov.anzong.picture;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.jalnetro.plugins.original.R;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

/**
 * 相册和裁剪页面的主题，使用应用的颜色
 */
public class PictureConfigUtils {

    public static PictureParameterStyle getTakePhotoStyle(Context context) {
        // Starts from the library's default style, so any field not set below keeps its default
        // value.
        PictureParameterStyle style = PictureParameterStyle.ofDefaultStyle();
        // Asks for dark status-bar text, which the white bars set just below need in order to stay
        // legible.
        style.isChangeStatusBarFontColor = true;
        style.pictureStatusBarColor = ContextCompat.getColor(context, android.R.color.white);
        style.pictureTitleBarBackgroundColor = ContextCompat.getColor(context, android.R.color.white);
        style.pictureTitleTextColor = ContextCompat.getColor(context, R.color.color_333333);
        style.pictureCancelTextColor = ContextCompat.getColor(context, R.color.color_333333);
        style.pictureRightDefaultTextColor = ContextCompat.getColor(context, R.color.color_333333);
        // Each complete and preview label pair uses blue_238df2 for the active field and
        // color_888888 for the Un- field.
        style.pictureCompleteTextColor = ContextCompat.getColor(context, R.color.blue_238df2);
        style.pictureUnCompleteTextColor = ContextCompat.getColor(context, R.color.color_888888);
        style.picturePreviewTextColor = ContextCompat.getColor(context, R.color.blue_238df2);
        style.pictureUnPreviewTextColor = ContextCompat.getColor(context, R.color.color_888888);
        return style;
    }

    public static PictureCropParameterStyle getCropStyle(Context context) {
        // Arguments in order: title bar background white, status bar white, title text
        // color_333333, and true for the status-bar text flag, matching the album style.
        return new PictureCropParameterStyle(ContextCompat.getColor(context, android.R.color.white),
                ContextCompat.getColor(context, android.R.color.white),
                ContextCompat.getColor(context, R.color.color_333333), true);
    }
}
