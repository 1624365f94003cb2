package auth.flow;

import io.flutter.plugin.common.StandardMessageCodec;

/** Message codec picked by kind; kinds 1 and 2 are the pigeon codec, which has no custom types, so it is the standard one. */
public final class IndexedComponent extends StandardMessageCodec {
    /**
     * The codec never reads kind. All encoding comes from StandardMessageCodec.
     */
    public final int kind;

    public IndexedComponent(int kind) {
        this.kind = kind;
    }
}
