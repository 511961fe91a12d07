/*
 * Serializable user profile from which account data can be filled; its field names differ from
 * CGAccount's, such as userNick against mNickName, so copying between them needs explicit mapping.
 */
package com.quatero.cloudgame.passport.data;

import java.io.Serializable;

public class CGUserVO implements Serializable {
    public String mixUserId;
    public String userNick;
    public String userAvatar;
    public String userMobile;
    public boolean isMember;
    public boolean isFistLogin;
    public boolean needParentAuth;
    public boolean isCertificated;
    public MemberStatusVO memberStatusVO;

    /**
     * Membership status with a numeric status, and the end date and type id kept as strings.
     */
    public static class MemberStatusVO{

        public int status;
        public String memberEndDate;
        public String memberTypeId;
    }
}
