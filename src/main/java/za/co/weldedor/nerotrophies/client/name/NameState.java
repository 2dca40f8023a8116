package za.co.weldedor.nerotrophies.client.name;

/**
 * What the client knows about a trophy name — three distinct states, so a
 * {@code null} text is never the only signal the UI has.
 */
public enum NameState {
    /** A real name, readable for display. */
    NAMED,
    /** Stamped but the name text is not known: name present, text absent. */
    BLANK,
    /** A replica cast. */
    REPLICA
}
