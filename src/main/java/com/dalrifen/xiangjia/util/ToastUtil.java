/*
 * getInstance and getHandler create their objects lazily under the class lock. show and cancel
 * both go through runOnMain, so the toast field is only read and written on the main thread.
 */
package com.dalrifen.xiangjia.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalrifen.xiangjia.app.GalleryAppImpl;

/**
 * One toast for the whole app; a new message replaces the shown one. Callable from any thread:
 * the toast itself is always handled on the main thread.
 */
public class ToastUtil {

    private static ToastUtil instance;
    private static Handler handler;

    private Toast toast;

    private ToastUtil() {
    }

    public static synchronized ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void show(int resId) {
        show(GalleryAppImpl.getAppContext().getString(resId));
    }

    public void showText(String text) {
        show(text);
    }

    public void show(final CharSequence text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    // The first show creates the toast with the application context; later ones
                    // change its text and show it again.
                    toast = Toast.makeText(GalleryAppImpl.getAppContext(), text, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(text);
                }
                toast.show();
            }
        });
    }

    public void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    // Clearing the field makes the next show build a new Toast instead of reusing
                    // the cancelled one.
                    toast = null;
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the work runs at once, in call order; from any other thread it is
        // posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            getHandler().post(r);
        }
    }
}
