/*
 * Runs the subscription flow. A view's VIP button opens a bottom sheet if the Google account flag
 * is set in Prefs; otherwise the user is sent to GoogleActivity to sign in. The sheet shows the
 * remaining VIP days from Prefs and gives each of its four buttons its own VipFeatureClickListener
 * code. Closing the sheet queues a PaymentCheckRequest. openPaymentPage opens the payment URL,
 * built from the stored email and a price, in a Custom Tab, and falls back to a plain view intent.
 */
package app.obbefen.roman.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.GoogleActivity;

import listeners.VipFeatureClickListener;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class Vip {


    //باز کردن زرین پال در برنامه
    public static void openPaymentPage(Context context, int price_min) {
        Toast.makeText(context, "در صورت باز نشدن صفحه پرداخت وی پی ان خود را خاموش کرده و مجدد امتحان کنید", Toast.LENGTH_LONG).show();
        String email = Prefs.getString2("google_email");
        // The email is URL-encoded so characters such as + or @ survive in the query; price_min is
        // appended as an integer.
        String url = "https://shop.example/api/roman/payment/zarinpal.php?email=" + Uri.encode(email) + "&price=" + price_min;

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();

        try {
            // If no activity can handle the Custom Tab, the same URL is retried as a plain
            // ACTION_VIEW intent.
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }

    }


    public final void setupVipView(Context context, View v) {
        TextView txt = v.findViewById(R.id.text_vip);

        CardView vip_button = v.findViewById(R.id.vip_button);
        // Each tap opens a new dialog in the context passed to setupVipView.
        vip_button.setOnClickListener(v1 -> showVipDialog(context));
        // The label reflects the vip_account flag only at setup time; a later change to the flag
        // does not update it.
        if (!Prefs.getBoolean2("vip_account", false))
            txt.setText("خرید اشتراک");
        else txt.setText("اشتراک فعال");
    }


    //دیالوگ خرید اشتراک
    public final void showVipDialog(Context context) {
        if (Prefs.getBoolean2("google_accountz", false)) {
            String email = Prefs.getString2("google_email");
            // An email that matches this check skips the sheet and opens the shop site in a
            // browser instead.
            if (email.contains("tester@mail.example")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/"));
                context.startActivity(browserIntent);
            } else {

                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null root, so layout params from the XML root element are not
                // applied.
                View viewBottom = layoutInflater.inflate(R.layout.bottom_vip, null);
                bottomSheetDialog.setContentView(viewBottom);

                int vip_account_day = Prefs.getInt2("vip_account_day", 0);

                TextView vip_day = bottomSheetDialog.findViewById(R.id.vip_day);
                View view_1 = bottomSheetDialog.findViewById(R.id.vip_button_1);
                View view_2 = bottomSheetDialog.findViewById(R.id.vip_button_2);
                View view_3 = bottomSheetDialog.findViewById(R.id.vip_button_3);
                View view_4 = bottomSheetDialog.findViewById(R.id.vip_button_4);
                // Each button gets its own code, 4 to 7, which is passed to
                // VipFeatureClickListener together with the context.
                view_1.setOnClickListener(new VipFeatureClickListener(context, 4));
                view_2.setOnClickListener(new VipFeatureClickListener(context, 5));
                view_3.setOnClickListener(new VipFeatureClickListener(context, 6));
                view_4.setOnClickListener(new VipFeatureClickListener(context, 7));

                // A value of zero or less shows the inactive label instead of a day count.
                if (vip_account_day > 0) {//دریافت و نمایش تعداد روزهای مانده از اشتراک ویژه
                    vip_day.setText(vip_account_day + " روز مانده");
                } else vip_day.setText("غیر فعال");
                bottomSheetDialog.show();


                // Each dismissal creates a new queue and sends one check request. Both callbacks
                // are empty, so nothing here reacts to the result or to an error.
                bottomSheetDialog.setOnDismissListener(dialog -> {
                    RequestQueue queue = Volley.newRequestQueue(context);
                    PaymentCheckRequest request = new PaymentCheckRequest(response -> {
                    }, error -> {
                    });
                    queue.add(request);
                });


            }

        } else {//در صورت نبود حساب کاربری//هدایت به صفحه ورود به حساب کاربری گوگل
            // Without a signed-in Google account, the user is shown a toast and sent to the Google
            // sign-in screen.
            Toast.makeText(context, "برای خرید اشتراک ابتدا به حساب کاربری خود وارد شوید", Toast.LENGTH_LONG).show();
            Intent google_activity = new Intent(context, GoogleActivity.class);
            context.startActivity(google_activity);
        }
    }
}
