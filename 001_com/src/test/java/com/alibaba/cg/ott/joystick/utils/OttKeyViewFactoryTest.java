/*
 * Builds a gamepad from a JSON list of key models with OttKeyViewFactory into a 1280x720
 * FrameLayout under Robolectric, then sends synthetic touches to single children and checks the
 * strings the listeners record. All four listeners append to one shared events list in arrival
 * order, and take() drains it so each assertion sees only what happened since the previous one.
 * The pad must be measured and laid out before any touch, because drag turns fractions into pixels
 * using the view's current size.
 */
package com.alibaba.cg.ott.joystick.utils;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.alibaba.cg.ott.service.gamepad.CGKeyModel;
import com.alibaba.cg.ott.service.protocol.IRcInputEventListener;
import com.alibaba.cg.ott.service.protocol.IRcKeyEventListener;
import com.alibaba.cg.ott.service.protocol.IRcMouseEventListener;
import com.alibaba.cg.ott.service.protocol.IRcStickEventListener;
import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OttKeyViewFactoryTest {
    /**
     * Single-quoted JSON, which fastjson accepts; type picks the widget kind. Child indices used
     * below follow the views the factory adds, not positions in this array: there are eight
     * models, yet the test reads child 9.
     */
    private static final String PAD = "["
            + "{'type':0,'size':2,'name':'A'},"
            + "{'type':1,'size':2,'name':'LT','clickType':1},"
            + "{'type':2,'size':2,'name':'L'},"
            + "{'type':3,'size':2,'name':'W','sub':[{'type':3,'name':'D','keys':[]}]},"
            + "{'type':4,'size':2,'sub':[{'type':0,'name':'up','keys':[]}]},"
            + "{'type':5,'size':2,'sub':[{'type':4,'name':'up-left','keys':[]}]},"
            + "{'type':6,'widthRate':0.5,'heightRate':0.5},"
            + "{'type':7,'widthRate':0.5,'heightRate':0.5}]";

    /**
     * Written by every listener below and emptied only by take().
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Views without an id report as "key"; any other id is shown by its resource entry name, such
     * as rc_stick_left.
     */
    private static String id(int id) {
        return id == View.NO_ID ? "key" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }

    private static String name(int id, Object extra) {
        // The extra is cast to CGKeyModel, so a listener must pass the model or null; null prints
        // as "null", as in the d-pad centre events.
        return id(id) + " " + (extra == null ? null : ((CGKeyModel) extra).name);
    }

    private final IRcKeyEventListener keys = new IRcKeyEventListener() {
        public void onKeyDown(int id, Object extra) { events.add("down " + name(id, extra)); }
        public void onKeyUp(int id, Object extra) { events.add("up " + name(id, extra)); }
        public void onKeyClick(int id, Object extra) { events.add("click " + name(id, extra)); }
    };
    private final IRcStickEventListener sticks = new IRcStickEventListener() {
        public void onUpdateAxis(View view, float x, float y, boolean recordUt) {
            events.add("axis " + id(view.getId()) + " " + x + " " + y);
        }
        public void vibrateIf() { }
    };
    /**
     * Records all five arguments, so an expected string such as "mouse 0 2 960 360 7" pins the
     * event, action, coordinates and mode together.
     */
    private final IRcMouseEventListener mouse = (event, action, x, y, mode) ->
            events.add("mouse " + event + " " + action + " " + x + " " + y + " " + mode);
    private final IRcInputEventListener input = text -> events.add("text " + text);

    /** DOWN at one point, MOVE to another, UP there; points are fractions of the view's size. */
    static void drag(View v, float fx, float fy, float tx, float ty) {
        // The three events share one down time and are 10 ms apart, so the view sees a single
        // gesture in order.
        long t = SystemClock.uptimeMillis();
        // Both are zero until layout, which would send every point to the view's top-left corner.
        int w = v.getWidth();
        int h = v.getHeight();
        for (MotionEvent e : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fx * w, fy * h, 0),
                MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, tx * w, ty * h, 0),
                MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, tx * w, ty * h, 0)}) {
            // Sent straight to the child, so the parent's hit testing plays no part.
            v.dispatchTouchEvent(e);
        }
    }

    private List<String> take() {
        // Copies before clearing so the returned list is unaffected by later events.
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }

    /** A pad from the TV's JSON: each widget the factory builds reports to the listener it got. */
    @Test
    public void eachWidgetReportsToItsListener() {
        FrameLayout pad = new FrameLayout(RuntimeEnvironment.getApplication());
        for (CGKeyModel model : JSON.parseArray(PAD, CGKeyModel.class)) {
            OttKeyViewFactory.createViewAndAddViewGroup(model, pad, 1280, 720, keys, sticks, mouse, input);
        }
        // Exact specs make widthRate and heightRate of 0.5 resolve to a 640x360 child.
        pad.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 1280, 720);

        // A tap with no movement at the centre gives down, up and then click.
        drag(pad.getChildAt(0), .5f, .5f, .5f, .5f);
        assertEquals(Arrays.asList("down key A", "up key A", "click key A"), take());
        // clickType 1 latches: the first tap holds the key, the second releases it
        drag(pad.getChildAt(1), .5f, .5f, .5f, .5f);
        drag(pad.getChildAt(1), .5f, .5f, .5f, .5f);
        assertEquals(Arrays.asList("down key LT", "click key LT", "up key LT", "click key LT"), take());

        // Dragging from the centre to the right edge moves the axis from 0,0 to 1,0: the offset
        // reaches full deflection at the view's edge.
        drag(pad.getChildAt(2), .5f, .5f, 1f, .5f);
        assertEquals(Arrays.asList("axis rc_stick_left 0.0 0.0", "axis rc_stick_left 1.0 0.0"), take());
        // with sub-keys the stick is a d-pad: the release sends the key-up and nothing more
        drag(pad.getChildAt(3), .5f, .5f, 1f, .5f);
        assertEquals(Arrays.asList("down state_8way_pressed_right D", "up state_8way_pressed_right D"), take());

        // Starting at 10% of the height selects up; moving to the centre then releases up and
        // presses centre, which has no sub-model and so reports null.
        drag(pad.getChildAt(4), .5f, .1f, .5f, .5f);
        assertEquals(Arrays.asList("down state_5way_pressed_up up", "up state_5way_pressed_up up",
                "down state_5way_pressed_center null", "up state_5way_pressed_center null"), take());
        // A press near the top-left corner selects the up-left direction of the eight-way pad.
        drag(pad.getChildAt(5), .1f, .1f, .1f, .1f);
        assertEquals(Arrays.asList("down state_8way_pressed_up_left up-left", "up state_8way_pressed_up_left up-left"), take());

        View virtualMouse = pad.getChildAt(7);
        drag(virtualMouse, .5f, .5f, .75f, .5f);
        // Text committed through the view's input connection reaches the input listener.
        virtualMouse.onCreateInputConnection(new EditorInfo()).commitText("hi", 1);
        drag(pad.getChildAt(9), .5f, .5f, .25f, .5f);
        // At 640x360, 0.75 of the width is 480 and half the height 180; the listener gets 960,360,
        // twice that. Likewise 0.25 gives 160, reported as 320.
        assertEquals(Arrays.asList("mouse 0 2 960 360 7", "text hi", "mouse 0 2 320 360 7"), take());
    }

    /** On the touch panel, after a second finger comes and goes, moving the first one pans again. */
    @Test
    public void theTouchPanelPansAgainAfterASecondFingerLifts() {
        FrameLayout pad = new FrameLayout(RuntimeEnvironment.getApplication());
        OttKeyViewFactory.createViewAndAddViewGroup(JSON.parseObject("{'type':7,'widthRate':0.5,'heightRate':0.5}", CGKeyModel.class),
                pad, 1280, 720, keys, sticks, mouse, input);
        pad.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 1280, 720);
        // Child 1 is the panel; child 0 is the other view this model adds.
        View panel = pad.getChildAt(1);
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs an id distinct from the first's default of 0.
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 320; at[0].y = 180; at[1].x = 480; at[1].y = 180;
        // Shifting index 1 into the action makes POINTER_DOWN and POINTER_UP refer to the second
        // finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long t = SystemClock.uptimeMillis();
        // A pointer count of 1 makes the event read only the first entry of each array.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_POINTER_UP | second, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The first finger moves from 320 to 160 while y stays at 180.
        at[0].x = 160;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Exactly one mouse event: the new point 160,180 doubled to 320,360, showing the pan
        // resumed after the second finger lifted.
        assertEquals(Arrays.asList("mouse 0 2 320 360 7"), take());
    }
}
