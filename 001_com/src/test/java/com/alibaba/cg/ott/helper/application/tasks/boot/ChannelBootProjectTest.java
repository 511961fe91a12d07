package com.alibaba.cg.ott.helper.application.tasks.boot;

import static org.junit.Assert.assertEquals;

import com.quatero.cloudgame.widget.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** J1, other processes: the channel batch runs each task, XAccs -> XUpload -> XTLog in order, before onFinish. */
@RunWith(RobolectricTestRunner.class)
public class ChannelBootProjectTest {
    private static List<String> finished() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QW.Application")) {
            if (item.msg.startsWith("run finished name=")) {
                names.add(item.msg.substring("run finished name=".length()).split(" ")[0]);
            }
        }
        return names;
    }

    @Test
    public void runsEveryTaskInOrderBeforeFinishing() {
        // as OttHelperApplication does before it boots
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        List<String> atFinish = new ArrayList<>();
        new ChannelBootProject("ChannelBootProject", () -> atFinish.addAll(finished()))
                .startTask(RuntimeEnvironment.getApplication());

        assertEquals(5, atFinish.size());
        // the two on the starting thread and the chain on the workers may interleave
        List<String> chain = new ArrayList<>(atFinish);
        chain.removeAll(List.of("Security", "UT"));
        assertEquals(List.of("Accs", "Upload", "TLog"), chain);
        atFinish.removeAll(chain);
        assertEquals(List.of("Security", "UT"), atFinish);
    }
}
