package androidx.browser.trusted;

/**
 * Joins a request address with its query value.
 */
public final class g_2 {
}
