/*
 * Drives the app's write tab end to end under Robolectric. Each test gets a backend from
 * Harness.backend(), builds MainActivity, switches to the write tab, and checks the list pages,
 * the ads page, the my-novels and new-novel sheets, favourites and help through the views, toasts,
 * dialogs and intents they produce. Helpers reach the tab fragment through the navigation host,
 * find pager pages by their FRG argument, and read rows by scrolling each position into view
 * before reading its card. Most checks poll the main looper through Harness.idleUntil instead of
 * asserting at once, because loads finish asynchronously. Tests change backend state either
 * directly through the Server or through HTTP calls made by call.
 */
package app.obbefen.roman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.MainActivity;
import app.obbefen.roman.activity.WriteActivity;
import app.obbefen.roman.bookmark.Fragment_Bookmark;
import app.obbefen.roman.fragment.Fragment_Help;
import app.obbefen.roman.fragment.Fragment_Write_ad;
import app.obbefen.roman.fragment.Fragment_Write_list;
import app.obbefen.roman.fragment.Fragment_Writeha;
import app.obbefen.roman.lib.Bookmark;

import backend.Server;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Write tab (Fragment_Writeha) and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class WritersTest {
    /**
     * Account emails used in sign-ins; server is set in start, while app and main are set only by
     * openWriteTab, which every test calls before any view helper.
     */
    private static final String NASIM = "nasim@mail.example", KAVEH = "kaveh@mail.example";
    private Server server;
    private ActivityController<MainActivity> app;
    private MainActivity main;

    /**
     * Runs before each test, so tests that change novel statuses work on the server reference
     * taken here.
     */
    @Before
    public void start() {
        server = Harness.backend();
    }

    // ---- browse ----

    @Test
    public void browsesFeedNewestAndPopularPages() {
        // Sign-in happens before openWriteTab, so the activity is built with this account already
        // signed in.
        Harness.signIn("7100000002", KAVEH, "seed-token-kaveh", "kaveh");
        openWriteTab();
        // kaveh follows nasim: her two public novels, the published one with its label
        assertEquals(Arrays.asList("کوچه‌ی بی‌نام", "ماه پشت ابر"), titles(list(0)));
        assertEquals("● منتشر شده", text(row(list(0).recyclerView, 1), R.id.txtstatus));
        // A non-empty feed shows no toast, unlike the empty-feed case below; the feed page also
        // keeps the sort button hidden.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.GONE, view(R.id.sort).getVisibility());
        // List page 1 holds all three public novels, and page 2 holds the same novels in the
        // reverse order; both list pages show the sort button.
        selectTab(1);
        assertEquals(Arrays.asList("سفر به کویر", "کوچه‌ی بی‌نام", "ماه پشت ابر"), titles(list(1)));
        assertEquals(View.VISIBLE, view(R.id.sort).getVisibility());
        selectTab(2);
        assertEquals(Arrays.asList("ماه پشت ابر", "کوچه‌ی بی‌نام", "سفر به کویر"), titles(list(2)));
    }

    @Test
    public void emptyFeedSuggestsFollowingAndShowsAllNovels() {
        // The tester account's feed has nothing to show, so the page falls back to listing every
        // novel and toasts once.
        Harness.signInTester();
        openWriteTab();
        Fragment_Write_list feed = list(0);
        assertEquals("برای نمایش بهتر رمان های پیشنهادی چند نویسنده رو فالو کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("سفر به کویر", "کوچه‌ی بی‌نام", "ماه پشت ابر"), titles(feed));
        // Exactly one toast proves the suggestion is not repeated when the fallback list loads.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void refreshReloadsAndOfflineReplaysTheCachedList() throws Exception {
        Harness.signIn("7100000002", KAVEH, "seed-token-kaveh", "kaveh");
        openWriteTab();
        Fragment_Write_list feed = list(0);
        assertEquals(2, titles(feed).size());
        // The status of novel 20003 changes on the backend after the first load, so only a real
        // refetch on pull-down can bring its title to the top, making three rows.
        server.setWriteStatus(20003, 3);
        SwipeRefreshLayout swipe = feed.rootView.findViewById(R.id.swipe_container);
        Harness.pullDown(swipe);
        assertEquals(Arrays.asList("یادداشت‌های نیمه‌شب", "کوچه‌ی بی‌نام", "ماه پشت ابر"), titles(list(0)));
        // Offline, the second status change cannot be fetched; the list keeps its three cached
        // rows and the error card stays hidden.
        Harness.network(false);
        server.setWriteStatus(20002, 5);
        Harness.pullDown(swipe);
        assertEquals(3, titles(list(0)).size());
        assertEquals(View.GONE, feed.errorView.getVisibility());
    }

    @Test
    public void sortSheetReSortsTheListPages() {
        // No sign-in here: the list pages load signed out.
        openWriteTab();
        selectTab(1);
        // Waits for page 1 to show rows before the sort button is tapped, so the sheet acts on a
        // loaded list.
        list(1);
        view(R.id.sort).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // sort_0 is checked by default; choosing sort_1 must close the sheet, keep the pager on
        // page 1 and reload it.
        assertTrue(((android.widget.RadioButton) sheet.findViewById(R.id.sort_0)).isChecked());
        sheet.findViewById(R.id.sort_1).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertEquals(1, writeha().viewPager.getCurrentItem());
        // oldest first, on both list pages the sheet serves
        assertEquals(Arrays.asList("ماه پشت ابر", "کوچه‌ی بی‌نام", "سفر به کویر"), titles(list(1)));
        selectTab(2);
        assertEquals(Arrays.asList("ماه پشت ابر", "کوچه‌ی بی‌نام", "سفر به کویر"), titles(list(2)));
        // Reopening the sheet from page 2 shows sort_1 still checked, so the choice holds across
        // both list pages.
        view(R.id.sort).performClick();
        sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.RadioButton) sheet.findViewById(R.id.sort_1)).isChecked());
    }

    @Test
    public void pagingAddsTheNextPageAndStopsAtTheEnd() throws Exception {
        // Creates 34 novels for the tester over HTTP, then sets each of them to status 1 so they
        // join the three seeded novels in the newest list: 34 + 3 = 37 rows.
        for (int i = 0; i < 34; i++) call("write_name.php?" + TESTER + "&name=n" + (100 + i));
        JSONArray mine = new JSONArray(call("write_get_book.php?id=0&email=tester@mail.example"));
        for (int i = 0; i < mine.length(); i++) server.setWriteStatus(mine.getJSONObject(i).getInt("id"), 1);
        openWriteTab();
        selectTab(1);
        Fragment_Write_list newest = list(1);
        // The first load gives 30 rows; scrolling to the end loads the remaining 7, so index 36 is
        // the last seeded novel.
        assertEquals(30, newest.adapter.getItemCount());
        scrollToEnd(newest.recyclerView);
        Harness.idleUntil(() -> newest.adapter.getItemCount() == 37);
        assertEquals("ماه پشت ابر", text(row(newest.recyclerView, 36), R.id.textTitle));
        scrollToEnd(newest.recyclerView);
        // A second scroll finds nothing more: the page toasts, clears canLoadMore and keeps 37
        // rows.
        Harness.idleUntil(() -> "no data available".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(newest.canLoadMore);
        assertEquals(37, newest.adapter.getItemCount());
    }

    @Test
    public void listsShowTheErrorCardWhoseRetryLoads() {
        // Offline before the tab opens, so page() is used instead of list(), which would wait
        // forever for a visible list.
        Harness.network(false);
        openWriteTab();
        Fragment_Write_list feed = page(Fragment_Write_list.class, 0);
        Harness.idleUntil(() -> feed.errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, feed.recyclerView.getVisibility());
        Harness.network(true);
        // With the network back, clicking the error card retries and loads the three rows the
        // signed-out feed shows.
        feed.errorView.performClick();
        assertEquals(3, titles(list(0)).size());
        assertEquals(View.GONE, feed.errorView.getVisibility());
        Harness.network(false);
        // The ads page (index 3) gets the same check: error card offline, retry loads its one
        // existing ad.
        selectTab(3);
        Fragment_Write_ad ads = page(Fragment_Write_ad.class, 3);
        Harness.idleUntil(() -> ads.errorView.getVisibility() == View.VISIBLE);
        Harness.network(true);
        ads.errorView.performClick();
        assertEquals(Arrays.asList("کوچه‌ی بی‌نام"), titles(ads.recyclerView));
    }

    // ---- ads ----

    @Test
    public void adsListOpensTheAdvertisedNovel() throws Exception {
        // Posts an ad for novel 20004 as account 7100000002, so the ads page lists it first with
        // its content text, before the existing ad for 20002.
        call("write_ad.php?" + KAVEH_AUTH + "&bookid=20004&title=x&content=" + "سفری پر از شن و ستاره");
        openWriteTab();
        selectTab(3);
        Fragment_Write_ad ads = page(Fragment_Write_ad.class, 3);
        assertEquals(Arrays.asList("سفر به کویر", "کوچه‌ی بی‌نام"), titles(ads.recyclerView));
        assertEquals("سفری پر از شن و ستاره", text(row(ads.recyclerView, 0), R.id.txtContent));
        // Clicking the second ad opens DescActivity with that novel's id, title, modelzzz 1 and
        // status, and the loading dialog is closed afterwards.
        row(ads.recyclerView, 1).performClick();
        Intent intent = nextStarted();
        assertEquals(DescActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(20002, intent.getIntExtra("id", 0));
        assertEquals("کوچه‌ی بی‌نام", intent.getStringExtra("title"));
        assertEquals(1, intent.getIntExtra("modelzzz", 0));
        assertEquals(1, intent.getIntExtra("status", 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adOfADeletedOrBlockedNovelOrOfflineOnlyToasts() throws Exception {
        call("write_ad.php?" + KAVEH_AUTH + "&bookid=20004&content=ad");
        openWriteTab();
        selectTab(3);
        Fragment_Write_ad ads = page(Fragment_Write_ad.class, 3);
        // Called only to wait until the ad rows are shown before statuses change.
        titles(ads.recyclerView);
        // Statuses change after the list loaded, so each click's own lookup sees them; each click
        // only toasts and starts nothing.
        server.setWriteStatus(20004, 5);
        server.setWriteStatus(20002, 4);
        row(ads.recyclerView, 0).performClick();
        Harness.idleUntil(() -> "رمان توسط نویسنده حذف شده است".equals(ShadowToast.getTextOfLatestToast()));
        row(ads.recyclerView, 1).performClick();
        Harness.idleUntil(() -> "رمان به علت تخلف مسدود شده است".equals(ShadowToast.getTextOfLatestToast()));
        // Offline, the click shows a loading dialog that must close with the generic error toast
        // and start no activity.
        Harness.network(false);
        row(ads.recyclerView, 1).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Harness.idleUntil(() -> !loading.isShowing());
        assertEquals("ظاهرا مشکلی پیش امده لطفا مجددا تلاش کنید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- open a writers' novel ----

    @Test
    public void publishedNovelOpensItsBookPageOthersTheirStatusPage() {
        // Signed out on the newest page: row 2 is the published novel 20001, whose click shows a
        // ProgressDialog while the book page loads.
        openWriteTab();
        selectTab(1);
        Fragment_Write_list newest = list(1);
        row(newest.recyclerView, 2).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        Intent book = nextStarted();
        // The published path sends modelzzz 0 and the novel id as the string link extra, then
        // closes the progress dialog.
        assertEquals(0, book.getIntExtra("modelzzz", -1));
        assertEquals("20001", book.getStringExtra("link"));
        assertEquals("ماه پشت ابر", book.getStringExtra("title"));
        assertEquals("نسیم رحیمی", book.getStringExtra("author"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Row 0 is not published, so it opens the status page with modelzzz 1; building
        // DescActivity from that intent shows the description with the status label appended.
        row(newest.recyclerView, 0).performClick();
        Intent draft = shadowOf(main).getNextStartedActivity();
        assertEquals(1, draft.getIntExtra("modelzzz", -1));
        DescActivity desc = Robolectric.buildActivity(DescActivity.class, draft).setup().get();
        String shown = text(desc.getWindow().getDecorView(), R.id.txtdescription);
        assertTrue(shown, shown.startsWith("سه دوست با یک ماشین قدیمی") && shown.contains("◑ در حال نوشتن"));
        assertEquals("سفر به کویر", text(desc.getWindow().getDecorView(), R.id.txttitle));
    }

    @Test
    public void bookPageErrorToastsAndClosesTheWait() {
        openWriteTab();
        selectTab(1);
        Fragment_Write_list newest = list(1);
        // Offline only after the list loaded, so the failure happens on the book-page fetch.
        Harness.network(false);
        row(newest.recyclerView, 2).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        Harness.idleUntil(() -> !wait.isShowing());
        assertEquals("ظاهرا مشکلی پیش امده لطفا مجددا تلاش کنید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- my novels ----

    @Test
    public void myNovelsListsThemWithStatusAndOpensTheEditor() {
        // Signed in as the account that owns three novels; the my-novels sheet lists them newest
        // first, with each status in the txtauthor field.
        Harness.signIn("7100000001", NASIM, "seed-token-nasim", "nasim");
        openWriteTab();
        view(R.id.list_roman_all).performClick();
        BottomSheetDialog sheet = writeha().dialog;
        RecyclerView rows = sheet.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("یادداشت‌های نیمه‌شب", "کوچه‌ی بی‌نام", "ماه پشت ابر"), titles(rows));
        assertEquals("○  پیش نویس", text(row(rows, 0), R.id.txtauthor));
        assertEquals("○  منتشر شده", text(row(rows, 2), R.id.txtauthor));
        // The empty-state picture stays hidden while rows exist.
        assertEquals(View.GONE, sheet.findViewById(R.id.pic).getVisibility());
        // Clicking a row opens WriteActivity with the novel's id, title and status, and dismisses
        // the sheet.
        row(rows, 1).performClick();
        Intent intent = nextStarted();
        assertEquals(WriteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(20002, intent.getIntExtra("id", 0));
        assertEquals("کوچه‌ی بی‌نام", intent.getStringExtra("title"));
        assertEquals(1, intent.getIntExtra("status", -1));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void myNovelsEmptyAndOffline() throws InterruptedException {
        // The tester owns no novels, so the sheet shows the empty-state picture over zero rows.
        Harness.signInTester();
        openWriteTab();
        view(R.id.list_roman_all).performClick();
        BottomSheetDialog sheet = writeha().dialog;
        Harness.idleUntil(() -> sheet.findViewById(R.id.pic).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) sheet.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Offline, the sheet closes and the connection toast is shown instead.
        Harness.network(false);
        view(R.id.list_roman_all).performClick();
        BottomSheetDialog offline = writeha().dialog;
        Harness.idleUntil(() -> !offline.isShowing());
        assertTrue(ShadowToast.showedToast("لطفا ارتباط اینترنتی خود را بررسی کنید"));
        // The phone turns while the list loads: the reply reaches a tab that is gone, and is dropped.
        Harness.network(true);
        view(R.id.list_roman_all).performClick();
        app.recreate();
        // The sleep lets the pending request return before idle delivers its reply to the
        // recreated activity; the test passes if nothing throws.
        Thread.sleep(1000);
        idle();
    }

    // ---- create a novel ----

    @Test
    public void createsANovelThatJoinsMyNovels() {
        // Sending an empty name only toasts and keeps the sheet open.
        Harness.signInTester();
        openWriteTab();
        view(R.id.fab_new).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_send).performClick();
        assertEquals("هنوز نام رمان را وارد نکرده اید", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        ((EditText) sheet.findViewById(R.id.edittxt)).setText("شب‌های تهران");
        // A named novel closes the sheet, shows a loading dialog, and toasts once created as a
        // draft.
        sheet.findViewById(R.id.btn_send).performClick();
        assertFalse(sheet.isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        Harness.idleUntil(() -> !loading.isShowing());
        assertEquals("رمان «شب‌های تهران» به صورت پیش‌نویس ساخته شد", ShadowToast.getTextOfLatestToast());
        view(R.id.fab_new).performClick();
        sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edittxt)).setText("باغ انار");
        sheet.findViewById(R.id.btn_send).performClick();
        Harness.idleUntil(() -> "رمان «باغ انار» به صورت پیش‌نویس ساخته شد".equals(ShadowToast.getTextOfLatestToast()));
        // Both new novels appear in my novels, newest first, each as a draft.
        view(R.id.list_roman_all).performClick();
        RecyclerView rows = writeha().dialog.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("باغ انار", "شب‌های تهران"), titles(rows));
        assertEquals("○  پیش نویس", text(row(rows, 1), R.id.txtauthor));
    }

    @Test
    public void createOfflineOffersARetryThatPostsAgain() {
        Harness.signInTester();
        openWriteTab();
        view(R.id.fab_new).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edittxt)).setText("دوم");
        // Offline at send time, so the loading dialog must give way to an AlertDialog offering a
        // retry.
        Harness.network(false);
        sheet.findViewById(R.id.btn_send).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(loading.isShowing());
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        Harness.network(true);
        // The positive button posts the same name again once online, and the novel then appears in
        // my novels.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idleUntil(() -> "رمان «دوم» به صورت پیش‌نویس ساخته شد".equals(ShadowToast.getTextOfLatestToast()));
        view(R.id.list_roman_all).performClick();
        assertEquals(Arrays.asList("دوم"), titles(writeha().dialog.findViewById(R.id.recyclerview)));
    }

    // ---- favourites and help ----

    @Test
    public void favouritesListTheWritersNovelsAndOpenThem() {
        Harness.signIn("7100000002", KAVEH, "seed-token-kaveh", "kaveh");
        openWriteTab();
        // Each addBookmark is awaited through its toast count, so the second bookmark is stored
        // after the first.
        new Bookmark().addBookmark(main, "ماه پشت ابر", "20001", "1");
        Harness.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        new Bookmark().addBookmark(main, "کوچه‌ی بی‌نام", "20002", "1");
        Harness.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        view(R.id.bookmark).performClick();
        idle();
        Fragment_Bookmark favourites = (Fragment_Bookmark) fragmentOf(Fragment_Bookmark.class);
        assertEquals("لیست رمان های مورد علاقه", favourites.titleView.getText().toString());
        // The favourites fragment lists the later bookmark first; clicking it opens the novel with
        // modelzzz 1.
        assertEquals(Arrays.asList("کوچه‌ی بی‌نام", "ماه پشت ابر"), titles(favourites.recyclerView));
        row(favourites.recyclerView, 0).performClick();
        Intent intent = nextStarted();
        assertEquals(20002, intent.getIntExtra("id", 0));
        assertEquals(1, intent.getIntExtra("modelzzz", 0));
    }

    @Test
    public void signedOutButtonsOpenSignInWhileHelpShowsTheGuide() throws IOException {
        // Signed out: each of the three buttons must start GoogleActivity, with only two toasts
        // over the three clicks, no sheet and no favourites fragment.
        openWriteTab();
        list(0);
        // Clears earlier toasts so the count covers only these three clicks.
        ShadowToast.reset();
        for (int id : new int[] {R.id.list_roman_all, R.id.fab_new, R.id.bookmark}) {
            view(id).performClick();
            assertEquals(GoogleActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("لطفا ابتدا به حساب کاربری خود وارد شوید", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertNull(fragmentOf(Fragment_Bookmark.class));
        // Help opens a dialog fragment whose first child shows the help_write.txt asset, compared
        // after trimming.
        view(R.id.help).performClick();
        idle();
        Fragment_Help help = (Fragment_Help) fragmentOf(Fragment_Help.class);
        String guide;
        try (InputStream in = main.getAssets().open("help_write.txt")) {
            guide = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        TextView text = (TextView) ((android.view.ViewGroup) help.getView()).getChildAt(0);
        assertEquals(guide.trim(), text.getText().toString().trim());
        assertTrue(help.getDialog().isShowing());
    }

    // ---- helpers ----

    private static final String TESTER = "userid=8435098432&email=tester@mail.example&token=ikopeirewpoi";
    /**
     * Query strings that carry the tester's and account 7100000002's credentials for call.
     */
    private static final String KAVEH_AUTH = "userid=7100000002&email=kaveh@mail.example&token=seed-token-kaveh";

    /** Another device's request to the backend, through the app's own host. */
    private static String call(String query) throws IOException {
        // Opens the request on the app's host and returns the whole response body decoded as
        // UTF-8.
        try (InputStream in = new URL("https://bookapp.example/api/roman/" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Builds MainActivity through its full lifecycle, clicks the third bottom navigation item and
     * idles so the write tab is shown.
     */
    private void openWriteTab() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        main.findViewById(R.id.b_navigation_3).performClick();
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) continue; // the notification permission
    }

    /**
     * Runs all queued main-looper tasks, so posted UI work takes effect before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The write tab is the primary navigation fragment of the nav host's child manager; the cast
     * fails if another tab is shown.
     */
    private Fragment_Writeha writeha() {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (Fragment_Writeha) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Looks ids up in the write tab's root view, not in the activity layout.
     */
    private View view(int id) {
        return writeha().rootView.findViewById(id);
    }

    /**
     * Clicks the tab's own view and idles 500 ms so the pager switch and page creation finish.
     */
    private void selectTab(int i) {
        TabLayout tabs = writeha().tabLayout;
        tabs.getTabAt(i).view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The pager's page of that FRG in the current adapter (the newest one added). */
    private <T extends Fragment> T page(Class<T> type, int frg) {
        Harness.idleUntil(() -> findPage(type, frg) != null);
        return findPage(type, frg);
    }

    /**
     * Scans every fragment of the activity's manager and keeps the last match that has a view, so
     * detached pages are skipped; it assumes each fragment of that type has arguments.
     */
    private <T extends Fragment> T findPage(Class<T> type, int frg) {
        T found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getArguments().getInt("FRG") == frg && f.getView() != null) found = type.cast(f);
        }
        return found;
    }

    /** A list page once it shows its rows. */
    private Fragment_Write_list list(int frg) {
        // Waits until the list is visible and not refreshing, so its rows come from a finished
        // load.
        Fragment_Write_list l = page(Fragment_Write_list.class, frg);
        Harness.idleUntil(() -> l.recyclerView.getVisibility() == View.VISIBLE && !l.swipeRefresh.isRefreshing());
        return l;
    }

    /**
     * Returns the first fragment of that type or null, which tests use to prove a fragment never
     * opened.
     */
    private Fragment fragmentOf(Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    private static List<String> titles(Fragment_Write_list l) {
        return titles(l.recyclerView);
    }

    /** The titles of all rows, each scrolled into view and read from its card. */
    private static List<String> titles(RecyclerView rv) {
        // Waits for a visible list with an adapter before reading each row's textTitle.
        Harness.idleUntil(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(row(rv, i), R.id.textTitle));
        return out;
    }

    /**
     * Scrolls first because RecyclerView binds only rows in view; the assert names the row whose
     * holder is missing.
     */
    private static View row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
        assertNotNull("row " + i, holder);
        // Returns the card_click child when present, since that is the view that takes clicks,
        // otherwise the whole row.
        return holder.itemView.findViewById(R.id.card_click) != null ? holder.itemView.findViewById(R.id.card_click) : holder.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Jumps to four rows before the end, then scrolls a long way, so the list's end-of-list paging
     * can trigger.
     */
    private static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 4);
        idle();
        rv.scrollBy(0, 100_000);
        idle();
    }

    /**
     * Peeks until an activity is queued, then pops it, so a later call sees the next one.
     */
    private Intent nextStarted() {
        Harness.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }
}
