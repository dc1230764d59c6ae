/*
 * Blocks the calling thread on Glide's download future until the file is in the cache, so it
 * belongs off the main thread.
 */
package gov.anzong.picture;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 图片缓存工具类
 */
public class ImageCacheUtils {

    /**
     * 取得图片在Glide下载缓存中的本地文件，失败时返回null
     */
    public static File getCacheFileTo4x(Context context, String path) {
        try {
            return Glide.with(context).downloadOnly().load(path).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
