// Stand-in for the image strategy settings of one business: whether CDN URLs are rewritten at
// all (skip), and which rewrites apply.
package com.taobao.tao.image;

public class ImageStrategyConfig {
    public final String name;
    public final int bizId;
    public final boolean skip;
    public final boolean webP;
    public final boolean quality;
    public final boolean sharpen;
    public final boolean mergeDomain;

    private ImageStrategyConfig(Builder b) {
        name = b.name;
        bizId = b.bizId;
        skip = b.skip;
        webP = b.webP;
        quality = b.quality;
        sharpen = b.sharpen;
        mergeDomain = b.mergeDomain;
    }

    public static Builder newBuilderWithName(String name, int bizId) {
        return new Builder(name, bizId);
    }

    public static class Builder {
        private final String name;
        private final int bizId;
        private boolean skip;
        private boolean webP;
        private boolean quality;
        private boolean sharpen;
        private boolean mergeDomain;

        private Builder(String name, int bizId) {
            this.name = name;
            this.bizId = bizId;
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
            quality = v;
            return this;
        }

        public Builder enableSharpen(boolean v) {
            sharpen = v;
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
