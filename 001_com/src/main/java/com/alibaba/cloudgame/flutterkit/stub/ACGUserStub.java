/*
 * Builds a JSON string describing the logged-in user. When the user is not logged in, when there
 * is no user info string, or when parsing throws, the result is an empty object "{}".
 */
package com.alibaba.cloudgame.flutterkit.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatero.cloudgame.framework.passport.PassportUtils;

import java.util.HashMap;
import java.util.Map;

public class ACGUserStub {


    private String fetchUserInfo() {
        Map<String, Object> result = new HashMap<>();
            try {
                if (PassportUtils.isLogin()) {
                    String userInfoStr = PassportUtils.getUserInfo();
                    if (userInfoStr != null) {
                        String userInfo = "userInfo=" + userInfoStr;
                        // If the stored user info is not valid JSON, parseObject throws before any
                        // field is put, so the result stays empty.
                        JSONObject jsonObject = JSON.parseObject(userInfoStr);
                        // Every profile field gets a fixed placeholder: empty strings, 0 for
                        // gender and status, and false for certification. Only the session token
                        // and the login flag carry real data.
                        result.put("acg_userId","");
                        result.put("acg_mixUserId","");
                        result.put("acg_avatarImageUrl","");
                        result.put("acg_name","");
                        result.put("acg_mobile","");
                        result.put("acg_gender",0);
                        result.put("acg_certification",false);
                        result.put("acg_status",0);
                        result.put("acg_profile","");
                        result.put("acg_userLevelInfo","");
                        result.put("acg_litePlayAvatar","");
                        result.put("acg_litePlayAvatarInfo","");
                        result.put("acg_sessionToken", PassportUtils.getSessionId());
                        result.put("acg_islogin",true);
                    }
                    String getUserLoginInfo = "getUserLoginInfo=" + result.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return JSON.toJSONString(result);
    }

}
