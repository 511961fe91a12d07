// Stand-in for the uikit feature factory: its map from feature names (as layouts name them) to
// feature classes. The app renames a key by reflection, so the map is the private static field
// featureMap.
package com.taobao.uikit.feature.features;

import java.util.HashMap;
import java.util.Map;

public class FeatureFactory {
    private static final Map<String, Class<?>> featureMap = new HashMap<>();

    static {
        featureMap.put(ImageShapeFeature.class.getName(), ImageShapeFeature.class);
    }
}
