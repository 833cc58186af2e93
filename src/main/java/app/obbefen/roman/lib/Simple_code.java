/*
 * Static helpers for the app's screens, with no state of their own; the only shared input is
 * values read from Prefs. Base64 helpers convert between strings and UTF-8 Base64 text. Theme mode
 * and font are picked from stored integer ids, and colors from a theme number passed in. The other
 * helpers check an expiry time, network state and grid column count, read asset files and shorten
 * large numbers for display. Each helper stands alone, so they can be called in any order.
 */
package app.obbefen.roman.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.obbefen.roman.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Simple_code {

    //رمزگشایی رشته Base64
    public static String decodeBase64(String inStr) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, and that
        // exception is not caught here.
        byte[] decodedBytes = Base64.decode(inStr, Base64.DEFAULT);
        String decodedString = null;
        try {
            // Every Java platform supports UTF-8, so in practice the catch branch and its null
            // result are not reached.
            decodedString = new String(decodedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedString;
    }

    //رمز کردن رشته Bas64
    public static String encodeBase64(String inStr) {
        // If getBytes fails, data stays empty and the method returns the encoding of zero bytes.
        byte[] data = new byte[0];
        try {
            data = inStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Flag 0 is Base64.DEFAULT, so the output wraps long lines and ends with a newline; trim
        // it before comparing strings.
        String base64 = Base64.encodeToString(data, 0);
        return base64;
    }

    // بررسی انقضای اپلیکیشن
    public static boolean isExpired() {
        boolean ret = true;
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

            String current_time = dateformat.format(cal.getTime());
            String myDate = "2022/07/16 00:01";

            // Plain string comparison works because the zero-padded, fixed-width pattern sorts in
            // the same order as time. A time equal to or earlier than the stored one gives false.
            // Any exception leaves ret true, so a failure counts as expired.
            if (current_time.compareTo(myDate) <= 0) {
                ret = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    //دریافت تم برنامه در صفحات
    public static int getThemeMode() {
        // A stored 1 forces light mode and 2 forces dark mode; 0 or any other value follows the
        // system.
        int val = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        int tm = Prefs.getInt2("themez", 0);
        if (tm == 1) {
            val = AppCompatDelegate.MODE_NIGHT_NO;
        } else if (tm == 2) {
            val = AppCompatDelegate.MODE_NIGHT_YES;
        }
        return val;
    }

    //شمارش تعداد ستون ها در حالت واکنشگرا
    public static int getColumnCount(Context context, float _size) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts the screen width to dp, divides it by the item size and rounds to the nearest
        // whole number. Example: 1080 px at density 2.625 is about 411 dp; 411 / 180 = 2.29, plus
        // 0.5 gives 2.79, truncated to 2. A _size of 0 gives Infinity, which casts to
        // Integer.MAX_VALUE.
        return (int) (((dm.widthPixels / dm.density) / _size) + 0.5);
    }

    //دریافت رنگ های برنامه در صفحات
    public static int getThemeColor(Context context, int theme, int id) {
        // The starting values equal theme 0, so any theme number outside 0 to 6 falls back to this
        // base palette.
        int color_card = context.getResources().getColor(R.color.white);
        int color_app_bar = context.getResources().getColor(R.color.black);
        int color_primary_variant = context.getResources().getColor(R.color.primaryVariantColor);
        int color_txt = ContextCompat.getColor(context, R.color.black);

        if (theme == 0) {
            color_card = context.getResources().getColor(R.color.white);
            color_app_bar = context.getResources().getColor(R.color.black);
            color_primary_variant = context.getResources().getColor(R.color.primaryVariantColor);
            color_txt = ContextCompat.getColor(context, R.color.black);
        } else if (theme == 1) {
            color_card = context.getResources().getColor(R.color.cv1);
            color_app_bar = context.getResources().getColor(R.color.toolbar1);
            color_primary_variant = context.getResources().getColor(R.color.fab1);
            color_txt = ContextCompat.getColor(context, R.color.toolbar1);
        } else if (theme == 2) {
            color_card = context.getResources().getColor(R.color.cv2);
            color_app_bar = context.getResources().getColor(R.color.toolbar2);
            color_primary_variant = context.getResources().getColor(R.color.fab2);
            color_txt = ContextCompat.getColor(context, R.color.toolbar2);
        } else if (theme == 3) {
            color_card = context.getResources().getColor(R.color.cv3);
            color_app_bar = context.getResources().getColor(R.color.toolbar3);
            color_primary_variant = context.getResources().getColor(R.color.fab3);
            color_txt = ContextCompat.getColor(context, R.color.toolbar3);
        } else if (theme == 4) {
            color_card = context.getResources().getColor(R.color.cv4);
            color_app_bar = context.getResources().getColor(R.color.toolbar4);
            color_primary_variant = context.getResources().getColor(R.color.fab4);
            color_txt = ContextCompat.getColor(context, R.color.toolbar4);
        } else if (theme == 5) {
            color_card = context.getResources().getColor(R.color.cv5);
            color_app_bar = context.getResources().getColor(R.color.toolbar5);
            color_primary_variant = context.getResources().getColor(R.color.fab5);
            color_txt = ContextCompat.getColor(context, R.color.toolbar5);
        } else if (theme == 6) {
            color_card = context.getResources().getColor(R.color.cv6);
            color_app_bar = context.getResources().getColor(R.color.toolbar6);
            color_primary_variant = context.getResources().getColor(R.color.fab6);
            color_txt = ContextCompat.getColor(context, R.color.toolbar6);

        }

        // id picks the slot: 0 card, 1 app bar, 2 primary variant, 3 text. Any other id returns
        // the card color. For themes 1 to 6 the text color uses the same resource as the app bar.
        if (id==0) return color_card;
        if (id==1) return color_app_bar;
        if (id==2) return color_primary_variant;
        if (id==3) return color_txt;
        else return color_card;
    }




    //دریافت فونت برنامه در صفحات
    public static Typeface getAppFont(Context context) {
        // Ids 0 to 9 each select one bundled font; any other stored id falls back to the same font
        // as id 0.
        int font_id = Prefs.getInt2("font_familyz", 0);
        Typeface text_font;
        if (font_id == 0) text_font = ResourcesCompat.getFont(context, R.font.sami);//فونت سامی
        else if (font_id == 1) text_font = ResourcesCompat.getFont(context, R.font.badr);//فونت بدر
        else if (font_id == 2) text_font = ResourcesCompat.getFont(context, R.font.zar);//فونت زر
        else if (font_id == 3) text_font = ResourcesCompat.getFont(context, R.font.koodak);//فونت کودک
        else if (font_id == 4) text_font = ResourcesCompat.getFont(context, R.font.baran);//فونت باران
        else if (font_id == 5) text_font = ResourcesCompat.getFont(context, R.font.farhang);//فونت فرهنگ
        else if (font_id == 6) text_font = ResourcesCompat.getFont(context, R.font.yekan);//فونت یکان
        else if (font_id == 7) text_font = ResourcesCompat.getFont(context, R.font.sayeh);//فونت سایه
        else if (font_id == 8) text_font = ResourcesCompat.getFont(context, R.font.shekari);//فونت شکاری
        else if (font_id == 9) text_font = ResourcesCompat.getFont(context, R.font.morvarid);//فونت مروارید
        else text_font = ResourcesCompat.getFont(context, R.font.sami);// فونت پیش فرض
        return text_font;
    }


    //بررسی وضعیت اینترنت گوشی
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network (null) the result is false; otherwise the network's
        // connected state decides.
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    //خواندن فایل های دارایی (assets)
    public static String readAsset(Context context, String filePath) {
        String content;
        AssetManager manager = context.getAssets();
        try {
            InputStream file = manager.open(filePath);
            // The buffer is sized by available() and filled by a single read call. The bytes are
            // decoded with the platform default charset. Any IOException makes the method return
            // null instead of content.
            byte[] formArray = new byte[file.available()];
            file.read(formArray);
            file.close();
            content = new String(formArray);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return content;
    }

    //تبدیل اعداد بزرگ به صورت کوتاه شده
    public static String formatCompactNumber(long number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        char[] c = new char[]{' ', 'k', 'm', 'b', 't', 'p', 'e'};
        double d = ((double) number);
        // Computes the number's order of magnitude. For 0, log10 gives -Infinity, which casts to
        // Integer.MIN_VALUE; for negative numbers it gives NaN, which casts to 0. Both cases take
        // the plain-format branch below.
        int m = ((int) Math.floor(Math.log10(d)));
        // i is the thousands group. It is at least 1 whenever m >= 3, so the blank at index 0 is
        // never used as a suffix.
        int i = m / 3;
        if (m < 3 || i >= c.length) {
            DecimalFormat decimalFormat = new DecimalFormat("#,##0", symbols);
            return decimalFormat.format(number);

        } else {
            // Keeps one decimal place. Example: 1234567 gives m 6 and i 2; 1234567 / 10^6 formats
            // as "1.2", giving "1.2 m". For 999, m is 2, so the result is the plain "999".
            DecimalFormat decimalFormat = new DecimalFormat("#0.0", symbols);
            return decimalFormat.format(d / Math.pow(10, i * 3)) + " " + c[i];
        }

    }

}
