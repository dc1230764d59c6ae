// Stand-in for Umeng's share SDK (share-core is not served): an image from a resource, URL/path or bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final String packageName;
    private final int resId;
    private final String urlOrPath;
    private final Bitmap bitmap;

    private UMImage(Context c, int resId, String urlOrPath, Bitmap bitmap) {
        this.packageName = c != null ? c.getPackageName() : null;
        this.resId = resId;
        this.urlOrPath = urlOrPath;
        this.bitmap = bitmap;
        this.url = urlOrPath;
    }

    public UMImage(Context c, int resId) { this(c, resId, null, null); }
    public UMImage(Context c, String urlOrPath) { this(c, 0, urlOrPath, null); }
    public UMImage(Context c, Bitmap bitmap) { this(c, 0, null, bitmap); }

    public int getResId() { return resId; }
    public String getUrlOrPath() { return urlOrPath; }
    public Bitmap getBitmap() { return bitmap; }

    /**
     * The image as text for WeChat: the URL or path, "android.resource://pkg/id" for a resource,
     * "bitmap:WxH" for a bitmap ("bitmap:null" when decoding gave none).
     */
    public String asString() {
        if (resId != 0) return "android.resource://" + packageName + "/" + resId;
        if (urlOrPath != null) return urlOrPath;
        if (bitmap != null) return "bitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight();
        return "bitmap:null";
    }
}
