package androidx.constraintlayout.core.state;

/**
 * Error listener of list requests; the mode picks the screen it reports to.
 */
public final class a_2 {
}
