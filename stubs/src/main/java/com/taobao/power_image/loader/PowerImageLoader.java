// Stand-in for the power_image plug-in's loader registry: the plug-in hands each image request
// that Flutter makes to the loader registered for its image type.
package com.taobao.power_image.loader;

import com.taobao.power_image.request.PowerImageRequestConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PowerImageLoader {
    private static final PowerImageLoader INSTANCE = new PowerImageLoader();
    private final Map<String, PowerImageLoaderProtocol> loaders = new ConcurrentHashMap<>();

    public static PowerImageLoader getInstance() {
        return INSTANCE;
    }

    public void registerImageLoader(PowerImageLoaderProtocol loader, String imageType) {
        loaders.put(imageType, loader);
    }

    /** What the plug-in does with a request from Flutter; an unknown type fails at once. */
    public void handleRequest(PowerImageRequestConfig request, PowerImageLoaderProtocol.PowerImageResponse response) {
        PowerImageLoaderProtocol loader = loaders.get(request.imageType);
        if (loader == null) {
            response.onResult(PowerImageResult.genFailRet("no loader for image type " + request.imageType));
            return;
        }
        loader.handleRequest(request, response);
    }
}
