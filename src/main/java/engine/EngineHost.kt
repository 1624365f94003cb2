package engine

import io.flutter.embedding.engine.FlutterJNI

// The engine's host; its loader holds the JNI bridge.
class EngineHost(val loader: Loader) {
    /**
     * The loader carries the JNI bridge for the host.
     */
    class Loader(val jni: FlutterJNI)
}
