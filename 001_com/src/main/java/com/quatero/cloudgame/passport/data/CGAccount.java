/*
 * Serializable holder for the current user's account fields, with a fastjson export to a JSON
 * string. Login state does not come from these fields but from the Login library's session check,
 * so isLogin can be true while the fields are cleared, or the reverse.
 */
package com.quatero.cloudgame.passport.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.quatero.cloudgame.passport.util.Logger;
import com.taobao.login4android.Login;

import java.io.Serializable;

public class CGAccount implements Serializable {

    public String mUserId;
    public String mixUserId;
    public String userMobile;
    public String mNickName;
    public String mUserAvatar;
    public boolean mIsMember;
    public boolean mIsFirstLogin;
    public boolean mIsCertificated;
    public boolean needParentAuth;
    public CGUserVO.MemberStatusVO mMemberStatus;

    /**
     * Converts the bean through fastjson's toJSON. Any exception is logged and yields null, which
     * toJsonString turns into an empty string.
     */
    private JSONObject toJSONObject() {
        JSONObject jsonObject;
        try {
            jsonObject = (JSONObject) JSONObject.toJSON(this);
        } catch (Exception e) {
            jsonObject = null;
            Logger.printStackTrace(e);
        }
        return jsonObject;
    }

    /**
     * Resets to a logged-out state: ids and member status become null, while nickname, avatar and
     * mobile become empty strings, so callers may get null ids but not null text fields.
     */
    public void clearAccount() {
        mUserId = null;
        mixUserId = null;
        mNickName = "";
        mUserAvatar = "";
        userMobile = "";
        mIsCertificated = false;
        needParentAuth = false;
        mIsMember = false;
        mIsFirstLogin = false;
        mMemberStatus = null;
    }

    public boolean isLogin() {
        return Login.checkSessionValid();
    }


    public String getMixUserId() {
        return mixUserId;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isVip() {
        return mIsMember;
    }

    @JSONField(serialize = false)
    public String toJsonString() {
        JSONObject object = toJSONObject();
        // Never returns null; a failed conversion gives "".
        return (object != null ? object.toJSONString() : "");
    }
}
