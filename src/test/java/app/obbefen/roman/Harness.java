package app.obbefen.roman;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.activity.MainActivity;
import app.obbefen.roman.lib.Prefs;

import backend.Server;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What tests and the start command share: the stand-in backend (stubs/backend) and the redirect
 * that sends the app's *.example hosts, http or https, to it as plain http.
 */
public final class Harness {
    private static Server server;

    private Harness() {
    }

    /**
     * Starts the backend once (at the port of the system property backend.port, else a free one on
     * 127.0.0.1), sends the app's hosts to it, and resets it to the seed state: call it at the start
     * of each test. Robolectric loads this class again in each sandbox, so what must happen once per
     * JVM is marked in system properties; the sandbox running now replaces another one's server. It
     * also starts Firebase as Android's FirebaseInitProvider would, which Robolectric does not run,
     * and forgets the activities of earlier tests that AppCompat keeps in a static list to apply
     * night mode and languages to: under Robolectric they never end, and recreating them fails.
     */
    public static synchronized Server backend() {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        try {
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Object old = System.getProperties().get("backend.server");
        if (server == null || old != server) {
            if (old instanceof AutoCloseable) {
                try {
                    ((AutoCloseable) old).close();
                } catch (Exception ignored) {
                }
            }
            try {
                server = new Server(Integer.parseInt(System.getProperty("backend.port", "0")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("backend.port", String.valueOf(server.port()));
            System.getProperties().put("backend.server", server);
            if (System.getProperty("backend.redirect") == null) {
                System.setProperty("backend.redirect", "installed");
                redirect();
            }
        }
        server.reset();
        network(true);
        // The app's sounds, as the device's decoder would report them.
        for (int raw : new int[] {R.raw.bubble, R.raw.drop_don}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://app.obbefen.roman/" + raw), new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        return server;
    }

    /** Cuts (false) or restores the app's way to its backend: a cut connection fails at once. */
    public static void network(boolean up) {
        if (up) System.clearProperty("backend.down");
        else System.setProperty("backend.down", "true");
    }

    /** Signs the app in as a seed user, as GoogleLoginListener stores a login.php reply. */
    public static void signIn(String id, String email, String token, String name) {
        Prefs.putBoolean("google_accountz", true);
        Prefs.putString("google_id", id);
        Prefs.putString("google_email", email);
        Prefs.putString("google_token", token);
        Prefs.putString("google_username", name);
    }

    /** Signs in the store-review account of the seed. */
    public static void signInTester() {
        signIn("8435098432", "tester@mail.example", "ikopeirewpoi", "tester");
    }

    /**
     * Makes the signed-in user VIP the only way the app learns it: the payment is recorded on the
     * server, and MainActivity's own payment check stores the reply.
     */
    public static void becomeVip(int days) {
        server.recordPayment(Prefs.getString2("google_email"), days);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> Prefs.getBoolean2("vip_account", false));
        main.pause().stop().destroy();
    }

    /** Pulls a list down as the user would: the SwipeRefreshLayout's own listener. */
    public static void pullDown(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays a list out off-screen, tall enough for all its rows, and returns the rows. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The text of the view with the id in each row of the list. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    /** The alert dialog on show, once there is one. */
    public static AlertDialog alert() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Idles the main looper, where Volley and Glide deliver, until done; fails after 30 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("not done after 30 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * URLs made before the factory is set keep the JDK's own handlers; a URL built on one of them
     * as context uses that handler too, which is how the redirect reaches the real http and https.
     */
    private static void redirect() {
        try {
            URL http = new URL("http://127.0.0.1/");
            URL https = new URL("https://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!u.getHost().endsWith(".example")) return new URL(u.getProtocol().equals("http") ? http : https, u.toString()).openConnection();
                    if (System.getProperty("backend.down") != null) throw new java.net.ConnectException("backend down");
                    return new URL(http, "http://127.0.0.1:" + System.getProperty("backend.port") + escape(u.getFile())).openConnection();
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app puts raw Persian text and spaces in its URLs: sent %-escaped as UTF-8, as Android would. */
    private static String escape(String file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : file.getBytes(StandardCharsets.UTF_8)) {
            if (Character.isLetterOrDigit(b) && b > 0 || "-._~:/?[]@!$&'()*+,;=%".indexOf(b) >= 0) {
                out.write(b);
            } else {
                out.writeBytes(String.format("%%%02X", b & 0xff).getBytes(StandardCharsets.US_ASCII));
            }
        }
        return out.toString(StandardCharsets.US_ASCII);
    }
}
