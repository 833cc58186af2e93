/*
 * Robolectric tests drive the downloaded-book flow against the stubbed backend. The download
 * helper fetches a book zip, unzips it into the databases folder and records it through DBAdapter.
 * The downloads sheet, ReadingActivity and TextViewActivity are then opened with the same extras
 * their callers put. Each test calls Harness.backend() first, and Harness.network switches
 * reachability to reach the offline paths. Reading place and settings are checked through Prefs
 * keys such as "savebook<link>", "theme", "size_text" and "font_familyz", which outlive a
 * destroyed reader and reach the next one opened. The main looper is idled after clicks so posted
 * work and dialogs settle before the assertions.
 */
package app.obbefen.roman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.MainActivity;
import app.obbefen.roman.activity.ReadingActivity;
import app.obbefen.roman.activity.TextViewActivity;
import app.obbefen.roman.adapter.DBAdapter;
import app.obbefen.roman.fragment.Fragment_Download;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;
import app.obbefen.roman.lib.ZipHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** The downloads list, the offline reader with its settings sheet, the online part reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Test
    public void downloadsListShowsTheBooksWithCoversAndOpensOneInTheReader() throws Exception {
        Harness.backend();
        JSONObject rain = download("10001"), glass = download("10008");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openDownloads(main);
        // Rows and their cover drawables may only appear after later looper work, so all four
        // conditions are polled together instead of asserted at once.
        Harness.idleUntil(() -> list.getChildCount() == 2 && cover(list, 0) != null && cover(list, 1) != null);
        // The rows are expected in download order: 10001 was recorded first and sits at index 0,
        // 10008 at index 1.
        assertEquals(rain.getString("title"), text(list.getChildAt(0), R.id.textTitle));
        assertEquals(rain.getString("author"), text(list.getChildAt(0), R.id.txtauthor));
        assertEquals(glass.getString("title"), text(list.getChildAt(1), R.id.textTitle));

        // Tapping the second card must start ReadingActivity with the book's title and its link as
        // the "link" extra, the same pair that open() builds below.
        list.getChildAt(1).findViewById(R.id.card_click).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(glass.getString("title"), started.getStringExtra("title"));
        assertEquals("10008", started.getStringExtra("link"));
    }

    @Test
    public void readerShowsThePagesOfflineJumpsAndReopensAtTheSavedPlace() throws Exception {
        Harness.backend();
        JSONObject book = download("10008");
        // The network goes off only after the download, so the reader must work from the local
        // 10008.db alone.
        Harness.network(false);
        ActivityController<ReadingActivity> first = open(book);
        ReadingActivity reader = first.get();
        RecyclerView rows = reader.recyclerView;
        JSONArray pages = book.getJSONArray("pages");
        assertEquals(book.getString("title"), reader.toolbarTitle.getText().toString());
        assertEquals(pages.length(), rows.getAdapter().getItemCount());
        assertEquals(pages.getString(0), text(rows.getChildAt(0), R.id.text));
        // The counter and percentage don't count rows: the book has more than ten pages (the first
        // visible row after the jump is at least 10), yet the counter reads 1/3 here and 2/3 at
        // the end, with 33 and 66 beside them.
        assertEquals("1/3", reader.numberText.getText().toString());
        assertEquals("33", reader.progressText.getText().toString());
        assertEquals(pages.length(), reader.readProgress.getMax());

        // Dragging to the last index scrolls the list so the last page is the bottom child, and
        // the stored "savebook10008" must be at or past the row now at the top.
        drag(reader.pagesSeekBar, pages.length() - 1);
        View last = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals(pages.getString(pages.length() - 1), text(last, R.id.text));
        int top = firstVisible(rows);
        assertTrue(top >= 10 && Prefs.getInt2("savebook10008", 0) >= top);
        assertEquals("2/3", reader.numberText.getText().toString());
        assertEquals("66", reader.progressText.getText().toString());

        // The reopened reader must land on the same top row, so the place survives the full
        // pause-stop-destroy sequence.
        first.pause().stop().destroy();
        ReadingActivity again = open(book).get();
        assertEquals(top, firstVisible(again.recyclerView));
        assertEquals("2/3", again.numberText.getText().toString());
        // A place kept in the reader's own preferences, where it was once stored, is where it opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("activity.ReadingActivity", 0).edit().putInt("savebook10008", 5).commit();
        // The value saved above is at least 10, yet the reader opens at row 5, so the older store
        // wins over Prefs when both hold a place.
        assertEquals(5, firstVisible(open(book).get().recyclerView));
    }

    @Test
    public void settingsSheetAppliesThemesTextSizeScrollAndTopAtOnceAndOnTheNextOpen() throws Exception {
        Harness.backend();
        JSONObject book = download("10008");
        ActivityController<ReadingActivity> first = open(book);
        ReadingActivity reader = first.get();
        // The openers are cycled with i % 3, so each opens the same sheet: theme 0 through
        // setting, 1 through fab, 2 through settings, 3 through setting again, and so on up to 6.
        int[] openers = {R.id.setting, R.id.fab, R.id.settings};
        int[] themes = {R.id.c0, R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6};
        for (int i = 0; i < themes.length; i++) {
            BottomSheetDialog sheet = settings(reader, openers[i % 3]);
            sheet.findViewById(themes[i]).performClick();
            idle();
            assertFalse(sheet.isShowing());
            // A theme click closes the sheet, stores its index as "theme" and recolours the
            // toolbar (colour slot 0) and the page text (slot 1) without reopening the reader.
            assertEquals(i, Prefs.getInt2("theme", -1));
            assertEquals(Simple_code.getThemeColor(reader, i, 0), ((ColorDrawable) reader.toolbar.getBackground()).getColor());
            assertEquals(Simple_code.getThemeColor(reader, i, 1), row(reader, 0).getCurrentTextColor());
        }

        BottomSheetDialog sheet = settings(reader, R.id.settings);
        SeekBar size = sheet.findViewById(R.id.seekBar2);
        // The size slider is offset by 8 from the text size: progress 8 means the default 16, 12
        // means 20 and 0 means 8.
        assertEquals(16 - 8, size.getProgress());
        // A touch that doesn't move the slider keeps the size.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(16, Prefs.getInt2("size_text", 0));
        drag(size, 12);
        assertEquals(20, Prefs.getInt2("size_text", 0));
        assertEquals(20f, row(reader, 0).getTextSize(), 0.01f);
        drag(size, 0);
        assertEquals(8, Prefs.getInt2("size_text", 0));

        // Dragging the scroll slider to 15 moves the list off the top; tv2 then closes the sheet
        // and brings row 0 back to the top.
        drag(sheet.findViewById(R.id.seekBar), 15);
        assertTrue(firstVisible(reader.recyclerView) > 0);
        sheet.findViewById(R.id.tv2).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertEquals(0, firstVisible(reader.recyclerView));

        // The last theme applied was 6 and the last size 8, so the next reader must start with
        // both.
        first.pause().stop().destroy();
        ReadingActivity again = open(book).get();
        assertEquals(Simple_code.getThemeColor(again, 6, 0), ((ColorDrawable) again.toolbar.getBackground()).getColor());
        assertEquals(Simple_code.getThemeColor(again, 6, 1), row(again, 0).getCurrentTextColor());
        assertEquals(8f, row(again, 0).getTextSize(), 0.01f);
    }

    @Test
    public void fontPickerOpensForVipOnlyAndTheFontAppliesAtOnce() throws Exception {
        Harness.backend();
        ReadingActivity reader = open(download("10001")).get();
        // font_sort is gated in three stages: signed out it starts the sign-in activity with a
        // toast; signed in without a subscription it shows the vip dialog, which has no
        // radio_group, while the sheet stays open; after becomeVip(30) it shows the font list.
        BottomSheetDialog sheet = settings(reader, R.id.setting);
        sheet.findViewById(R.id.font_sort).performClick();
        assertEquals(GoogleActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertEquals("برای خرید اشتراک ابتدا به حساب کاربری خود وارد شوید", ShadowToast.getTextOfLatestToast());

        Harness.signIn("7100000001", "nasim@mail.example", "seed-token-nasim", "nasim");
        sheet.findViewById(R.id.font_sort).performClick();
        idle();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertNotNull(vip.findViewById(R.id.vip_day));
        assertNull(vip.findViewById(R.id.radio_group));
        assertTrue(sheet.isShowing());
        vip.dismiss();

        Harness.becomeVip(30);
        sheet.findViewById(R.id.font_sort).performClick();
        idle();
        Dialog fonts = ShadowDialog.getLatestDialog();
        RadioGroup group = fonts.findViewById(R.id.radio_group);
        // font_0 starts checked, matching the default 0 of "font_familyz"; checking font_3 stores
        // 3, closes both dialogs and gives the row the same Typeface instance
        // Simple_code.getAppFont returns.
        assertEquals(R.id.font_0, group.getCheckedRadioButtonId());
        group.check(R.id.font_3);
        idle();
        assertEquals(3, Prefs.getInt2("font_familyz", 0));
        assertFalse(fonts.isShowing());
        assertFalse(sheet.isShowing());
        assertSame(Simple_code.getAppFont(reader), row(reader, 0).getTypeface());
    }

    @Test
    public void deletingTheBookFromTheSheetClosesTheReaderAndDropsItFromTheDownloads() throws Exception {
        Harness.backend();
        // Two books are downloaded so the test can show that deleting one leaves the other's
        // database in place.
        download("10001");
        JSONObject glass = download("10008");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = openDownloads(main.get());
        Harness.idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.card_click).performClick();
        // The list activity is stopped while the reader runs, so restart().resume() later plays
        // the return to the downloads list.
        main.pause().stop();
        ReadingActivity reader = Robolectric.buildActivity(ReadingActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // tv1 in the sheet deletes the open book: the reader finishes, 10001.db is gone and
        // 10008.db remains.
        settings(reader, R.id.setting).findViewById(R.id.tv1).performClick();
        assertTrue(reader.isFinishing());
        assertFalse(reader.getDatabasePath("10001.db").exists());
        assertTrue(reader.getDatabasePath("10008.db").exists());

        main.restart().resume();
        idle();
        // After the return, the deleted book's row is still attached but its card is hidden, and
        // md_book lists only the remaining title.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.card_click).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.card_click).getVisibility());
        assertEquals(List.of(glass.getString("title")), favourites());
    }

    @Test
    public void partReaderLoadsThePartWithTheUsersThemeSizeAndFont() throws Exception {
        Harness.backend();
        // The preferences are written before the activity is built so that it applies theme 5,
        // size 24 and font 2 when it is created.
        Prefs.putInt("theme", 5);
        Prefs.putInt("size_text", 24);
        Prefs.putInt("font_familyz", 2);
        // part(1) supplies the id, bookid and title from the backend's season list, and the loaded
        // text must equal the seed's text for the same part.
        JSONObject part = part(1);
        TextViewActivity view = partReader(part);
        Harness.idleUntil(() -> view.textView.length() > 0);
        assertEquals(seedPart(1).getString("text"), view.textView.getText().toString());
        assertEquals(part.getString("title"), view.toolbarTitle.getText().toString());
        assertEquals(24f, view.textView.getTextSize(), 0.01f);
        assertEquals(Simple_code.getThemeColor(view, 5, 1), view.textView.getCurrentTextColor());
        assertEquals(Simple_code.getThemeColor(view, 5, 0), ((ColorDrawable) view.toolbar.getBackground()).getColor());
        assertSame(Simple_code.getAppFont(view), view.textView.getTypeface());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void partReaderOfflineGivesTheRetryDialogWhoseRetryLoadsThePart() throws Exception {
        Harness.backend();
        // The season list is fetched before going offline because part() itself goes through the
        // backend.
        JSONObject part = part(0);
        Harness.network(false);
        TextViewActivity view = partReader(part);
        // Offline, loading ends in an AlertDialog with the failure message and an empty text view;
        // after the network returns, its positive button loads the part.
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("دریافت اطلاعات با اشکال مواجه شد. لطفا مجددا تلاش کنید", text(retry.getWindow().getDecorView(), android.R.id.message));
        assertEquals(0, view.textView.length());

        Harness.network(true);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idleUntil(() -> view.textView.length() > 0);
        assertEquals(seedPart(0).getString("text"), view.textView.getText().toString());
    }

    // ---- helpers ----

    private static JSONObject seed() throws Exception {
        // Rereads stubs/backend/seed.json, relative to the working directory, on each call and
        // decodes it as UTF-8.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
    }

    /** A catalogue book with its pages, as the seed gives them to the backend. */
    private static JSONObject seedBook(String link) throws Exception {
        JSONArray books = seed().getJSONArray("books");
        // The loop has no upper bound: a link missing from the seed ends in the JSONException that
        // getJSONObject throws past the array's end, never in null.
        for (int i = 0; ; i++) if (books.getJSONObject(i).getString("link").equals(link)) return books.getJSONObject(i);
    }

    /** Part i of the seed's published writer novel 20001. */
    private static JSONObject seedPart(int i) throws Exception {
        // The first entry of "writes" is taken as novel 20001, so the seed must list that novel
        // first.
        return seed().getJSONArray("writes").getJSONObject(0).getJSONArray("parts").getJSONObject(i);
    }

    /** Part i of novel 20001 as the season list gets it from the backend (id, bookid, title). */
    private static JSONObject part(int i) throws Exception {
        // Reads the whole season-list response as a JSON array; index i picks a part in the order
        // the backend returns them.
        try (InputStream in = new URL("https://server.example/api/roman/write_get_season.php?model=20001").openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(i);
        }
    }

    /** Opens TextViewActivity with the extras the season list's part click (ScreenClickListener mode 2) puts. */
    private static TextViewActivity partReader(JSONObject part) throws Exception {
        // id and bookid are put as ints and title as a string, matching the types the part reader
        // expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewActivity.class)
                .putExtra("id", part.getInt("id")).putExtra("bookid", part.getInt("bookid")).putExtra("title", part.getString("title"));
        return Robolectric.buildActivity(TextViewActivity.class, intent).setup().get();
    }

    /**
     * Downloads the backend's /roman/book/<link>.zip into the databases folder, unzips it with the
     * app's ZipHelper and records the book in md_book, as DescActivity's download does.
     */
    private static JSONObject download(String link) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The zip goes into the databases folder, so ZipHelper extracts there and the reader later
        // finds <link>.db through getDatabasePath; mkdirs covers a fresh app where that folder
        // doesn't exist yet.
        File zip = app.getDatabasePath(link + ".zip");
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL("https://dl.novels.example/roman/book/" + link + ".zip").openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(ZipHelper.unzip(zip.getPath(), zip.getParent() + "/"));
        // Only the extracted files remain; the assertion fails the test if the archive can't be
        // removed.
        assertTrue(zip.delete());
        JSONObject book = seedBook(link);
        DBAdapter db = new DBAdapter(app);
        db.open();
        // The row takes the seed's title, author and description, with the link last; the literal
        // "s1" is passed as it stands.
        db.insertFavorite(book.getString("title"), book.getString("author"), book.getString("description"), "s1", link);
        db.close();
        return book;
    }

    /** The titles md_book lists as downloaded. */
    private static List<String> favourites() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        List<String> titles = new ArrayList<>();
        // Each entry's toString is taken as its title; the deletion test compares this list with
        // the remaining book's title.
        for (Object o : db.getFavorites()) titles.add(o.toString());
        db.close();
        return titles;
    }

    /** Opens the reader with the extras the downloads list's row click (RowClickListener mode 1) puts. */
    private static ActivityController<ReadingActivity> open(JSONObject book) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadingActivity.class)
                .putExtra("title", book.getString("title")).putExtra("link", book.getString("link"));
        // setup() runs create, start and resume, and the idle after it lets the posted loading and
        // the scroll to the saved place finish before the controller is returned.
        ActivityController<ReadingActivity> c = Robolectric.buildActivity(ReadingActivity.class, intent).setup();
        idle();
        return c;
    }

    /** The home tab's downloads button: the sheet's list. */
    private static RecyclerView openDownloads(MainActivity main) {
        // The click and idle attach the downloads sheet; the first Fragment_Download among the
        // attached fragments gives its list, and none means the sheet never opened.
        main.findViewById(R.id.downloads).performClick();
        idle();
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment_Download) return ((Fragment_Download) f).recyclerView;
        }
        throw new AssertionError("no downloads sheet");
    }

    private static BottomSheetDialog settings(ReadingActivity reader, int opener) {
        reader.findViewById(opener).performClick();
        idle();
        // The latest dialog is cast, so an opener that shows any other dialog type fails with a
        // ClassCastException instead of returning the wrong sheet.
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    /** Moves a seekbar as a finger would: progress, then the end of the touch. */
    private static void drag(SeekBar bar, int progress) {
        // setProgress alone is not enough: the reader acts in onStopTrackingTouch, as the size
        // test shows when a stop without movement keeps the size.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    private static TextView row(ReadingActivity reader, int i) {
        // Child i is the i-th attached view, not adapter position i, so index 0 is the first page
        // on screen.
        return reader.recyclerView.getChildAt(i).findViewById(R.id.text);
    }

    private static int firstVisible(RecyclerView rows) {
        // Returns -1 (RecyclerView.NO_POSITION) when no rows are laid out.
        return ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static Object cover(RecyclerView list, int i) {
        // Stays null until the cover has been set, which is what the downloads test polls for.
        return ((ImageView) list.getChildAt(i).findViewById(R.id.imageView)).getDrawable();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs only tasks already due on the main looper; delayed tasks need idleFor or
        // Harness.idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
