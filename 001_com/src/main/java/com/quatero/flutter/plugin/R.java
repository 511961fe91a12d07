package com.quatero.flutter.plugin;

public final class R {
    private R() {}
}
