/*
 * Limits how often a request, such as a permission dialog, is made per day, using a JSON record
 * with a date and a count stored under the given preference key. checkCountAndShowDialog reads
 * that record and decides whether another request is allowed today. Requests are allowed for a
 * missing, unparsable, outdated or non-numeric record, or for a count still below maxCount; in
 * those cases the callback makes the request and receives the date and new count to save. The
 * method never writes the record itself. Only when today's count has reached maxCount does it call
 * onCountMax and return true.
 */
package com.alibaba.cg.ott.helper.business.middle.agoo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.StorageTools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PermissionCountCheckUtil {

    public static transient volatile IpChange $ipChange;

    private static final String TAG = "PermissionCountCheckUtil";

    public static final String DATE_KEY = "date";

    public static final String COUNT_KEY = "count";

    public static boolean checkCountAndShowDialog(@NonNull Context context, @NonNull String preferenceKey, int maxCount,
                                                  @NonNull CheckCountCallback callback) {
        IpChange change = $ipChange;
        if (change != null) {
            return (Boolean) change.ipc$dispatch(
                    "checkCountAndShowDialog.(Landroid/content/Context;Ljava/lang/String;ILcom/alibaba/cg"
                            + "/ott/helper/business/middle/agoo/PermissionCountCheckUtil$CheckCountCallback;)Z",
                    new Object[]{context, preferenceKey, maxCount, callback});
        }
        // Today's date as yy:MM:dd; it is compared with the stored date as a plain string, so the
        // count restarts at "1" once the day changes.
        String dataStr = new SimpleDateFormat("yy:MM:dd").format(new Date());
        String prefsStr = StorageTools.getPreference(context, preferenceKey);
        //沒记录过，保存记录
        if (TextUtils.isEmpty(prefsStr)) {
            LogUtil.logi(TAG, "no record and do save，date=" + dataStr + ",preferenceKey=" + preferenceKey);
            callback.doRequestAndSaveRecord(dataStr, "1");
            return false;
        }
        //json格式错误，重置
        JSONObject json = (JSONObject) JSON.parse(prefsStr);
        if (json == null) {
            LogUtil.logi(TAG, "json str error and reset，date=" + dataStr + ",preferenceKey=" + preferenceKey);
            callback.doRequestAndSaveRecord(dataStr, "1");
            return false;
        }
        String date = json.getString(DATE_KEY);
        String countStr = json.getString(COUNT_KEY);
        //日期为空或不是今天，重置
        if (TextUtils.isEmpty(date) || !dataStr.equals(date)) {
            LogUtil.logi(TAG, "not same date and show dialog，dataStr=" + dataStr + ",date=" + date + ",preferenceKey=" + preferenceKey);
            callback.doRequestAndSaveRecord(dataStr, "1");
            return false;
        }
        //次数异常，重置
        if (!TextUtils.isDigitsOnly(countStr)) {
            LogUtil.logi(TAG, "count error and reset count，date=" + dataStr + "，count=" + countStr + ",preferenceKey=" + preferenceKey);
            callback.doRequestAndSaveRecord(dataStr, "1");
            return false;
        }
        int count = Integer.parseInt(countStr);
        // Example with maxCount 3: a stored count of 2 for today passes, the callback is told to
        // save "3", and false is returned. On the next call 3 is not below 3, so onCountMax runs
        // and true is returned. With maxCount 0, only a stored count for today counts as the
        // limit; missing, reset or outdated records still pass with "1".
        if (count < maxCount) {
            //可以申请，保存次数
            LogUtil.logi(TAG, "not max count and show dialog，date=" + dataStr + ",last showCount=" + count
                    + ",preferenceKey=" + preferenceKey);
            callback.doRequestAndSaveRecord(dataStr, String.valueOf(count + 1));
            return false;
        }

        //到达次数上限
        LogUtil.logi(TAG, "已达到今天申请上限，date=" + date + "，count=" + countStr + ",preferenceKey=" + preferenceKey);
        callback.onCountMax();
        return true;
    }

    public interface CheckCountCallback {
        void onCountMax();

        /**
         * The limit only builds up if the implementation stores date and count under DATE_KEY and
         * COUNT_KEY in the record that is read back from the same preference key.
         */
        void doRequestAndSaveRecord(String date, String count);
    }

}
