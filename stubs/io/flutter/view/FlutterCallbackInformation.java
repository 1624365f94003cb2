// Stand-in for Flutter's FlutterCallbackInformation: names a Dart callback and the library that holds it.
package io.flutter.view;

public final class FlutterCallbackInformation {
    public final String callbackName;
    public final String callbackLibraryPath;

    public FlutterCallbackInformation(String callbackName, String callbackLibraryPath) {
        this.callbackName = callbackName;
        this.callbackLibraryPath = callbackLibraryPath;
    }
}
