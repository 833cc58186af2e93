/*
 * Robolectric tests that drive the fifth bottom tab of MainActivity: the account header and its
 * edit sheets, theme and language choices, reading settings, the user's lists and the outward
 * links. Each test starts with Harness.backend() and sets any sign-in or VIP state through Harness
 * before menuTab() builds the activity. The field main always holds the controller of the latest
 * launch, and current(), started() and fragment() read from it, so menuTab() must run before them.
 * The dialog helpers act on ShadowDialog's latest dialog, so every step must target the sheet or
 * dialog that was opened just before.
 */
package app.obbefen.roman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.ImageUploader;
import app.obbefen.roman.activity.MainActivity;
import app.obbefen.roman.activity.UserActivity;
import app.obbefen.roman.bookmark.Fragment_Bookmark;
import app.obbefen.roman.fragment.Fragment_License;
import app.obbefen.roman.fragment.Fragment_Menu;
import app.obbefen.roman.fragment.Fragment_follow;
import app.obbefen.roman.lib.Bookmark;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Menu tab: account header and edits, language and theme, reading settings, lists, links. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Replaced on every menuTab() call; after a language change the activity is recreated and
     * main.get() returns the new instance.
     */
    private ActivityController<MainActivity> main;

    // ---- account header, profile, name, ids, picture ----

    @Test
    public void headerFollowsTheAccount() {
        Harness.backend();
        Fragment_Menu menu = menuTab();
        assertEquals(View.VISIBLE, menu.rootView.findViewById(R.id.layout_logedout).getVisibility());
        // While signed out, the sign-in button routes to GoogleActivity.
        menu.signInButton.performClick();
        assertEquals(GoogleActivity.class.getName(), started().getComponent().getClassName());

        Harness.signInTester();
        // Signing in happens after the tab is built, so pausing and resuming is what makes the
        // header switch to the logged-in layout with the account's name and email.
        main.pause().resume();
        assertEquals(View.VISIBLE, menu.rootView.findViewById(R.id.layout_logedin).getVisibility());
        assertEquals("tester", menu.txtName.getText().toString());
        assertEquals("tester@mail.example", menu.txtEmail.getText().toString());
        // The profile picture arrives asynchronously, so the test waits until a drawable has been
        // set.
        Harness.idleUntil(() -> menu.imgProfilePic.getDrawable() != null);
        click(menu, R.id.my_profile);
        Intent profile = started();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("tester@mail.example", profile.getStringExtra("email"));
        // Signing out also goes through GoogleActivity.
        click(menu, R.id.sign_out_button);
        assertEquals(GoogleActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void editNameIdsAndPicture() {
        Harness.backend();
        Harness.signInTester();
        Fragment_Menu menu = menuTab();
        click(menu, R.id.action_change_info);
        // The change-name entry opens a second sheet, so sheet() on the next line returns that
        // newer sheet rather than the info sheet.
        sheet().findViewById(R.id.action_change_name).performClick();
        BottomSheetDialog name = sheet();
        // An empty name is refused with a toast and the sheet stays open, so the same sheet is
        // reused for the real send.
        name.findViewById(R.id.btn_send).performClick();
        assertEquals("هنوز نام کاربری را وارد نکرده اید", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.edittxt)).setText("تستر تازه");
        name.findViewById(R.id.btn_send).performClick();
        // The header name changes only after the backend replies, so the test waits before reading
        // the toast.
        Harness.idleUntil(() -> menu.txtName.getText().toString().equals("تستر تازه"));
        assertEquals("نام شما به «تستر تازه» تغییر کرد", ShadowToast.getTextOfLatestToast());

        click(menu, R.id.imgchange);
        // social3 is the Twitter id entry of the same info sheet.
        sheet().findViewById(R.id.action_change_social3).performClick();
        BottomSheetDialog id = sheet();
        ((EditText) id.findViewById(R.id.edittxt)).setText("tester_tw");
        id.findViewById(R.id.btn_send).performClick();
        Harness.idleUntil(() -> "شناسه ذخیره شد".equals(ShadowToast.getTextOfLatestToast()));

        // Opening the user's own profile reads the saved name and id back from the backend rather
        // than from the menu's local state.
        UserActivity mine = Robolectric.buildActivity(UserActivity.class, new Intent().putExtra("email", "tester@mail.example")).setup().get();
        Harness.idleUntil(() -> mine.nameText.getText().toString().equals("تستر تازه"));
        mine.findViewById(R.id.action_change_social3).performClick();
        // The profile's social3 button builds its link from the saved id: "tester_tw" gives the
        // twitter.com URL checked here.
        assertEquals("https://twitter.com/tester_tw", shadowOf(mine).getNextStartedActivity().getDataString());

        click(menu, R.id.action_change_info);
        sheet().findViewById(R.id.action_change_pic).performClick();
        Intent upload = started();
        assertEquals(ImageUploader.class.getName(), upload.getComponent().getClassName());
        // The account picture is uploaded with name "0" and path "user_upload", unlike a novel
        // cover, which passes the novel id and "write_upload".
        assertEquals("0", upload.getStringExtra("name"));
        assertEquals("user_upload", upload.getStringExtra("path"));
    }

    @Test
    public void failedEditsOfferRetry() {
        Harness.backend();
        Harness.signInTester();
        Fragment_Menu menu = menuTab();
        // With the network off the send fails and an AlertDialog offers a retry; the network is
        // restored before the positive button, so the retry is the request that lands.
        Harness.network(false);
        click(menu, R.id.action_change_info);
        sheet().findViewById(R.id.action_change_name).performClick();
        ((EditText) sheet().findViewById(R.id.edittxt)).setText("نام دوم");
        sheet().findViewById(R.id.btn_send).performClick();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Harness.network(true);
        press(DialogInterface.BUTTON_POSITIVE);
        Harness.idleUntil(() -> menu.txtName.getText().toString().equals("نام دوم"));

        Harness.network(false);
        click(menu, R.id.action_change_info);
        sheet().findViewById(R.id.action_change_social1).performClick();
        ((EditText) sheet().findViewById(R.id.edittxt)).setText("tester.gram");
        sheet().findViewById(R.id.btn_send).performClick();
        // The wait also requires isShowing, so the loop does not stop until the retry dialog for
        // this second edit is actually on screen.
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Harness.network(true);
        press(DialogInterface.BUTTON_POSITIVE);
        Harness.idleUntil(() -> "شناسه ذخیره شد".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- language and theme ----

    @Test
    public void themeAndLanguageAreStoredAndApplied() {
        Harness.backend();
        click(menuTab(), R.id.settings_main);
        // With "themez" unset, row 0 is the checked entry.
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        // Row 2 stores 2 under "themez" and applies MODE_NIGHT_YES.
        choose(2);
        assertEquals(2, Prefs.getInt2("themez", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // current() looks the fragment up again from the nav host instead of reusing the reference
        // obtained before the theme change.
        click(current(), R.id.settings_main);
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        ShadowDialog.getLatestDialog().dismiss();

        MainActivity before = main.get();
        click(current(), R.id.language);
        // Row 1 stores "ar", sets the application locales, and recreates MainActivity, which is
        // why main.get() differs from before.
        choose(1);
        assertEquals("ar", Prefs.getString2("language_code"));
        assertEquals("ar", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertNotSame(before, main.get());
    }

    // ---- reading settings ----

    @Test
    public void readingSettingsAreForVip() {
        Harness.backend();
        // This account has no VIP, so the reading sheet shows the inactive label in vip_day.
        Harness.signIn("7100000001", "nasim@mail.example", "seed-token-nasim", "نسیم رحیمی");
        click(menuTab(), R.id.settings_reding);
        assertEquals("غیر فعال", ((TextView) sheet().findViewById(R.id.vip_day)).getText().toString());

        Harness.becomeVip(30);
        // The tab is rebuilt after becomeVip(30) so the menu reads the new VIP state.
        Fragment_Menu menu = menuTab();
        click(menu, R.id.settings_reding);
        BottomSheetDialog reading = sheet();
        TextView example = reading.findViewById(R.id.example_text);
        reading.findViewById(R.id.font_sort).performClick();
        BottomSheetDialog fonts = sheet();
        ((RadioGroup) fonts.findViewById(R.id.radio_group)).check(R.id.font_3);
        assertEquals(3, Prefs.getInt2("font_familyz", 0));
        assertFalse(fonts.isShowing());
        // Colour entry c4 stores 4 under "theme" and repaints the example card with
        // getThemeColor(context, 4, 0).
        reading.findViewById(R.id.c4).performClick();
        assertEquals(4, Prefs.getInt2("theme", 0));
        assertEquals(Simple_code.getThemeColor(menu.requireContext(), 4, 0),
                ((CardView) reading.findViewById(R.id.example_card)).getCardBackgroundColor().getDefaultColor());
        reading.findViewById(R.id.c6).performClick();
        assertEquals(6, Prefs.getInt2("theme", 0));
        SeekBar size = reading.findViewById(R.id.seekBar2);
        // The bar shows the size minus 8: the default of 16 appears as progress 8.
        assertEquals(8, size.getProgress());
        size.setProgress(12);
        // setProgress does not call onStopTrackingTouch, so the listener is invoked directly; the
        // size is stored only there, as 12 + 8 = 20.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(20, Prefs.getInt2("size_text", 16));
        // The example text is sized in sp, so 20 is multiplied by scaledDensity to get pixels.
        assertEquals(20 * example.getResources().getDisplayMetrics().scaledDensity, example.getTextSize(), 0.01);
    }

    // ---- my lists ----

    @Test
    public void myListsShowFavouritesAndBlocks() {
        Harness.backend();
        Fragment_Menu signedOut = menuTab();
        // While signed out, the bookmarks entry routes to GoogleActivity instead of opening the
        // list.
        click(signedOut, R.id.my_bookmark);
        assertEquals(GoogleActivity.class.getName(), started().getComponent().getClassName());

        Harness.signInTester();
        Fragment_Menu menu = menuTab();
        MainActivity m = main.get();
        // Two bookmarks have type "0" and one has type "1"; the favourites list later shows the
        // "0" rows and the writers list shows the "1" row.
        new Bookmark().addBookmark(m, "باران در خیابان لاله‌زار", "10001", "0");
        new Bookmark().addBookmark(m, "", "10004", "0");
        new Bookmark().addBookmark(m, "کوچه‌ی بی‌نام", "20002", "1");
        // blockUser needs two card views, so throwaway CardViews are passed; the test only checks
        // the server side.
        new Bookmark().blockUser(m, "کاوه مرادی", "kaveh@mail.example", new CardView(m), new CardView(m));
        new Bookmark().blockUser(m, "نسیم رحیمی", "nasim@mail.example", new CardView(m), new CardView(m));
        // Waits until no dialog from these backend calls is still showing before opening the
        // lists.
        Harness.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));

        click(menu, R.id.my_bookmark);
        Fragment_Bookmark favourites = fragment(Fragment_Bookmark.class);
        Harness.idleUntil(() -> favourites.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(2, Harness.texts(favourites.recyclerView, R.id.textTitle).size());
        assertTrue(Harness.texts(favourites.recyclerView, R.id.textTitle).contains("باران در خیابان لاله‌زار"));
        favourites.dismiss();
        click(menu, R.id.my_bookmark_write);
        Fragment_Bookmark writers = fragment(Fragment_Bookmark.class);
        Harness.idleUntil(() -> writers.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(List.of("کوچه‌ی بی‌نام"), Harness.texts(writers.recyclerView, R.id.textTitle));
        click(menu, R.id.my_blocking);
        Fragment_follow blocked = fragment(Fragment_follow.class);
        Harness.idleUntil(() -> blocked.recyclerView.getVisibility() == View.VISIBLE);
        // The blocked list shows the later block first: nasim was blocked after kaveh.
        assertEquals(List.of("نسیم رحیمی", "کاوه مرادی"), Harness.texts(blocked.recyclerView, R.id.textTitle));
    }

    // ---- about and outward links ----

    @Test
    public void linksOpenTheirPages() {
        Harness.backend();
        Fragment_Menu menu = menuTab();
        click(menu, R.id.shareme);
        // Sharing goes through a chooser, so the real share Intent is its EXTRA_INTENT, whose text
        // ends with the store link.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=app.obbefen.roman"));
        String[][] links = {
            {"btn4", "https://www.youtube.com/channel/UCsampleappschannel"}, {"btn5", "https://sampleapps.example/"},
            {"getapp", "market://search?q=pub:SampleApps"}, {"privacy", "https://sampleapps.example/privacy-policy-roman"},
            {"rateme", "market://details?id=app.obbefen.roman"}, {"btn0", "https://www.facebook.com/SampleApps"},
            {"btn1", "https://twitter.com/sample_apps"}, {"btn2", "https://www.instagram.com/sample_apps"}, {"btn3", "https://t.me/SampleApps"}};
        // Each button id is looked up by its resource name, and that name is the assertion
        // message, so a failure names the button.
        for (String[] link : links) {
            click(menu, menu.getResources().getIdentifier(link[0], "id", "app.obbefen.roman"));
            assertEquals(link[0], link[1], started().getDataString());
        }
        click(menu, R.id.mail_me);
        // Mail also goes through a chooser whose inner Intent carries the bare "mailto:" data.
        assertEquals("mailto:", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        click(menu, R.id.licence);
        Fragment_License licence = fragment(Fragment_License.class);
        // The licence text is checked only for being longer than 100 characters.
        assertTrue(((TextView) ((android.view.ViewGroup) licence.getView()).getChildAt(0)).getText().length() > 100);

        // with no app to open them
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), a start that no activity can handle fails, and the app shows
        // a fallback toast instead.
        click(menu, R.id.btn4);
        assertEquals("sampleapps.example", ShadowToast.getTextOfLatestToast());
        click(menu, R.id.mail_me);
        assertEquals("نرم افزار جیمیل نصب نیست", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Opens the app and taps the fifth bottom item; the first-run questions were answered on an earlier launch. */
    private Fragment_Menu menuTab() {
        Prefs.putBoolean("languageha", true);
        Prefs.putBoolean("privacy_policyhamain", true);
        Prefs.putBoolean("privacy_policyha_ugc", true);
        // Builds a fresh MainActivity on every call and replaces main, so earlier fragment
        // references point at the old activity.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.b_navigation_5).performClick();
        // Idles so the navigation from the bottom item completes before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar title toolbar_6 is the proof that the menu tab is the one showing.
        assertEquals(main.get().getString(R.string.toolbar_6), main.get().titleView.getText().toString());
        return current();
    }

    private Fragment_Menu current() {
        shadowOf(Looper.getMainLooper()).idle();
        // The menu fragment is the primary navigation fragment of the nav host's child manager,
        // not a direct child of the activity.
        Fragment host = main.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (Fragment_Menu) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void click(Fragment_Menu menu, int id) {
        menu.rootView.findViewById(id).performClick();
        // Runs the work that the click posted to the main looper before the caller asserts
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Each call takes the next started Intent off the queue and returns null when none is
        // left, so calls must follow the order of the clicks.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private static BottomSheetDialog sheet() {
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the latest choice dialog and saves it. */
    private static void choose(int row) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item click needs the laid-out row view at that position; pressing the positive
        // button afterwards is what saves the choice.
        d.getListView().performItemClick(d.getListView().getChildAt(row), row, row);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        // Keeps the last matching fragment in the manager's list and returns null when none
        // matches.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found = (T) f;
        return found;
    }
}
