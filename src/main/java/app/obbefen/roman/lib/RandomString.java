/*
 * Builds 21-character strings from the 62 letters and digits, picking each character independently
 * with SecureRandom. Each call overwrites the instance's buffer and copies it into a new String,
 * so later calls leave an earlier result unchanged.
 */
package app.obbefen.roman.lib;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public class RandomString {
    public static final String alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase(Locale.ROOT) + "0123456789"; // A-Z a-z 0-9

    public final Random random;
    public final char[] symbols;
    public final char[] buffer;

    public RandomString() {
        this.random = new SecureRandom();
        if (alphabet.length() < 2) throw new IllegalArgumentException();

        this.symbols = alphabet.toCharArray();
        this.buffer = new char[21];
    }

    public final String nextString() {
        for (int idx = 0; idx < buffer.length; ++idx)
            buffer[idx] = symbols[random.nextInt(symbols.length)];
        return new String(buffer);
    }
}
