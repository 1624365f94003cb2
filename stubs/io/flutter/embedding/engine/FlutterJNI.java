// Stand-in for Flutter's FlutterJNI: no native engine; counts the font-manager prefetch requests.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public int fontManagerPrefetches;

    public void prefetchDefaultFontManager() {
        fontManagerPrefetches++;
    }
}
