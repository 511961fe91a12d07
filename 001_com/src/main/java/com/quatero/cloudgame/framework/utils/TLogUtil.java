/*
 * Routes log calls to a CGTlogProtocol service found through QuateRoGameService. Each overload
 * without a module argument fills in the default module and calls the three-argument form. That
 * form fetches the protocol lazily and returns silently if none is registered, so logging before
 * the service exists is dropped rather than failing. The first non-null lookup is cached in a
 * static field and reused afterwards. A null result is not cached, so later calls retry the
 * lookup.
 */
package com.quatero.cloudgame.framework.utils;

import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.tlog.CGTlogProtocol;

public class TLogUtil {

    /**
     * Module name used by every overload that takes no module argument.
     */
    private static final String MODULE = "otthelper";
    /**
     * Written without synchronization, so two threads making their first call at the same time may
     * both perform the lookup.
     */
    private static CGTlogProtocol sTLogProtocol;

    private static CGTlogProtocol getTLogProtocol() {
        if (null == sTLogProtocol) {
            sTLogProtocol = QuateRoGameService.getService(CGTlogProtocol.class);
        }

        return sTLogProtocol;
    }

    /**
     * 测试日志，使用默认 module
     */
    public static void testLog(String tag, String msg) {
        testLog(MODULE, tag, msg);
    }

    /**
     * 测试日志，指定 module
     */
    public static void testLog(String module, String tag, String msg) {
        CGTlogProtocol protocol = getTLogProtocol();
        // Messages logged while no protocol is registered are lost, not buffered.
        if (null == protocol) {
            return;
        }

        protocol.testLog(module, tag, msg);
    }

    /**
     * 带调用栈的测试日志，使用默认 module
     */
    public static void testLogTrace(String tag, String msg) {
        testLogTrace(MODULE, tag, msg);
    }

    /** 带调用栈的测试日志，指定 module */
    public static void testLogTrace(String module, String tag, String msg) {
        CGTlogProtocol protocol = getTLogProtocol();
        if (null == protocol) {
            return;
        }

        // Whether a call stack is attached is decided by the protocol implementation; this wrapper
        // only forwards the three arguments.
        protocol.testLogTrace(module, tag, msg);
    }

    /** 信息日志，使用默认 module */
    public static void iLog(String tag, String msg) {
        iLog(MODULE, tag, msg);
    }

    /** 信息日志，指定 module */
    public static void iLog(String module, String tag, String msg) {
        CGTlogProtocol protocol = getTLogProtocol();
        if (null == protocol) {
            return;
        }

        protocol.iLog(module, tag, msg);
    }

    /** 带调用栈的信息日志，使用默认 module */
    public static void iLogTrace(String tag, String msg) {
        iLogTrace(MODULE, tag, msg);
    }

    /** 带调用栈的信息日志，指定 module */
    public static void iLogTrace(String module, String tag, String msg) {
        CGTlogProtocol protocol = getTLogProtocol();
        if (null == protocol) {
            return;
        }

        protocol.iLogTrace(module, tag, msg);
    }

    /**
     * 延迟上传的日志，使用默认 module
     */
    public static void toInvestigateTomorrow(String tag, String msg) {
        toInvestigateTomorrow(MODULE, tag, msg);
    }

    /**
     * 延迟上传的日志，指定 module
     */
    public static void toInvestigateTomorrow(String module, String tag, String msg) {
        CGTlogProtocol protocol = getTLogProtocol();
        if (null == protocol) {
            return;
        }

        // When the upload happens is decided by the protocol; this wrapper only forwards the call.
        protocol.toInvestigateTomorrow(module, tag, msg);
    }

    /**
     * 实时上传，使用默认 module
     */
    public static void wakeMeInTheMiddleOfTheNight(String tag, String msg) {
        wakeMeInTheMiddleOfTheNight(MODULE, tag, msg);
    }

    /**
     * 实时上传，指定 module
     */
    public static void wakeMeInTheMiddleOfTheNight(String module, String tag, String msg) {
        CGTlogProtocol protocol = getTLogProtocol();
        if (null == protocol) {
            return;
        }

        // Like the other levels, a missing protocol makes this a no-op, so this level gives no
        // delivery guarantee either.
        protocol.wakeMeInTheMiddleOfTheNight(module, tag, msg);
    }

    /**
     * 日志打印异常
     */
    public static void printException(Throwable e) {
        // When no protocol exists, the throwable is discarded, not rethrown.
        CGTlogProtocol protocol = getTLogProtocol();
        if (null == protocol) {
            return;
        }

        protocol.printException(e);
    }
}
