// Stand-in for Flutter's embedding (the engine and the Dart side are the host): the application base class.
package io.flutter.app;

import android.app.Application;

/**
 * Empty here, unlike Flutter's, whose onCreate starts the engine's initialization.
 */
public class FlutterApplication extends Application {
}
