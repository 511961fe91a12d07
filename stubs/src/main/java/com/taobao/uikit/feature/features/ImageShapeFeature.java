// Stand-in for the uikit image-shape feature (round or rounded-corner images); the feature map
// names it.
package com.taobao.uikit.feature.features;

public class ImageShapeFeature {
}
