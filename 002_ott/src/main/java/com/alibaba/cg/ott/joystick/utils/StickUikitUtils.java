package com.alibaba.cg.ott.joystick.utils;

import android.graphics.Point;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.cg.ott.helper.application.util.SystemProp;

/**
 * Coordinate and hit-box helpers for the pad widgets, and the system property reader.
 */
public class StickUikitUtils {

    /**
     * Maps pt from the coordinates of from to those of its ancestor, walking up the parents.
     * The point is changed in place and returned.
     */
    public static Point convertViewCoordinate_up(Point pt, View from, View ancestor) {
        View view = from;
        while (view != null && view != ancestor) {
            ViewParent parent = view.getParent();
            View parentView = parent instanceof View ? (View) parent : null;
            pt.x += view.getLeft() - (parentView == null ? 0 : parentView.getScrollX());
            pt.y += view.getTop() - (parentView == null ? 0 : parentView.getScrollY());
            view = parentView;
        }
        return pt;
    }

    /**
     * The inverse of convertViewCoordinate_up: maps pt from ancestor's coordinates to those of
     * descendant. The point is changed in place and returned.
     */
    public static Point convertViewCoordinate_down(Point pt, View ancestor, View descendant) {
        Point offset = convertViewCoordinate_up(new Point(), descendant, ancestor);
        pt.x -= offset.x;
        pt.y -= offset.y;
        return pt;
    }

    /**
     * Whether the view-local point lies in the active box of activeW x activeH centred on the view.
     */
    public static boolean isTouchPointInView(View v, float x, float y, int activeW, int activeH) {
        float left = (v.getWidth() - activeW) / 2f;
        float top = (v.getHeight() - activeH) / 2f;
        return x >= left && x < left + activeW && y >= top && y < top + activeH;
    }

    /**
     * The Android system property key, or def when it is unset or cannot be read.
     */
    public static String getSystemProperty(String key, String def) {
        return SystemProp.get(key, def);
    }
}
