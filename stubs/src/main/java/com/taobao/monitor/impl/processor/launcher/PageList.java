// Stand-in for the APM SDK's page black list: activities (by class name) whose timing is not measured.
package com.taobao.monitor.impl.processor.launcher;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PageList {
    private static final Set<String> sBlackPages = new CopyOnWriteArraySet<>();

    public static void addBlackPage(String className) {
        sBlackPages.add(className);
    }

    public static boolean inBlackList(String className) {
        return sBlackPages.contains(className);
    }
}
