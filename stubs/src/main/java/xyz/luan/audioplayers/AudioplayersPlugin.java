// Stand-in for the Android side of the audioplayers Flutter plug-in. No sound is played for Dart
// here: registerWith puts no handler on the messenger, so a Dart call on the plug-in's channel
// meets no handler (MissingPluginException), as when the plug-in is absent.
package xyz.luan.audioplayers;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

public class AudioplayersPlugin {
    public static void registerWith(Context context, BinaryMessenger messenger) {
    }
}
