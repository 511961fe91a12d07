package com.alibaba.cg.ott.helper.application.tasks.boot;

import static org.junit.Assert.assertEquals;

import com.alibaba.cg.ott.helper.HostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Other processes' start: the channel batch runs each task, XAccs -> XUpload -> XTLog in order, before onFinish. */
@RunWith(RobolectricTestRunner.class)
public class ChannelBootProjectTest {
    @Test
    public void runsEveryTaskInOrderBeforeFinishing() {
        List<String> atFinish = new ArrayList<>();
        new ChannelBootProject("ChannelBootProject", () -> atFinish.addAll(HostApp.finishedTasks()))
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
