/*
 * Loads pictures for the picture selector's screens through Glide, with one shared instance
 * serving every caller. Plain images and folder or grid thumbnails go straight into an ImageView,
 * and GIFs load as animations. The two overloads that also take a SubsamplingScaleImageView route
 * through loadBitmap. It decodes a bitmap and checks whether it counts as a long image. It then
 * shows the bitmap in exactly one of the two views and reports loading state to an optional
 * callback.
 */
package gov.anzong.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector的图片加载引擎，由Glide实现
 */
public class GlideEngine implements ImageEngine {
    /**
     * Created lazily by the first createGlideEngine call and returned unchanged after that.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Checks once without the lock and again inside it, so concurrent first calls build only one
     * instance while later calls skip synchronization.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        loadBitmap(context, url, imageView, longImageView, callback);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView) {
        // Passing null for the callback makes loadBitmap skip every loading notification.
        loadBitmap(context, url, imageView, longImageView, null);
    }

    /**
     * 长图交给SubsamplingScaleImageView显示，其他的直接显示在ImageView上
     */
    private void loadBitmap(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                           @Nullable OnImageCompleteCallback callback) {
        // longImageView is used without a null check once a bitmap arrives, so callers of this
        // path must supply one. Loading starts as a bitmap so its width and height can be
        // measured.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(@Nullable android.graphics.drawable.Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // super runs first so the target's placeholder handling still happens before the
                // callback shows loading.
                if (callback != null) callback.onShowLoading();
            }

            @Override
            public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) callback.onHideLoading();
            }

            @Override
            protected void setResource(@Nullable Bitmap resource) {
                if (callback != null) callback.onHideLoading();
                // Glide also calls setResource with null when the load is cleared. In that case
                // the callback is still told to hide loading, and nothing else changes.
                if (resource == null) return;
                boolean longImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                // Visibility is switched as a pair, so only the view that will hold the bitmap is
                // shown.
                longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                if (longImage) {
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // asBitmap keeps only the first frame, and the 180×180 override with centerCrop cuts a
        // square thumbnail.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Without asBitmap, an animated source may play in the grid cell. Each cell is
        // center-cropped to 200×200.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
