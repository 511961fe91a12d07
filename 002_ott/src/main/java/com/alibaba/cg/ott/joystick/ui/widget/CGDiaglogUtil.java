/*
 * Builds a CGDialog through CGDialog.Builder from either plain arguments or a fastjson object,
 * then shows it at once and returns it. Both plain-argument overloads always give the two-button
 * layout, because they pass singleStyle false and always create a cancel button.
 */
package com.alibaba.cg.ott.joystick.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

public class CGDiaglogUtil {

    /**
     * Calls the full overload with cancelable and touch-outside both false. Back presses and
     * outside taps then leave the dialog open, and only a button click, which dismisses in
     * CGDialog.onClick, closes it.
     */
    public static CGDialog showDoubleAlertDialog(Context context, boolean isGame, Integer drawId, String title, String subTitle, String singleBtnTitle, View.OnClickListener singleBtnListener, String doubleRightBtnTitle, View.OnClickListener doubleRightBtnListener) {
        return showDoubleAlertDialog(context, isGame, drawId, title, subTitle, singleBtnTitle, singleBtnListener, doubleRightBtnTitle, doubleRightBtnListener, false, false);
    }

    /**
     * json must be non-null; a missing key reads as null and so compares unequal to "1". Example:
     * {enableTouchDismiss:"1", style:"2"} gives a dialog closed by back or outside taps, in single
     * style. That style creates no cancel view, so cancelTitle and singleBtnListener are stored
     * but never shown or fired.
     */
    public static CGDialog showAlertDialog(Context context, JSONObject json, View.OnClickListener singleBtnListener, View.OnClickListener doubleRightBtnListener) {
        boolean outSideSideCancelable = TextUtils.equals("1", json.getString("enableTouchDismiss"));
        boolean cancelable = false;
        String styleType = "";
        boolean stylesingle = false;

        cancelable = outSideSideCancelable;

        styleType = json.getString("style");
        stylesingle = TextUtils.equals("1", styleType) || TextUtils.equals("2", styleType);

        CGDialog alientDialog = new CGDialog.Builder(context)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(outSideSideCancelable)
                .setTitle(json.getString("title"))
                .setMessage(json.getString("subTitle"))
                .setSingleStyle(stylesingle)
                .setCancleButton(json.getString("cancelTitle"), singleBtnListener)
                .setConfirmButton(json.getString("confirmTitle"), doubleRightBtnListener)
                .show();

        return alientDialog;
    }

    /**
     * setCancleButton creates the cancel button even for a null title, so isSingleButton is false
     * here. A null drawId adds no image view.
     */
    public static CGDialog showDoubleAlertDialog(Context context, boolean isGame, Integer drawId, String title, String subTitle, String singleBtnTitle, View.OnClickListener singleBtnListener, String doubleRightBtnTitle, View.OnClickListener doubleRightBtnListener, boolean cancelable, boolean outSideSideCancelable) {
        CGDialog alientDialog = new CGDialog.Builder(context)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(outSideSideCancelable)
                .setSingleStyle(false)
                .setIsGame(isGame)
                .setDrawableId(drawId)
                .setTitle(title)
                .setMessage(subTitle)
                .setCancleButton(singleBtnTitle, singleBtnListener)
                .setConfirmButton(doubleRightBtnTitle, doubleRightBtnListener)
                .show();

        return alientDialog;
    }
}
