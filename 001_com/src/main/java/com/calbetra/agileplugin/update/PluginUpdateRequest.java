package com.calbetra.agileplugin.update;

import java.util.HashMap;

public class PluginUpdateRequest {
    /** an http(s) address, or an API name that the app's IHttpClient routes */
    public String url;
    public HashMap<String, String> params;
}
