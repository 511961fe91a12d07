package com.quatero.scansdk.plugin;

public final class R {
    private R() {}
}
