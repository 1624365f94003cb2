package scopes

import streaming.UpstreamState

// A scope reading from an upstream; cancelling the scope cancels the upstream.
class ArrayIndexScope(val upstream: UpstreamState) {
    /**
     * Only sets the flag; nothing is interrupted or notified here.
     */
    fun cancel() {
        upstream.cancelled = true
    }
}
