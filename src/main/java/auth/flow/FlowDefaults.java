/*
 * Exposes a shared companion instance as a constant on the interface.
 */
package auth.flow;

public interface FlowDefaults {
    FlowDefaultsCompanion defaults = FlowDefaultsCompanion.INSTANCE;
}
