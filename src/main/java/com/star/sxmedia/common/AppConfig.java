/*
 * Holds the build switch that turns app logging on or off.
 */
package com.star.sxmedia.common;

public class AppConfig {
    /**
     * --------------DEBUG模式-------------
     * true:调试时
     * false:生产环境
     */
    public static final boolean isDebug =true;
}
