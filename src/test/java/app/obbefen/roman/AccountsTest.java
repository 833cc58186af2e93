/*
 * Robolectric tests that run the real account screens (GoogleActivity, UserActivity, Desc_Activity
 * and ImageUploader) against a backend that each test sets up with Harness.backend(). Failures are
 * produced by switching Harness.network off and back on, and the tests wait on Harness.idleUntil
 * for the app's asynchronous results. The Topics shadow stands in for FirebaseMessaging and
 * records topic joins and leaves in a static list that is emptied before every test. The helpers
 * at the end find dialogs, press their buttons and read view text. alert() assumes the latest
 * dialog is an AlertDialog, so tests wait for one before calling it.
 */
package app.obbefen.roman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.ImageUploader;
import app.obbefen.roman.activity.UserActivity;
import app.obbefen.roman.desc.Desc_Activity;
import app.obbefen.roman.desc.Fragment_user;
import app.obbefen.roman.fragment.Fragment_books;
import app.obbefen.roman.fragment.Fragment_follow;
import app.obbefen.roman.lib.Prefs;

import backend.Server;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, tester login, sign-out, profiles, follows, blocks, reports and image upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountsTest.Topics.class, instrumentedPackages = "com.google.firebase.messaging")
public class AccountsTest {
    /**
     * NASIM is the profile most tests open. KAVEH is only checked as the email passed when a row
     * in NASIM's following list is tapped.
     */
    private static final String NASIM = "nasim@mail.example", KAVEH = "kaveh@mail.example";

    /** Records the messaging topics the app joins (+) and leaves (-); FCM itself is not reached. */
    @Implements(value = FirebaseMessaging.class, isInAndroidSdk = false)
    public static class Topics {
        /**
         * Static, so it outlives each shadow instance and each test. clearTopics empties it before
         * every test.
         */
        static final List<String> calls = new ArrayList<>();

        /**
         * Returns an already completed, successful task, so any success handling in the app runs
         * without a messaging server.
         */
        @Implementation
        protected Task<Void> subscribeToTopic(String topic) {
            calls.add("+" + topic);
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> unsubscribeFromTopic(String topic) {
            // Leaves are recorded with a "-" prefix, so a test can tell a leave from a join for
            // the same topic.
            calls.add("-" + topic);
            return Tasks.forResult(null);
        }
    }

    /**
     * Runs before each test, so assertions on Topics.calls see only that test's calls.
     */
    @Before
    public void clearTopics() {
        Topics.calls.clear();
    }

    // ---- Google sign-in ----

    @Test
    public void googleSignInStoresTheAccountTheServerReturns() {
        Harness.backend();
        GoogleActivity a = Robolectric.buildActivity(GoogleActivity.class).setup().get();
        // A first visit shows the privacy policy dialog. Accepting it stores privacy_policyhazzz
        // as true, and the later visit at the end of this test relies on that flag.
        AlertDialog privacy = alert();
        assertEquals(a.getString(R.string.privacy_policy), title(privacy));
        press(privacy, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Prefs.getBoolean2("privacy_policyhazzz", false));

        signInWithGoogle(a, "neda.k@mail.example", "tok-neda");
        Harness.idleUntil(() -> Prefs.getBoolean2("google_accountz", false));
        assertEquals("neda.k@mail.example", Prefs.getString2("google_email"));
        assertEquals("neda.k", Prefs.getString2("google_username"));
        assertEquals("tok-neda", Prefs.getString2("google_token"));
        // Only emptiness is checked for the id, unlike the email, username and token, which are
        // compared exactly.
        assertFalse(Prefs.getString2("google_id").isEmpty());
        assertEquals("neda.k", text(a, R.id.txtName));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sign_out_button).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.sign_in_button).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ورود با موفقیت"));
        // After sign-in, the app joins a topic named by the account's email.
        assertTrue(Topics.calls.contains("+neda.k@mail.example"));
        // a later visit shows the account without asking again
        int dialogs = ShadowDialog.getShownDialogs().size();
        GoogleActivity again = Robolectric.buildActivity(GoogleActivity.class).setup().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("neda.k@mail.example", text(again, R.id.txtEmail));
    }

    @Test
    public void failedSignInsLeaveTheUserSignedOut() {
        Harness.backend();
        GoogleActivity declined = Robolectric.buildActivity(GoogleActivity.class).setup().get();
        press(alert(), DialogInterface.BUTTON_NEGATIVE);
        // Declining the privacy policy closes the sign-in screen.
        assertTrue(declined.isFinishing());

        GoogleActivity a = Robolectric.buildActivity(GoogleActivity.class).setup().get();
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        // cancelled: the first failure is silent, later ones say so
        a.findViewById(R.id.sign_in_button).performClick();
        // A cancelled result carries no data intent. The first cancel produces no toast.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        a.findViewById(R.id.sign_in_button).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("ثبت نام ناموفق بود", ShadowToast.getTextOfLatestToast());
        // the server refuses a banned account
        signInWithGoogle(a, "shirin@mail.example", "tok-shirin");
        Harness.idleUntil(() -> "خطا لطفا مجددا امتحان کنید".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sign_in_button).getVisibility());
        // no connection
        Harness.network(false);
        signInWithGoogle(a, "neda.k@mail.example", "tok-neda");
        Harness.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("خطا در ارتباط با سرور"));
        assertFalse(Prefs.getBoolean2("google_accountz", false));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sign_in_button).getVisibility());
        // After every failure above, no account flag or email is stored.
        assertTrue(Prefs.getString2("google_email").isEmpty());
    }

    // ---- tester login ----

    @Test
    public void testerLoginNeedsThePassword() {
        Harness.backend();
        GoogleActivity a = signInScreen();
        a.findViewById(R.id.login_test).performClick();
        AlertDialog d = alert();
        // Only the password itself signs in, not a text that holds it.
        first(d.getWindow().getDecorView(), EditText.class).setText("tester TESTER_PASSWORD");
        // The whole input is compared, so text that only contains the password is refused and no
        // account is stored.
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("wrong password!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.getBoolean2("google_accountz", false));

        a.findViewById(R.id.login_test).performClick();
        d = alert();
        first(d.getWindow().getDecorView(), EditText.class).setText("TESTER_PASSWORD");
        press(d, DialogInterface.BUTTON_POSITIVE);
        // A successful tester login stores the tester account and updates the same open screen
        // without it being rebuilt.
        assertEquals("tester@mail.example", Prefs.getString2("google_email"));
        assertEquals("tester", text(a, R.id.txtName));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sign_out_button).getVisibility());
        assertEquals("Login completed successfully", ShadowToast.getTextOfLatestToast());
    }

    // ---- sign-out ----

    @Test
    public void signOutForgetsTheAccountAndItsTopic() {
        Harness.backend();
        Harness.signInTester();
        // Makes the account VIP, so the test can show that signing out clears vip_account as well.
        Harness.becomeVip(30);
        GoogleActivity a = signInScreen();
        assertEquals("tester@mail.example", text(a, R.id.txtEmail));
        // Clearing here leaves only the calls made by signing out, which must be exactly one leave
        // of the tester's topic.
        Topics.calls.clear();
        a.findViewById(R.id.sign_out_button).performClick();
        Harness.idleUntil(() -> !Prefs.getBoolean2("google_accountz", true));
        // Each stored account string must return to the empty string. The key is used as the
        // assertion message, so a failure names it.
        for (String key : new String[] {"google_email", "google_username", "google_id", "google_token", "google_photo"}) {
            assertEquals(key, "", Prefs.getString2(key));
        }
        assertFalse(Prefs.getBoolean2("vip_account", true));
        assertEquals(List.of("-tester@mail.example"), Topics.calls);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.sign_out_button).getVisibility());
    }

    // ---- profile ----

    @Test
    public void profileShowsTheUserFromTheServer() {
        Harness.backend();
        Harness.signInTester();
        // Every number below comes from the backend's data for this user: 2 books, 2 followers, 1
        // following, 1 chat room and 2 feedback.
        UserActivity a = profile(NASIM);
        assertEquals("نسیم رحیمی", text(a, R.id.txtName));
        assertEquals("@nasim", text(a, R.id.txtid));
        assertEquals("◉ Status: Active", text(a, R.id.txtEmail));
        assertEquals("2", text(a, R.id.write_number));
        assertEquals("2", text(a, R.id.followers_number));
        assertEquals("1", text(a, R.id.following_number));
        assertEquals("1", text(a, R.id.number_chatroom));
        assertEquals("2", text(a, R.id.number_feedback));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_follow).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_block).getVisibility());
        // The first two social buttons open the same URL forms as SocialLinkClickListener's
        // indexes 0 and 1, built from the user's handles.
        a.findViewById(R.id.action_change_social1).performClick();
        assertEquals("https://www.instagram.com/nasim.writes", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.action_change_social2).performClick();
        assertEquals("https://t.me/nasim_rahimi", shadowOf(a).getNextStartedActivity().getDataString());
        // The third social button is shown dimmed at 0.2 alpha rather than hidden.
        assertEquals(0.2f, a.findViewById(R.id.action_change_social3).getAlpha(), 0.001);
        // The book list fills in after the page itself is shown, so the test waits for it before
        // reading titles.
        Harness.idleUntil(() -> a.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(List.of("کوچه‌ی بی‌نام", "ماه پشت ابر"), Harness.texts(a.recyclerView, R.id.textTitle));

        // A blocked user's status reads Blocked, and the books card is eventually hidden.
        UserActivity banned = profile("shirin@mail.example");
        assertEquals("◉ Status: Blocked", text(banned, R.id.txtEmail));
        Harness.idleUntil(() -> banned.findViewById(R.id.card_books).getVisibility() == View.GONE);
    }

    @Test
    public void profileLoadErrorOffersRetryAndBack() {
        Harness.backend();
        Harness.network(false);
        // When loading fails, an error dialog offers retry (positive) and back (negative). Back
        // finishes the profile.
        UserActivity left = Robolectric.buildActivity(UserActivity.class, new Intent().putExtra("email", NASIM)).setup().get();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("خطا در دریافت اطلاعات", title(alert()));
        press(alert(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(left.isFinishing());

        UserActivity a = Robolectric.buildActivity(UserActivity.class, new Intent().putExtra("email", NASIM)).setup().get();
        // The dialog and the connection toast both appear. Retrying once the network is back loads
        // the profile into the same activity.
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Harness.idleUntil(() -> "لطفا ارتباط اینترنتی خود را بررسی کنید".equals(ShadowToast.getTextOfLatestToast()));
        Harness.network(true);
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        Harness.idleUntil(() -> text(a, R.id.txtName).equals("نسیم رحیمی"));
    }

    // ---- follow and block ----

    @Test
    public void followAndBlockSwapTheirButtons() {
        Harness.backend();
        // While signed out, follow opens GoogleActivity instead of sending a request.
        UserActivity signedOut = profile(NASIM);
        signedOut.findViewById(R.id.btn_follow).performClick();
        assertEquals(GoogleActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        Harness.signInTester();
        UserActivity a = profile(NASIM);
        a.findViewById(R.id.btn_follow).performClick();
        // A successful follow swaps follow for unfollow, and a block likewise swaps in unblock.
        Harness.idleUntil(() -> a.findViewById(R.id.btn_unfollow).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.btn_follow).getVisibility());
        assertEquals("کاربر فالو شد", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_block).performClick();
        Harness.idleUntil(() -> a.findViewById(R.id.btn_unblock).getVisibility() == View.VISIBLE);
        assertEquals("کاربر بلاک شد", ShadowToast.getTextOfLatestToast());

        UserActivity again = profile(NASIM);
        // A freshly opened profile shows 3 followers (the 2 from the server plus the tester) with
        // both swapped buttons, so the follow and block were stored on the server.
        assertEquals("3", text(again, R.id.followers_number));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_unfollow).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_unblock).getVisibility());
        again.findViewById(R.id.btn_unfollow).performClick();
        Harness.idleUntil(() -> again.findViewById(R.id.btn_follow).getVisibility() == View.VISIBLE);
        assertEquals("کاربر از لیست فالورها حذف شد", ShadowToast.getTextOfLatestToast());

        // Unblocking with no network brings up a retry dialog. Pressing retry after reconnecting
        // completes it and restores the block button.
        Harness.network(false);
        again.findViewById(R.id.btn_unblock).performClick();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Harness.network(true);
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        Harness.idleUntil(() -> again.findViewById(R.id.btn_block).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.btn_unblock).getVisibility());
        // After the unfollow, the follower count returns from 3 to 2.
        assertEquals("2", text(profile(NASIM), R.id.followers_number));
    }

    // ---- the user's books, following and followers ----

    @Test
    public void listsOfAProfileOpenTheirRows() {
        Harness.backend();
        UserActivity a = profile(NASIM);
        a.findViewById(R.id.books).performClick();
        // Each list opens as a fragment. sheet() finds it after the main looper has run.
        Fragment_books books = sheet(a, Fragment_books.class);
        Harness.idleUntil(() -> books.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(List.of("کوچه‌ی بی‌نام", "ماه پشت ابر"), Harness.texts(books.recyclerView, R.id.textTitle));

        a.findViewById(R.id.following).performClick();
        Fragment_follow following = sheet(a, Fragment_follow.class);
        Harness.idleUntil(() -> following.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(List.of("کاوه مرادی"), Harness.texts(following.recyclerView, R.id.textTitle));
        // Tapping a following row opens another UserActivity with that user's email as the "email"
        // extra.
        following.recyclerView.getChildAt(0).findViewById(R.id.card_click).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(KAVEH, opened.getStringExtra("email"));

        Harness.network(false);
        // With no network, the followers list shows its error view. Clicking that view retries the
        // load.
        a.findViewById(R.id.follower).performClick();
        Fragment_follow followers = sheet(a, Fragment_follow.class);
        Harness.idleUntil(() -> followers.errorView.getVisibility() == View.VISIBLE);
        Harness.network(true);
        followers.errorView.performClick();
        Harness.idleUntil(() -> followers.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(List.of("شیرین پاکزاد", "کاوه مرادی"), Harness.texts(followers.recyclerView, R.id.textTitle));
    }

    @Test
    public void authorPageErrorCardRetries() {
        Harness.backend();
        Harness.network(false);
        // Page 1 of the book's view pager holds the author's Fragment_user.
        Intent book = new Intent().putExtra("model", 0).putExtra("title", "ماه پشت ابر").putExtra("link", "20001");
        Desc_Activity d = Robolectric.buildActivity(Desc_Activity.class, book).setup().get();
        d.viewPager.setCurrentItem(1, false);
        // sheet() returns null until the fragment is attached, so null is tested before its error
        // view is read.
        Harness.idleUntil(() -> sheet(d, Fragment_user.class) != null && sheet(d, Fragment_user.class).view_error.getVisibility() == View.VISIBLE);
        Fragment_user user = sheet(d, Fragment_user.class);
        Harness.network(true);
        user.view_error.performClick();
        Harness.idleUntil(() -> user.view_page.getVisibility() == View.VISIBLE);
        assertEquals("نسیم رحیمی", user.txtName.getText().toString());
    }

    // ---- reports ----

    @Test
    public void reportAUser() throws Exception {
        Server server = Harness.backend();
        Harness.signInTester();
        UserActivity a = profile(NASIM);
        // The "more" button only shows a toast.
        a.findViewById(R.id.more).performClick();
        assertEquals("report users will be added in the future", ShadowToast.getTextOfLatestToast());
        // Both cards start an activity whose EXTRA_INTENT is a mailto intent. Its body begins with
        // the author's name and id.
        for (int card : new int[] {R.id.card_report, R.id.card_reportz}) {
            a.findViewById(card).performClick();
            Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("mailto:", mail.getDataString());
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Author: نسیم رحیمی\nAuthor ID: @nasim\n"));
        }

        a.findViewById(R.id.card_report_new).performClick();
        // The report form opens as a BottomSheetDialog, so alert() can only be used once the retry
        // AlertDialog has replaced it as the latest dialog.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) sheet.findViewById(R.id.checkbox1)).setChecked(true);
        ((CheckBox) sheet.findViewById(R.id.checkbox3)).setChecked(true);
        ((EditText) sheet.findViewById(R.id.edittxt)).setText("پیام‌های تبلیغاتی");
        Harness.network(false);
        // The first send fails with the network off. The retry, pressed after reconnecting, sends
        // the report and closes the sheet.
        sheet.findViewById(R.id.btn_send).performClick();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Harness.network(true);
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        Harness.idleUntil(() -> !sheet.isShowing());
        assertEquals("تشکر، ریپورت با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        // Exactly one report is stored, so the failed attempt left no record on the server.
        JSONArray reports = new JSONArray(server.reports());
        assertEquals(1, reports.length());
        JSONObject report = reports.getJSONObject(0);
        // The reported user's email is stored in the report's title field.
        assertEquals(NASIM, report.getString("title"));
        // The stored text is Base64. Decoded, it shows the report began empty: checkbox1, then
        // checkbox3, each on a " - " line, then a blank line and the note, in the layout
        // ReportSendClickListener builds.
        assertEquals("\n - محتوای نامناسب\n - اسپم\n\n - پیام‌های تبلیغاتی",
                new String(Base64.decode(report.getString("text"), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    // ---- image upload ----

    @Test
    public void uploadedPictureIsCroppedTurnedAndServed() throws Exception {
        Harness.backend();
        Harness.signInTester();
        ImageUploader a = Robolectric.buildActivity(ImageUploader.class,
                new Intent().putExtra("name", "0").putExtra("path", "user_upload")).setup().get();
        // The uploader asks for a picture with ACTION_PICK as soon as it is set up.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The content URI is registered with the PNG bytes, so the app can read the picked picture
        // through its content resolver.
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(redLeftBlueRight()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Harness.idleUntil(() -> a.cropImageView.getDrawable() != null);
        // Each flip button is pressed twice. flipv sets the horizontal flip and fliph the vertical
        // one, and the second press of each clears it again.
        a.findViewById(R.id.flipv).performClick();
        assertTrue(a.cropImageView.isFlippedHorizontally());
        a.findViewById(R.id.flipv).performClick();
        a.findViewById(R.id.fliph).performClick();
        assertTrue(a.cropImageView.isFlippedVertically());
        a.findViewById(R.id.fliph).performClick();
        a.findViewById(R.id.rotate).performClick();
        // One rotate gives 270 degrees, and the drawable then reports 600×800, the 800×600 picture
        // with its sides swapped.
        assertEquals(270, a.cropImageView.getRotatedDegrees());
        assertEquals(600, a.cropImageView.getDrawable().getIntrinsicWidth());
        assertEquals(800, a.cropImageView.getDrawable().getIntrinsicHeight());
        // Three more rotates make four quarter turns, a full turn, so the picture is sent
        // unrotated and unflipped.
        for (int i = 0; i < 3; i++) a.findViewById(R.id.rotate).performClick();
        assertFalse(a.cropImageView.isFlippedHorizontally() || a.cropImageView.isFlippedVertically());

        Harness.network(false);
        // The first upload fails with no network. Retrying after reconnecting finishes the
        // uploader with the saved toast.
        a.findViewById(R.id.fab_send).performClick();
        Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Harness.network(true);
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        Harness.idleUntil(a::isFinishing);
        assertEquals("تصویر ذخیره شد", ShadowToast.getTextOfLatestToast());

        BufferedImage served;
        // The picture is served at a path named after the signed-in account's email with a .jpg
        // ending.
        try (InputStream in = new URL("https://dl.server.example/roman/user/tester@mail.example.jpg").openStream()) {
            served = ImageIO.read(in);
        }
        // the centred 600×600 square of the picture, scaled to 400×400: red left of the middle, blue right
        assertEquals(400, served.getWidth());
        assertEquals(400, served.getHeight());
        // In the source, the red/blue edge is at x=400. The centred 600-wide square spans x=100 to
        // 700, which puts the edge at 300 of 600, or 200 after scaling to 400. Samples at 150 and
        // 250 sit 50 pixels either side of it.
        java.awt.Color left = new java.awt.Color(served.getRGB(150, 200)), right = new java.awt.Color(served.getRGB(250, 200));
        assertTrue(left.getRed() > 200 && left.getBlue() < 60);
        assertTrue(right.getBlue() > 200 && right.getRed() < 60);
    }

    @Test
    public void cancelledPickClosesTheUploader() {
        Harness.backend();
        ImageUploader a = Robolectric.buildActivity(ImageUploader.class,
                new Intent().putExtra("name", "0").putExtra("path", "user_upload")).setup().get();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    // ---- helpers ----

    /** An 800×600 PNG, red on the left half and blue on the right. */
    private static byte[] redLeftBlueRight() throws Exception {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        // Each pixel with x below 400 is red and every other pixel is blue, so the colour edge is
        // at the centre column.
        for (int y = 0; y < 600; y++) for (int x = 0; x < 800; x++) image.setRGB(x, y, x < 400 ? 0xff0000 : 0x0000ff);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static GoogleActivity signInScreen() {
        // If a dialog was shown, it is the first-visit privacy prompt, which is accepted here.
        GoogleActivity a = Robolectric.buildActivity(GoogleActivity.class).setup().get();
        if (ShadowDialog.getLatestDialog() != null) press(alert(), DialogInterface.BUTTON_POSITIVE);
        return a;
    }

    /** Taps sign-in and answers the sign-in screen with the given Google account. */
    private static void signInWithGoogle(GoogleActivity a, String email, String token) {
        a.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        // The sign-in request must use request code 1024, and its result is delivered with the
        // account under EXTRA_ACCOUNT.
        assertEquals(1024, signIn.requestCode);
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.intent.getAction());
        // The account's id is "g-" plus the email, and the token is passed as given.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-" + email, token, email, "Google Name", null, null, null, 0L, email, new HashSet<>());
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT, account));
    }

    /** A profile as the app opens it, once its page shows. */
    private static UserActivity profile(String email) {
        UserActivity a = Robolectric.buildActivity(UserActivity.class, new Intent().putExtra("email", email)).setup().get();
        // Returns only once the scroll view is visible, which the tests treat as the profile
        // having loaded.
        Harness.idleUntil(() -> a.scrollView.getVisibility() == View.VISIBLE);
        return a;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T sheet(FragmentActivity a, Class<T> type) {
        // Running the main looper first lets pending fragment transactions commit.
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        // Keeps the last matching fragment in the manager's list. Returns null when none matches.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found = (T) f;
        return found;
    }

    /** The text of each row's view with the id, after laying the list out. */
    private static <T extends View> T first(View root, Class<T> type) {
        // Depth-first, pre-order search of the view tree. It returns the root itself if that
        // matches, otherwise the first match among the children, or null.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static AlertDialog alert() {
        // The cast throws ClassCastException when the latest dialog is, for example, a
        // BottomSheetDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Dialog buttons post their click to the main looper. */
    private static void press(AlertDialog d, int which) {
        // Running the looper after the click makes the posted button handler run before the test
        // goes on.
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(AlertDialog d) {
        // Reads the title from appcompat's alertTitle view.
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Assumes the view with this id is a TextView. Any other type throws on the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
