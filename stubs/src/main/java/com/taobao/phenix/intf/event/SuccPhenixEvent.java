// Stand-in for Phenix's success event: the decoded drawable, and where it came from (memory
// cache at once, or the disk cache).
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent {
    private final String url;
    private final BitmapDrawable drawable;
    private final boolean immediate;
    private final boolean fromDisk;

    public SuccPhenixEvent(String url, BitmapDrawable drawable, boolean immediate, boolean fromDisk) {
        this.url = url;
        this.drawable = drawable;
        this.immediate = immediate;
        this.fromDisk = fromDisk;
    }

    public String getUrl() {
        return url;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    /** True when the image came from the memory cache, answered within fetch(). */
    public boolean isImmediate() {
        return immediate;
    }

    public boolean isFromDisk() {
        return fromDisk;
    }
}
