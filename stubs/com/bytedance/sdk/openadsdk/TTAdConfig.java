package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK (a service not rebuilt here): the SDK's start-up settings.
 */
public class TTAdConfig {

    private String appId;
    private String appName;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
