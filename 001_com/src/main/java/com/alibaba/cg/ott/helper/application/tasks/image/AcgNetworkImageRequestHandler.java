/*
 * Loads network images for power_image requests through Phenix, and may first rewrite the URL to a
 * size-specific variant. handleRequest fails an empty or null source at once and numbers each
 * other request from a shared static counter. For requests with positive dimensions on the two
 * listed hosts, it asks ImageStrategyDecider for a URL under the WebP-enabled strategy field.
 * Static bitmaps come back as successes, animated drawables are reported as failures, and load
 * failures carry the URL and HTTP details.
 */
package com.alibaba.cg.ott.helper.application.tasks.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.power_image.loader.PowerImageLoaderProtocol;
import com.taobao.power_image.loader.PowerImageResult;
import com.taobao.power_image.request.PowerImageRequestConfig;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

import java.util.Locale;

public class AcgNetworkImageRequestHandler implements PowerImageLoaderProtocol {

    /**
     * Shared by all instances. It is incremented once per non-empty request and used only to tag
     * that request's diagnostic strings, so the first request gets 1.
     */
    private static int sIndex = 0;
    // 图片加载策略
    private final ImageStrategyConfig mStrategyConfig  = ImageStrategyConfig.newBuilderWithName("default",0)
            .skip(false).enableWebP(true).enableQuality(false).enableSharpen(false)
            .enableMergeDomain(true)
            .build();
    @Override
    public void handleRequest(final PowerImageRequestConfig requestConfig, final PowerImageResponse response) {
        String imageUrl = requestConfig.srcString();
        // Failing here without loading keeps a null URL away from the contains checks and from
        // Phenix.
        if (imageUrl == null || imageUrl.isEmpty()) {
            response.onResult(PowerImageResult.genFailRet("image url为空"));
            return;
        }
        final int index = ++sIndex;
        int width = requestConfig.width;
        int height = requestConfig.height;
        String.format("lookKaiImage handleRequest index=%d %s w=%d h=%d %s",index, requestConfig.imageType,width,height,imageUrl);
        String processImageUrl = null;
        // Rewriting is tried only when both dimensions are positive and the URL holds one of the
        // two listed host names. A request with w=0 h=200 skips straight to the original URL.
        if(width > 0 && height > 0 && (imageUrl.contains("//gw.alicdn.com") || imageUrl.contains("//img.alicdn.com"))){
            processImageUrl = ImageStrategyDecider.decideUrl(imageUrl, width, height, mStrategyConfig);
        }
        // Covers both the skipped case and a null result from decideUrl, so the load always gets a
        // non-null URL.
        if(processImageUrl == null){
            processImageUrl = imageUrl;
        }
        // A final copy is needed because the anonymous listeners below must capture the URL that
        // was actually loaded.
        final String finalUrl = processImageUrl;

        Phenix.instance().load(processImageUrl)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        BitmapDrawable bitmapDrawable = event.getDrawable();
                        // An animated drawable is reported to the caller as a failure that names
                        // the URL, rather than returned as a bitmap.
                        if(bitmapDrawable instanceof AnimatedImageDrawable){
                            AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable)bitmapDrawable;
                            animatedImageDrawable.getBitmap();
                            String.format("lookKaiImage success但不支持动图 index=%d %s drawSize=%d,%d",index, finalUrl,
                                    animatedImageDrawable.getIntrinsicWidth(),animatedImageDrawable.getIntrinsicHeight());
                            response.onResult(PowerImageResult.genFailRet("不支持动图:"+finalUrl));
                        }else{
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            // 自定义协议可以在这里得到bitmap
                            String.format("lookKaiImage success1 index=%d  %s bitmapSize=%d,%d immediate=%b fromDisk=%b",index, finalUrl,
                                    bitmap.getWidth(),bitmap.getHeight(),event.isImmediate(),event.isFromDisk());
                            // Static images hand back the drawable's single bitmap as the success
                            // result.
                            response.onResult(PowerImageResult.genSucRet(bitmap));
                        }

                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        // The message uses the possibly rewritten URL, so it shows the address
                        // actually fetched rather than the caller's source.
                        String errorMessage = String.format(Locale.getDefault(), "acgFail: url:%s httpCode=%d resultCode=%d httpMsg=%s",
                                finalUrl, event.getHttpCode(), event.getResultCode(), event.getHttpMessage());
                        String.format(Locale.getDefault(), "lookKaiImage fail index=%d  %s",index, errorMessage);
                        response.onResult(PowerImageResult.genFailRet(errorMessage));
                        return true;
                    }
                })
                .fetch();
    }
}
