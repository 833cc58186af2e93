/*
 * Hosts the bottom-navigation screen. onCreate loads an interstitial ad for non-VIP users and
 * installs the bundled databases. It copies the book database on a background thread when its
 * "main" table is empty, shows the first-run language and policy dialogs, and then wires
 * navigation through init(). Tab choices go through selectTab, which stores the index under
 * "fargment_id" so that a launch without extras reopens that tab. AdLoadCallback writes
 * interstitialAd and interstitialReady, which onResume reads before showing the ad, and
 * checkPayment posts a PaymentCheckRequest through Volley.
 */
package app.obbefen.roman.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.core.state.b_2;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;
import androidx.navigation.ui.c_2;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.DBAdapter;
import app.obbefen.roman.adapter.Sh_Flower;
import app.obbefen.roman.lib.Db_Installer;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import listeners.DialogClickListener;
import listeners.MainDialogListener;
import app.bookmark.dialog.DatabaseCopyTask;

import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity {

    /**
     * interstitialReady is written only by AdLoadCallback. onResume starts checkPayment only while
     * googleAccountChecked is false.
     */
    public Boolean googleAccountChecked = false, interstitialReady = false;
    public BottomNavigationView bottomNavigation;
    public InterstitialAd interstitialAd;
    public NavController navController;
    public static final int defaultTab = 0;
    public TextView titleView;
    /**
     * Number of resumes left before the countdown branch of onResume shows the ad. onCreate loads
     * it from "ad_number", using 10 when unset, and onResume writes it back.
     */
    public int adCounter = 10;
    public String pendingText = "";

    /**
     * The launcher is registered as a field initializer, because the Activity Result API requires
     * registration before the activity starts. The grant result is ignored.
     */
    public final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {});

    @SuppressLint("NonConstantResourceId")
    public final void init() {
        bottomNavigation = findViewById(R.id.bottom_navigation);
        titleView = findViewById(R.id.txttitle);

        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(bottomNavigation, navController);

        navController.navigate(R.id.navigation_new);

        // This replaces the item listener that NavigationUI installed on the line above, so each
        // selection goes through selectTab, which also saves the tab and sets the title. Returning
        // true keeps the chosen item shown as selected.
        bottomNavigation.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.b_navigation_1) {
                selectTab(0);
            } else if (id == R.id.b_navigation_2) {
                selectTab(1);
            } else if (id == R.id.b_navigation_3) {
                selectTab(2);
            } else if (id == R.id.b_navigation_4) {
                selectTab(3);
            } else if (id == R.id.b_navigation_5) {
                selectTab(4);
            }
            return true;
        });

        // Any extras bundle takes this branch, even one without "app_shortcut", and a missing key
        // falls back to defaultTab 0. Values outside 0 to 4 select the first item, so 7 selects
        // b_navigation_1.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int saved = extras.getInt("app_shortcut", defaultTab);
            if (saved == 0) {
                bottomNavigation.setSelectedItemId(R.id.b_navigation_1);
            } else if (saved == 1) {
                bottomNavigation.setSelectedItemId(R.id.b_navigation_2);
            } else if (saved == 2) {
                bottomNavigation.setSelectedItemId(R.id.b_navigation_3);
            } else if (saved == 3) {
                bottomNavigation.setSelectedItemId(R.id.b_navigation_4);
            } else if (saved == 4) {
                bottomNavigation.setSelectedItemId(R.id.b_navigation_5);
            } else {
                bottomNavigation.setSelectedItemId(R.id.b_navigation_1);
            }
        } else {
            // Without extras, this restores the index that selectTab last saved under the same
            // key, with the same fallback for out-of-range values.
            int getTabId = Prefs.getInt2("fargment_id", defaultTab);
            if (getTabId == 0) {
                bottomNavigation.setSelectedItemId(R.id.b_navigation_1);
            } else if (getTabId == 1) {
                bottomNavigation.setSelectedItemId(R.id.b_navigation_2);
            } else if (getTabId == 2) {
                bottomNavigation.setSelectedItemId(R.id.b_navigation_3);
            } else if (getTabId == 3) {
                bottomNavigation.setSelectedItemId(R.id.b_navigation_4);
            } else if (getTabId == 4) {
                bottomNavigation.setSelectedItemId(R.id.b_navigation_5);
            } else {
                bottomNavigation.setSelectedItemId(R.id.b_navigation_1);
            }
        }
    }

    /**
     * Saves the index first, then navigates and sets the title from that same index. Indexes 0 to
     * 4 map in order to the five destinations, and any other value falls back to the first one.
     * The titles are not numbered like the index: index 2 shows toolbar_4.
     */
    public final void selectTab(int id) {
        Prefs.putInt("fargment_id", id);
        if(id == 0) {
            navController.navigate(R.id.navigation_new);
        } else if(id == 1){
            navController.navigate(R.id.navigation_search);
        } else if(id == 2){
            navController.navigate(R.id.navigation_write);
        } else if(id == 3){
            navController.navigate(R.id.navigation_short);
        } else if(id == 4){
            navController.navigate(R.id.navigation_menu);
        } else {
            navController.navigate(R.id.navigation_new);
        }
        if (id == 0) {
            titleView.setText(getString(R.string.toolbar_1));
        } else if (id == 1) {
            titleView.setText(getString(R.string.toolbar_2));
        } else if (id == 2) {
            titleView.setText(getString(R.string.toolbar_4));
        } else if (id == 3) {
            titleView.setText(getString(R.string.toolbar_5));
        } else if (id == 4) {
            titleView.setText(getString(R.string.toolbar_6));
        } else {
            titleView.setText(getString(R.string.toolbar_1));
        }
    }

    /**
     * Skipped for VIP accounts. When Simple_code reports no connection, a non-cancelable dialog
     * appears that back or outside taps cannot dismiss. Its two buttons are handled by
     * MainDialogListener codes 4 and 5.
     */
    public final void checkInternet() {
        if (!Prefs.getBoolean2("vip_account", false)) {
            Simple_code simpleCode = new Simple_code();
            if (!simpleCode.isNetworkConnected(MainActivity.this)) {
                new MaterialAlertDialogBuilder(MainActivity.this)
                        .setMessage("لطفا ارتباط اینترنتی خود را بررسی کنید")
                        .setCancelable(false)
                        .setNegativeButton("تلاش مجدد", new MainDialogListener(this, 4))
                        .setPositiveButton("خروج", new MainDialogListener(this, 5))
                        .show();
            }
        }
    }

    public final void checkPayment(Context context) {
        // Subscribes to a messaging topic named after the stored Google email. Each call then
        // creates a new Volley queue, and the request body is read from Prefs when Volley sends
        // it.
        FirebaseMessaging.getInstance().subscribeToTopic(Prefs.getString2("google_email"));
        PaymentCheckRequest paymentRequest = new PaymentCheckRequest(new c_2(2, this, context), new b_2(13));
        Volley.newRequestQueue(context).add(paymentRequest);
    }

    @Override
    public final void onBackPressed() {
        // The rating prompt appears while "RateME" is true, which is also the value when it is
        // unset. Its buttons go to MainDialogListener codes 2 and 3, so leaving the app then
        // depends on that listener.
        if (Prefs.getBoolean2("RateME", true)) {
            new MaterialAlertDialogBuilder(MainActivity.this)
                    .setTitle("خروج از برنامه")
                    .setMessage("امیدوارم به ما افتخار بدید و با ۵ ستاره در پلی استور از ما حمایت کنید")
                    .setNegativeButton("ثبت رای", new MainDialogListener(this, 2))
                    .setPositiveButton("خروج", new MainDialogListener(this, 3))
                    .show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before any ad logic, so that the onResume call following onCreate continues the
        // persisted countdown.
        adCounter = Prefs.getInt2("ad_number", 10);
        setContentView(R.layout.activity_main);

        // VIP accounts skip SDK setup and loading, so interstitialAd stays null for them.
        if (!Prefs.getBoolean2("vip_account", false)) {
            MobileAds.initialize(this);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The load is asynchronous. AdLoadCallback fills interstitialAd and interstitialReady
            // when it finishes, which can be after the first onResume, and that resume then shows
            // nothing.
            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new AdLoadCallback(this));
        }

        // basic db
        new Db_Installer().installIfEmpty(this, "sticker.db");
        new Db_Installer().installIfEmpty(this, "emoji.db");
        new Db_Installer();

        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        // Every row of "main" is read only to be counted. The adapter is closed right away because
        // only the size is used.
        ArrayList<Sh_Flower> result = DBAdapter.toFlowerList(dbAdapter.database.query("main", dbAdapter.columns, null, null, null, null, null));
        dbAdapter.close();

        Log.i("pashmak","result: flowers.size():"+ result.size());
        // An empty table starts the "md_book" copy on a new single-thread executor, keeping it off
        // the main thread. The task also receives a Handler bound to the main looper.
        if (result.size() == 0) {
            Executor executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new DatabaseCopyTask(this, "md_book", handler, 0));
        }

        // Shown until "languageha" is stored. Item 0 is preselected, and the choice and the save
        // button go to MainDialogListener codes 6 and 7.
        if (!Prefs.getBoolean2("languageha", false)) {
            String[] arr = {"English", "Arabic عربی - فارسی", "French", "Spanish"};
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this)
                    .setTitle(getString(R.string.language))
                    .setSingleChoiceItems(arr, 0, new MainDialogListener(this, 6))
                    .setPositiveButton(getString(R.string.save), new MainDialogListener(this, 7));
            builder.show();
        }

        // Needs the views inflated by setContentView above.
        init();

        if (Prefs.getBoolean2("google_accountz", false)) {
            checkPayment(this);
        }

        // A non-empty "link" extra opens that address in a browser and finishes this activity. Any
        // other case calls init() again, which reapplies the tab selection.
        Bundle b = getIntent().getExtras();
        if(b != null){
            if (b.getString("link") != null && !b.getString("link").isEmpty()) {
                Uri nextUrl = Uri.parse(b.getString("link"));
                Intent openBrowser = new Intent(Intent.ACTION_VIEW, nextUrl);
                startActivity(openBrowser);
                finish();
            } else {
                init();
            }
        } else {
            init();
        }

        checkInternet();

        // Each policy dialog shows until its flag is stored. Accept goes to DialogClickListener 5
        // or 6, and cancel goes to MainDialogListener 0 or 1. On a first run both dialogs can be
        // open at once, with the UGC one on top.
        if (!Prefs.getBoolean2("privacy_policyhamain", false)) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this).setTitle(getString(R.string.privacy_policy));
            Simple_code simpleCode = new Simple_code();
            builder.setMessage(simpleCode.readAsset(this, "privacy_policy.xml")).setCancelable(false)
                    .setPositiveButton(getString(R.string.accept), new DialogClickListener(5))
                    .setNegativeButton(getString(R.string.cancel), new MainDialogListener(this, 0))
                    .show();
        }

        if (!Prefs.getBoolean2("privacy_policyha_ugc", false)) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this).setTitle("User Generated Content (UGC) policy");
            Simple_code simpleCode = new Simple_code();
            builder.setMessage(simpleCode.readAsset(this, "privacy_policy_ugc.xml")).setCancelable(false)
                    .setPositiveButton(getString(R.string.accept), new DialogClickListener(6))
                    .setNegativeButton(getString(R.string.cancel), new MainDialogListener(this, 1))
                    .show();
        }

        // On API 33 and up, notification posting is a runtime permission. It is requested only
        // when not yet granted and while shouldShowRequestPermissionRationale is false, which the
        // system returns before the first request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        new Simple_code();
        boolean realTime;
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
            String currentDateTimeString = df.format(c.getTime());
            // The format is zero-padded and ordered from year to minute, so comparing the strings
            // gives the same order as comparing the times.
            int comparison = currentDateTimeString.compareTo("2022/11/16 00:01");
            realTime = comparison > 0;
        } catch (Exception e) {
            e.printStackTrace();
            // If formatting throws, the after-cutoff path is taken.
            realTime = true;
        }

        if (realTime) {
            if (!Prefs.getBoolean2("vip_account", false)) {
                if (interstitialReady) {
                    if (interstitialAd != null) {
                        interstitialAd.show(MainActivity.this);
                    }
                }
            }
        } else {
            if (!Prefs.getBoolean2("vip_account", false)) {
                if (adCounter == 0) {
                    if (interstitialReady) {
                        if (interstitialAd != null) {
                            interstitialAd.show(MainActivity.this);
                            adCounter = 6;
                        }
                    }
                } else {
                    --adCounter;
                }
            }
            // Only this branch persists adCounter, so the next onCreate resumes the countdown from
            // here.
            Prefs.putInt("ad_number", adCounter);
        }

        if (!googleAccountChecked) {
            if (Prefs.getBoolean2("google_accountz", false)) {
                checkPayment(this);
            }
        }
    }
}
