/*
 * Dialog click handler for the main screen whose action number, fixed at construction, picks what
 * a press does: 0, 1, 3 and 5 close the activity, 4 reruns its internet check, 2 opens the store
 * page, 6 records a language choice and any other action applies it. A language change takes two
 * listeners sharing the activity field pendingText: an action-6 one stores the chosen tag, then
 * another one saves it to Prefs, sets the app locales and recreates the activity.
 */
package listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import app.obbefen.roman.activity.MainActivity;
import app.obbefen.roman.lib.Prefs;

public final class MainDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainDialogListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.finish();
                break;
            case 2:
                // The market scheme is tried first; if no installed app handles it, the catch
                // opens the same package id as a Play Store web link.
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                Toast.makeText(activity,
                        "نظر خودتون رو در مورد برنامه از طریق پلی استور ثبت کنید",
                        Toast.LENGTH_LONG).show();
                // Reached only after one of the two store intents started, and from then on the
                // stored RateME flag is false.
                Prefs.putBoolean("RateME", false);
                break;
            case 3:
                activity.finish();
                break;
            case 4:
                activity.checkInternet();
                break;
            case 5:
                activity.finish();
                break;
            case 6:
                // Item positions 1, 2 and 3 map to ar, fr and es; position 0 and any other index
                // fall back to en.
                if (index == 1) {
                    activity.pendingText = "ar";
                } else if (index == 2) {
                    activity.pendingText = "fr";
                } else if (index == 3) {
                    activity.pendingText = "es";
                } else {
                    activity.pendingText = "en";
                }
                break;
            default:
                // Uses whatever pendingText holds now, so an action-6 listener must have run first
                // for the chosen tag to take effect.
                Prefs.putString("language_code", activity.pendingText);
                Prefs.putBoolean("languageha", true);
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(activity.pendingText));
                activity.recreate();
                break;
        }
    }

}
