/*
 * Checks MainActivity's start-up end to end under Robolectric, after Harness.backend(). It covers
 * the first-run data install and the language and policy dialogs, tab and shortcut navigation, the
 * offline retry dialog, the back-press rating prompt, push notifications, the VIP payment check
 * and interstitials. The helpers launch the activity and run what it posted to the main looper,
 * click alert buttons and then idle, and read state back from ShadowDialog's list of shown
 * dialogs, the nav host's current fragment and Prefs. ShadowDialog's list keeps every dialog shown
 * since the last reset, so ShadowDialog.reset() is called first wherever a later count must not
 * include earlier dialogs.
 */
package app.obbefen.roman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.MainActivity;
import app.obbefen.roman.activity.ReadingActivity;
import app.obbefen.roman.adapter.DBAdapterEmoji;
import app.obbefen.roman.fragment.Fragment_Menu;
import app.obbefen.roman.fragment.Fragment_Searchha;
import app.obbefen.roman.fragment.Fragment_Write_list;
import app.obbefen.roman.fragment.Fragment_Writeha;
import app.obbefen.roman.fragment.Fragment_home;
import app.obbefen.roman.lib.MyFirebaseMessagingService;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Start-up, tabs, back, notifications, the VIP check and dialog, and ads (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** A launch past the first-run dialogs (unless a test wants them). */
    private static MainActivity launch(Intent intent) {
        // Granted before the activity is built, so the launch finds POST_NOTIFICATIONS already
        // held. setup() runs create, start and resume, and the idle below runs what those
        // callbacks posted to the main looper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Alert buttons reach their listener through the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores the language choice and both policy acceptances, so a launch opens none of the three
     * first-run alerts; the first test shows a relaunch with these set opens no alert.
     */
    private static void accepted() {
        Prefs.putBoolean("languageha", true);
        Prefs.putBoolean("privacy_policyhamain", true);
        Prefs.putBoolean("privacy_policyha_ugc", true);
    }

    /** The app's alert dialogs now showing, oldest first (the ad stand-in's dialog is no alert). */
    private static List<AlertDialog> alerts() {
        List<AlertDialog> out = new ArrayList<>();
        // getShownDialogs also keeps dialogs that were dismissed, so the isShowing check drops
        // them. The list is in the order the dialogs were shown, so the last entry is the one on
        // top.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && d.isShowing()) out.add((AlertDialog) d);
        return out;
    }

    private static AlertDialog lastAlert() {
        List<AlertDialog> a = alerts();
        // Throws IndexOutOfBoundsException when no alert is showing, because get(-1) is out of
        // range.
        return a.get(a.size() - 1);
    }

    /** The interstitials shown (the ad stand-in's plain "Ad" dialogs). */
    private static int ads() {
        // Unlike alerts(), this also counts dismissed dialogs, so the result only grows until
        // ShadowDialog.reset(). A dialog counts when the first child of its content frame is a
        // TextView that reads exactly Ad.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("Ad")) n++;
        }
        return n;
    }

    private static Fragment screen(MainActivity activity) {
        // Idles first so any pending navigation commits. The nav host's child manager holds the
        // current destination as its primary navigation fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Whether the database file is now a copy of the asset of its name. */
    private static boolean installed(String db) {
        Context c = RuntimeEnvironment.getApplication();
        try (InputStream asset = c.getAssets().open(db)) {
            // Compares the bytes. A database file that is still missing throws and gives false,
            // and a copy still in progress differs in length, so polling on this waits until the
            // whole copy is done.
            return Arrays.equals(asset.readAllBytes(), Files.readAllBytes(c.getDatabasePath(db).toPath()));
        } catch (IOException e) {
            return false;
        }
    }

    private static int rows(String db) {
        DBAdapterEmoji adapter = new DBAdapterEmoji(RuntimeEnvironment.getApplication(), db);
        adapter.open();
        // Counts every row of table main through toFlowerList, with no selection, grouping or
        // order.
        int n = DBAdapterEmoji.toFlowerList(adapter.database.query("main", adapter.columns, null, null, null, null, null)).size();
        adapter.close();
        return n;
    }

    @Test
    public void firstLaunchInstallsDataAndAsksLanguageAndPolicies() {
        Harness.backend();
        MainActivity activity = launch(new Intent());
        // The three copies can finish after the launch returns, so the test polls until each file
        // equals its asset before counting rows.
        Harness.idleUntil(() -> installed("emoji.db") && installed("sticker.db") && installed("md_book"));
        assertEquals(33, rows("emoji.db"));
        assertEquals(42, rows("sticker.db"));
        // The three alerts stack in this order: language first, then the main policy, then the
        // user-content policy on top. The test answers them from the top down.
        List<AlertDialog> asked = alerts();
        assertEquals(3, asked.size());
        AlertDialog ugc = asked.get(2), privacy = asked.get(1), language = asked.get(0);
        assertEquals(Simple_code.readAsset(activity, "privacy_policy.xml"), ((TextView) privacy.findViewById(android.R.id.message)).getText().toString());
        assertEquals(Simple_code.readAsset(activity, "privacy_policy_ugc.xml"), ((TextView) ugc.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(privacy).isCancelable());
        click(ugc, AlertDialog.BUTTON_POSITIVE);
        click(privacy, AlertDialog.BUTTON_POSITIVE);
        // Selects the third row of the language list; the check below expects the code fr.
        language.getListView().performItemClick(null, 2, 2);
        click(language, AlertDialog.BUTTON_POSITIVE);
        // Another idle lets the locale change from the positive click take effect before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr", Prefs.getString2("language_code"));
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertTrue(Prefs.getBoolean2("privacy_policyhamain", false) && Prefs.getBoolean2("privacy_policyha_ugc", false));

        // Clears the shown-dialog list so the relaunch below counts only its own dialogs; with all
        // three answers stored, it shows none.
        ShadowDialog.reset();
        launch(new Intent());
        assertEquals(0, alerts().size());

        // On a configuration change the application reads Prefs again. Theme 2 gives night mode
        // on, and the stored language code replaces the fr locale.
        Prefs.putInt("themez", 2);
        Prefs.putString("language_code", "es");
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("es", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void decliningEitherPolicyClosesTheApp() {
        Harness.backend();
        Prefs.putBoolean("languageha", true);
        MainActivity activity = launch(new Intent());
        // With the language already chosen, only the two policy alerts stack, and the top one is
        // the user-content policy. Declining it finishes the activity without storing acceptance.
        click(lastAlert(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(Prefs.getBoolean2("privacy_policyha_ugc", false));

        ShadowDialog.reset();
        Prefs.putBoolean("privacy_policyha_ugc", true);
        activity = launch(new Intent());
        // With the user-content policy already accepted, only the main policy alert shows, and
        // declining it also finishes the activity.
        assertEquals(1, alerts().size());
        click(lastAlert(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTabOpensItsScreenAndTheNextLaunchReopensTheLast() {
        Harness.backend();
        accepted();
        MainActivity activity = launch(new Intent());
        assertTrue(screen(activity) instanceof Fragment_home);
        assertEquals(activity.getString(R.string.toolbar_1), activity.titleView.getText().toString());
        // The three arrays run in step: each tab item, the screen it must open and its toolbar
        // title. The last tap leaves the list screen current, and the relaunch must restore it.
        int[] items = {R.id.b_navigation_2, R.id.b_navigation_3, R.id.b_navigation_5, R.id.b_navigation_1, R.id.b_navigation_4};
        Class<?>[] screens = {Fragment_Searchha.class, Fragment_Writeha.class, Fragment_Menu.class, Fragment_home.class, Fragment_Write_list.class};
        int[] titles = {R.string.toolbar_2, R.string.toolbar_4, R.string.toolbar_6, R.string.toolbar_1, R.string.toolbar_5};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            assertEquals(screens[i], screen(activity).getClass());
            assertEquals(activity.getString(titles[i]), activity.titleView.getText().toString());
        }
        // The list screen is opened with FRG 3 in its arguments.
        assertEquals(3, screen(activity).requireArguments().getInt("FRG"));
        activity = launch(new Intent());
        assertTrue(screen(activity) instanceof Fragment_Write_list);
        assertEquals(activity.getString(R.string.toolbar_5), activity.titleView.getText().toString());
    }

    @Test
    public void eachLauncherShortcutOpensItsTabUnderItsLabel() throws Exception {
        Harness.backend();
        accepted();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        XmlResourceParser xml = res.getXml(R.xml.shortcuts);
        List<String> labels = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        // Walks the shortcuts XML once. Each shortcut start tag adds its short label and each
        // intent start tag adds its parsed Intent, so index i of both lists belongs to the same
        // shortcut as long as every shortcut holds one intent.
        for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e != XmlPullParser.START_TAG) continue;
            // If the label attribute is missing, getAttributeResourceValue returns 0 and
            // getString(0) then throws.
            if (xml.getName().equals("shortcut")) labels.add(res.getString(xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "shortcutShortLabel", 0)));
            if (xml.getName().equals("intent")) intents.add(Intent.parseIntent(res, xml, xml));
        }
        // The order the shortcuts must have in the XML, matched to screens by position.
        List<Class<?>> screens = Arrays.asList(Fragment_home.class, Fragment_Searchha.class, Fragment_Writeha.class, Fragment_Write_list.class, Fragment_Menu.class);
        assertEquals(screens.size(), intents.size());
        for (int i = 0; i < intents.size(); i++) {
            MainActivity activity = launch(intents.get(i));
            assertEquals(screens.get(i), screen(activity).getClass());
            assertEquals(labels.get(i), activity.titleView.getText().toString());
        }
    }

    @Test
    public void anUnknownShortcutOpensHomeAndALinkOpensTheBrowser() {
        Harness.backend();
        accepted();
        // A shortcut number that no branch knows still lands on home, under the home title.
        MainActivity activity = launch(new Intent().putExtra("app_shortcut", 9));
        assertTrue(screen(activity) instanceof Fragment_home);
        assertEquals(activity.getString(R.string.toolbar_1), activity.titleView.getText().toString());

        // A link extra hands off to a VIEW intent with that URI and finishes MainActivity instead
        // of showing a screen.
        activity = launch(new Intent().putExtra("link", "https://books.example/news"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://books.example/news", browser.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineNonVipGetsARetryDialogThatChecksAgain() {
        Harness.backend();
        accepted();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = launch(new Intent());
        AlertDialog offline = lastAlert();
        assertFalse(shadowOf(offline).isCancelable());
        // The negative button retries. Still offline, it closes the alert and shows a new one, so
        // one alert is showing but it is a different instance.
        click(offline, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, alerts().size());
        assertTrue(lastAlert() != offline);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, the retry closes the alert and the activity stays open.
        click(lastAlert(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, alerts().size());
        assertFalse(activity.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(null);
        activity = launch(new Intent());
        // On a fresh offline launch, the positive button exits instead.
        click(lastAlert(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksForARatingUntilGivenThenExits() {
        Harness.backend();
        accepted();
        MainActivity activity = launch(new Intent());
        activity.onBackPressed();
        // The positive button leaves without rating. RateME is left unset or true; because
        // getBoolean2 is given a default of true, the check passes either way.
        click(lastAlert(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(Prefs.getBoolean2("RateME", true));

        activity = launch(new Intent());
        activity.onBackPressed();
        // The negative button opens the store page, shows a toast and clears RateME, and the
        // activity stays open.
        click(lastAlert(), AlertDialog.BUTTON_NEGATIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=app.obbefen.roman", store.getDataString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("پلی استور"));
        assertFalse(Prefs.getBoolean2("RateME", true));
        assertFalse(activity.isFinishing());

        ShadowDialog.reset();
        // With RateME false, back finishes at once with no prompt. The reset above is what lets
        // the count of zero alerts hold.
        activity.onBackPressed();
        assertEquals(0, alerts().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushNotificationOpensItsLinkOrTheApp() {
        Harness.backend();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle news = new Bundle();
        // The gcm.n keys carry the notification part of an FCM message, which RemoteMessage reads
        // from the bundle.
        news.putString("gcm.n.e", "1");
        news.putString("gcm.n.title", "رمان تازه");
        news.putString("gcm.n.body", "فصل دوم منتشر شد");
        news.putString("link", "https://books.example/book/12");
        service.onMessageReceived(new RemoteMessage(news));
        // The message is posted under id 1.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("رمان تازه", shadowOf(n).getContentTitle().toString());
        assertEquals("فصل دوم منتشر شد", shadowOf(n).getContentText().toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://books.example/book/12", tap.getDataString());

        Bundle plain = new Bundle();
        plain.putString("gcm.n.e", "1");
        plain.putString("gcm.n.title", "سلام");
        plain.putString("gcm.n.body", "به رمان خوش آمدید");
        // Data without a link opens the app too.
        plain.putString("book", "12");
        service.onMessageReceived(new RemoteMessage(plain));
        // The second message replaces the first instead of adding one: there is still one
        // notification, and it still has id 1.
        assertEquals(1, shadowOf(nm).size());
        n = shadowOf(nm).getNotification(1);
        assertEquals("سلام", shadowOf(n).getContentTitle().toString());
        tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap intent targets MainActivity by class name.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("my_channel_id", n.getChannelId());
    }

    @Test
    public void paymentCheckKeepsANewUserOffVipUntilPaid() {
        Harness.backend();
        accepted();
        Harness.signIn("7100000001", "nasim@mail.example", "seed-token-nasim", "نسیم رحیمی");
        Prefs.putInt("fargment_id", 4);
        MainActivity activity = launch(new Intent());
        // The account check finishes some time after launch, so the test waits for its flag before
        // reading the VIP prefs it stores: VIP off, with 0 days.
        Harness.idleUntil(() -> activity.googleAccountChecked);
        assertFalse(Prefs.getBoolean2("vip_account", true));
        assertEquals(0, Prefs.getInt2("vip_account_day", -1));
        assertEquals("خرید اشتراک", ((TextView) activity.findViewById(R.id.text_vip)).getText().toString());
        activity.findViewById(R.id.settings_reding).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("غیر فعال", ((TextView) sheet.findViewById(R.id.vip_day)).getText().toString());
        Intent book = new Intent().putExtra("title", "باران در خیابان لاله‌زار").putExtra("link", "10001");
        // A reading screen opened in the same test. For a non-VIP user its font option brings up
        // the VIP sheet, which is recognised by vip_day, instead of the font list.
        Robolectric.buildActivity(ReadingActivity.class, book).setup().get().findViewById(R.id.settings).performClick();
        View fonts = ShadowDialog.getLatestDialog().findViewById(R.id.font_sort);
        fonts.performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.vip_day) != null);
        // A non-VIP launch prepares an interstitial.
        assertTrue(activity.interstitialReady);

        Harness.becomeVip(30);
        assertEquals(30, Prefs.getInt2("vip_account_day", 0));
        ShadowDialog.reset();
        // With VIP stored, the offline relaunch below shows no alert and loads no interstitial.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity paid = launch(new Intent());
        assertEquals(0, alerts().size());
        assertNull(paid.interstitialAd);
        assertEquals("اشتراک فعال", ((TextView) paid.findViewById(R.id.text_vip)).getText().toString());
        paid.findViewById(R.id.settings_reding).performClick();
        sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.findViewById(R.id.seekBar2) != null);
        // This is the same font view as before, now answering with the font choices, so VIP status
        // is read at click time, not when the reading screen was built.
        fonts.performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.radio_group) != null);
    }

    @Test
    public void vipDialogSignsInThenOffersPlansThatOpenThePaymentPage() {
        Harness.backend();
        accepted();
        MainActivity activity = launch(new Intent());
        // Signed out, the VIP button asks for sign-in with a toast and opens GoogleActivity.
        activity.findViewById(R.id.vip_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("وارد شوید"));
        assertEquals(GoogleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Harness.signIn("7100000002", "kaveh@mail.example", "seed-token-kaveh", "کاوه مرادی");
        Harness.becomeVip(12);
        activity.findViewById(R.id.vip_button).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // The sheet shows the 12 days left set by becomeVip(12).
        assertEquals("12 روز مانده", ((TextView) sheet.findViewById(R.id.vip_day)).getText().toString());
        // Each plan button opens the payment page in a Custom Tab, which is why the session extra
        // is present. The URL carries the signed-in email, URL-encoded, and the plan's price:
        // button 2 gives price 1 and button 4 gives price 3.
        sheet.findViewById(R.id.vip_button_2).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://shop.example/api/roman/payment/zarinpal.php?email=kaveh%40mail.example&price=1", pay.getDataString());
        assertTrue(pay.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("وی پی ان"));
        sheet.findViewById(R.id.vip_button_4).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("&price=3"));

        // For the tester account, the VIP button skips the sheet and opens the shop's root page
        // directly.
        Harness.signInTester();
        activity.findViewById(R.id.vip_button).performClick();
        assertEquals("https://shop.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void interstitialShowsOnEveryResumeForNonVip() {
        Harness.backend();
        accepted();
        // Built with setup() directly instead of launch(), because this keeps the controller
        // needed for pause and resume.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().interstitialReady);
        // Each pause and resume shows one more interstitial. ads() is cumulative, hence 1 and then
        // 2.
        c.pause().resume();
        assertEquals(1, ads());
        c.pause().resume();
        assertEquals(2, ads());
    }
}
