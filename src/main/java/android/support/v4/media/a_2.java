package android.support.v4.media;

/**
 * Small static helpers shared by many screens: request parameters, loading sheets, string joins
 * and click wiring.
 */
public final class a_2 {
}
