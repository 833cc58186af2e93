/*
 * Exercises the book discussion screen, the discussion tab of the book page and the chat room
 * against Harness.backend(). A second account posts through say(), so each poll has something new
 * to bring in. Waits are tied to outcomes, not fixed times: the helpers advance the main looper's
 * clock until the poll is due, then wait until one of three things happens. Either the screen's
 * current Volley request has had its response delivered, a loading dialog has closed, or a newer
 * dialog has appeared. Each test starts from the seeded data: two messages in discussion 10001,
 * one in book 20001's tab, two in room 1 and one in room 2.
 */
package app.obbefen.roman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.ImageUploader;
import app.obbefen.roman.activity.TalkActivity;
import app.obbefen.roman.activity.UserActivity;
import app.obbefen.roman.chat.ChatActivity;
import app.obbefen.roman.desc.Desc_Activity;
import app.obbefen.roman.desc.Fragment_talk;
import app.obbefen.roman.lib.Db_Installer;
import app.obbefen.roman.lib.Prefs;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import com.android.volley.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Book discussion (TalkActivity) and chat room (ChatActivity). */
@RunWith(RobolectricTestRunner.class)
public class TalkChatTest {

    @Before
    public void setUp() {
        Harness.backend();
    }

    @Test
    public void discussionLoadsPollsAndSends() throws Exception {
        Harness.signInTester();
        TalkActivity talk = talk("10001");
        // The toolbar shows the title extra set by openTalk.
        assertEquals("باران", ((TextView) talk.findViewById(R.id.txttoolbar)).getText().toString());
        assertEquals(List.of("کسی می‌داند نامه‌ها را چه کسی می‌نوشت؟", "حدس من همان مرد چتر به دست است."), texts(talk));
        // The first load plays the drop sound; played() counts a player as played once it has left
        // PREPARED.
        assertTrue(played(talk.dropSound));

        // Another reader writes twice; the next poll (10 s without VIP) appends both.
        say("new_talk", "10001", "من هم همین فکر را می‌کنم.");
        say("new_talk", "10001", "فصل سوم کی می‌آید؟");
        // Without VIP the poll is due within 10 s, so next() advances that far and waits for the
        // reply.
        next(talk, 10);
        Harness.idleUntil(() -> talk.messages.size() == 4);
        assertEquals("فصل سوم کی می‌آید؟", texts(talk).get(3));

        send(talk, "سلام به همه");
        Harness.idleUntil(() -> talk.messages.size() == 5);
        // A successful send clears the input.
        assertEquals("", talk.messageInput.getText().toString());
        send(talk, "من تازه شروع کردم");
        Harness.idleUntil(() -> talk.messages.size() == 6);
        assertEquals(List.of("سلام به همه", "من تازه شروع کردم"), texts(talk).subList(4, 6));
        assertTrue(played(talk.bubbleSound));
        // The server has them: a new visit lists all six.
        assertEquals(6, talk("10001").messages.size());
    }

    @Test
    public void discussionSendRules() throws Exception {
        TalkActivity talk = talk("10001");
        // Signed out: the sign-in screen opens, the text stays.
        type(talk, R.id.edittxt, "سلام");
        talk.findViewById(R.id.btnsend).performClick();
        assertEquals(GoogleActivity.class.getName(), shadowOf(talk).getNextStartedActivity().getComponent().getClassName());
        // The typed text stays in the input for after sign-in.
        assertEquals("سلام", talk.messageInput.getText().toString());

        Harness.signInTester();
        // Signed in, an empty text is refused with a toast.
        type(talk, R.id.edittxt, "");
        talk.findViewById(R.id.btnsend).performClick();
        assertEquals("متن چت خالی است", ShadowToast.getTextOfLatestToast());

        // No connection: the retry dialog, whose retry sends once the connection is back.
        Harness.network(false);
        send(talk, "دوباره");
        // Harness.alert() returns the retry alert. Its positive button sends the same text again,
        // now online, which brings the list to three.
        AlertDialog retry = Harness.alert();
        assertEquals("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید", Harness.message(retry));
        Harness.network(true);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idleUntil(() -> talk.messages.size() == 3);
        assertEquals("دوباره", texts(talk).get(2));

        // The server refuses a stale sign-in: its reply is shown.
        Prefs.putString("google_token", "old");
        // Only the server can tell that the token is stale, so the test waits until its reply
        // appears as the toast.
        send(talk, "باز هم");
        Harness.idleUntil(() -> "کاربر شناخته نشد، دوباره وارد شوید".equals(ShadowToast.getTextOfLatestToast()));

        // Opened without a connection: the error card, whose tap loads the discussion.
        Harness.network(false);
        // Uses openTalk, not talk(): offline the list never shows, so waiting for it would never
        // end.
        TalkActivity offline = openTalk("10001");
        Harness.idleUntil(() -> offline.errorCard.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.progressBar.getVisibility());
        Harness.network(true);
        // Tapping the error card loads the discussion again: the two seeded messages plus the one
        // sent by the retry.
        offline.errorCard.performClick();
        Harness.idleUntil(() -> offline.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(3, offline.messages.size());
    }

    @Test
    public void discussionSoundSwitchAndInactivityClose() throws Exception {
        Harness.signInTester();
        TalkActivity talk = talk("10001");
        // In settings, the sound switch starts on and one click stores false under
        // switch_sound_chat; the old-chat item only answers with a toast.
        talk.findViewById(R.id.settings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        SwitchCompat sound = settings.findViewById(R.id.switch_sound);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(Prefs.getBoolean2("switch_sound_chat", true));
        settings.findViewById(R.id.old_chat).performClick();
        assertEquals("این قابلیت در اپدیت بعدی اضافه خواهد شد", ShadowToast.getTextOfLatestToast());
        settings.dismiss();

        send(talk, "بی‌صدا");
        Harness.idleUntil(() -> talk.messages.size() == 3);
        // With sound off, the bubble player stays PREPARED after a send.
        assertFalse(played(talk.bubbleSound));

        // Each empty poll waits longer; at 80 s the discussion closes.
        while (!talk.isFinishing()) next(talk, 80);
        // The loop ends because next() also returns once the activity is finishing; the close
        // leaves this toast.
        assertEquals("به علت عدم فعالیت طولانی مدت چت بسته شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void discussionTabOfTheBookPage() throws Exception {
        // The book page opens offline, so its discussion tab shows the error view first.
        Harness.network(false);
        Desc_Activity desc = desc();
        Fragment_talk talk = discussionTab(desc);
        Harness.idleUntil(() -> talk.view_error.getVisibility() == View.VISIBLE);
        Harness.network(true);
        talk.view_error.performClick();
        // After the retry tap, book 20001's discussion holds one message.
        Harness.idleUntil(() -> count(talk) == 1);
        talk.message.setText("سلام");
        // The tab's send button follows the same rules as TalkActivity. Signed out, it opens
        // GoogleActivity; empty text gives the toast; a successful send clears the input; offline,
        // it shows the retry alert.
        talk.rootView.findViewById(R.id.btnsend).performClick();
        assertEquals(GoogleActivity.class.getName(), shadowOf(desc).getNextStartedActivity().getComponent().getClassName());

        Harness.signInTester();
        talk.message.setText("");
        talk.rootView.findViewById(R.id.btnsend).performClick();
        assertEquals("متن چت خالی است", ShadowToast.getTextOfLatestToast());
        talk.message.setText("فصل سوم کی می‌آید؟");
        talk.rootView.findViewById(R.id.btnsend).performClick();
        Harness.idleUntil(() -> count(talk) == 2);
        assertEquals("", talk.message.getText().toString());

        Harness.network(false);
        talk.message.setText("منتظرم");
        talk.rootView.findViewById(R.id.btnsend).performClick();
        AlertDialog retry = Harness.alert();
        Harness.network(true);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idleUntil(() -> count(talk) == 3);

        // After a look at the book tab the discussion still polls: another reader's post shows.
        desc.tabLayout.getTabAt(0).select();
        // Selecting the book tab pauses the discussion page; the loop idles 100 ms between checks
        // until the page is no longer resumed.
        Harness.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !talk.isResumed();
        });
        // Going back to the tab returns the same fragment instance, so its poll is the one that
        // kept running while the page was paused.
        assertTrue(discussionTab(desc) == talk);
        // Waits for the current poll's reply, so the post below comes in before the next poll,
        // which 10 s of clock then lets run.
        Harness.idleUntil(() -> talk.stringRequest.hasHadResponseDelivered());
        say("new_talk", "20001", "به زودی!");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Harness.idleUntil(() -> count(talk) == 4);
    }

    @Test
    public void emojiAndStickersAreVipOnly() throws Exception {
        // This account has no VIP days yet, so an emoji opens the VIP sheet and nothing is sent.
        Harness.signIn("7100000002", "kaveh@mail.example", "seed-token-kaveh", "کاوه مرادی");
        // The emoji and stickers come from their databases, which no MainActivity installs here.
        installEmoji();
        TalkActivity talk = talk("10001");
        pick(talk, R.id.btnemoticon, 0);
        assertEquals("غیر فعال", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.vip_day)).getText().toString());
        assertEquals(2, talk.messages.size());

        // With 30 VIP days, an emoji and a sticker are each sent as a message: the emoji row shows
        // imageView3 and the sticker row shows imageView4.
        Harness.becomeVip(30);
        pick(talk, R.id.btnemoticon, 1);
        pick(talk, R.id.btnsticker, 0);
        Harness.idleUntil(() -> talk.messages.size() == 4);
        List<View> rows = rows(talk);
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.imageView3).getVisibility());
        assertEquals(View.VISIBLE, rows.get(3).findViewById(R.id.imageView4).getVisibility());
        // With VIP a new discussion polls every 5 s.
        TalkActivity vip = talk("10001");
        say("new_talk", "10001", "سلام");
        next(vip, 5);
        Harness.idleUntil(() -> vip.messages.size() == 5);
        // The emoji used is counted in the history tab.
        talk.findViewById(R.id.btnemoticon).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.emoji_0).performClick();
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // Room 2 starts with one message, so an emoji and a sticker make three.
        ChatActivity chat = chat(2, "kaveh@mail.example");
        pick(chat, R.id.btnemoticon, 2);
        chat.findViewById(R.id.btnsticker).performClick();
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.emoji_19).performClick();
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        sheet.dismiss();
        pick(chat, R.id.btnsticker, 1);
        Harness.idleUntil(() -> chat.list.size() == 3);
        assertEquals(View.VISIBLE, rows(chat).get(1).findViewById(R.id.imageView3).getVisibility());
        assertEquals(View.VISIBLE, rows(chat).get(2).findViewById(R.id.imageView4).getVisibility());
    }

    @Test
    public void chatRoomLoadsPollsSendsAndOpensAuthor() throws Exception {
        Harness.signInTester();
        ChatActivity chat = chat(1, "nasim@mail.example");
        // The title and bio come from the intent extras set in chat().
        assertEquals("باشگاه کتاب‌خوان‌ها", ((TextView) chat.findViewById(R.id.txttoolbar)).getText().toString());
        assertEquals("هر هفته یک کتاب، یک گفتگو.", ((TextView) chat.findViewById(R.id.txtbio)).getText().toString());
        // The edit button is hidden for this account, which is not the owner named in the intent.
        assertEquals(View.GONE, chat.findViewById(R.id.edit).getVisibility());
        assertEquals(List.of("سلام! کتاب این هفته «نامه‌هایی به دریا» است.", "عالی، امشب شروعش می‌کنم."), texts(chat));

        // Two posts from the second account arrive with the next poll, which is due within 10 s.
        say("new_chat", "1", "من هم هستم.");
        say("new_chat", "1", "فصل اول را تمام کردم.");
        next(chat, 10);
        Harness.idleUntil(() -> chat.list.size() == 4);
        send(chat, "سلام");
        send(chat, "من هم می‌خوانم");
        Harness.idleUntil(() -> chat.list.size() == 6);
        // Rows 3 to 5 are the last post, then both sends in the order they were made.
        assertEquals(List.of("فصل اول را تمام کردم.", "سلام", "من هم می‌خوانم"), texts(chat).subList(3, 6));

        // Tapping the first row opens a menu; its profile item starts UserActivity with that
        // author's email.
        rows(chat).get(0).findViewById(R.id.card_click).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_profile).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("nasim@mail.example", profile.getStringExtra("email"));
    }

    @Test
    public void chatRoomSendRules() throws Exception {
        // The same send rules as the discussion: the sign-in screen when signed out, a toast on
        // empty text, and offline a retry alert that sends once the connection is back.
        ChatActivity chat = chat(1, "nasim@mail.example");
        type(chat, R.id.edittxt, "سلام");
        chat.findViewById(R.id.btnsend).performClick();
        assertEquals(GoogleActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        Harness.signInTester();
        type(chat, R.id.edittxt, "");
        chat.findViewById(R.id.btnsend).performClick();
        assertEquals("متن چت خالی است", ShadowToast.getTextOfLatestToast());

        Harness.network(false);
        send(chat, "دوباره");
        AlertDialog retry = Harness.alert();
        Harness.network(true);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idleUntil(() -> chat.list.size() == 3);
        assertEquals("دوباره", texts(chat).get(2));
    }

    @Test
    public void chatRoomOwnerEditsTheRoom() throws Exception {
        // Signed in as the room's owner, so the edit menu is available.
        Harness.signIn("7100000001", "nasim@mail.example", "seed-token-nasim", "نسیم رحیمی");
        ChatActivity chat = chat(1, "nasim@mail.example");
        chat.findViewById(R.id.edit).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();

        // The name editor opens prefilled with the current title, and saving it empty is refused
        // with a toast.
        menu.findViewById(R.id.action_change_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        assertEquals("باشگاه کتاب‌خوان‌ها", ((EditText) name.findViewById(R.id.edittxt)).getText().toString());
        ((EditText) name.findViewById(R.id.edittxt)).setText("");
        name.findViewById(R.id.btn_send).performClick();
        assertEquals("هنوز نام چت روم را وارد نکرده اید", ShadowToast.getTextOfLatestToast());
        // edit() reuses the same menu dialog for each change.
        edit(menu, R.id.action_change_name, "باشگاه رمان");
        assertEquals("تغییرات ذخیره شد", ShadowToast.getTextOfLatestToast());
        assertEquals("باشگاه رمان", ((TextView) chat.findViewById(R.id.txttoolbar)).getText().toString());

        // The bio fails offline; the retry saves it.
        Harness.network(false);
        edit(menu, R.id.action_change_bio, "هر ماه یک رمان.");
        AlertDialog retry = Harness.alert();
        Harness.network(true);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idleUntil(() -> "هر ماه یک رمان.".equals(((TextView) chat.findViewById(R.id.txtbio)).getText().toString()));

        ShadowToast.reset();
        // The toast is reset so the check below sees the model change's own toast, not the one
        // left over from the name change.
        edit(menu, R.id.action_change_model, "رمز");
        assertEquals("تغییرات ذخیره شد", ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.action_change_pic).performClick();
        Intent upload = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageUploader.class.getName(), upload.getComponent().getClassName());
        // The picture upload gets the room id as its name, along with the upload path.
        assertEquals("1", upload.getStringExtra("name"));
        assertEquals("chat/chatroom_upload", upload.getStringExtra("path"));

        // Making the room public needs the confirm alert; the activity then finishes with a toast.
        menu.findViewById(R.id.action_change_state).performClick();
        Harness.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idleUntil(chat::isFinishing);
        assertEquals("گفتگو عمومی شد", ShadowToast.getTextOfLatestToast());

        ChatActivity again = chat(1, "nasim@mail.example");
        // Reopened, the room still holds its two messages.
        assertEquals(2, again.list.size());
        again.findViewById(R.id.edit).performClick();
        // Deleting also asks for confirmation and then finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_change_state_delete).performClick();
        Harness.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idleUntil(again::isFinishing);
        assertEquals("گفتگو حذف شد", ShadowToast.getTextOfLatestToast());
        // A deleted room takes no more messages.
        send(chat(1, "nasim@mail.example"), "هنوز اینجاست؟");
        assertEquals("این گفتگو پیدا نشد", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Installs the emoji and sticker databases as MainActivity does at launch, and waits for the copies. */
    private static void installEmoji() throws Exception {
        // For each database, the install is started and the test waits until the file's length
        // equals the asset's. The asset is read whole only to learn that length.
        Context app = RuntimeEnvironment.getApplication();
        for (String db : new String[] {"emoji.db", "sticker.db"}) {
            Db_Installer.installIfEmpty(app, db);
            long size = app.getAssets().open(db).readAllBytes().length;
            Harness.idleUntil(() -> app.getDatabasePath(db).length() == size);
        }
    }

    /** Opens the emoji or sticker sheet and taps the item at the position. */
    private static void pick(Activity a, int button, int item) {
        a.findViewById(button).performClick();
        // Takes the sheet's grid rows from Harness.rows and taps the item by position.
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        Harness.rows(grid).get(item).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // After the tap, the latest dialog is either the VIP sheet, recognised by vip_day, or a
        // loading dialog. The wait ends on the sheet, or once loading has closed and the send
        // reply has arrived. Note that && binds tighter than ||.
        Harness.idleUntil(() -> loading.findViewById(R.id.vip_day) != null || !loading.isShowing() && request(a).hasHadResponseDelivered());
    }

    /** Opens an editor of the owner's menu, types the value and saves it. */
    private static void edit(Dialog menu, int action, String value) {
        menu.findViewById(action).performClick();
        // The dialog shown after the editor's click is taken as its loading dialog, and the wait
        // ends when it closes.
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.edittxt)).setText(value);
        editor.findViewById(R.id.btn_send).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Harness.idleUntil(() -> !loading.isShowing());
    }

    private static ChatActivity chat(int id, String owner) {
        // Status is 1, the title depends on the id (room 1 or any other), and the bio and model
        // are fixed. The owner email decides who sees the edit button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", id).putExtra("status", 1)
                .putExtra("title", id == 1 ? "باشگاه کتاب‌خوان‌ها" : "گپ نویسنده‌ها").putExtra("bio", "هر هفته یک کتاب، یک گفتگو.")
                .putExtra("model", "کتاب‌خوانی").putExtra("email", owner);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // 100 ms of clock lets the first load start; the wait then lasts until the list is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Harness.idleUntil(() -> chat.mRecyclerView.getVisibility() == View.VISIBLE);
        return chat;
    }


    /**
     * For screens that load: opens the discussion and waits until the list is visible.
     */
    private static TalkActivity talk(String link) {
        TalkActivity talk = openTalk(link);
        Harness.idleUntil(() -> talk.recyclerView.getVisibility() == View.VISIBLE);
        return talk;
    }

    /** The discussion screen once its first load has been sent. */
    private static TalkActivity openTalk(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkActivity.class).putExtra("title", "باران").putExtra("link", link);
        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return talk;
    }

    private static Desc_Activity desc() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Desc_Activity.class).putExtra("model", 1).putExtra("title", "ماه پشت ابر").putExtra("link", "20001");
        return Robolectric.buildActivity(Desc_Activity.class, intent).setup().get();
    }

    /** Selects the discussion tab and gives its page once its first load is due. */
    private static Fragment_talk discussionTab(Desc_Activity desc) {
        // Tab 2 is the discussion. ViewPager2's FragmentStateAdapter tags each page with f plus
        // its id, so f2 is that page. The loop idles 100 ms per check until the page is resumed.
        desc.tabLayout.getTabAt(2).select();
        Harness.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Fragment f = desc.getSupportFragmentManager().findFragmentByTag("f2");
            return f != null && f.isResumed();
        });
        return (Fragment_talk) desc.getSupportFragmentManager().findFragmentByTag("f2");
    }

    private static int count(Fragment_talk talk) {
        // Returns -1 while the list is hidden or has no adapter, so a wait on a count cannot pass
        // before the first load shows.
        return talk.recyclerview.getVisibility() != View.VISIBLE || talk.recyclerview.getAdapter() == null ? -1 : talk.recyclerview.getAdapter().getItemCount();
    }

    /** Lets the poll that is due within the given seconds run and its reply arrive. */
    private static void next(Activity a, int seconds) {
        // Advances the main looper's clock so the due poll fires, then waits for its reply. It
        // also stops if the activity is finishing, because the inactivity close leaves no reply to
        // wait for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Harness.idleUntil(() -> a.isFinishing() || request(a).hasHadResponseDelivered());
    }

    /** Sends the text and waits for the outcome: the reloaded messages, the server's word or the retry dialog. */
    private static void send(Activity a, String text) {
        type(a, R.id.edittxt, text);
        a.findViewById(R.id.btnsend).performClick();
        // The latest dialog right after the click is the loading dialog. The wait ends when it has
        // closed and either the reply was delivered or a newer dialog, the retry alert, is on top.
        Dialog loading = ShadowDialog.getLatestDialog();
        Harness.idleUntil(() -> !loading.isShowing() && (request(a).hasHadResponseDelivered() || ShadowDialog.getLatestDialog() != loading));
    }

    private static Request<?> request(Activity a) {
        // TalkActivity keeps its request in pendingRequest and ChatActivity keeps its in
        // currentRequest; any other activity fails the cast.
        return a instanceof TalkActivity ? ((TalkActivity) a).pendingRequest : ((ChatActivity) a).currentRequest;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The message texts of the list as shown. */
    private static List<String> texts(Activity a) {
        return Harness.texts(a.findViewById(R.id.recyclerview), R.id.textcontent);
    }

    private static List<View> rows(Activity a) {
        return Harness.rows(a.findViewById(R.id.recyclerview));
    }

    private static boolean played(MediaPlayer player) {
        // A player that is still PREPARED has not been started; any other state counts as played.
        return shadowOf(player).getState() != ShadowMediaPlayer.State.PREPARED;
    }

    /** Another reader (kaveh) posts to a discussion (new_talk) or chat room (new_chat). */
    private static void say(String endpoint, String to, String text) throws Exception {
        // The form carries the second account's id and token, the target discussion or room, and
        // the name and text. The name and text are Base64-encoded and then URL-encoded, because
        // Base64 can contain plus, slash and equals signs.
        String body = "pass=x&userid=7100000002&email=kaveh%40mail.example&token=seed-token-kaveh&type=0&bookid=" + to
                + "&title=" + URLEncoder.encode(base64("کاوه مرادی"), "UTF-8") + "&text=" + URLEncoder.encode(base64(text), "UTF-8");
        // setDoOutput(true) makes the connection send a POST, and the reply must be exactly ok.
        HttpURLConnection c = (HttpURLConnection) new URL("https://app.example/api/roman/chat/" + endpoint + ".php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("ok", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static String base64(String text) {
        // NO_WRAP keeps the Base64 on a single line, with no line breaks.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
