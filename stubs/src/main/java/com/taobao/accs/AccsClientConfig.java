// Stand-in for the ACCS SDK's client settings: app key, environment, tag, and the in-app and
// channel hosts with their public key indexes. The hosts are mapped to the ACCS channel stand-in
// ("standin.accs"), never called.
package com.taobao.accs;

public class AccsClientConfig {
    String appKey;
    int configEnv;
    String tag;
    String inappHost;
    int inappPubKey;
    String channelHost;
    int channelPubKey;

    public static class Builder {
        private final AccsClientConfig config = new AccsClientConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setConfigEnv(int configEnv) {
            config.configEnv = configEnv;
            return this;
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public Builder setInappHost(String inappHost) {
            config.inappHost = inappHost;
            return this;
        }

        public Builder setInappPubKey(int inappPubKey) {
            config.inappPubKey = inappPubKey;
            return this;
        }

        public Builder setChannelHost(String channelHost) {
            config.channelHost = channelHost;
            return this;
        }

        public Builder setChannelPubKey(int channelPubKey) {
            config.channelPubKey = channelPubKey;
            return this;
        }

        public AccsClientConfig build() {
            return config;
        }
    }
}
