// Stand-in for the image strategy settings of one business: whether CDN URLs are rewritten at
// all (skip), and which rewrites apply. The business's name and id, and the quality and
// sharpening switches, are taken and not kept: the image CDN stand-in has no such settings, so
// ImageStrategyDecider adds none.
package com.taobao.tao.image;

public class ImageStrategyConfig {
    public final boolean skip;
    public final boolean webP;
    public final boolean mergeDomain;

    private ImageStrategyConfig(Builder b) {
        skip = b.skip;
        webP = b.webP;
        mergeDomain = b.mergeDomain;
    }

    public static Builder newBuilderWithName(String name, int bizId) {
        return new Builder();
    }

    public static class Builder {
        private boolean skip;
        private boolean webP;
        private boolean mergeDomain;

        private Builder() {
        }

        public Builder skip(boolean v) {
            skip = v;
            return this;
        }

        public Builder enableWebP(boolean v) {
            webP = v;
            return this;
        }

        public Builder enableQuality(boolean v) {
            return this;
        }

        public Builder enableSharpen(boolean v) {
            return this;
        }

        public Builder enableMergeDomain(boolean v) {
            mergeDomain = v;
            return this;
        }

        public ImageStrategyConfig build() {
            return new ImageStrategyConfig(this);
        }
    }
}
