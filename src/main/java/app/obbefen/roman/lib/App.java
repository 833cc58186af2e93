/*
 * Sets up the app-wide state that the other classes here read. It points Prefs at a private
 * shared-preferences file, turns on Crashlytics collection, asks Play Services to install a
 * current security provider, and applies the stored night mode and language.
 * onConfigurationChanged applies the night mode and language again after each configuration
 * change. Prefs.preferences must be assigned in onCreate before the language lookup runs, because
 * every Prefs getter throws until then. requestQueue hands out one Volley queue, built the first
 * time it is needed and kept on this instance.
 */
package app.obbefen.roman.lib;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class App extends Application {
    /**
     * Null until the first requestQueue call builds it; later calls reuse the same queue.
     */
    private RequestQueue requestQueue;

    /**
     * The app's one Volley queue, made on first use: its cache and network threads serve every
     * request for as long as the app runs, instead of each request starting threads of its own.
     */
    public static RequestQueue requestQueue(Context context) {
        // The cast works only while App is the manifest's application class; otherwise it throws
        // ClassCastException.
        App app = (App) context.getApplicationContext();
        if (app.requestQueue == null) app.requestQueue = Volley.newRequestQueue(app);
        return app.requestQueue;
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //check theme mode
        new Simple_code();
        AppCompatDelegate.setDefaultNightMode(Simple_code.getThemeMode());
        new Simple_code();
        // The language tags come from the stored "language_code" and fall back to "en" when none
        // is saved.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(
                Prefs.getStringOrDefault("language_code", "en")
        ));
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        Prefs.Builder builder = new Prefs.Builder();
        builder.context = this;
        builder.mode = Context.MODE_PRIVATE;
        builder.fileName = getPackageName();
        builder.appendSuffix = true;

        if (builder.context == null) {
            throw new RuntimeException("Context not set, please set context before building the Prefs instance.");
        }

        if (TextUtils.isEmpty(builder.fileName)) {
            builder.fileName = builder.context.getPackageName();
        }

        if (builder.appendSuffix) {
            // With appendSuffix set, the file name is the package name plus "_preferences". For
            // example, "com.example.app" gives "com.example.app_preferences", the same name
            // Android uses for its default shared preferences.
            builder.fileName = builder.fileName + "_preferences";
        }

        // -1 is the Builder's marker for an unset mode.
        if (builder.mode == -1) {
            builder.mode = Context.MODE_PRIVATE;
        }
        Prefs.preferences = builder.context.getSharedPreferences(builder.fileName, builder.mode);

        try {
            // A failure here is only logged, and startup goes on with the device's existing
            // security provider.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        //check theme mode
        new Simple_code();
        AppCompatDelegate.setDefaultNightMode(Simple_code.getThemeMode());
        new Simple_code();
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(
                Prefs.getStringOrDefault("language_code", "en")
        ));
    }
}
