/*
 * Serves power_image requests for images bundled with the app by loading them through Phenix and
 * reporting back through the supplied response. handleRequest prefixes asset-type sources with the
 * flutter_assets folder and wraps the path in the Phenix asset scheme. It then fetches
 * asynchronously. The success listener hands the decoded bitmap back, while the fail listener
 * builds a message holding the URL and the HTTP and result codes.
 */
package com.alibaba.cg.ott.helper.application.tasks.image;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.power_image.loader.PowerImageLoaderProtocol;
import com.taobao.power_image.loader.PowerImageResult;
import com.taobao.power_image.request.PowerImageRequestConfig;

import java.util.Locale;

public class AcgAssetImageRequestHandler implements PowerImageLoaderProtocol {
    @Override
    public void handleRequest(final PowerImageRequestConfig requestConfig, final PowerImageResponse response) {
        String.format("lookKaiImage handleRequest2 %s w=%d h=%d %s",requestConfig.imageType,requestConfig.width, requestConfig.height,requestConfig.srcString());
        String imageUrl = requestConfig.srcString();
        // Only the asset type gets the prefix. For example, the source images/logo.png becomes
        // flutter_assets/images/logo.png before wrapping, while any other type is wrapped as
        // given.
        if ("asset".equals(requestConfig.imageType)) {
            imageUrl = "flutter_assets/" + imageUrl;
        }
        // Kept final so the fail listener can put the exact wrapped path into its error message.
        final String finalUrl = SchemeInfo.wrapAsset(imageUrl);
        Phenix.instance().load(finalUrl)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        response.onResult(PowerImageResult.genSucRet(event.getDrawable().getBitmap()));
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        String errorMessage = String.format(Locale.getDefault(), "fail: url:%s httpCode=%d resultCode=%d httpMsg=%s",
                                finalUrl, event.getHttpCode(), event.getResultCode(), event.getHttpMessage());
                        response.onResult(PowerImageResult.genFailRet(errorMessage));
                        return true;
                    }
                })
                .fetch();
    }
}
