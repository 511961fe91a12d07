/*
 * Forwards each of its six logging calls to the TLogUtil method of the same name. The tag, message
 * and params pass through unchanged, so this class adds no filtering or formatting of its own.
 */
package com.alibaba.cloudgame.flutterkit.stub;

import com.quatero.cloudgame.framework.utils.TLogUtil;

public class ACGTLogStub {
    public void testLog(String tag, String message, String params) {
        TLogUtil.testLog(tag, message, params);
    }

    public void testLogTrace(String tag, String message, String params) {
        TLogUtil.testLogTrace(tag, message, params);
    }

    public void iLog(String tag, String message, String params) {
        TLogUtil.iLog(tag, message, params);
    }

    public void iLogTrace(String tag, String message, String params) {
        TLogUtil.iLogTrace(tag, message, params);
    }

    public void toInvestigateTomorrow(String tag, String message, String params) {
        TLogUtil.toInvestigateTomorrow(tag, message, params);
    }

    public void wakeMeInTheMiddleOfTheNight(String tag, String message, String params) {
        TLogUtil.wakeMeInTheMiddleOfTheNight(tag, message, params);
    }
}
