/*
 * Holds mutable cancelled and completed flags; ArrayIndexScope.cancel sets cancelled.
 */
package streaming

class UpstreamState {
    var cancelled = false
    var completed = false
}
