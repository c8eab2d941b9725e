/*
 * Wraps android.util.Log so each level writes only while AppConfig.isDebug is true.
 */
package com.star.sxmedia.common;

public class Log {
    public static void e(String tag,String msg){
        if (AppConfig.isDebug) {
            // Appending "" turns a null message into the text "null".
            android.util.Log.e(tag, msg + "");
        }
    }
    public static void d(String tag,String msg){
        if (AppConfig.isDebug) {
            android.util.Log.d(tag, msg + "");
        }
    }
    public static void v(String tag,String msg){
        if (AppConfig.isDebug) {
            android.util.Log.v(tag, msg + "");
        }
    }

    public static void i(String tag,String msg){
        if (AppConfig.isDebug) {
            android.util.Log.i(tag, msg + "");
        }
    }
    public static void w(String tag,String msg){
        if (AppConfig.isDebug) {
            android.util.Log.w(tag, msg + "");
        }
    }
}
