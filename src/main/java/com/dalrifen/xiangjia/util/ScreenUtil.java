/*
 * Static helpers that read the display metrics and build the app's folder paths. The no-argument
 * width uses the application context from GalleryAppImpl. The path getters ignore their Context
 * and all go through folder, which joins a public directory with a subfolder and creates it on
 * every call.
 */
package com.dalrifen.xiangjia.util;

import android.content.Context;
import android.os.Environment;

import com.dalrifen.xiangjia.app.GalleryAppImpl;

import java.io.File;

/**
 * Screen sizes and the app's folders. The folder paths end with "/" since callers append a
 * file name. Saved photos go to one folder, under the names getSavePath and getDownloadPath;
 * camera shots to another, under getStoragePath and getStorageDir.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(GalleryAppImpl.getAppContext());
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3 dp
        // at density 1.5 is 4.5, plus 0.5 is 5.0, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getSavePath(Context context) {
        return folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "xiangjia");
    }

    public static String getDownloadPath(Context context) {
        return getSavePath(context);
    }

    public static String getStoragePath(Context context) {
        return folder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    public static String getStorageDir(Context context) {
        return getStoragePath(context);
    }

    /** A cache subfolder, on external storage when mounted, created if missing. */
    public static File getCacheDir(Context context, String sub) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalCacheDir();
        }
        // Falls back to the internal cache when storage is not mounted or getExternalCacheDir
        // returned null.
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, sub);
        // mkdirs returns false when the folder already exists, so its result is not read as a
        // failure here.
        dir.mkdirs();
        return dir;
    }

    private static String folder(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
