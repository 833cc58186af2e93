/*
 * Drives MainActivity under Robolectric against the local backend from Harness, checking the home
 * tabs, the recent strip, favourites, downloads and search. Each test first calls
 * Harness.backend(), which resets the server to its seed and turns the network back on, and only
 * then launches the activity, whose setup starts loading. The tests then change server rows with
 * setWriteStatus, cut the network, or sign in through Prefs. The private helpers find fragments,
 * tap tabs and wait by idling the main looper until a condition holds, so assertions only read
 * views after replies have been delivered.
 */
package app.obbefen.roman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.MainActivity;
import app.obbefen.roman.activity.UserActivity;
import app.obbefen.roman.bookmark.Fragment_Bookmark;
import app.obbefen.roman.fragment.Fragment_Autor;
import app.obbefen.roman.fragment.Fragment_Download;
import app.obbefen.roman.fragment.Fragment_Main;
import app.obbefen.roman.fragment.Fragment_Search;
import app.obbefen.roman.fragment.Fragment_Searchha;
import app.obbefen.roman.fragment.Fragment_home;
import app.obbefen.roman.lib.Bookmark;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Every test runs on the same fixed screen configuration, so how many rows a list lays out does
 * not depend on the default device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeTest {

    @Test
    public void homeTabsListTheirBooksAsCards() {
        // This must run before start(): the activity begins loading during setup, and the server
        // must already be in its seed state with the network up.
        Harness.backend();
        MainActivity activity = start();
        Fragment_home home = home(activity);
        // Fourteen tabs in all; only the tab at index 4 is checked against the genre_1 string
        // resource.
        assertEquals(14, home.tabLayout.getTabCount());
        assertEquals(activity.getString(R.string.genre_1), home.tabLayout.getTabAt(4).getText().toString());
        // Tab 0 (suggested): best rated first.
        RecyclerView list = page(activity, 0).recyclerView;
        // Only the first two laid-out rows are compared, so the check does not depend on how many
        // cards fit on the screen.
        assertEquals(List.of("ماه پشت ابر", "شهر شیشه‌ای"), texts(list, R.id.textTitle).subList(0, 2));
        assertEquals(List.of("نسیم رحیمی", "نیلوفر آسمانی"), texts(list, R.id.txtauthor).subList(0, 2));
        // The cover arrives asynchronously on the main looper, so the test waits for the first
        // card's ImageView to get a drawable instead of reading it at once.
        waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);
        // A genre tab lists only its genre, newest first.
        tab(home.tabLayout, home.viewPager, 4);
        RecyclerView romance = page(activity, 4).recyclerView;
        // The whole list is compared, so the seed must hold exactly these two books in that genre.
        assertEquals(List.of("ماه پشت ابر", "باران در خیابان لاله‌زار"), texts(romance, R.id.textTitle));
    }

    @Test
    public void refreshReloadsAndScrollLoadsMoreUntilTheEmptyReply() throws Exception {
        backend.Server server = Harness.backend();
        MainActivity activity = start();
        tab(home(activity).tabLayout, home(activity).viewPager, 1);
        Fragment_Main main = page(activity, 1);
        // Record 20002 gets status 3 before the refresh, and the wait below only ends once the
        // reloaded list starts with that record's title. This shows that the pull-down went back
        // to the server instead of keeping the first load.
        server.setWriteStatus(20002, 3);
        // Robolectric performs no swipe gesture, so pullDown calls the layout's own refresh
        // listener directly.
        Harness.pullDown(main.swipeRefresh);
        waitFor(() -> texts(main.recyclerView, R.id.textTitle).get(0).equals("کوچه‌ی بی‌نام"));
        // At the bottom offline, the next page fails quietly; online, the empty next page ends paging with a toast.
        Harness.network(false);
        // Scrolling far past the end makes the list ask for its next page; the progress bar is
        // checked right after the call, before the looper runs.
        main.recyclerView.scrollBy(0, 100_000);
        assertEquals(View.VISIBLE, main.progressBar.getVisibility());
        // With the network cut, the only sign of the failed page is that the progress bar hides
        // again; no toast is awaited here.
        waitFor(() -> main.progressBar.getVisibility() == View.GONE);
        Harness.network(true);
        // Moving back 500 px lets the next jump to the bottom count as a fresh arrival at the end.
        main.recyclerView.scrollBy(0, -500);
        assertEquals("no data available", toastAfter(() -> main.recyclerView.scrollBy(0, 100_000)));
        main.recyclerView.scrollBy(0, -500);
        // Once the empty page has ended paging, reaching the bottom again starts no load, so the
        // progress bar stays gone.
        main.recyclerView.scrollBy(0, 100_000);
        assertEquals(View.GONE, main.progressBar.getVisibility());
    }

    @Test
    public void pagesAskedForJustBeforeTheAppWentAwayArriveAndStartNoThreads() {
        Harness.backend();
        ActivityController<MainActivity> app = launch();
        MainActivity activity = app.get();
        page(activity, 0);
        tab(home(activity).tabLayout, home(activity).viewPager, 1);
        Fragment_Main main = page(activity, 1);
        // This counts NetworkDispatcher threads from every test in the JVM; only the change after
        // the pause/resume cycles matters.
        long threads = volleyThreads();
        Harness.pullDown(main.swipeRefresh);
        // The refresh request is still pending when the activity stops and comes back; the wait
        // below needs its reply to arrive after the restart.
        app.pause().stop();
        app.restart().resume();
        waitFor(() -> !main.swipeRefresh.isRefreshing() && main.recyclerView.getVisibility() == View.VISIBLE);
        main.recyclerView.scrollBy(0, 100_000);
        // Here too the load-more request is started and then left pending across another stop and
        // restart.
        assertEquals(View.VISIBLE, main.progressBar.getVisibility());
        app.pause().stop();
        app.restart().resume();
        waitFor(() -> main.progressBar.getVisibility() == View.GONE);
        // Every request went through the app's one queue.
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void offlineShowsTheErrorCardWhoseRetryLoadsThenTheCachedList() throws Exception {
        Harness.backend();
        // Cutting the network before launch makes the very first load fail, so page() ends on the
        // error card rather than on rows.
        Harness.network(false);
        MainActivity activity = start();
        Fragment_Main main = page(activity, 0);
        assertEquals(View.VISIBLE, main.errorView.getVisibility());
        assertEquals(View.GONE, main.recyclerView.getVisibility());
        // The recent strip on the home fragment also stays hidden when its load fails.
        assertEquals(View.GONE, home(activity).recyclerView.getVisibility());
        Harness.network(true);
        // Tapping the error card retries the load, now with the network back.
        main.errorView.performClick();
        waitFor(() -> main.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.errorView.getVisibility());
        assertEquals("ماه پشت ابر", texts(main.recyclerView, R.id.textTitle).get(0));
        // Loaded once: offline, a refresh shows the cached reply instead of the error card.
        Harness.network(false);
        // This offline refresh must fall back to the reply stored by the successful load above.
        Harness.pullDown(main.swipeRefresh);
        waitFor(() -> main.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.errorView.getVisibility());
        assertEquals(List.of("ماه پشت ابر", "شهر شیشه‌ای"), texts(main.recyclerView, R.id.textTitle).subList(0, 2));
    }

    @Test
    public void recentStripShowsTheNewestBooks() {
        Harness.backend();
        MainActivity activity = start();
        RecyclerView strip = home(activity).recyclerView;
        // Two rows are needed, because the assertions below take subList(0, 2).
        waitFor(() -> strip.getChildCount() > 1);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(List.of("ماه پشت ابر", "شهر شیشه‌ای"), texts(strip, R.id.textTitle).subList(0, 2));
        assertEquals(List.of("نسیم رحیمی", "نیلوفر آسمانی"), texts(strip, R.id.txtauthor).subList(0, 2));
    }

    @Test
    public void aCardOpensItsBookPageWithTheBooksExtras() {
        backend.Server server = Harness.backend();
        // With 20002 set to status 3 before launch, that record leads the recent strip below.
        server.setWriteStatus(20002, 3);
        MainActivity activity = start();
        RecyclerView list = page(activity, 0).recyclerView;
        list.getChildAt(1).findViewById(R.id.card_click).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(DescActivity.class.getName(), book.getComponent().getClassName());
        // extras() joins title, author, genre, link, id, subject, view, dl and modelzzz with a
        // bar, and -1 marks a missing int. For example, "10008|8|8" reads as link 10008, id 8 and
        // subject 8.
        assertEquals("شهر شیشه‌ای|نیلوفر آسمانی|تخیلی، فانتزی|10008|8|8|1900|700|0", extras(book));
        assertTrue(book.getStringExtra("description").startsWith("در شهری که"));
        // The recent strip's cards, and the author's other books on the book page, open theirs too.
        RecyclerView strip = home(activity).recyclerView;
        waitFor(() -> strip.getChildCount() > 0);
        strip.getChildAt(0).findViewById(R.id.card_click).performClick();
        Intent novel = shadowOf(activity).getNextStartedActivity();
        assertEquals("کوچه‌ی بی‌نام|نسیم رحیمی|اجتماعی|20002|20002|0|120|14|0", extras(novel));
        // The book page is built from the very intent the strip card produced, so it sees the same
        // extras.
        DescActivity desc = Robolectric.buildActivity(DescActivity.class, novel).setup().get();
        desc.findViewById(R.id.card_author).performClick();
        // The author card adds a Fragment_Autor whose list loads from the server; the wait ends
        // when that list shows both of the author's books.
        waitFor(() -> desc.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Fragment_Autor
                && ((Fragment_Autor) f).recyclerView.getChildCount() == 2));
        Fragment_Autor author = (Fragment_Autor) desc.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_Autor).findFirst().get();
        assertEquals(List.of("کوچه‌ی بی‌نام", "ماه پشت ابر"), texts(author.recyclerView, R.id.textTitle));
        author.recyclerView.getChildAt(1).findViewById(R.id.card_click).performClick();
        assertEquals("ماه پشت ابر|نسیم رحیمی|عاشقانه|20001|20001|0|340|95|0", extras(shadowOf(desc).getNextStartedActivity()));
    }

    @Test
    public void favouritesNeedSignInThenListTheBooksAndOpenOne() {
        Harness.backend();
        MainActivity activity = start();
        View button = home(activity).rootView.findViewById(R.id.bookmark);
        // Signed out, the favourites button starts GoogleActivity and never adds the favourites
        // sheet.
        button.performClick();
        assertEquals(GoogleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment_Bookmark).count());
        Harness.signInTester();
        // This toast is discarded, but waiting for it makes the first add finish before the second
        // begins.
        toastAfter(() -> new Bookmark().addBookmark(activity, "", "10003", "0"));
        assertEquals("رمان به لیست علاقمندی اضافه شد", toastAfter(() -> new Bookmark().addBookmark(activity, "", "10005", "0")));
        button.performClick();
        RecyclerView rows = bookmarks(activity);
        // The list runs newest added first: 10003, which was added first, is the second row, as
        // its extras below show.
        assertEquals(List.of("پرونده‌ی ساعت طلایی", "همسایه‌های طبقه‌ی سوم"), texts(rows, R.id.textTitle));
        rows.getChildAt(1).findViewById(R.id.card_click).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("همسایه‌های طبقه‌ی سوم|لیلا صدری|اجتماعی|10003|3|3|800|520|0", extras(shadowOf(activity).getNextStartedActivity()));
        // The progress dialog shown while the book opens must have been dismissed once
        // DescActivity has started.
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouritesOfflineShowTheErrorCardWhoseRetryLoadsAndAFailedOpenAToast() {
        Harness.backend();
        MainActivity activity = start();
        Harness.signInTester();
        toastAfter(() -> new Bookmark().addBookmark(activity, "", "10001", "0"));
        // The favourite was stored while online; going offline now makes the sheet's own load
        // fail.
        Harness.network(false);
        home(activity).rootView.findViewById(R.id.bookmark).performClick();
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Fragment_Bookmark
                && ((Fragment_Bookmark) f).errorView.getVisibility() == View.VISIBLE));
        Fragment_Bookmark sheet = (Fragment_Bookmark) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_Bookmark).findFirst().get();
        Harness.network(true);
        // The retry on the error card loads the list that the next lines read.
        sheet.errorView.performClick();
        RecyclerView rows = bookmarks(activity);
        assertEquals(List.of("باران در خیابان لاله‌زار"), texts(rows, R.id.textTitle));
        assertEquals(View.GONE, sheet.errorView.getVisibility());
        Harness.network(false);
        // A card tapped while offline shows the toast and starts no activity; the dialog must be
        // dismissed on that path too.
        assertEquals("ظاهرا مشکلی پیش امده لطفا مجددا تلاش کنید", toastAfter(rows.getChildAt(0).findViewById(R.id.card_click)::performClick));
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void writersFavouritesOpenOnlyNovelsNeitherBlockedNorDeleted() {
        backend.Server server = Harness.backend();
        MainActivity activity = start();
        Harness.signInTester();
        // The third argument "1" stores these favourites as writers' novels rather than books.
        for (String id : new String[] {"20001", "20002", "20004"}) toastAfter(() -> new Bookmark().addBookmark(activity, "", id, "1"));
        // Statuses 4 and 5 are set after the favourites were added, so the list still shows all
        // three records and only tapping them tells them apart.
        server.setWriteStatus(20002, 4);
        server.setWriteStatus(20004, 5);
        activity.findViewById(R.id.b_navigation_3).performClick();
        // The bookmark button belongs to the fragment behind navigation item 3, so the test waits
        // until that fragment's view exists.
        waitFor(() -> primary(activity).getView() != null && primary(activity).getView().findViewById(R.id.bookmark) != null);
        primary(activity).getView().findViewById(R.id.bookmark).performClick();
        RecyclerView rows = bookmarks(activity);
        assertEquals(List.of("سفر به کویر", "کوچه‌ی بی‌نام", "ماه پشت ابر"), texts(rows, R.id.textTitle));
        // Newest first, row 0 is 20004 (status 5) and row 1 is 20002 (status 4); each shows its
        // own toast and neither starts an activity.
        rows.getChildAt(0).findViewById(R.id.card_click).performClick();
        waitFor(() -> ShadowToast.showedToast("رمان توسط نویسنده حذف شده است"));
        rows.getChildAt(1).findViewById(R.id.card_click).performClick();
        waitFor(() -> ShadowToast.showedToast("رمان به علت تخلف مسدود شده است"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        rows.getChildAt(2).findViewById(R.id.card_click).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent novel = shadowOf(activity).getNextStartedActivity();
        // Writers' novels are opened with title, link, status and modelzzz rather than the full
        // book extras.
        assertEquals("ماه پشت ابر|20001|3|1", novel.getStringExtra("title") + "|" + novel.getStringExtra("link") + "|"
                + novel.getIntExtra("status", -1) + "|" + novel.getIntExtra("modelzzz", -1));
    }

    @Test
    public void downloadsButtonOpensTheDownloadsSheet() {
        Harness.backend();
        MainActivity activity = start();
        home(activity).rootView.findViewById(R.id.downloads).performClick();
        // One idle lets the sheet's dialog show before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment_Download sheet = (Fragment_Download) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_Download).findFirst().get();
        assertTrue(sheet.getDialog().isShowing());
        assertNotNull(sheet.recyclerView.getAdapter());
    }

    @Test
    public void searchListsNovelsWritersNovelsAndUsersThatOpenTheirPages() {
        Harness.backend();
        MainActivity activity = start();
        Fragment_Searchha search = openSearch(activity);
        // A single letter is enough to match two titles in the seed.
        submit(search, "آ");
        RecyclerView novels = results(activity, 0);
        assertEquals(List.of("شهر شیشه‌ای", "آخرین قطار شمال"), texts(novels, R.id.textTitle));
        novels.getChildAt(1).findViewById(R.id.card_click).performClick();
        assertEquals("آخرین قطار شمال|آرش نوروزی|هیجانی|10002|2|2|2500|610|0", extras(shadowOf(activity).getNextStartedActivity()));
        // The query goes whole, ampersand and all: no title holds it.
        submit(search, "باران & برف");
        assertEquals(0, results(activity, 0).getAdapter().getItemCount());
        // A new query rebuilds the pages; the writers' page lists her novels, the users' page her.
        submit(search, "نسیم");
        assertEquals(List.of("ماه پشت ابر"), texts(results(activity, 0), R.id.textTitle));
        // The writers' tab lists the novels of the matched writer, each with its status text.
        tab(search.tabLayout, search.viewPager, 1);
        RecyclerView writers = results(activity, 1);
        assertEquals(List.of("کوچه‌ی بی‌نام", "ماه پشت ابر"), texts(writers, R.id.textTitle));
        assertEquals(List.of("◑ در حال نوشتن", "● منتشر شده"), texts(writers, R.id.txtstatus));
        writers.getChildAt(0).findViewById(R.id.card_click).performClick();
        // A draft's card starts its activity as soon as it is tapped; the published one below is
        // only awaited, because its start goes through a reply.
        Intent draft = shadowOf(activity).getNextStartedActivity();
        assertEquals("کوچه‌ی بی‌نام|20002|1|1", draft.getStringExtra("title") + "|" + draft.getStringExtra("link") + "|"
                + draft.getIntExtra("status", -1) + "|" + draft.getIntExtra("modelzzz", -1));
        writers.getChildAt(1).findViewById(R.id.card_click).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("ماه پشت ابر|نسیم رحیمی|عاشقانه|20001|20001|0|340|95|0", extras(shadowOf(activity).getNextStartedActivity()));
        tab(search.tabLayout, search.viewPager, 2);
        RecyclerView users = results(activity, 2);
        // The users' page shows a user's name in the title field and the user name in the author
        // field.
        assertEquals(List.of("نسیم رحیمی"), texts(users, R.id.textTitle));
        assertEquals(List.of("nasim"), texts(users, R.id.txtauthor));
        users.getChildAt(0).findViewById(R.id.card_click).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("nasim@mail.example", user.getStringExtra("email"));
    }

    @Test
    public void searchKeepsItsTabShowsNoHitsAsAnEmptyPageAndANetworkErrorAsAToast() {
        Harness.backend();
        MainActivity activity = start();
        Fragment_Searchha search = openSearch(activity);
        // The tab is chosen before the query, and the assertion below checks that submitting keeps
        // it.
        tab(search.tabLayout, search.viewPager, 2);
        submit(search, "کاوه");
        assertEquals(2, search.viewPager.getCurrentItem());
        assertEquals(List.of("کاوه مرادی"), texts(results(activity, 2), R.id.textTitle));
        tab(search.tabLayout, search.viewPager, 0);
        RecyclerView none = results(activity, 0);
        // No hits leave the list visible but empty, with no toast, rather than showing an error.
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(0, none.getAdapter().getItemCount());
        assertEquals(0, ShadowToast.shownToastCount());
        // Offline, a query asked before shows its cached reply; a new one, the toast.
        Harness.network(false);
        tab(search.tabLayout, search.viewPager, 2);
        // Offline, repeating the earlier query is answered from the stored reply.
        submit(search, "کاوه");
        assertEquals(List.of("کاوه مرادی"), texts(results(activity, 2), R.id.textTitle));
        submit(search, "باران");
        waitFor(() -> ShadowToast.showedToast("لطفا ارتباط اینترنتی خود را بررسی کنید"));
    }

    /** Taps a tab and waits for the pages to settle on it. */
    private static void tab(TabLayout tabs, ViewPager2 pager, int i) {
        // The tab's own view is clicked, as a user would tap it, instead of setting the pager's
        // item directly.
        tabs.getTabAt(i).view.performClick();
        waitFor(() -> pager.getCurrentItem() == i && pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE);
    }

    private static Fragment_Searchha openSearch(MainActivity activity) {
        // After the navigation click, idling lets the search fragment become the primary one
        // before it is read.
        activity.findViewById(R.id.b_navigation_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment_Searchha search = (Fragment_Searchha) primary(activity);
        // The SearchView starts collapsed; its search button opens it so that its text field can
        // take input.
        search.searchView.findViewById(androidx.appcompat.R.id.search_button).performClick();
        return search;
    }

    /** Types the query into the search field and presses the keyboard's search key. */
    private static void submit(Fragment_Searchha search, String query) {
        EditText field = search.searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // onEditorAction with IME_ACTION_SEARCH goes through the field's editor listener, as the
        // keyboard's search key would.
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The list of the search page at a tab, once its reply has been shown. */
    private static RecyclerView results(MainActivity activity, int tab) {
        // The page counts as done once its progress bar is gone, whether rows or an empty list
        // were shown.
        waitFor(() -> searchPage(activity, tab) != null && searchPage(activity, tab).progressBar.getVisibility() == View.GONE);
        return searchPage(activity, tab).recyclerView;
    }

    private static Fragment_Search searchPage(MainActivity activity, int tab) {
        // reduce keeps the last matching fragment, so after a new query rebuilds the pages the
        // newest resumed page wins over any older one still listed.
        return (Fragment_Search) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment_Search
                && f.isResumed() && ((Fragment_Search) f).searchType == tab).reduce((a, b) -> b).orElse(null);
    }

    /** Runs the action and returns the text of the toast it leads to. */
    private static String toastAfter(Runnable action) {
        // Counting before the action means an earlier toast with the same text cannot end the
        // wait.
        int before = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Fragment primary(MainActivity activity) {
        // Pages live under the navigation host's child manager, and its primary navigation
        // fragment is the one on screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The favourites sheet's list once loaded. */
    private static RecyclerView bookmarks(MainActivity activity) {
        // The sheet counts as loaded once its list has laid out at least one row.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Fragment_Bookmark
                && ((Fragment_Bookmark) f).recyclerView.getChildCount() > 0));
        return ((Fragment_Bookmark) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_Bookmark).findFirst().get()).recyclerView;
    }

    /** The book extras DescActivity reads: title, author, genre, link, id, subject, view, dl, modelzzz. */
    private static String extras(Intent i) {
        // Missing ints show as -1, so an absent extra cannot pass for a real 0.
        return String.join("|", i.getStringExtra("title"), i.getStringExtra("author"), i.getStringExtra("genre"), i.getStringExtra("link"),
                "" + i.getIntExtra("id", -1), "" + i.getIntExtra("subject", -1), "" + i.getIntExtra("view", -1), "" + i.getIntExtra("dl", -1),
                "" + i.getIntExtra("modelzzz", -1));
    }

    /** MainActivity on Home, for a user who chose the language, accepted the policies and allowed notifications before. */
    private static MainActivity start() {
        // page() waits for the first home tab's first load, so each test starts with either a list
        // or an error card on screen.
        MainActivity activity = launch().get();
        page(activity, 0);
        return activity;
    }

    private static ActivityController<MainActivity> launch() {
        // These flags are read by the app as choices already made; setting them before setup skips
        // the screens that would ask.
        Prefs.putBoolean("languageha", true);
        Prefs.putBoolean("privacy_policyhamain", true);
        Prefs.putBoolean("privacy_policyha_ugc", true);
        // Granting the notification permission up front means no permission request comes up at
        // launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Volley's network threads now alive, of this test and of earlier ones. */
    private static long volleyThreads() {
        // Every Volley queue runs NetworkDispatcher threads, so a second queue would raise this
        // count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    private static Fragment_home home(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (Fragment_home) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The genre page at a tab, once its first load has shown the list or the error card. */
    private static Fragment_Main page(MainActivity activity, int tab) {
        // A one-slot array holds the result, because the lambda cannot assign a local variable;
        // the loop keeps the last match.
        Fragment_Main[] page = new Fragment_Main[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof Fragment_Main && f.isResumed() && f.requireArguments().getInt("FRG") == tab) page[0] = (Fragment_Main) f;
            }
            Fragment_Main f = page[0];
            // Under load, Robolectric sometimes drops the layout that a reply arriving while the
            // pager scrolls asks for: the list holds its rows but lays none out. Ask again.
            if (f != null && f.recyclerView.getChildCount() == 0 && f.recyclerView.getAdapter() != null && f.recyclerView.hasPendingAdapterUpdates()
                    && !f.recyclerView.isLayoutRequested()) f.recyclerView.requestLayout();
            // A page still refreshing is not done, even if it shows rows from an earlier load.
            return f != null && !f.swipeRefresh.isRefreshing() && (f.recyclerView.getChildCount() > 0 || f.errorView.getVisibility() == View.VISIBLE);
        });
        return page[0];
    }

    /** Idles the main looper, its clock moving so that layout passes run, until done. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        Harness.idleUntil(() -> {
            // Moving the clock by one 16 ms frame on each turn lets scheduled layout and animation
            // passes run; Harness.idleUntil adds the plain idle and the 30 s limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return done.getAsBoolean();
        });
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Unlike Harness.texts, this reads the rows already laid out without measuring the list
        // again, so it only sees what the current layout placed.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }
}
