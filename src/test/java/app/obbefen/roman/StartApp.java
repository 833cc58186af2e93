/*
 * Runs the app once so its first screen can be inspected. Harness.backend() is started first, then
 * MainActivity is built and the main looper is pumped for five seconds. After that the window is
 * drawn into target/start.png, and each visible non-empty text is written on its own line to
 * target/start.txt. Both writes need the target directory to exist already, or the stream
 * constructors throw.
 */
package app.obbefen.roman;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.obbefen.roman.activity.MainActivity;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in backend (Harness), launches MainActivity under
 * Robolectric and leaves a screenshot (target/start.png) and the texts on the screen (target/start.txt).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Harness.backend();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop runs on wall-clock time. Each round runs what is queued on the main looper,
        // then sleeps 50 ms so work on other threads can post its results; 5000 ms gives about 100
        // rounds.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView().getRootView();
        // NATIVE graphics mode lets draw() put real pixels into this bitmap. A root of zero width
        // or height would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter texts = new PrintWriter("target/start.txt", "UTF-8")) {
            writeTexts(root, texts);
        }
    }

    /**
     * Depth-first, with the parent before its children. A view that is not VISIBLE returns at
     * once, so its whole subtree is left out.
     */
    private static void writeTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
