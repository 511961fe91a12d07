// Stand-in for the Flutter engine's FlutterView: the view a container shows the Dart UI in. No
// Dart UI is drawn here; the view only holds its place in the container's content frame.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
