/*
 * Shares to WeChat through the Umeng social SDK in three forms: a web link card with title,
 * description and thumbnail, an image sent to Moments with the SDK edit page shown, and a mini
 * program card. Each entry point first checks that WeChat is installed and stops early otherwise,
 * then sets the share config, builds the media, picks the platform and starts the share. SDK
 * listener events are forwarded to an optional ShareCallback, and any bitmap decoded from a file
 * is recycled once the share succeeds, fails or is cancelled.
 */
package com.jalnetro.plugins.original.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.jalnetro.plugins.original.R;
import com.jalnetro.plugins.original.base.SharePlatform;
import com.jalnetro.ywt.base.utils.StringUtils;

import gov.anzong.lunzi.util.AnzongToastUtils;

/**
 * 描述： 分享的工具类
 */

public class ShareUtils {

    /**
     * Only static methods, so no instances.
     */
    private ShareUtils() {
    }

    /**
     * 单页面分享
     *
     * @param activity      上下文
     * @param platform      分享到的目标平台
     * @param shareCallback 回调
     * @param title         分享标题
     * @param content       分享描述
     * @param image         分享图片
     * @param imageResId    分享图片id
     * @param url           分享的链接
     */
    public static void doShare(Activity activity, SharePlatform platform, final ShareCallback shareCallback, String title,
                               String content, String image, final int imageResId, String url) {
        // 检测是否安装微信，如果没安装，就提示
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            // With a null callback the missing-client case ends silently and nothing is shared.
            if (shareCallback != null) {
                shareCallback.onError("请先安装" + "微信" + "客户端再分享");
            }
            return;
        }

        // 取消分享编辑页面
        UMShareConfig config = new UMShareConfig();
        // Each entry point sets this flag itself before sharing, because doWechatMemoryEditShare
        // turns the edit page on and the config is set through UMShareAPI rather than carried by
        // the ShareAction.
        config.isOpenShareEditActivity(false);
        UMShareAPI.get(activity).setShareConfig(config);

        // 创建web原生的本地网页链接视图
        UMWeb umWeb = new UMWeb(url);

        // 分享视图的缩略图，及视图背景图
        // 优先使用网络图，然后使用本地图片
        if (StringUtils.isEmpty(image)) {
            // Thumbnail order: a non-empty image string wins, then a positive resource id, then
            // the transparent placeholder; image "" with imageResId 0 gives the placeholder.
            if (imageResId <= 0) {
                UMImage umImage = new UMImage(activity, R.drawable.ic_transparent_36dp);
                UMImage thumb = new UMImage(activity, R.drawable.ic_transparent_36dp);
                umImage.setThumb(thumb);
                // 设置压缩模式为scale(根据自身图片的大小对图片按比例进行缩小分享)
                umImage.compressStyle = UMImage.CompressStyle.SCALE;
                umWeb.setThumb(umImage);
            } else {
                UMImage umImage = new UMImage(activity, imageResId);
                UMImage thumb = new UMImage(activity, imageResId);
                umImage.setThumb(thumb);
                umImage.compressStyle = UMImage.CompressStyle.SCALE;
                umWeb.setThumb(umImage);
            }
        } else {
            // Per the comment above, a non-empty image string is treated as a network image, and
            // the same string serves as the thumbnail.
            UMImage umImage = new UMImage(activity, image);
            UMImage thumb = new UMImage(activity, image);
            umImage.setThumb(thumb);
            umImage.compressStyle = UMImage.CompressStyle.SCALE;
            umWeb.setThumb(umImage);
        }
        // 分享视图标题
        umWeb.setTitle(StringUtils.nullStrToEmpty(title));
        // 初始化分享事件action
        ShareAction shareAction = new ShareAction(activity).withMedia(umWeb);

        // 分享视图描述
        umWeb.setDescription(StringUtils.nullStrToEmpty(content));

        // WECHAT sends to a friend chat and WECHAT_MEMORY to Moments.
        switch (platform) {
            case WECHAT: // 分享到微信好友
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case WECHAT_MEMORY: // 分享到微信朋友圈
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }

        // onStart shows the toast whether or not a callback was given; the other events only reach
        // shareCallback when it is non-null.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                AnzongToastUtils.showLong("正在打开" + "微信");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (shareCallback != null) {
                    shareCallback.onShareSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (shareCallback != null) {
                    String errorMsg = "分享失败";
                    // The SDK's message is used only when it is non-empty; a null throwable or an
                    // empty message falls back to the generic failure text.
                    if (throwable != null && !StringUtils.isEmpty(throwable.getMessage())) {
                        errorMsg = throwable.getMessage();
                    }
                    shareCallback.onError(errorMsg);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (shareCallback != null) {
                    shareCallback.onCancel();
                }
            }
        }).share();
    }

    /**
     * 自定义图片分享, 显示编辑页面
     */
    public static void doWechatMemoryEditShare(Activity activity, final ShareCallback shareCallback, final String imagePathOrId, final boolean isFilePath) {
        // 检测是否安装微信，如果没安装，就提示
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            if (shareCallback != null) {
                shareCallback.onError("请先安装" + "微信" + "客户端再分享");
            }
            return;
        }

        // 打开分享编辑页面
        UMShareConfig config = new UMShareConfig();
        // Unlike doShare, the edit page is shown so the user can add text before posting to
        // Moments.
        config.isOpenShareEditActivity(true);
        UMShareAPI.get(activity).setShareConfig(config);

        UMImage umImage;
        // Final so the listener below can recycle it; it stays null when imagePathOrId is not a
        // file path, and nothing is recycled then.
        final Bitmap bitmap;

        // BitmapFactory.decodeFile returns null on an unreadable file instead of throwing, so a
        // null bitmap is thrown here and ends the share through the catch's onError.
        if (isFilePath) {
            try {
                bitmap = BitmapFactory.decodeFile(imagePathOrId);
                if (bitmap == null) throw new IllegalArgumentException("Unreadable image: " + imagePathOrId);
            } catch (Exception e) {
                if (shareCallback != null) {
                    shareCallback.onError("分享失败");
                }
                return;
            }
            umImage = new UMImage(activity, bitmap);
        } else {
            bitmap = null;
            // Not a file path: the string goes to UMImage unchanged and no bitmap is held.
            umImage = new UMImage(activity, imagePathOrId);
        }

        ShareAction shareAction = new ShareAction(activity).withMedia(umImage);
        // This variant always posts to Moments, with no platform argument.
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                AnzongToastUtils.showLong("正在打开" + "微信");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Recycling frees the decoded pixels once the share is over; each of the three end
                // events does it, and onStart does not because sharing is still under way.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (shareCallback != null) {
                    shareCallback.onShareSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (shareCallback != null) {
                    String errorMsg = "分享失败";
                    if (throwable != null && !StringUtils.isEmpty(throwable.getMessage())) {
                        errorMsg = throwable.getMessage();
                    }
                    shareCallback.onError(errorMsg);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (shareCallback != null) {
                    shareCallback.onCancel();
                }
            }
        }).share();
    }

    /**
     * 小程序分享
     *
     * @param activity      上下文
     * @param shareCallback 回调
     * @param url           分享的链接
     * @param title         分享标题，例如,这是title
     * @param content       分享描述，例如,这是descrption
     * @param miniPath      小程序path，例如,pages/index/index?id=1234&name=5678
     * @param miniUserName  小程序原始id
     * @param image         小程序缩略图
     * @param isFile        小程序缩略图是否为文件
     * @param isPreview     小程序的预览模式，可以查看最新的开发版本
     */
    public static void doMiniAppShare(Activity activity, final ShareCallback shareCallback,
                                      String url, String title, String content, String miniPath,
                                      String miniUserName, final String image, boolean isFile, boolean isPreview) {
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            if (shareCallback != null) {
                shareCallback.onError("请先安装" + "微信" + "客户端再分享");
            }
            return;
        }
        // Preview mode is a static SDK setting; when isPreview is false nothing is called, so
        // whatever mode is already in effect stays.
        if (isPreview) {
            //打开预览模式，可以查看最新的开发版本
            Config.setMiniPreView();
        }
        //创建微信小程序视图,多媒体资源的UMImage、UMVideo等会被封装到UMMin中,
        //调用withMedia(UMMin)即可
        UMMin umMin = new UMMin(url);

        //小程序页面路径
        umMin.setPath(miniPath);
        //小程序原始id,在微信平台查询
        umMin.setUserName(miniUserName);
        //小程序消息title
        umMin.setTitle(title);
        //小程序消息描述
        umMin.setDescription(content);
        //设置小程序消息默认图片
        Bitmap bitmap = null;
        UMImage thumb;
        // A file path is decoded into a bitmap; a decode failure or a null result reports the
        // generic failure and returns before any share starts.
        if (isFile) {
            try {
                // An unreadable file, a null decode result included, ends the share here.
                bitmap = BitmapFactory.decodeFile(image);
                if (bitmap == null) throw new IllegalArgumentException("Unreadable image: " + image);
            } catch (Exception e) {
                if (shareCallback != null) {
                    shareCallback.onError("分享失败");
                }
                return;
            }
            thumb = new UMImage(activity, bitmap);
        } else {
            // A non-file thumbnail string goes to UMImage unchanged.
            thumb = new UMImage(activity, image);
        }

        umMin.setThumb(thumb);

        ShareAction shareAction = new ShareAction(activity);
        shareAction.withMedia(umMin);
        // Mini program cards go to the WeChat chat platform, not Moments.
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN);

        // bitmap is reassigned above and so is not effectively final; this copy lets the anonymous
        // listener capture it.
        final Bitmap finalBitmap = bitmap;

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                AnzongToastUtils.showLong("正在打开" + "微信");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (finalBitmap != null) {
                    finalBitmap.recycle();
                }
                if (shareCallback != null) {
                    shareCallback.onShareSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (finalBitmap != null) {
                    finalBitmap.recycle();
                }
                if (shareCallback != null) {
                    String errorMsg = "分享失败";
                    if (throwable != null && !StringUtils.isEmpty(throwable.getMessage())) {
                        errorMsg = throwable.getMessage();
                    }
                    shareCallback.onError(errorMsg);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (finalBitmap != null) {
                    finalBitmap.recycle();
                }
                if (shareCallback != null) {
                    shareCallback.onCancel();
                }
            }
        }).share();
    }

    /**
     * Receives the share outcome. onError also covers failures found before the SDK starts, such
     * as a missing WeChat client or an unreadable image file.
     */
    public interface ShareCallback {

        void onShareSuccess();
        void onError(String errorMsg);
        void onCancel();
    }
}
