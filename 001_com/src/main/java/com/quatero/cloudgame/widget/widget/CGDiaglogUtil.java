/*
 * Builds and shows CGDialog instances through CGDialog.Builder. The kinds are two-button,
 * one-button, a system-alert window variant, a dialog driven by a fastjson JSONObject, and a
 * dialog driven by a CGToastAlertVo button list. Short overloads fill in defaults and delegate to
 * the full-argument versions. The defaults are no game style, a null key drawable, and no
 * dismissal by back or outside tap. showParternAlertDialog checks the button list first, then lets
 * mapperCGToastAlertVoToCGDialogParams choose a one- or two-button layout from the list size
 * before showing.
 */
package com.quatero.cloudgame.widget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CGDiaglogUtil {

    /*****************双btn*******************/
    public static CGDialog showDoubleAlertDialog(Context context, boolean isGame, Integer keyBitmap, String title, String subTitle, String cancelBtnText, View.OnClickListener cancelClickListener, String confirmBtnText,View.OnClickListener confirmClickListener) {

        // Both dismissal flags are false, so the dialog closes only through its buttons.
        return showDoubleAlertDialog(context,isGame,keyBitmap,title,subTitle,cancelBtnText,cancelClickListener,confirmBtnText,confirmClickListener,false,false);
    }

    public static CGDialog showDoubleAlertDialog(Context context, String title, String subTitle, String cancelBtnText, View.OnClickListener cancelClickListener, String confirmBtnText,View.OnClickListener confirmClickListener) {
        // Also sets isGame to false and keyBitmap to null, which the parameter docs say selects
        // the default key from resources.
        return showDoubleAlertDialog(context,false,null,title,subTitle,cancelBtnText,cancelClickListener,confirmBtnText,confirmClickListener,false,false);
    }




    //全局双按钮
    public static CGDialog showGlobalDoubleAlertDialog(Context context, String title, String subTitle, String cancelBtnText, View.OnClickListener cancelClickListener, String confirmBtnText,View.OnClickListener confirmClickListener) {
        // Same defaults as the plain two-button overload, but the dialog goes to the system-alert
        // variant.
        return showGlobalDoubleAlertDialog(context,false,null,title,subTitle,cancelBtnText,cancelClickListener,confirmBtnText,confirmClickListener,false,false);
    }

    /**
     * @param isGame                    是否是游戏样式
     * @param keyBitmap                 所需显示key的bitmap 为null时自动选择res中默认key 用于隐藏物理按键时
     * @param title                     主标题
     * @param subTitle                  副标题
     * @param cancleButtonText          左按钮文字
     * @param cancleClickListener       左按钮被点击的事件监听
     * @param confirmButtonText         右侧按钮文字
     * @param confirmClickListener      右侧按钮被点击的事件监听
     * @param cancleable                返回事件 是否能取消弹窗
     * @param canceledOnTouchOutside    点击屏幕外侧 是否能取消弹窗
     */
    public static CGDialog showDoubleAlertDialog(Context context, boolean isGame, Integer keyBitmap, String title, String subTitle, String cancleButtonText, View.OnClickListener cancleClickListener, String confirmButtonText,View.OnClickListener confirmClickListener, boolean cancleable, boolean canceledOnTouchOutside) {
        // Builder.show() builds and displays in one step and returns the dialog, so callers can
        // dismiss it later.
        CGDialog upgradeDialog = new CGDialog.Builder(context)
                .setCancelable(cancleable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setSingleStyle(false)
                .setIsGame(isGame)
                .setDrawableId(keyBitmap)
                .setTitle(title)
                .setMessage(subTitle)
                .setCancleButton(cancleButtonText,cancleClickListener)
                .setConfirmButton(confirmButtonText,confirmClickListener)
                .show();
        return upgradeDialog;
    }

    /**
     * 全局弹窗 使用注意：手动调用dialog.dismiss方法
     */
    public static CGDialog showGlobalDoubleAlertDialog(Context context, boolean isGame, Integer keyBitmap, String title, String subTitle, String cancleButtonText, View.OnClickListener cancleClickListener, String confirmButtonText,View.OnClickListener confirmClickListener, boolean cancleable, boolean canceledOnTouchOutside) {
        // Uses create() instead of show() so the window type can be changed before the dialog
        // appears.
        CGDialog upgradeDialog = new CGDialog.Builder(context)
                .setCancelable(cancleable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setSingleStyle(false)
                .setIsGame(isGame)
                .setDrawableId(keyBitmap)
                .setTitle(title)
                .setMessage(subTitle)
                .setCancleButton(cancleButtonText,cancleClickListener)
                .setConfirmButton(confirmButtonText,confirmClickListener)
                .create();
        // The type must be set before show(). On Android, a TYPE_SYSTEM_ALERT window needs the
        // overlay permission.
        upgradeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        upgradeDialog.show();
        return upgradeDialog;
    }

    /*****************单btn*******************/
    public static CGDialog showSingleAlertDialog(Context context, boolean isGame, Integer keyBitmap, String title, String subTitle, String confirmBtnText,View.OnClickListener clickListener) {

        // The dialog cannot be dismissed by back or outside tap.
        return showSingleAlertDialog(context,isGame,keyBitmap,title,subTitle,confirmBtnText,clickListener,false,false);
    }

    public static CGDialog showSingleAlertDialog(Context context, String title, String subTitle, String confirmBtnText,View.OnClickListener clickListener) {
        return showSingleAlertDialog(context,false,null,title,subTitle,confirmBtnText,clickListener,false,false);
    }


    /**
     * @param isGame                    是否是游戏样式
     * @param keyBitmap                 所需显示key的bitmap 为null时自动选择res中默认key 用于隐藏物理按键时
     * @param title                     主标题
     * @param subTitle                  副标题
     * @param ConfirmButtonText         右侧按钮文字
     * @param clickListener             右侧按钮被点击的事件监听
     * @param cancleable                返回事件 是否能取消弹窗
     * @param canceledOnTouchOutside    点击屏幕外侧 是否能取消弹窗
     */
    public static CGDialog showSingleAlertDialog(Context context,boolean isGame, Integer keyBitmap, String title, String subTitle,String ConfirmButtonText, View.OnClickListener clickListener,boolean cancleable, boolean canceledOnTouchOutside) {

        // Single style with only a confirm button; no cancel button is set.
        CGDialog upgradeDialog = new CGDialog.Builder(context)
                .setCancelable(cancleable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setIsGame(isGame)
                .setDrawableId(keyBitmap)
                .setTitle(title)
                .setMessage(subTitle)
                .setSingleStyle(true)
                .setConfirmButton(ConfirmButtonText,clickListener)
                .show();
        return upgradeDialog;
    }

    /**
     * 自动出双单btn
     */
    public static CGDialog showAlertDialog(Context context, JSONObject paramObj,  View.OnClickListener cancleClickListener, View.OnClickListener confirmClickListener) {
        // Only the string "1" enables dismissal. A missing key gives null, which TextUtils.equals
        // treats as not equal, so the default is not cancelable. The same flag drives both
        // back-key and outside-tap dismissal.
        boolean cancleable = false;
        if(TextUtils.equals("1",paramObj.getString("enableTouchDismiss"))){
            cancleable = true;
        }else{
            cancleable = false;
        }
        boolean isOneButton = false;
        String style = paramObj.getString("style");
        // style "1" or "2" means one button and anything else means two. For example,
        // {"enableTouchDismiss":"1","style":"2"} gives a cancelable single-button dialog. Both
        // buttons are still passed to the builder in either case.
        if(TextUtils.equals("1",style) || TextUtils.equals("2",style)){
            isOneButton = true;
        }
        return new CGDialog.Builder(context)
                .setCancelable(cancleable)
                .setCanceledOnTouchOutside(cancleable)
                .setTitle(paramObj.getString("title"))
                .setMessage(paramObj.getString("subTitle"))
                .setSingleStyle(isOneButton)
                .setCancleButton(paramObj.getString("cancelTitle"),cancleClickListener)
                .setConfirmButton(paramObj.getString("confirmTitle"),confirmClickListener)
                .show();

    }

    /**
     * Alert payload mapped by fastjson field names. The order in buttons matters: index 0 becomes
     * cancel and index 1 becomes confirm.
     */
    public static class CGToastAlertVo implements Serializable {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "subTitle")
        public String subTitle;
        @JSONField(name = "buttons")
        public ArrayList<ToastAlertButton> buttons;

        /**
         * Each button's type and valueMap go to the builder as that button's action.
         */
        class ToastAlertButton implements Serializable {
            @JSONField(name = "title")
            public String title;
            @JSONField(name = "type")
            public String type;
            @JSONField(name = "valueMap")
            public HashMap<String, String> valueMap;
        }
    }


    public static CGDialog showParternAlertDialog(Context context,CGToastAlertVo alertVo,boolean cancleable){
        // One flag controls both back-key and outside-tap dismissal.
        return showParternAlertDialog(context, alertVo,null,null,cancleable,cancleable);
    }

    public static CGDialog showParternAlertDialog(Context context,CGToastAlertVo alertVo,boolean cancleable, boolean canceledOnTouchOutside){
        return showParternAlertDialog(context, alertVo,null,null,cancleable,canceledOnTouchOutside);
    }

    public static CGDialog showParternAlertDialog(Context context,CGToastAlertVo alertVo){
        return showParternAlertDialog(context, alertVo,null,null,false,false);
    }

    /**
     * Returns null without showing anything when the payload or its button list is null or empty,
     * so callers must check the result.
     */
    public static CGDialog showParternAlertDialog(Context context,CGToastAlertVo alertVo,View.OnClickListener cancelClickListener, View.OnClickListener confirmClickListener,boolean cancleable, boolean canceledOnTouchOutside){

        if(alertVo == null || alertVo.buttons == null || alertVo.buttons.size() == 0){
            return null;
        }


        CGDialog.Builder builder = new CGDialog.Builder(context)
                .setTitle(alertVo.title)
                .setMessage(alertVo.subTitle)
                .setCancelable(cancleable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside);

        // Runs before show() so the buttons and single or double style are fixed before display.
        mapperCGToastAlertVoToCGDialogParams(alertVo, builder,cancelClickListener,confirmClickListener);


        return  builder.show();
    }

    /**
     * Does nothing on a null builder or an empty button list, so it is safe to call on unchecked
     * payloads.
     */
    static void mapperCGToastAlertVoToCGDialogParams(CGToastAlertVo alertVo, CGDialog.Builder builder, View.OnClickListener cancleClickListener, View.OnClickListener confirmClickListener){

        if(builder ==null){
            return;
        }

        if(alertVo == null || alertVo.buttons == null || alertVo.buttons.size() == 0){
            return;
        }
         ArrayList<CGToastAlertVo.ToastAlertButton> buttons = alertVo.buttons;
        int btnSize = buttons.size();
        // With more than two buttons only the first two are used; for example, with three buttons
        // the entry at index 2 is ignored.
        if(btnSize > 1){
            //双按钮
            CGToastAlertVo.ToastAlertButton cancelVo = buttons.get(0);
            CGToastAlertVo.ToastAlertButton confirmVo = buttons.get(1);
            // Null entries are skipped. A list of [null, X] sets only a confirm button, yet it
            // still gets double style because its size is 2.
            if(cancelVo != null){
                builder.setCancleButton(cancelVo.title,cancleClickListener)
                        .setCancleButtonAction(cancelVo.type,cancelVo.valueMap);
            }

            if(confirmVo != null){
                builder.setConfirmButton(confirmVo.title,confirmClickListener)
                        .setConfirmButtonAction(confirmVo.type,confirmVo.valueMap);
            }

        }else{
            // The only button becomes the confirm button and receives the confirm listener.
            CGToastAlertVo.ToastAlertButton confirmVo = buttons.get(0);
            if(confirmVo != null){
                builder.setConfirmButton(confirmVo.title,confirmClickListener)
                        .setConfirmButtonAction(confirmVo.type,confirmVo.valueMap);
            }
        }
        boolean isSingleStyle = false;
        // Single style is chosen exactly when the list holds one entry.
        if(btnSize == 1){
            isSingleStyle = true;
        }else{
            isSingleStyle = false;
        }


        builder.setSingleStyle(isSingleStyle);


    }


}
