package auth.flow;

/** The single shared defaults object behind FlowDefaults.defaults. */
public final class FlowDefaultsCompanion {
    public static final FlowDefaultsCompanion INSTANCE = new FlowDefaultsCompanion();

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private FlowDefaultsCompanion() {
    }
}
