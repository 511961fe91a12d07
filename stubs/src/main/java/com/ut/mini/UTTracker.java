// Stand-in for the UT analytics SDK's tracker: sends hits (written to the Android log, tag "UT", with
// every field and the global properties) and tracks pages (enter, properties, name, leave -> a
// page-view hit, event 2001, with the time on the page in ms as arg3).
package com.ut.mini;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class UTTracker {
    static final String TAG = "UT";

    private final Map<String, String> mGlobalProperties = new HashMap<>();
    private final Map<Object, PageState> mPages = new WeakHashMap<>();

    private static class PageState {
        String name;
        long appearTime;
        Map<String, String> properties;
    }

    public synchronized void setGlobalProperty(String key, String value) {
        if (key != null) {
            mGlobalProperties.put(key, value);
        }
    }

    /** Writes the hit, global properties added under the hit's own fields, to the log. */
    public void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> fields;
        synchronized (this) {
            fields = new TreeMap<>(mGlobalProperties);
        }
        fields.putAll(hit);
        String page = fields.remove(UTHitBuilders.FIELD_PAGE);
        String eventId = fields.remove(UTHitBuilders.FIELD_EVENT_ID);
        String arg1 = fields.remove(UTHitBuilders.FIELD_ARG1);
        String arg2 = fields.remove(UTHitBuilders.FIELD_ARG2);
        String arg3 = fields.remove(UTHitBuilders.FIELD_ARG3);
        Log.i(TAG, "hit eventId=" + eventId + " page=" + page + " arg1=" + arg1 + " arg2=" + arg2
                + " arg3=" + arg3 + " args=" + fields);
    }

    /** Starts a page view, even when the same page object is already on. */
    public synchronized void pageAppearDonotSkip(Object page, String pageName) {
        if (page == null) {
            return;
        }
        PageState state = new PageState();
        state.name = pageName != null ? pageName : page.getClass().getSimpleName();
        state.appearTime = System.currentTimeMillis();
        PageState old = mPages.put(page, state);
        if (old != null) {
            state.properties = old.properties;
        }
    }

    /** A copy of the page's properties, or null when the page has none. */
    public synchronized Map<String, String> getPageProperties(Object page) {
        PageState state = page == null ? null : mPages.get(page);
        return state == null || state.properties == null ? null : new HashMap<>(state.properties);
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page != null) {
            stateOf(page).properties = properties == null ? null : new HashMap<>(properties);
        }
    }

    public synchronized void updatePageName(Object page, String pageName) {
        if (page != null && pageName != null) {
            stateOf(page).name = pageName;
        }
    }

    /** Ends the page view and sends it; a page that never appeared sends nothing. */
    public void pageDisAppear(Object page) {
        PageState state;
        synchronized (this) {
            state = page == null ? null : mPages.remove(page);
        }
        if (state == null || state.appearTime == 0) {
            return;
        }
        Map<String, String> hit = new HashMap<>();
        if (state.properties != null) {
            hit.putAll(state.properties);
        }
        hit.put(UTHitBuilders.FIELD_PAGE, state.name);
        hit.put(UTHitBuilders.FIELD_EVENT_ID, "2001");
        hit.put(UTHitBuilders.FIELD_ARG3, String.valueOf(System.currentTimeMillis() - state.appearTime));
        send(hit);
    }

    private PageState stateOf(Object page) {
        PageState state = mPages.get(page);
        if (state == null) {
            state = new PageState();
            state.name = page.getClass().getSimpleName();
            mPages.put(page, state);
        }
        return state;
    }
}
