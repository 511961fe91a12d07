// Stand-in for uikit's URL image view: an ImageView that loads the image of a URL through Phenix
// and shows it. Unless auto-size is skipped, the image is decoded to the view's laid-out size.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class TUrlImageView extends ImageView {
    private static volatile boolean sSkipAutoSize;
    private String mUrl;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void skipAutoSizeGlobally(boolean skip) {
        sSkipAutoSize = skip;
    }

    public void setImageUrl(final String url) {
        mUrl = url;
        Phenix.instance().with(getContext());
        PhenixCreator creator = Phenix.instance().load(url);
        if (!sSkipAutoSize && getWidth() > 0 && getHeight() > 0) {
            creator.limitSize(this, getWidth(), getHeight());
        }
        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // A later setImageUrl wins over a load still under way.
                if (url.equals(mUrl)) {
                    setImageDrawable(event.getDrawable());
                }
                return true;
            }
        }).fetch();
    }
}
