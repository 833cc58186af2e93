/*
 * Robolectric tests of WriteActivity for a signed-in writer's own novel, its parts list and
 * TextEditorActivity, against the Harness backend. setUp signs in the owner of the three seed
 * novels, and start() opens WriteActivity with the same extras a My novels row passes. After each
 * step, settle() waits for loading sheets to close and for the list or error card to show. Results
 * are read back the way a user would see them: through the parts list, the toasts, the editor, or
 * myNovels(), which reopens Fragment_Writeha and collects each row's Intent. The dialog helpers
 * always act on the latest dialog, so they must be called right after the step that opens it.
 */
package app.obbefen.roman;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.activity.ImageUploader;
import app.obbefen.roman.activity.TextEditorActivity;
import app.obbefen.roman.activity.WriteActivity;
import app.obbefen.roman.fragment.Fragment_Feedback;
import app.obbefen.roman.fragment.Fragment_Writeha;
import app.obbefen.roman.lib.Prefs;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.Request;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A writer's own novel in WriteActivity, its parts, and the part text editor. */
@RunWith(RobolectricTestRunner.class)
public class NovelEditorTest {
    /**
     * Seed novel ids, opened with status extras 3, 1 and 0 by start().
     */
    private static final int PUBLISHED = 20001, WRITING = 20002, DRAFT = 20003;

    @Before
    public void setUp() {
        Harness.backend();
        Harness.signIn("7100000001", "nasim@mail.example", "seed-token-nasim", "نسیم رحیمی");
    }

    // ---- the parts list ----

    @Test
    public void partsListShowsTheNovelAndRefreshes() {
        WriteActivity a = open(WRITING);
        assertEquals("نام رمان: کوچه\u200cی بی\u200cنام", a.toolbarText.getText().toString());
        assertEquals("موضوع: اجتماعی", a.modelText.getText().toString());
        assertTrue(a.bioText.getText().toString().startsWith("خلاصه: کوچه\u200cای در جنوب شهر"));
        assertEquals(List.of("فصل اول: تابلو", "فصل دوم: نانوایی"), parts(a));
        // A pull-to-refresh reloads the same two parts without duplicating rows.
        refresh(a);
        assertEquals(List.of("فصل اول: تابلو", "فصل دوم: نانوایی"), parts(a));
    }

    @Test
    public void errorCardRetriesOnlyWhenOnline() {
        WriteActivity a = open(WRITING);
        Harness.network(false);
        // With the network off, the refresh shows the error card and hides the list.
        refresh(a);
        assertEquals(View.VISIBLE, a.errorCard.getVisibility());
        assertEquals(View.GONE, a.recyclerView.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The card checks the device's active network before retrying: with no active network it
        // only toasts and stays visible, even though the backend is reachable again.
        shadowOf(cm).setActiveNetworkInfo(null);
        Harness.network(true);
        a.errorCard.performClick();
        assertEquals("لطفا ارتباط اینترنتی خود را بررسی کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.errorCard.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network info is restored, a click reloads the parts and hides the card.
        a.errorCard.performClick();
        settle(a);
        assertEquals(View.GONE, a.errorCard.getVisibility());
        assertEquals(2, parts(a).size());
    }

    // ---- add a part; part options ----

    @Test
    public void addsParts() {
        WriteActivity a = open(WRITING);
        a.findViewById(R.id.fab_new).performClick();
        // An empty part name is refused with a toast and the sheet stays open for the next send.
        send("");
        assertEquals("هنوز نام فصل را وارد نکرده اید", ShadowToast.getTextOfLatestToast());
        send("فصل سوم: باران");
        settle(a);
        assertEquals("فصل «فصل سوم: باران» اضافه شد", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.fab_new).performClick();
        send("فصل چهارم: برف");
        settle(a);
        // New parts are appended in the order they were added.
        assertEquals(List.of("فصل اول: تابلو", "فصل دوم: نانوایی", "فصل سوم: باران", "فصل چهارم: برف"), parts(a));
    }

    @Test
    public void partOptionsEditRenameAndDelete() {
        WriteActivity a = open(WRITING);
        // Row 1's first option starts the editor with that part's title and the novel id as
        // "bookid".
        option(a, 1, R.id.action_one);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(TextEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("فصل دوم: نانوایی", edit.getStringExtra("title"));
        assertEquals(WRITING, edit.getIntExtra("bookid", 0));

        option(a, 1, R.id.action_tow);
        // The rename sheet is prefilled with the part's current title.
        assertEquals("فصل دوم: نانوایی", field());
        send("");
        assertEquals("هنوز نام رمان را وارد نکرده اید", ShadowToast.getTextOfLatestToast());
        send("فصل دوم: نان سنگک");
        settle(a);
        assertEquals("نام تغییر کرد", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("فصل اول: تابلو", "فصل دوم: نان سنگک"), parts(a));

        option(a, 0, R.id.action_three);
        // The first delete is cancelled with the negative button; only the confirmed second one
        // removes row 0.
        press(BUTTON_NEGATIVE);
        option(a, 0, R.id.action_three);
        press(BUTTON_POSITIVE);
        settle(a);
        assertEquals("فصل حذف شد", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("فصل دوم: نان سنگک"), parts(a));
    }

    @Test
    public void failedPartPostsOfferARetryThatPostsAgain() {
        WriteActivity a = open(WRITING);
        // Add, rename and delete, each run offline; every failure shows the same retry dialog, and
        // reconnecting before the positive button makes the retry post again.
        List<Runnable> posts = List.of(() -> {
            a.findViewById(R.id.fab_new).performClick();
            send("فصل سوم");
        }, () -> {
            option(a, 0, R.id.action_tow);
            send("تابلوی تازه");
        }, () -> {
            option(a, 1, R.id.action_three);
            press(BUTTON_POSITIVE);
        });
        List<String> replies = new ArrayList<>();
        for (Runnable post : posts) {
            Harness.network(false);
            post.run();
            settle(a);
            assertEquals("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", message());
            Harness.network(true);
            press(BUTTON_POSITIVE);
            settle(a);
            replies.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(List.of("فصل «فصل سوم» اضافه شد", "نام تغییر کرد", "فصل حذف شد"), replies);
        // Trace: [تابلو, نانوایی] gains "فصل سوم" at the end, row 0 is renamed to "تابلوی تازه",
        // then row 1 (نانوایی) is deleted, which leaves these two.
        assertEquals(List.of("تابلوی تازه", "فصل سوم"), parts(a));
    }

    // ---- title, bio, subject, status, ad ----

    @Test
    public void editsTitleBioAndSubject() {
        int[] entries = {R.id.action_change_name, R.id.action_change_bio, R.id.action_change_model};
        String[] prefilled = {"کوچه\u200cی بی\u200cنام", "کوچه\u200cای در جنوب شهر", "اجتماعی"};
        String[] empty = {"هنوز نام رمان را وارد نکرده اید", "هنوز متن درباره رمان را وارد نکرده اید", "هنوز موضوع رمان را وارد نکرده اید"};
        String[] sent = {"کوچه\u200cی باران", "خلاصه\u200cی تازه", "معمایی"};
        String[] replies = {"نام تغییر کرد", "توضیحات ذخیره شد", "موضوع ذخیره شد"};
        for (int i = 0; i < 3; i++) {
            // A fresh activity is opened each round because a successful edit finishes
            // WriteActivity.
            WriteActivity a = open(WRITING);
            menu(a, entries[i]);
            // startsWith is used because the bio field holds the whole bio while the array holds
            // only its beginning.
            assertTrue(field().startsWith(prefilled[i]));
            send("");
            assertEquals(empty[i], ShadowToast.getTextOfLatestToast());
            send(sent[i]);
            settle(a);
            assertEquals(replies[i], ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
        // Reading My novels back confirms that all three edits reached the server.
        Intent row = myNovels().get(WRITING);
        assertEquals(List.of(sent[0], sent[1], sent[2]), List.of(row.getStringExtra("title"), row.getStringExtra("bio"), row.getStringExtra("model")));
    }

    @Test
    public void publishesADraftAndPostsItsAd() {
        WriteActivity a = open(DRAFT);
        // Entry 0 opens the settings sheet without clicking anything, so its status label can be
        // read.
        BottomSheetDialog sheet = menu(a, 0);
        assertEquals("وضعیت: پیش نویس", ((TextView) sheet.findViewById(R.id.text_status)).getText().toString());
        sheet.findViewById(R.id.action_change_state).performClick();
        // Confirming the state change moves the draft to public writing and finishes the activity.
        press(BUTTON_POSITIVE);
        settle(a);
        assertEquals("وضعیت رمان تغییر کرد", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // Reopens with the extras of the row read back, so the new status comes from the server.
        WriteActivity again = start(myNovels().get(DRAFT)).get();
        sheet = menu(again, 0);
        assertEquals("وضعیت: در حال نوشتن عمومی", ((TextView) sheet.findViewById(R.id.text_status)).getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.action_change_state).getVisibility());
        sheet.findViewById(R.id.action_ad).performClick();
        // The ad field is prefilled with the novel's bio.
        assertEquals("پیش\u200cنویس مجموعه\u200cای از یادداشت\u200cهای کوتاه.", field());
        send("");
        assertEquals("هنوز متن معرفی رمان را وارد نکرده اید", ShadowToast.getTextOfLatestToast());
        send("یادداشت\u200cهای شبانه را بخوانید");
        settle(again);
        assertEquals("تبلیغ ثبت شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusEntriesFollowTheStatusAndSendTheirOwnCode() {
        WriteActivity writing = open(WRITING);
        BottomSheetDialog sheet = menu(writing, 0);
        assertEquals(View.GONE, sheet.findViewById(R.id.action_change_state).getVisibility());
        // For a novel in the writing state the publish entry is hidden and the waiting entry is
        // shown.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.action_change_state_waiting).getVisibility());
        sheet.findViewById(R.id.action_change_state_waiting).performClick();
        press(BUTTON_POSITIVE);
        settle(writing);
        WriteActivity draft = open(DRAFT);
        menu(draft, R.id.action_change_state_delete);
        press(BUTTON_POSITIVE);
        settle(draft);
        Map<Integer, Intent> rows = myNovels();
        assertEquals(2, rows.get(WRITING).getIntExtra("status", -1));
        // The waiting entry stored code 2 for WRITING and the delete entry stored code 5 for
        // DRAFT.
        assertEquals(5, rows.get(DRAFT).getIntExtra("status", -1));
    }

    @Test
    public void failedEditsOfferARetryThatPostsAgain() {
        Map<Integer, String> replies = new HashMap<>();
        // The state entry takes a confirmation instead of text, hence the branch below.
        for (int entry : new int[] {R.id.action_change_name, R.id.action_change_bio, R.id.action_change_model, R.id.action_ad, R.id.action_change_state_waiting}) {
            WriteActivity a = open(WRITING);
            Harness.network(false);
            menu(a, entry);
            if (entry == R.id.action_change_state_waiting) press(BUTTON_POSITIVE);
            else send("متن " + entry);
            settle(a);
            assertEquals("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", message());
            Harness.network(true);
            press(BUTTON_POSITIVE);
            settle(a);
            replies.put(entry, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Map.of(R.id.action_change_name, "نام تغییر کرد", R.id.action_change_bio, "توضیحات ذخیره شد",
                R.id.action_change_model, "موضوع ذخیره شد", R.id.action_ad, "تبلیغ ثبت شد",
                R.id.action_change_state_waiting, "وضعیت رمان تغییر کرد"), replies);
    }

    // ---- cover ----

    @Test
    public void coverOpensTheUploaderAndIsLoadedAnewOnResume() throws Exception {
        // The controller is kept so the activity can be paused and resumed below.
        ActivityController<WriteActivity> c = start(WRITING);
        WriteActivity a = c.get();
        menu(a, R.id.action_change_pic);
        Intent upload = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageUploader.class.getName(), upload.getComponent().getClassName());
        assertEquals(String.valueOf(WRITING), upload.getStringExtra("name"));
        assertEquals("write_upload", upload.getStringExtra("path"));

        ImageView cover = a.findViewById(R.id.imageView);
        // Glide keeps its Request as a view tag under glide_custom_view_target_tag; the first load
        // is allowed to finish before resuming.
        Request first = (Request) cover.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Harness.idleUntil(() -> !first.isRunning());
        // Resuming issues a new request for the cover URL built from the novel id, with no disk
        // cache and memory caching off, so the cover is fetched again rather than served from
        // cache.
        c.pause().resume();
        Request again = (Request) cover.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertNotSame(first, again);
        assertEquals("https://dl.books.example/roman/write/write_" + WRITING + ".jpg", read(again, "model"));
        BaseRequestOptions<?> options = (BaseRequestOptions<?>) read(again, "requestOptions");
        assertSame(DiskCacheStrategy.NONE, options.getDiskCacheStrategy());
        assertFalse(options.isMemoryCacheable());
    }

    // ---- comments ----

    @Test
    public void commentsOnMyNovelAlsoOffline() throws Exception {
        // Posts a comment straight to the backend before the activity opens; the server answers
        // "ok".
        try (InputStream in = new URL("https://books.example/api/roman/feedback_new.php?userid=8435098432&email=tester@mail.example"
                + "&token=ikopeirewpoi&bookid=20001&rate=4&comment=nice").openStream()) {
            assertEquals("ok", new String(in.readAllBytes()));
        }
        WriteActivity a = open(PUBLISHED);
        Harness.network(false);
        // Offline on first open, the sheet has nothing to show and toasts about the connection.
        assertEquals(List.of(), comments(a));
        assertEquals("لطفا ارتباط اینترنتی خود را بررسی کنید", ShadowToast.getTextOfLatestToast());
        Harness.network(true);
        assertEquals(List.of("nice", "منتظر فصل بعدی هستم!"), comments(a));
        Harness.network(false);
        // Offline again, the rows loaded while online are still shown.
        assertEquals(List.of("nice", "منتظر فصل بعدی هستم!"), comments(a));
    }

    // ---- the text editor ----

    @Test
    public void textEditorLoadsCountsAndSaves() {
        // Theme 1, size 22 and font 3 are stored first; the asserts below expect toolbar1/cv1
        // colours, 22sp and the koodak font.
        Prefs.putInt("theme", 1);
        Prefs.putInt("size_text", 22);
        Prefs.putInt("font_familyz", 3);
        Intent intent = editorIntent(WRITING, 0);
        // Built without visible() so the activity can be paused and stopped while the text is
        // still loading.
        ActivityController<TextEditorActivity> c = Robolectric.buildActivity(TextEditorActivity.class, intent).create().start().resume();
        TextEditorActivity e = c.get();
        // The user looks at another app while the text loads, and comes back.
        c.pause().stop();
        c.restart().resume().visible();
        // settle(null) waits only for loading sheets, since no WriteActivity is involved.
        settle(null);
        assertEquals("فصل اول: تابلو", e.toolbarTitle.getText().toString());
        assertTrue(e.editText.getText().toString().startsWith("شهرداری سه بار"));
        // The counter shows the current length against a limit of 200000.
        assertEquals(e.editText.length() + "/200000", e.counterText.getText().toString());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, e.getResources().getDisplayMetrics()), e.editText.getTextSize(), 0.01);
        assertEquals(e.getColor(R.color.toolbar1), e.editText.getCurrentTextColor());
        assertEquals(e.getColor(R.color.cv1), ((ColorDrawable) e.toolbar.getBackground()).getColor());
        assertSame(ResourcesCompat.getFont(e, R.font.koodak), e.editText.getTypeface());

        e.editText.setText("متن تازه");
        // "متن تازه" is 8 characters, including the space.
        assertEquals("8/200000", e.counterText.getText().toString());
        e.findViewById(R.id.fab_new).performClick();
        // It leaves while the text saves: the save still lands.
        c.pause().stop();
        settle(null);
        assertEquals("متن با موفقیت ذخیره شد", ShadowToast.getTextOfLatestToast());
        assertTrue(e.isFinishing());
        // A second editor opened with the same Intent loads the saved text back from the server.
        TextEditorActivity again = Robolectric.buildActivity(TextEditorActivity.class, intent).setup().get();
        settle(null);
        assertEquals("متن تازه", again.editText.getText().toString());
    }

    @Test
    public void textEditorFailures() {
        Intent intent = editorIntent(PUBLISHED, 1);
        Harness.network(false);
        TextEditorActivity e = Robolectric.buildActivity(TextEditorActivity.class, intent).setup().get();
        // Offline, the initial load fails and offers a retry that loads the text once the network
        // is back.
        settle(null);
        assertEquals("دریافت اطلاعات با اشکال مواجه شد. لطفا مجددا تلاش کنید", message());
        Harness.network(true);
        press(BUTTON_POSITIVE);
        settle(null);
        assertTrue(e.editText.getText().toString().startsWith("در کافه"));

        e.onBackPressed();
        // Back offers to save; on a published novel the server refuses, and the refusal dialog's
        // neutral button copies the text to the clipboard and keeps the editor open.
        press(BUTTON_POSITIVE);
        settle(null);
        assertEquals("رمان منتشرشده یا مسدود را نمی\u200cتوان تغییر داد", message());
        press(BUTTON_NEUTRAL);
        ClipboardManager clip = (ClipboardManager) e.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(e.editText.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("متن در کلیپ بورد ذخیره شد", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        e.onBackPressed();
        // The negative button of the back dialog leaves without saving.
        press(BUTTON_NEGATIVE);
        assertTrue(e.isFinishing());

        // A part of the WRITING novel can be saved; an offline save is retried through the
        // dialog's positive button.
        TextEditorActivity w = Robolectric.buildActivity(TextEditorActivity.class, editorIntent(WRITING, 1)).setup().get();
        settle(null);
        w.editText.append(" و باز هم");
        Harness.network(false);
        w.findViewById(R.id.fab_new).performClick();
        settle(null);
        assertEquals("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", message());
        Harness.network(true);
        press(BUTTON_POSITIVE);
        settle(null);
        assertEquals("متن با موفقیت ذخیره شد", ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());
    }

    // ---- helpers ----

    /** Opens a seed novel of the user with the extras My novels' row puts (WriteCardClickListener kind 4). */
    private static WriteActivity open(int id) {
        return start(id).get();
    }

    private static ActivityController<WriteActivity> start(int id) {
        // Seed values are title, subject, bio and status; any id other than PUBLISHED or WRITING
        // gets the draft seed.
        String[] seed = id == PUBLISHED ? new String[] {"ماه پشت ابر", "عاشقانه", "دو هم\u200cکلاسی قدیمی بعد از ده سال در ایستگاه اتوبوس به هم برمی\u200cخورند.", "3"}
                : id == WRITING ? new String[] {"کوچه\u200cی بی\u200cنام", "اجتماعی", "کوچه\u200cای در جنوب شهر که روی هیچ نقشه\u200cای نیامده و آدم\u200cهایش دلشان نمی\u200cخواهد بیاید.", "1"}
                : new String[] {"یادداشت\u200cهای نیمه\u200cشب", "ادبی", "پیش\u200cنویس مجموعه\u200cای از یادداشت\u200cهای کوتاه.", "0"};
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WriteActivity.class).putExtra("id", id).putExtra("title", seed[0])
                .putExtra("model", seed[1]).putExtra("bio", seed[2]).putExtra("email", "nasim@mail.example").putExtra("status", Integer.parseInt(seed[3]));
        return start(i);
    }

    private static ActivityController<WriteActivity> start(Intent i) {
        // setup() and then settle(), so callers receive the activity with its parts list loaded or
        // its error card showing.
        ActivityController<WriteActivity> c = Robolectric.buildActivity(WriteActivity.class, i).setup();
        settle(c.get());
        return c;
    }

    /** Reads the server back as the user would: My novels (Fragment_Writeha), each row's Intent by novel id. */
    private static Map<Integer, Intent> myNovels() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment_Writeha tab = new Fragment_Writeha();
        // commitNow attaches the fragment synchronously, so rootView exists on the next line.
        c.get().getSupportFragmentManager().beginTransaction().add(tab, "write").commitNow();
        tab.rootView.findViewById(R.id.list_roman_all).performClick();
        RecyclerView rv = ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.recyclerview);
        Harness.idleUntil(() -> rv.getVisibility() == View.VISIBLE);
        Map<Integer, Intent> rows = new HashMap<>();
        for (View row : Harness.rows(rv)) {
            // Each row click starts WriteActivity; its Intent is stored under its "id" extra, and
            // a repeated id keeps the last Intent.
            row.findViewById(R.id.card_click).performClick();
            Intent i = shadowOf(c.get()).getNextStartedActivity();
            rows.put(i.getIntExtra("id", 0), i);
        }
        // The host activity is destroyed once the rows are read.
        c.pause().stop().destroy();
        return rows;
    }

    /** The editor Intent that a part's "edit text" option starts. */
    private static Intent editorIntent(int novel, int part) {
        WriteActivity a = open(novel);
        // Opens a full WriteActivity each call and takes the Intent started by the part's first
        // option.
        option(a, part, R.id.action_one);
        return shadowOf(a).getNextStartedActivity();
    }

    private static List<String> parts(WriteActivity a) {
        // Asserting visibility first makes a failed load fail here instead of returning an empty
        // list.
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
        return Harness.texts(a.recyclerView, R.id.textTitle);
    }

    /** Opens the comments sheet and reads its rows. */
    private static List<String> comments(WriteActivity a) {
        a.findViewById(R.id.more_feedback).performClick();
        shadowOf(getMainLooper()).idle();
        // The comments fragment is added under the empty tag.
        Fragment_Feedback f = (Fragment_Feedback) a.getSupportFragmentManager().findFragmentByTag("");
        Harness.idleUntil(() -> f.progressBar.getVisibility() == View.GONE);
        // When the list stays hidden, as after an offline first load, the result is an empty list.
        List<String> l = f.recyclerView.getVisibility() == View.VISIBLE ? Harness.texts(f.recyclerView, R.id.txtauthor) : List.of();
        f.dismiss();
        shadowOf(getMainLooper()).idle();
        return l;
    }

    /** Pulls the list down and waits for it to settle. */
    private static void refresh(WriteActivity a) {
        Harness.pullDown(a.swipeRefresh);
        settle(a);
    }

    /** Opens the settings sheet and clicks one of its entries (0: none). */
    private static BottomSheetDialog menu(WriteActivity a, int entry) {
        a.findViewById(R.id.settings).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // 0 is not a view id, so it means "open the sheet only".
        if (entry != 0) sheet.findViewById(entry).performClick();
        return sheet;
    }

    /** Clicks a part's row, then an entry of its options sheet. */
    private static void option(WriteActivity a, int row, int entry) {
        Harness.rows(a.recyclerView).get(row).findViewById(R.id.card_click).performClick();
        // The options sheet is the activity's bottomSheet field, not the latest dialog.
        a.bottomSheet.findViewById(entry).performClick();
    }

    private static EditText input() {
        // Only works when the latest dialog is a one-field sheet with edittxt.
        return ShadowDialog.getLatestDialog().findViewById(R.id.edittxt);
    }

    private static String field() {
        return input().getText().toString();
    }

    /** Types into the latest one-field sheet and presses its send button. */
    private static void send(String text) {
        EditText in = input();
        in.setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Idles until no loading sheet shows and the parts list (if any) has loaded or failed. */
    private static void settle(WriteActivity a) {
        Harness.idleUntil(() -> {
            // Any showing dialog with btn_negative counts as a loading sheet and keeps the wait
            // going.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.btn_negative) != null) return false;
            // With a null activity only dialogs matter; a finishing activity also ends the wait,
            // since its list may never show.
            return a == null || a.isFinishing() || a.recyclerView.getVisibility() == View.VISIBLE || a.errorCard.getVisibility() == View.VISIBLE;
        });
    }

    private static Object read(Object o, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, and
        // setAccessible lets a private field be read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
