/*
 * Converts between dp and pixels and reports the screen size, using display metrics cached in a
 * static field on first use. It also records, on API 28 and above, the width in dp of the widest
 * display cutout, once per process. setNotchInfo must run with insets that carry a cutout before
 * getNotchWidth returns anything but 0, and hasNotchWidth tells callers whether that still needs
 * doing.
 */
package com.quatero.cloudgame.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.List;

public class DisplayUtils {

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5, so 28px. Density is read fresh on each call, unlike the cached metrics.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return dip2px(ContextUtil.getContext(), dpValue);
    }

    /**
     * The inverse rounding of dip2px, using the cached metrics: 100px at density 2.75 gives 36.36
     * + 0.5, truncated to 36dp.
     */
    public static int px2dp(int pixels) {
        initDisplayMetrices( ContextUtil.getContext());
        return (int)(pixels / sDisplayMetrics.density + 0.5f);
    }

    public static int getWidthPixels(Context context) {
        initDisplayMetrices(context);
        return sDisplayMetrics.widthPixels;
    }

    public static int getHeightPixels(Context context) {
        initDisplayMetrices(context);
        return sDisplayMetrics.heightPixels;
    }

    public static int getHeightPixels() {
        return getHeightPixels(ContextUtil.getContext());
    }

    public static int getWidthPixels() {
        return getWidthPixels(ContextUtil.getContext());
    }

    /**
     * Caches the metrics from whichever context arrives first; the contexts passed in later calls
     * are not consulted.
     */
    private static void initDisplayMetrices(Context context) {
        if (sDisplayMetrics == null) {
            sDisplayMetrics = context.getResources().getDisplayMetrics();
        }
    }

    private static DisplayMetrics sDisplayMetrics;

    //刘海屏宽度
    private static Integer sNotchWidthDP;

    /**
     * 是否支持刘海屏
     * @return 支持返回true，不支持返回false
     */
    public static boolean isSupportNotchStyle(){
   	 return Build.VERSION.SDK_INT >= 28;
    }

    /**
     * 记录刘海屏宽度
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void setNotchInfo(WindowInsets windowInsets) {
        if(!isSupportNotchStyle() || windowInsets == null){
            return;
        }
        // The first recorded width wins, and later insets are ignored once a value is stored.
        if(sNotchWidthDP != null){
            return;
        }
        //SDK设置刘海屏信息
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        //取各刘海区域中最大的宽度
        if(displayCutout != null){
            List<Rect> rectsList = displayCutout.getBoundingRects();
            if(rectsList != null && rectsList.size() > 0){
                // Keeps the widest bounding rect and skips null entries, so several cutouts reduce
                // to one width.
                int widthMax = 0;
                for(Rect rect:rectsList){
                    if(rect != null) {
                        int width = Math.abs(rect.right - rect.left);
                        if(width > widthMax){
                            widthMax = width;
                        }
                    }
                }
                // A zero width leaves sNotchWidthDP null, so hasNotchWidth stays false and a later
                // call can try again.
                if(widthMax > 0){
                	//刘海屏宽度像素转化成DP值
                    sNotchWidthDP = px2dp(widthMax);
                    LogUtil.logd("setNotchInfo", "setNotchInfo, sNotchWidthDP=" + sNotchWidthDP);
                }
            }
        }
    }

    /**
     * 是否已有刘海屏宽度
     * @return   已记录刘海屏宽度或不支持刘海屏时返回true
     */
    public static boolean hasNotchWidth(){
        // Also returns true when cutouts are unsupported, so callers stop trying to record a width
        // on those devices.
        if(!isSupportNotchStyle() || sNotchWidthDP != null){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 获取刘海屏宽度DP值,未记录时返回0
     */
    public static int getNotchWidth(){
        if(!isSupportNotchStyle()){
            return 0;
        }else {
            if(sNotchWidthDP == null){
                return 0;
            }else {
                return sNotchWidthDP;
            }
        }
    }
}
