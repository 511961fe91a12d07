// Stand-in for the sign-in service (the server side of the login SDK), kept in this process, as
// small as the app's sign-in needs: accounts by phone number (made at the first login), one-time
// SMS codes (valid 5 minutes; the "SMS" is written to the log under the tag SMS), sessions (sid,
// valid 7 days), auto-login tokens (valid 30 days) and QR logins asked for by another device
// (valid 2 minutes) and confirmed from a signed-in phone. The MTOP gateway stand-in asks it whether
// a request's sid is live.
package com.ali.user.mobile.service;

import android.util.Log;

import com.taobao.login4android.session.LoginSession;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SignInService {
    public static final int QR_OK = 0;
    public static final int QR_NOT_SIGNED_IN = 14001;
    private static final int QR_UNKNOWN = 14041;
    public static final int QR_EXPIRED = 14042;
    private static final long SMS_MILLIS = 5 * 60 * 1000L;
    private static final long SESSION_MILLIS = 7 * 24 * 3600 * 1000L;
    private static final long TOKEN_MILLIS = 30 * 24 * 3600 * 1000L;
    private static final long QR_MILLIS = 2 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<String, String> userIdByPhone = new HashMap<>();
    private static final Map<String, String[]> smsByPhone = new HashMap<>();   // {code, expiry}
    private static final Map<String, LoginSession> sessionBySid = new HashMap<>();
    private static final Map<String, String[]> tokenOwner = new HashMap<>();   // {userId, nick, expiry}
    private static final Map<String, String[]> qrByToken = new HashMap<>();    // {expiry, userId or null}

    private SignInService() {
    }

    /** Sends a 6-digit code to a mainland mobile number; false for any other number. */
    public static synchronized boolean sendSmsCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return false;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsByPhone.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_MILLIS)});
        Log.i("SMS", "to " + phone + ": 验证码 " + code + "，5分钟内有效");
        return true;
    }

    /** A new session for the phone's account, or null when the code is not the one sent (or is stale). */
    public static synchronized LoginSession loginBySms(String phone, String code) {
        String[] sent = smsByPhone.get(phone);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            return null;
        }
        smsByPhone.remove(phone);
        String userId = userIdByPhone.get(phone);
        if (userId == null) {
            userId = String.valueOf(2200000000L + userIdByPhone.size() + 1);
            userIdByPhone.put(phone, userId);
        }
        return newSession(userId, phone.substring(0, 3) + "****" + phone.substring(7));
    }

    /** A new session for the owner of an auto-login token, or null when the token is unknown or stale. */
    public static synchronized LoginSession loginByToken(String token) {
        String[] owner = token == null ? null : tokenOwner.remove(token);
        return liveToken(owner) ? newSession(owner[0], owner[1]) : null;
    }

    /** Whether an auto-login token's record is there and not stale. */
    private static boolean liveToken(String[] owner) {
        return owner != null && Long.parseLong(owner[2]) >= System.currentTimeMillis();
    }

    private static LoginSession newSession(String userId, String nick) {
        long now = System.currentTimeMillis();
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenOwner.put(token, new String[]{userId, nick, String.valueOf(now + TOKEN_MILLIS)});
        LoginSession session = new LoginSession(UUID.randomUUID().toString().replace("-", ""), userId, nick, token,
                now + SESSION_MILLIS);
        sessionBySid.put(session.getSid(), session);
        return session;
    }

    /** The user of a live session, or null. */
    private static String userIdOfSid(String sid) {
        LoginSession session = sid == null ? null : sessionBySid.get(sid);
        return session == null || session.getExpires() < System.currentTimeMillis() ? null : session.getUserId();
    }

    /** Whether a request's sid names a live session or a live auto-login token (the app sends that as its sid). */
    public static synchronized boolean isLive(String sid) {
        return userIdOfSid(sid) != null || liveToken(sid == null ? null : tokenOwner.get(sid));
    }

    public static synchronized void logout(String sid, String token) {
        if (sid != null) {
            sessionBySid.remove(sid);
        }
        if (token != null) {
            tokenOwner.remove(token);
        }
    }

    /** What another device (the TV) does to offer a QR login: the URL its QR code shows. */
    public static synchronized String createQrLogin() {
        String token = UUID.randomUUID().toString().replace("-", "");
        qrByToken.put(token, new String[]{String.valueOf(System.currentTimeMillis() + QR_MILLIS), null});
        return "https://passport.standin/qrlogin?token=" + token;
    }

    /** The user who confirmed the QR login on their phone, or null while nobody has. */
    public static synchronized String qrLoginUser(String qrToken) {
        String[] qr = qrByToken.get(qrToken);
        return qr == null ? null : qr[1];
    }

    /** Confirms a QR login from the phone holding the session sid: one of the QR_ codes. */
    public static synchronized int confirmQrLogin(String qrToken, String sid) {
        String[] qr = qrByToken.get(qrToken);
        if (qr == null) {
            return QR_UNKNOWN;
        }
        if (Long.parseLong(qr[0]) < System.currentTimeMillis()) {
            return QR_EXPIRED;
        }
        String userId = userIdOfSid(sid);
        if (userId == null) {
            return QR_NOT_SIGNED_IN;
        }
        qr[1] = userId;
        return QR_OK;
    }
}
