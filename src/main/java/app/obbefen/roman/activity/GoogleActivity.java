package app.obbefen.roman.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.media.a_2;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import listeners.DialogActionClickListener;
import listeners.DialogClickListener;
import listeners.DialogClickListener2;
import listeners.GoogleConnectionFailListener;
import listeners.GoogleLoginClickListener;
import listeners.GoogleLoginListener;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.LifecycleActivity;
import com.google.android.gms.common.api.internal.LifecycleFragment;
import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.api.internal.zak;
import com.google.android.gms.common.api.internal.zat;
import com.google.android.gms.common.api.internal.zzb;
import com.google.android.gms.common.api.internal.zzd;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.signin.SignInOptions;
import com.google.android.gms.signin.zad;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Sign-in screen: shows the saved Google account or the sign-in controls, and sends a new sign-in
 * to the server.
 */
public class GoogleActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAGS = 0;

    public zabe apiClient;
    public CardView picCard, picCardAlt, signInButton, signOutButton;
    public ImageView profileImage;
    public TextView signInText, nameText, emailText, loginTest;
    public Boolean toastShown = false;
    public String androidId = "";

    // Builds the auto-managed GoogleApiClient used for Google sign-in
    public final void init() {

        // The saved flag decides the first layout, so a returning user sees the account views
        // before the client is built.
        boolean loginState = Prefs.getBoolean2("google_accountz", false);
        if (loginState) updateSignInState(true);
        else updateSignInState(false);

        // One listener class serves all three controls; the int tells them apart.
        signInButton.setOnClickListener(new GoogleLoginClickListener(this, 0));
        loginTest.setOnClickListener(new GoogleLoginClickListener(this, 1));
        signOutButton.setOnClickListener(new GoogleLoginClickListener(this, 2));

        GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.z;
        GoogleSignInOptions.Builder googleSignInOptionsBuilder = new GoogleSignInOptions.Builder(googleSignInOptions);
        String serverClientId = getString(R.string.web_client_id);

        googleSignInOptionsBuilder.d = true;
        Preconditions.f(serverClientId);
        Preconditions.b(googleSignInOptionsBuilder.e == null || googleSignInOptionsBuilder.e.equals(serverClientId),
                "two different server client ids provided");
        googleSignInOptionsBuilder.e = serverClientId;
        googleSignInOptionsBuilder.a.add(GoogleSignInOptions.A);

        GoogleSignInOptions googleSignInOptions2 = googleSignInOptionsBuilder.a();

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        SignInOptions signInOptions;
        GoogleConnectionFailListener connectionFailListener = new GoogleConnectionFailListener();

        LifecycleActivity safeguardThis = new LifecycleActivity(this);

        // This 0 becomes builder.i, so the branch at the end that checks builder.i >= 0 always
        // runs.
        int i = 0;

        builder.i = i;
        builder.j = connectionFailListener;
        builder.h = safeguardThis;
        Api api = Auth.a;
        Preconditions.j(api, "Api must not be null");

        builder.g.put(api, googleSignInOptions2);
        ArrayList failedListeners = builder.o;
        Api.BaseClientBuilder baseClientBuilder = api.a;
        Preconditions.j(baseClientBuilder, "Base client builder must not be null");
        List scopes = baseClientBuilder.a(googleSignInOptions2);
        HashSet clientBuilder = builder.b;
        clientBuilder.addAll(scopes);
        HashSet containerList = builder.a;
        containerList.addAll(scopes);
        Preconditions.b(!builder.g.isEmpty(), "must call addApi() to add at least one API");
        SignInOptions defaultVersionInfo = SignInOptions.p;
        Map container = builder.g;
        Api<SignInOptions> colorService = zad.b;
        if (container.containsKey(colorService)) {
            signInOptions = (SignInOptions) container.get(colorService);
        } else {
            signInOptions = defaultVersionInfo;
        }
        ClientSettings clientSettings = new ClientSettings(null, containerList, builder.e, builder.c, builder.d, signInOptions);
        Map map = clientSettings.d;
        ArrayMap remainingApis = new ArrayMap();
        ArrayMap apis = new ArrayMap();
        ArrayList servicesAvailable = new ArrayList();
        Api api3 = null;
        // At most one API may have a client whose a() is true. A second one throws and names both
        // APIs.
        for (Api api2 : (Set<Api>) builder.g.keySet()) {
            Object obj = builder.g.get(api2);
            boolean z = map.get(api2) != null;
            remainingApis.put(api2, z);
            zat clientCallbacks = new zat(api2, z);
            servicesAvailable.add(clientCallbacks);
            Api.AbstractClientBuilder abstractClientBuilder = api2.a;
            Preconditions.i(abstractClientBuilder);
            Api.Client client = abstractClientBuilder.b(builder.f, builder.k, clientSettings, obj, clientCallbacks, clientCallbacks);
            apis.put(api2.b, client);
            if (client.a()) {
                if (api3 != null) {
                    String str = api2.c;
                    String str2 = api3.c;
                    // 21 is the length of " cannot be used with ", so the buffer holds the whole
                    // message without growing.
                    StringBuilder sb = new StringBuilder(21 + String.valueOf(str).length() + String.valueOf(str2).length());
                    sb.append(str);
                    sb.append(" cannot be used with ");
                    sb.append(str2);
                    throw new IllegalStateException(sb.toString());
                }
                api3 = api2;
            }
        }
        // When such an API is present, the two scope sets filled at the top must still match.
        // Otherwise building fails with the message below.
        if (api3 != null) {
            if (!containerList.equals(builder.b)) {
                Object[] objArr = {api3.c};
                throw new IllegalStateException(String.format("Must not set scopes in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead.", objArr));
            }
        }
        int arrayMap = zabe.o(apis.values(), true);
        Context api4 = builder.f;
        ReentrantLock graph = new ReentrantLock();
        Looper signInOptions2 = builder.k;
        GoogleApiAvailability clientSettings2 = builder.l;
        Api.AbstractClientBuilder defaultVersionInfo2 = builder.m;
        ArrayList container2 = builder.n;
        zabe googleApiClient = new zabe(api4, graph, signInOptions2, clientSettings, clientSettings2, defaultVersionInfo2, remainingApis, container2, failedListeners, apis, builder.i, arrayMap, servicesAvailable);
        Set set = GoogleApiClient.a;
        // The set is static and shared by every client, so adding to it is done under its lock.
        synchronized (set) {
            set.add(googleApiClient);
        }
        if (builder.i >= 0) {
            android.app.Activity arrayDeque = builder.h.a;
            LifecycleFragment fragment;
            // FragmentActivity is tested first because it is itself an Activity. This class, an
            // AppCompatActivity, always takes this branch.
            if (arrayDeque instanceof FragmentActivity) {
                FragmentActivity arrayDeque2 = (FragmentActivity) arrayDeque;
                WeakHashMap supportFragments = zzd.s;
                WeakReference weakReference = (WeakReference) supportFragments.get(arrayDeque2);
                // The weak cache entry may be missing or cleared. In both cases the fragment is
                // looked up again by tag.
                if (weakReference == null || (fragment = (zzd) weakReference.get()) == null) {
                    zzd supportFragment;
                    try {
                        supportFragment = (zzd) arrayDeque2.getSupportFragmentManager().findFragmentByTag("SupportLifecycleFragmentImpl");
                    } catch (ClassCastException e) {
                        // Another fragment type under the same tag is reported as a state error,
                        // not a cast error.
                        throw new IllegalStateException("Fragment with tag SupportLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl", e);
                    }
                    // A fragment that is being removed counts as absent. commitAllowingStateLoss
                    // lets the add go through even after state was saved.
                    if (supportFragment == null || supportFragment.isRemoving()) {
                        supportFragment = new zzd();
                        arrayDeque2.getSupportFragmentManager().beginTransaction().add(supportFragment, "SupportLifecycleFragmentImpl").commitAllowingStateLoss();
                    }
                    fragment = supportFragment;
                    supportFragments.put(arrayDeque2, new WeakReference(supportFragment));
                }
            } else if (arrayDeque instanceof Activity) {
                Activity activity2 = (Activity) arrayDeque;
                WeakHashMap lifecycleFragments = zzb.s;
                WeakReference weakReference2 = (WeakReference) lifecycleFragments.get(activity2);
                if (weakReference2 == null || (fragment = (zzb) weakReference2.get()) == null) {
                    zzb lifecycleFragment;
                    try {
                        lifecycleFragment = (zzb) activity2.getFragmentManager().findFragmentByTag("LifecycleFragmentImpl");
                    } catch (ClassCastException e2) {
                        throw new IllegalStateException("Fragment with tag LifecycleFragmentImpl is not a LifecycleFragmentImpl", e2);
                    }
                    if (lifecycleFragment == null || lifecycleFragment.isRemoving()) {
                        lifecycleFragment = new zzb();
                        activity2.getFragmentManager().beginTransaction().add(lifecycleFragment, "LifecycleFragmentImpl").commitAllowingStateLoss();
                    }
                    fragment = lifecycleFragment;
                    lifecycleFragments.put(activity2, new WeakReference(lifecycleFragment));
                }
            } else {
                throw new IllegalArgumentException("Can't get fragment for unexpected activity.");
            }
            // An existing helper under this tag is reused, so repeated init calls do not stack
            // helpers on one fragment.
            zak autoManageHelper = (zak) fragment.b(zak.class, "AutoManageHelper");
            if (autoManageHelper == null) {
                autoManageHelper = new zak(fragment);
            }
            autoManageHelper.m(builder.i, googleApiClient, builder.j);
        }
        // Assigned last, so the field only ever holds a client that got through every check above.
        apiClient = googleApiClient;
    }

    /**
     * Saves the flag first, then switches between the account views and the sign-in views.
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

            // A NullPointerException while loading the photo is swallowed, so the name and email
            // below are still filled.
            try {
                Glide.c(this).d(this)
                        .l(Prefs.getString2("google_photo"))
                        .u(profileImage);
            } catch (NullPointerException ignore) {
            }

            nameText.setText(Prefs.getString2("google_username"));
            emailText.setText(Prefs.getString2("google_email"));

            FirebaseMessaging messaging;
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance(FirebaseApp.d());
            }
            // This runs every time the signed-in layout is shown, not only after a fresh sign-in.
            messaging.j
                    .q(new e_2(Prefs.getString2("google_email"), 0));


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

        // Only request code 1024 is handled here; other codes get only the super call.
        if (requestCode == 1024) {
            Auth.b.getClass();
            Logger logger = zbm.a;
            GoogleSignInResult result;
            // A null intent gets the same fallback status as a result that has no account and no
            // status.
            if (data == null) {
                result = new GoogleSignInResult(null, Status.w);
            } else {
                Status status = data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount googleSignInAccount = data.getParcelableExtra("googleSignInAccount");
                // If an account is present, the stored status extra is ignored.
                if (googleSignInAccount != null) {
                    result = new GoogleSignInResult(googleSignInAccount, Status.u);
                } else {
                    if (status == null) {
                        status = Status.w;
                    }
                    result = new GoogleSignInResult(null, status);
                }
            }

            if (result.p.x()) {

                // Signed in successfully, show authenticated UI.
                GoogleSignInAccount acct = result.q;

                try {
                    Glide.c(this).d(this).k(acct.u).u(profileImage);
                } catch (NullPointerException ignore) {
                }

                nameText.setText(acct.t);
                emailText.setText(acct.s);

                RequestQueue requestQueue;
                // Copied into finals so the anonymous request below can read them when it builds
                // its parameters.
                final String token = acct.r;
                final String email = acct.s;
                Prefs.putBoolean("google_accountz", false);
                requestQueue = Volley.a(this);

                final BottomSheetDialog bottomDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
                bottomDialog.setContentView(R.layout.loading_view);
                // Back and outside taps cannot close the dialog. Only btn_negative, whose listener
                // gets the queue and the dialog, can act on it.
                bottomDialog.setCancelable(false);

                bottomDialog.findViewById(R.id.btn_negative)
                        .setOnClickListener(new DialogActionClickListener
                                (this, requestQueue, bottomDialog, 1));
                bottomDialog.show();

                // The same listener class is passed for both the success and the error callback,
                // each with the dialog.
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        "https://app.example/api/login.php",
                        new GoogleLoginListener(this, bottomDialog),
                        new GoogleLoginListener(this, bottomDialog)) {
                    @Override
                    public final Map<String, String> l() {
                        Map<String, String> params1 = a_2.y
                                ("pass", "LOGIN_API_PASSWORD_PLACEHOLDER");

                        params1.put("token", token);
                        params1.put("email", email);
                        // Despite its name, this field carries a device line, e.g. "BrandX,
                        // ModelY, devz, Android 13, ID " when androidId stayed empty.
                        params1.put("phone", Build.BRAND + ", " + Build.MODEL + ", " + Build.DEVICE + ", Android " + Build.VERSION.RELEASE + ", ID " + androidId);
                        return params1;
                    }
                };

                requestQueue.a(stringRequest);

                // Sign-in failed, show unauthenticated UI.
            } else {
                updateSignInState(false);
                // The first failure shows no toast; every later failure in this activity does.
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

        // If the lookup throws, androidId stays "", and the device line then ends in "ID ".
        try {
            androidId = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }

        // The dialog appears until the preference is set. It cannot be cancelled, but init below
        // still runs while it is open.
        if (!Prefs.getBoolean2("privacy_policyhazzz", false)) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(getString(R.string.privacy_policy))
                    .setMessage(new Simple_code().readAsset(this, "privacy_policy.xml"))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.accept), new DialogClickListener(3))
                    .setNegativeButton(getString(R.string.cancel), new DialogClickListener2
                            (this, 0)).show();
        }

        init();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The field is cleared after the calls, so this activity no longer holds the client.
        apiClient.n(this);
        apiClient.e();
        apiClient = null;
    }

}
