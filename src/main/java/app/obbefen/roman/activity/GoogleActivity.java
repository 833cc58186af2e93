/*
 * Runs the Google sign-in screen and hands a successful sign-in to the app's server. onCreate
 * looks up the views, reads the device ID, may show the privacy-policy dialog, then calls init,
 * which restores the views from the stored "google_accountz" flag, wires the three buttons and
 * builds the sign-in client. A sign-in result with request code 1024 reaches onActivityResult. On
 * success it shows the account's name, email and photo, and posts the ID token, email and a device
 * description to the login endpoint behind a loading sheet. On failure it switches to the
 * signed-out views through updateSignInState.
 */
package app.obbefen.roman.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.media.ScreenHelpers;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import listeners.DialogActionClickListener;
import listeners.DialogClickListener;
import listeners.ActivityDialogClickListener;
import listeners.GoogleConnectionFailListener;
import listeners.GoogleLoginClickListener;
import listeners.GoogleLoginListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

public class GoogleActivity extends AppCompatActivity {

    /**
     * Built in init and released and set to null in onDestroy, so it is non-null only between
     * those two calls.
     */
    public GoogleApiClient apiClient;
    public CardView picCard, picCardAlt, signInButton, signOutButton;
    public ImageView profileImage;
    public TextView signInText, nameText, emailText, loginTest;
    /**
     * Starts false and becomes true after the first failed sign-in result; the failure toast shows
     * only when it is already true, so the first failure after creation shows no toast.
     */
    public Boolean toastShown = false;
    /**
     * Stays empty if reading ANDROID_ID in onCreate throws; it ends the device description sent at
     * login.
     */
    public String androidId = "";

    // Builds the auto-managed GoogleApiClient used for Google sign-in
    public final void init() {

        // The stored flag decides which of the two view groups is visible when the screen opens,
        // and updateSignInState writes the same value back.
        boolean loginState = Prefs.getBoolean2("google_accountz", false);
        if (loginState) updateSignInState(true);
        else updateSignInState(false);

        // All three views share one listener class, told apart by the mode numbers 0, 1 and 2.
        signInButton.setOnClickListener(new GoogleLoginClickListener(this, 0));
        loginTest.setOnClickListener(new GoogleLoginClickListener(this, 1));
        signOutButton.setOnClickListener(new GoogleLoginClickListener(this, 2));

        // The ID token requested with the web client ID is what onActivityResult later posts to
        // the server along with the email.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.web_client_id))
                .requestEmail()
                .build();

        // Auto-managed: the client connects and disconnects with this activity, and connection
        // failures go to GoogleConnectionFailListener.
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, new GoogleConnectionFailListener())
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
    }

    /**
     * Persists signedIn first, then shows one of two view groups and hides the other. The
     * signed-out group is the sign-in button, text, test link and placeholder card; the signed-in
     * group is the sign-out button, name, email, photo and its card. The signed-in branch also
     * fills the views from stored values.
     */
    public final void updateSignInState(boolean signedIn) {
        Prefs.putBoolean("google_accountz", signedIn);
        if (signedIn) {

            // Show information on the right user interface elements
            signInButton.setVisibility(View.GONE);
            signInText.setVisibility(View.GONE);
            loginTest.setVisibility(View.GONE);
            picCardAlt.setVisibility(View.GONE);
            signOutButton.setVisibility(View.VISIBLE);
            emailText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.VISIBLE);
            picCard.setVisibility(View.VISIBLE);

            // A NullPointerException during the photo load is swallowed so the name, email and
            // topic steps below still run.
            try {
                Glide.with(this)
                        .load(Prefs.getString2("google_photo"))
                        .into(profileImage);
            } catch (NullPointerException ignore) {
            }

            nameText.setText(Prefs.getString2("google_username"));
            emailText.setText(Prefs.getString2("google_email"));

            // Subscribes this device to the messaging topic named by the stored email, so messages
            // sent to that topic reach it.
            FirebaseMessaging.getInstance().subscribeToTopic(Prefs.getString2("google_email"));


        } else {

            // Show sign-in: button, text,
            signInButton.setVisibility(View.VISIBLE);
            signInText.setVisibility(View.VISIBLE);
            loginTest.setVisibility(View.VISIBLE);
            picCardAlt.setVisibility(View.VISIBLE);
            // Hide other ones
            signOutButton.setVisibility(View.GONE);
            emailText.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            profileImage.setVisibility(View.GONE);
            picCard.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code are left to the superclass call above.
        if (requestCode == 1024) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {

                // Signed in successfully, show authenticated UI.
                GoogleSignInAccount acct = result.getSignInAccount();

                try {
                    Glide.with(this).load(acct.getPhotoUrl()).into(profileImage);
                } catch (NullPointerException ignore) {
                }

                nameText.setText(acct.getDisplayName());
                emailText.setText(acct.getEmail());

                RequestQueue requestQueue;
                // Copied into final locals because the anonymous request's getParams reads them
                // later, when Volley builds the request body.
                final String token = acct.getIdToken();
                final String email = acct.getEmail();
                Prefs.putBoolean("google_accountz", false);
                requestQueue = App.requestQueue(this);

                // The sheet cannot be dismissed by back or outside taps; its btn_negative button,
                // handled by DialogActionClickListener with the same request queue, is the way
                // out.
                final BottomSheetDialog bottomDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
                bottomDialog.setContentView(R.layout.loading_view);
                bottomDialog.setCancelable(false);

                bottomDialog.findViewById(R.id.btn_negative)
                        .setOnClickListener(new DialogActionClickListener
                                (this, requestQueue, bottomDialog, 1));
                bottomDialog.show();

                // One GoogleLoginListener instance handles the response and another the error, and
                // both hold the loading sheet.
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        "https://app.example/api/login.php",
                        new GoogleLoginListener(this, bottomDialog),
                        new GoogleLoginListener(this, bottomDialog)) {
                    @Override
                    public final Map<String, String> getParams() {
                        // Starts from the map returned by ScreenHelpers.params with the "pass"
                        // entry, then adds the token, the email and the device description.
                        Map<String, String> params1 = ScreenHelpers.params
                                ("pass", "LOGIN_API_PASSWORD_PLACEHOLDER");

                        params1.put("token", token);
                        params1.put("email", email);
                        // For example, brand acme, model X1, device x1, release 13 and ID 42 give
                        // "acme, X1, x1, Android 13, ID 42".
                        params1.put("phone", Build.BRAND + ", " + Build.MODEL + ", " + Build.DEVICE + ", Android " + Build.VERSION.RELEASE + ", ID " + androidId);
                        return params1;
                    }
                };

                requestQueue.add(stringRequest);

                // Sign-in failed, show unauthenticated UI.
            } else {
                // Failure resets both the stored flag and the views to signed out.
                updateSignInState(false);
                if (toastShown)
                    Toast.makeText(this, "ثبت نام ناموفق بود", Toast.LENGTH_SHORT).show();
                toastShown = true;
            }

        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        signInText = findViewById(R.id.sign_in_text);
        nameText = findViewById(R.id.txtName);
        emailText = findViewById(R.id.txtEmail);
        profileImage = findViewById(R.id.imgProfilePic);
        picCard = findViewById(R.id.card_pic);
        picCardAlt = findViewById(R.id.card_picz);
        signInButton = findViewById(R.id.sign_in_button);
        signOutButton = findViewById(R.id.sign_out_button);
        loginTest = findViewById(R.id.login_test);

        // Any exception while reading ANDROID_ID is ignored, which leaves androidId empty.
        try {
            androidId = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }

        // Until the "privacy_policyhazzz" flag is set, the policy text read from the assets is
        // shown in a dialog that cannot be cancelled. Accept goes to DialogClickListener mode 3
        // and cancel to ActivityDialogClickListener mode 0.
        if (!Prefs.getBoolean2("privacy_policyhazzz", false)) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(getString(R.string.privacy_policy))
                    .setMessage(new Simple_code().readAsset(this, "privacy_policy.xml"))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.accept), new DialogClickListener(3))
                    .setNegativeButton(getString(R.string.cancel), new ActivityDialogClickListener
                            (this, 0)).show();
        }

        // Runs last because init uses the views looked up above; calling it earlier would
        // dereference null fields.
        init();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Auto-management is stopped before disconnecting, and the reference is cleared so the
        // activity no longer holds the client.
        apiClient.stopAutoManage(this);
        apiClient.disconnect();
        apiClient = null;
    }

}
