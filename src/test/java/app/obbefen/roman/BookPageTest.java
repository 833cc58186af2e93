/*
 * Opens the book page the way users reach it: from catalogue list listeners, the writers' ad and
 * list adapters, or the author list. It then checks what the page shows, what it starts and what
 * it sends to the backend that each test gets from Harness.backend(). The page is built from the
 * intent the list started, so the extras the lists produce are tested along with the page.
 * Background work is awaited with Harness.idleUntil, which polls for views, toasts, dialogs or
 * server replies. Sign-in and connectivity are switched through Harness between steps, so the
 * order of steps inside a test carries meaning.
 */
package app.obbefen.roman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.activity.DescActivity;
import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.ReadingActivity;
import app.obbefen.roman.activity.TextViewActivity;
import app.obbefen.roman.activity.UserActivity;
import app.obbefen.roman.adapter.DBAdapter;
import app.obbefen.roman.adapter.ListAdapteFeedback;
import app.obbefen.roman.adapter.ListAdapterWriteAd;
import app.obbefen.roman.adapter.ListAdapterWritenew;
import app.obbefen.roman.adapter.ListModel;
import app.obbefen.roman.adapter.ListModelWrite;
import app.obbefen.roman.adapter.Sh_Flower;
import app.obbefen.roman.fragment.Fragment_Autor;
import app.obbefen.roman.fragment.Fragment_Feedback;
import app.obbefen.roman.fragment.Fragment_Seasen;
import app.obbefen.roman.lib.Prefs;

import app.roman.callback.OpenDescClickListener;

import backend.Server;

import com.hsalf.smilerating.SmileRating;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The book page (DescActivity) opened as the lists open it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookPageTest {
    /**
     * Titles used both to build the list models and to compare against page text, so each pair
     * stays in step.
     */
    private static final String RAIN = "باران در خیابان لاله‌زار", ALLEY = "کوچه‌ی بی‌نام", MOON = "ماه پشت ابر";
    /**
     * Writer email carried by the writers' list models and expected again as the profile intent's
     * "email" extra.
     */
    private static final String NASIM = "nasim@mail.example";
    /**
     * Toast expected when a network-bound action is tapped while offline.
     */
    private static final String CHECK_CONNECTION = "لطفا ارتباط اینترنتی خود را بررسی کنید";

    // ---- 1. View a book ----

    @Test
    public void viewsACatalogueBookAndAWritersBook() {
        // The server handle is kept so the novel's status can be changed later in this test.
        Server server = Harness.backend();
        DescActivity page = rain();
        assertEquals(RAIN, text(page, R.id.txttitle));
        assertEquals("نویسنده: مهتاب کیانی", text(page, R.id.txtauthor));
        assertEquals("ژانر: عاشقانه", text(page, R.id.txtsub));
        assertTrue(text(page, R.id.txtdescription).startsWith("دختری که در کتاب‌فروشی"));
        // The list model passed 1200 views, and the page shows it in thousands as "1.2 k";
        // downloads (430) are shown as given.
        assertEquals("1.2 k", text(page, R.id.veiwz));
        assertEquals("430", text(page, R.id.dlz));
        // Rating, comment list and cover arrive in the background; all three are awaited before
        // anything that depends on them is asserted.
        Harness.idleUntil(() -> "4.5".equals(text(page, R.id.rate0)) && comments(page).getAdapter() != null && page.coverView.getDrawable() != null);
        assertEquals("4.5 ★", text(page, R.id.ratenewz));
        // The page keeps values it got with the rating in Prefs, under keys that end in the book
        // id; the test pins them at 9 and 2.
        assertEquals(9, Prefs.getInt2("save_rate_all_10001", 0));
        assertEquals(2, Prefs.getInt2("save_rate_plus_10001", 0));
        // A catalogue book has no writer section, so write_layout stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.write_layout).getVisibility());
        assertEquals(2, comments(page).getAdapter().getItemCount());
        assertEquals("@nasim", text(row(comments(page), 0), R.id.textTitle));
        assertEquals("پایانش را دوست داشتم، کاش ادامه داشت.", text(row(comments(page), 1), R.id.txtauthor));
        // Opening the page posts a view in the background, raising the count from 1200 to 1201;
        // the server is polled until its reply holds the new count.
        awaitServer("book_page.php?id=10001", "\"view\":1201");
        // A row of the author list then carries 1201 as its "view" extra, so the list reads the
        // count the server now has, not the one the page was opened with.
        assertEquals(1201, fromAuthorList(page, 0).getIntExtra("view", 0));

        // A writers' novel from its ad in the writers' tab.
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Ad-form model for novel 20002. The same list is reused for the three clicks below.
        List<ListModelWrite> ads = new ArrayList<>(List.of(new ListModelWrite(1, ALLEY, "رمان تازه‌ی من", 20002, "2025-06-02 10:05:00")));
        // The ad adapter looks the novel up before it starts anything, so the page intent arrives
        // only after background work.
        click(new ListAdapterWriteAd(tab, ads), 0);
        // peek does not take the intent off the queue, so next() below still gets it.
        Harness.idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        DescActivity novel = open(next());
        assertEquals(ALLEY, text(novel, R.id.txttitle));
        assertEquals("نویسنده: nasim", text(novel, R.id.txtauthor));
        assertEquals("ژانر: اجتماعی", text(novel, R.id.txtsub));
        // A novel still being written gets a status line and its last edit time appended to the
        // description.
        assertTrue(text(novel, R.id.txtdescription).contains("\n\n◑ در حال نوشتن\nآخرین ویرایش "));
        // The writer section is shown only once the writer's profile has loaded.
        Harness.idleUntil(() -> novel.findViewById(R.id.write_layout).getVisibility() == View.VISIBLE && novel.coverView.getDrawable() != null);
        assertEquals("نسیم رحیمی", text(novel, R.id.textTitle_write));
        // No numeric rating is shown for this novel; the field shows "?".
        assertEquals("?", text(novel, R.id.rate0));
        // A novel blocked or deleted since the ad list loaded only says so.
        server.setWriteStatus(20002, 4);
        click(new ListAdapterWriteAd(tab, ads), 0);
        Harness.idleUntil(() -> "رمان به علت تخلف مسدود شده است".equals(ShadowToast.getTextOfLatestToast()));
        server.setWriteStatus(20002, 5);
        click(new ListAdapterWriteAd(tab, ads), 0);
        Harness.idleUntil(() -> "رمان توسط نویسنده حذف شده است".equals(ShadowToast.getTextOfLatestToast()));
        // The page intent was already taken, and neither refused click queued another, so the
        // queue is empty.
        assertNull(next());
    }

    @Test
    public void commentsAskedForJustBeforeTheUserLeftShowOnReturn() throws InterruptedException {
        Harness.backend();
        // Started straight from the catalogue listener with an empty description, since only
        // comments matter here.
        new OpenDescClickListener(new ListModel(1, 1, 1200, 430, RAIN, "مهتاب کیانی", "", "10001", "عاشقانه"), 0).onClick(new View(app()));
        ActivityController<DescActivity> c = Robolectric.buildActivity(DescActivity.class, next()).create().start().resume();
        // The page is paused and stopped right after resuming, while its comment request is still
        // running.
        c.pause().stop();
        // A real sleep lets the background request finish while the activity is stopped. Its
        // result must be kept and shown when the page comes back.
        Thread.sleep(500);
        c.restart().resume();
        Harness.idleUntil(() -> comments(c.get()).getAdapter() != null);
        assertEquals(2, comments(c.get()).getAdapter().getItemCount());
    }

    @Test
    public void offlinePageReplaysWhatItHadAndToastsTheRest() {
        Harness.backend();
        DescActivity online = rain();
        // Waiting for both comments and rating ensures they have been stored before the network
        // goes down.
        Harness.idleUntil(() -> comments(online).getAdapter() != null && "4.5".equals(text(online, R.id.rate0)));
        // Both switches are needed: Harness cuts the backend, and a null active network makes the
        // system report no connection.
        Harness.network(false);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DescActivity page = rain();
        // Read at once, without idling, so the rating comes from what the page stored and not from
        // a request.
        assertEquals("4.5", text(page, R.id.rate0));
        Harness.idleUntil(() -> comments(page).getAdapter() != null);
        assertEquals(2, comments(page).getAdapter().getItemCount());
        // The author card's toast comes through the looper and is waited for. The read card toasts
        // during the click, so it is asserted directly.
        page.findViewById(R.id.card_author).performClick();
        Harness.idleUntil(() -> CHECK_CONNECTION.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so that the next assertion cannot pass on the previous toast.
        ShadowToast.reset();
        page.findViewById(R.id.card_read).performClick();
        assertEquals(CHECK_CONNECTION, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A writers' novel also refuses reading offline.
        DescActivity novel = alley();
        novel.findViewById(R.id.card_read).performClick();
        assertEquals(CHECK_CONNECTION, ShadowToast.getTextOfLatestToast());
    }

    // ---- 2. Rate and comment ----

    @Test
    public void ratesAndComments() {
        Harness.backend();
        Harness.signInTester();
        DescActivity page = rain();
        Harness.idleUntil(() -> comments(page).getAdapter() != null);
        // Faces are counted from 0 and ratings from 1: tapping face 3 opens the sheet with rating
        // 4.
        smiley(page.smileRating, 3);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(4, ((SmileRating) sheet.findViewById(R.id.ratingView)).getRating());
        // The sheet shows the signed-in user's name.
        assertEquals("tester", text(sheet.findViewById(R.id.imailha)));
        ((EditText) sheet.findViewById(R.id.edittxt)).setText("فصل آخر");
        // Cancelling keeps the typed draft for the next time the sheet opens.
        sheet.findViewById(R.id.btn_cancel).performClick();
        idle();
        // The draft comes back when the comment card opens the sheet again.
        page.findViewById(R.id.card_chat_new).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        EditText comment = again.findViewById(R.id.edittxt);
        assertEquals("فصل آخر", comment.getText().toString());
        comment.append(" را دوست داشتم");
        smiley(again.findViewById(R.id.ratingView), 2);
        again.findViewById(R.id.btn_send).performClick();
        // Sending swaps the sheet for a loading dialog, which must close once the reply arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertFalse(again.isShowing());
        // The new comment makes three, and it is placed first.
        Harness.idleUntil(() -> comments(page).getAdapter() != null && comments(page).getAdapter().getItemCount() == 3);
        assertFalse(loading.isShowing());
        assertEquals("@tester", text(row(comments(page), 0), R.id.textTitle));
        assertEquals("فصل آخر را دوست داشتم", text(row(comments(page), 0), R.id.txtauthor));
        // Face 2 was sent, so the page's smiley now shows rating 3.
        assertEquals(3, page.smileRating.getRating());
        // The rating counts it when the page opens again.
        DescActivity reopened = rain();
        // On a fresh open the average drops from 4.5 to 4.0 with the new 3 counted, and the smiley
        // keeps the user's own rating.
        Harness.idleUntil(() -> "4.0".equals(text(reopened, R.id.rate0)));
        assertEquals(3, reopened.smileRating.getRating());
    }

    @Test
    public void commentNeedsSignInAndSmileyAndReopensAfterANetworkError() {
        Harness.backend();
        DescActivity page = rain();
        // While signed out, the comment card starts the Google sign-in screen instead of opening
        // the sheet.
        page.findViewById(R.id.card_chat_newz).performClick();
        assertEquals(GoogleActivity.class.getName(), next().getComponent().getClassName());
        Harness.signInTester();
        page.findViewById(R.id.card_chat_newz).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet opens with a face picked; with the pick cleared, sending is refused.
        ((SmileRating) sheet.findViewById(R.id.ratingView)).setSelectedSmile(-1);
        sheet.findViewById(R.id.btn_send).performClick();
        // The refusal appears as a snackbar inside the sheet, and the sheet stays open.
        Harness.idleUntil(() -> sheet.findViewById(R.id.snackbar_text) != null);
        assertEquals("لطفا امتیاز خود را انتخاب کنید", text(sheet.findViewById(R.id.snackbar_text)));
        assertTrue(sheet.isShowing());

        // The network is cut just before sending, so the send itself fails.
        Harness.network(false);
        smiley(sheet.findViewById(R.id.ratingView), 4);
        ((EditText) sheet.findViewById(R.id.edittxt)).setText("عالی");
        sheet.findViewById(R.id.btn_send).performClick();
        // After the failure toast, the sheet opens again holding the same text and face (face 4,
        // rating 5).
        Harness.idleUntil(() -> "ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید".equals(ShadowToast.getTextOfLatestToast()));
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(reopened.isShowing());
        assertEquals("عالی", text(reopened.findViewById(R.id.edittxt)));
        assertEquals(5, ((SmileRating) reopened.findViewById(R.id.ratingView)).getRating());
        // With the network back, sending from the reopened sheet succeeds without retyping
        // anything.
        Harness.network(true);
        reopened.findViewById(R.id.btn_send).performClick();
        Harness.idleUntil(() -> comments(page).getAdapter() != null && comments(page).getAdapter().getItemCount() == 3);
        assertEquals("عالی", text(row(comments(page), 0), R.id.txtauthor));
    }

    // ---- 3. All comments and reactions ----

    @Test
    public void listsAllCommentsAndReactsToThem() {
        Harness.backend();
        Harness.signInTester();
        DescActivity page = rain();
        // Opens the full comment list from the page's "more" control.
        Fragment_Feedback all = allComments(page);
        assertEquals(2, all.recyclerView.getAdapter().getItemCount());
        // The first comment starts with one like.
        assertEquals("1", text(row(all.recyclerView, 0), R.id.like));
        // Like the first comment and dislike the second, each through the dialog its row opens.
        react(all, 0, R.id.card_good);
        react(all, 1, R.id.card_bad);
        // The reactions are posted in the background; the server is polled until each comment's
        // counts show them.
        awaitServer("feedback_get.php?id=0&link=10001", "\"good\":2,\"bad\":0", "\"good\":0,\"bad\":1");
        // The list is dismissed and reopened so the rows are rebuilt from the new counts.
        all.dismiss();
        Fragment_Feedback after = allComments(page);
        assertEquals("2", text(row(after.recyclerView, 0), R.id.like));
        assertEquals("1", text(row(after.recyclerView, 1), R.id.dislike));
        // Tapping a row opens a dialog whose profile action starts the commenter's profile with
        // their email.
        row(after.recyclerView, 1).findViewById(R.id.card_click).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.profile).performClick();
        Intent profile = next();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("kaveh@mail.example", profile.getStringExtra("email"));
    }

    @Test
    public void commentReportedAsSpamStaysHiddenUntilTappedAndReactingNeedsSignIn() throws Exception {
        Harness.backend();
        DescActivity page = rain();
        Harness.idleUntil(() -> comments(page).getAdapter() != null);
        // The id of the second comment, read from the adapter's items, is the target of the spam
        // reports below.
        int kavehs = ((ListAdapteFeedback) comments(page).getAdapter()).items.get(1).id;
        // Ten other readers sign in over the API and react with 2, which counts as a spam report.
        for (int i = 0; i < 10; i++) {
            JSONObject reader = new JSONObject(post("login.php", "email=reader" + i + "@mail.example&token=t" + i));
            post("feedback_new.php", "userid=" + reader.getString("google_id") + "&email=reader" + i + "@mail.example&token=t" + i
                    + "&bookid=" + kavehs + "&reaction=2");
        }
        Fragment_Feedback all = allComments(page);
        // At ten reports the comment is still shown in full.
        assertEquals("10", text(row(all.recyclerView, 1), R.id.spam));
        assertEquals("پایانش را دوست داشتم، کاش ادامه داشت.", text(row(all.recyclerView, 1), R.id.txtauthor));
        // While signed out, a spam tap starts sign-in and is not counted.
        react(all, 1, R.id.card_spam);
        assertEquals(GoogleActivity.class.getName(), next().getComponent().getClassName());
        Harness.signInTester();
        react(all, 1, R.id.card_spam);
        // The tester's report makes eleven.
        awaitServer("feedback_get.php?id=0&link=10001", "\"spam\":11");
        all.dismiss();
        Fragment_Feedback after = allComments(page);
        TextView kaveh = row(after.recyclerView, 1).findViewById(R.id.txtauthor);
        // Past that count the row shows a warning in place of the text, while the other comment is
        // unchanged.
        assertTrue(kaveh.getText().toString().startsWith("هشدار این کامنت"));
        assertEquals("فضای کتاب‌فروشی خیلی خوب ساخته شده.", text(row(after.recyclerView, 0), R.id.txtauthor));
        // Tapping the warning reveals the hidden text.
        kaveh.performClick();
        assertEquals("پایانش را دوست داشتم، کاش ادامه داشت.", kaveh.getText().toString());
        // A row that showed the warning and is reused for the other comment shows that one on a tap.
        RecyclerView.Adapter adapter = after.recyclerView.getAdapter();
        RecyclerView.ViewHolder reused = adapter.createViewHolder(new FrameLayout(app()), 0);
        adapter.bindViewHolder(reused, 1);
        adapter.bindViewHolder(reused, 0);
        TextView comment = reused.itemView.findViewById(R.id.txtauthor);
        comment.performClick();
        assertEquals("فضای کتاب‌فروشی خیلی خوب ساخته شده.", comment.getText().toString());
    }

    // ---- 4. Author ----

    @Test
    public void listsTheAuthorsBooksAndOpensTheWriter() {
        Server server = Harness.backend();
        // The novel is given status 3 on the server before its list row is clicked.
        server.setWriteStatus(20002, 3);
        // A published writers' novel opens as a catalogue book through its page request.
        ListModelWrite moon = new ListModelWrite(20001, 3, 340, 95, MOON, "عاشقانه", "دو هم‌کلاسی قدیمی", NASIM, "2025-03-12 19:20:00");
        click(new ListAdapterWritenew(host(), new ArrayList<>(List.of(moon))), 0);
        Harness.idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        DescActivity page = open(next());
        // The author line shows the writer's display name for this novel.
        assertEquals("نویسنده: نسیم رحیمی", text(page, R.id.txtauthor));
        Harness.idleUntil(() -> page.findViewById(R.id.write_layout).getVisibility() == View.VISIBLE);
        // The writer card needs sign-in, like the other actions.
        page.findViewById(R.id.card_write).performClick();
        assertEquals(GoogleActivity.class.getName(), next().getComponent().getClassName());
        Harness.signInTester();
        page.findViewById(R.id.card_write).performClick();
        Intent writer = next();
        assertEquals(UserActivity.class.getName(), writer.getComponent().getClassName());
        assertEquals(NASIM, writer.getStringExtra("email"));

        // Row 0 of the author list is the other novel, 20002, and this novel is row 1.
        Intent other = fromAuthorList(page, 0);
        Fragment_Autor books = fragment(page, Fragment_Autor.class);
        assertEquals(2, books.recyclerView.getAdapter().getItemCount());
        assertEquals(MOON, text(row(books.recyclerView, 1), R.id.textTitle));
        assertEquals("20002", other.getStringExtra("link"));
        // The author list starts pages with 0 as "modelzzz".
        assertEquals(0, other.getIntExtra("modelzzz", -1));
        // The page opened from the author list loads that novel's title and genre.
        DescActivity alley = open(other);
        assertEquals(ALLEY, text(alley, R.id.txttitle));
        assertEquals("ژانر: اجتماعی", text(alley, R.id.txtsub));
    }

    // ---- 5. Download for offline reading ----

    @Test
    public void downloadsABookForOfflineReading() {
        Harness.backend();
        DescActivity page = rain();
        // No local copy exists yet, so the read card asks before downloading.
        page.findViewById(R.id.card_read).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.download_notic), text(ask.findViewById(android.R.id.message)));
        // The negative button is the one that starts the download here.
        press(DialogInterface.BUTTON_NEGATIVE);
        // Download finishes when a new alert dialog appears, different from the question.
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != ask);
        // The progress sheet was shown and is closed by now, with its counter at 100/100.
        assertTrue(ShadowDialog.getShownDialogs().contains(page.bottomSheet));
        assertFalse(page.bottomSheet.isShowing());
        assertEquals("100/100", text(page.bottomSheet.findViewById(R.id.txt_content)));
        // The downloaded zip is unpacked into a .db under databases, and the zip is removed.
        File books = new File(page.getDataDir(), "databases");
        assertTrue(new File(books, "10001.db").exists());
        assertFalse(new File(books, "10001.zip").exists());
        // The book is added as the last row of the local list, with status "s1" and the book id as
        // picture key.
        Sh_Flower saved = downloaded(page).get(downloaded(page).size() - 1);
        assertEquals(RAIN, saved.title);
        assertEquals("10001", saved.picKey);
        assertEquals("s1", saved.status);
        // The finished dialog's positive button opens the reader on the book.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent reader = next();
        assertEquals(ReadingActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("10001", reader.getStringExtra("link"));
        assertEquals(RAIN, reader.getStringExtra("title"));
        // A completed download posts one download, raising the count from 430 to 431 on the server
        // and in the author list.
        awaitServer("book_page.php?id=10001", "\"dl\":431");
        assertEquals(431, fromAuthorList(page, 0).getIntExtra("dl", 0));
    }

    @Test
    public void cancelledOrFailedDownloadLeavesNothingBehind() {
        Server server = Harness.backend();
        DescActivity page = rain();
        // The row count before any attempt, so that neither attempt below can leave a row behind.
        int before = downloaded(page).size();
        List<Runnable> held = new ArrayList<>();
        // Background tasks are held, not run, so that cancelling happens before the download work
        // starts.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        page.findViewById(R.id.card_read).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(page.bottomSheet.isShowing());
        // The progress sheet's negative button cancels the download.
        page.bottomSheet.findViewById(R.id.btn_negative).performClick();
        assertFalse(page.bottomSheet.isShowing());
        // The held work is run after cancellation and then the default executor is restored, so a
        // cancelled task must clean up even when it runs late.
        held.forEach(Runnable::run);
        ShadowPausedAsyncTask.overrideExecutor(null);
        idle();
        assertTrue(page.downloadTask.isCancelled());
        File books = new File(page.getDataDir(), "databases");
        assertFalse(new File(books, "10001.zip").exists() || new File(books, "10001.db").exists());

        // A published novel blocked after its page opened: the server has no file for it.
        ListModel moon = new ListModel(20001, 0, 340, 95, MOON, "نسیم رحیمی", "دو هم‌کلاسی قدیمی", "20001", "عاشقانه");
        DescActivity novel = open(moon);
        // Blocked after its page opened, so only the download request sees the new status.
        server.setWriteStatus(20001, 4);
        novel.findViewById(R.id.card_read).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        Harness.idleUntil(() -> "دانلود با اشکال مواجه شد!!!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(novel.bottomSheet.isShowing());
        assertFalse(new File(books, "20001.zip").exists() || new File(books, "20001.db").exists());
        // Both pages open the same database, so this count covers both failed attempts.
        assertEquals(before, downloaded(page).size());
    }

    // ---- 6. Read ----

    @Test
    public void readsADownloadedBookOrAWritersParts() throws IOException {
        Harness.backend();
        DescActivity page = rain();
        // An empty file at the book's database path is enough for the page to treat it as
        // downloaded and open the reader directly.
        assertTrue(new File(page.getDataDir(), "databases/10001.db").createNewFile());
        page.findViewById(R.id.card_read).performClick();
        Intent reader = next();
        assertEquals(ReadingActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("10001", reader.getStringExtra("link"));

        // A writers' novel has no download; its read card lists the parts instead.
        DescActivity novel = alley();
        novel.findViewById(R.id.card_read).performClick();
        Fragment_Seasen parts = fragment(novel, Fragment_Seasen.class);
        Harness.idleUntil(() -> parts.recyclerView.getAdapter() != null);
        assertEquals(2, parts.recyclerView.getAdapter().getItemCount());
        assertEquals("فصل اول: تابلو", text(row(parts.recyclerView, 0), R.id.textTitle));
        row(parts.recyclerView, 1).findViewById(R.id.card_click).performClick();
        Intent part = next();
        assertEquals(TextViewActivity.class.getName(), part.getComponent().getClassName());
        assertEquals("فصل دوم: نانوایی", part.getStringExtra("title"));
        assertEquals(20002, part.getIntExtra("bookid", 0));
        // Each part carries its own id alongside the novel's id.
        assertTrue(part.getIntExtra("id", 0) > 0);
    }

    // ---- 7. More menu ----

    @Test
    public void moreMenuSharesFavouritesAndReports() throws Exception {
        Server server = Harness.backend();
        Harness.signInTester();
        DescActivity page = rain();
        menu(page, R.id.card_share);
        // Sharing starts a chooser; the send intent inside it carries the title.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(RAIN));

        // The bookmark item toggles: the first tap adds and the second removes.
        menu(page, R.id.card_bookmark);
        Harness.idleUntil(() -> "رمان به لیست علاقمندی اضافه شد".equals(ShadowToast.getTextOfLatestToast()));
        menu(page, R.id.card_bookmark);
        Harness.idleUntil(() -> "رمان از لیست علاقمندی حذف شد".equals(ShadowToast.getTextOfLatestToast()));

        menu(page, R.id.card_report);
        // Each checked box adds a reason line, and the typed text follows after a blank line.
        Dialog report = ShadowDialog.getLatestDialog();
        ((CheckBox) report.findViewById(R.id.checkbox2)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.checkbox3)).setChecked(true);
        ((EditText) report.findViewById(R.id.edittxt)).setText("صفحه‌ی دوم تکراری است");
        report.findViewById(R.id.btn_send).performClick();
        Harness.idleUntil(() -> "تشکر، ریپورت با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(report.isShowing());
        // The server keeps submitted reports as a JSON array, and this is the first one.
        JSONObject sent = new org.json.JSONArray(server.reports()).optJSONObject(0);
        assertEquals("10001", sent.optString("bookid"));
        // The report text is sent Base64-encoded UTF-8, so it is decoded before comparing.
        assertEquals("\n - نقض حق نشر\n - متن ناقص یا دارای اشکال\n\n - صفحه‌ی دوم تکراری است",
                new String(Base64.decode(sent.optString("text"), Base64.DEFAULT), StandardCharsets.UTF_8));

        menu(page, R.id.card_copyrigth);
        press(DialogInterface.BUTTON_POSITIVE);
        assertMail(next());
        // The page's own report card also starts the mail chooser.
        page.findViewById(R.id.card_report).performClick();
        assertMail(next());
    }

    @Test
    public void moreMenuNeedsSignInRetriesAfterANetworkErrorAndToastsWithoutMail() {
        Harness.backend();
        DescActivity page = rain();
        menu(page, R.id.card_bookmark);
        assertEquals(GoogleActivity.class.getName(), next().getComponent().getClassName());
        Harness.signInTester();
        // Offline, the bookmark shows an alert whose positive button retries once the network is
        // back.
        Harness.network(false);
        menu(page, R.id.card_bookmark);
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Harness.network(true);
        press(DialogInterface.BUTTON_POSITIVE);
        Harness.idleUntil(() -> "رمان به لیست علاقمندی اضافه شد".equals(ShadowToast.getTextOfLatestToast()));
        // From here, starting an activity that nothing resolves fails, so the mail intent finds no
        // mail app and the page toasts instead.
        shadowOf(app()).checkActivities(true);
        page.findViewById(R.id.card_report).performClick();
        assertEquals("نرم افزار جیمیل نصب نیست", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static Application app() {
        // The Robolectric application that records started activities.
        return RuntimeEnvironment.getApplication();
    }

    private static Intent next() {
        // Takes the next started intent off the queue, or returns null when none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the latest alert dialog; the dialog hands the tap on through the looper. */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The click's effect arrives through the looper, so idling makes it visible before the
        // caller asserts.
        idle();
    }

    private static FragmentActivity host() {
        // A fresh activity that serves as the context for list adapters.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static String text(View view) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) view).getText().toString();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(DescActivity page, int id) {
        return text(page.findViewById(id));
    }

    private static DescActivity open(Intent intent) {
        // setup() runs the page through create, start, resume and making it visible.
        return Robolectric.buildActivity(DescActivity.class, intent).setup().get();
    }

    /** Opens a catalogue book as the catalogue lists do. */
    private static DescActivity open(ListModel book) {
        // The listener starts the page from the view's context, so its intent lands in the
        // application's queue.
        new OpenDescClickListener(book, 0).onClick(new View(app()));
        return open(next());
    }

    private static DescActivity rain() {
        // The catalogue book 10001, opened with 1200 views and 430 downloads.
        return open(new ListModel(1, 1, 1200, 430, RAIN, "مهتاب کیانی",
                "دختری که در کتاب‌فروشی قدیمی کار می‌کند، هر پنجشنبه نامه‌ای بی‌امضا لای کتاب‌ها پیدا می‌کند.", "10001", "عاشقانه"));
    }

    /** The writers' novel 20002 (still being written) from a writers' list. */
    private static DescActivity alley() {
        // Status 1 novel with 120 views and 14 downloads.
        ListModelWrite alley = new ListModelWrite(20002, 1, 120, 14, ALLEY, "اجتماعی", "کوچه‌ای در جنوب شهر", NASIM, "2025-06-02 10:05:00");
        click(new ListAdapterWritenew(host(), new ArrayList<>(List.of(alley))), 0);
        return open(next());
    }

    /** Binds a row of a list adapter as its RecyclerView would and taps its card. */
    private static void click(RecyclerView.Adapter adapter, int position) {
        // View type 0 with a throwaway parent is enough to inflate a row outside a RecyclerView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app()), 0);
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.card_click).performClick();
    }

    private static RecyclerView comments(DescActivity page) {
        // The page's short comment list.
        return page.findViewById(R.id.recylcerViewfeedback);
    }

    private static View row(RecyclerView list, int position) {
        // Rows exist only after layout, so the holder for the position is awaited before its view
        // is returned.
        Harness.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Faces are the rating view's children, picked by index from 0.
     */
    private static void smiley(SmileRating rating, int face) {
        ((ViewGroup) rating).getChildAt(face).performClick();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Walks all fragments and keeps the last match, so the newest instance wins when an older
        // one is still attached.
        Supplier<T> last = () -> {
            T found = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found = type.cast(f);
            return found;
        };
        // The fragment and its view are both awaited, because the lists live in the view.
        Harness.idleUntil(() -> last.get() != null && last.get().getView() != null);
        return last.get();
    }

    private static Fragment_Feedback allComments(DescActivity page) {
        page.findViewById(R.id.more_feedback).performClick();
        Fragment_Feedback all = fragment(page, Fragment_Feedback.class);
        // The adapter is set once the comments arrive.
        Harness.idleUntil(() -> all.recyclerView.getAdapter() != null);
        return all;
    }

    private static void react(Fragment_Feedback all, int position, int reaction) {
        // A row tap opens the reaction dialog, and the given id picks the reaction.
        row(all.recyclerView, position).findViewById(R.id.card_click).performClick();
        ShadowDialog.getLatestDialog().findViewById(reaction).performClick();
    }

    /** Opens the author's list from the page and taps a row: the intent it starts. */
    private static Intent fromAuthorList(DescActivity page, int position) {
        // The author list needs the network, so this works only while online.
        page.findViewById(R.id.card_author).performClick();
        Fragment_Autor books = fragment(page, Fragment_Autor.class);
        row(books.recyclerView, position).findViewById(R.id.card_click).performClick();
        return next();
    }

    private static void menu(DescActivity page, int item) {
        // The "more" control opens a dialog holding the menu items.
        page.findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    private static List<Sh_Flower> downloaded(DescActivity page) {
        // The database is opened just for this query and closed before the list is returned.
        DBAdapter db = new DBAdapter(page);
        db.open();
        List<Sh_Flower> books = db.getFavorites();
        db.close();
        return books;
    }

    private static void assertMail(Intent chooser) {
        // The mail intent sits inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail has no recipient in its URI, and its body names the book id.
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("10001"));
    }

    /** What other users do on the server, and a look at it, over its HTTP API. */
    private static String post(String file, String form) throws IOException {
        // Setting output makes the connection send the form as a POST body.
        HttpURLConnection c = (HttpURLConnection) new URL("https://books.example/api/roman/" + file).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request and returns the reply as UTF-8 text.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Waits until the server's reply holds each part: what a background post did has arrived. */
    private static void awaitServer(String file, String... parts) {
        // Polls the page reply until every expected fragment is present. An IO failure ends the
        // test with an error instead of being retried.
        Harness.idleUntil(() -> {
            try {
                String reply = new String(new URL("https://books.example/api/roman/" + file).openStream().readAllBytes(), StandardCharsets.UTF_8);
                for (String part : parts) if (!reply.contains(part)) return false;
                return true;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }
}
