package androidx.browser.trusted;

/**
 * Joins a request address with its query value.
 */
public final class g_2 {

    public static String a(String a, String b) {
        return a + b;
    }
}
