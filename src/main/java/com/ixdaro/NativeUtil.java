/*
 * Static helpers for Android views and screen size, plus an image loader that downloads on a
 * thread of its own and hands the result back through the caller's Handler, so the code that
 * receives the image runs on that Handler's thread.
 */
package com.ixdaro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NativeUtil {

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void removeSelfFromParent(View view) {
        // Does nothing for a null view or one whose parent is not a ViewGroup, such as a view
        // never attached.
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * Downloads and decodes the image off the main thread, then sends the handler 10003 with the
     * Bitmap as obj, or 10004 when the download or the decoding fails.
     */
    public static void downloadImage(Context context, String url, Handler handler) {
        // A new thread for each call; the Handler is used from it only to send the message, which
        // is then delivered on the Handler's own looper.
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Any status but 200 leaves bitmap null, and decodeStream also gives null for
                    // data it cannot decode; both end in message 10004, as does any exception.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) handler.obtainMessage(10003, bitmap).sendToTarget();
            else handler.sendEmptyMessage(10004);
        }).start();
    }
}
