/*
 * Logging contract in which every text entry point takes module, level and content strings. It
 * offers plain and trace variants of the info and test logs, two escalation-named channels, and a
 * separate hook for printing a Throwable.
 */
package com.quatero.cloudgame.service.tlog;

public interface CGTlogProtocol {
    void toInvestigateTomorrow(String module, String level, String content);

    void iLog(String module, String level, String content);

    void testLog(String module, String level, String content);

    void testLogTrace(String module, String level, String content);

    void iLogTrace(String module, String level, String content);

    void wakeMeInTheMiddleOfTheNight(String module, String level, String content);

    void printException(Throwable e);
}
