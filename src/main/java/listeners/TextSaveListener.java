/*
 * Receives the server reply to a save request and either closes the editor or offers a retry. Both
 * callbacks first check that the host activity is not finishing, so no dialog is built on a
 * closing screen. On either kind of failure the progress dialog is dismissed and an alert appears
 * with a retry button and a copy button. The retry button uses a RetrySaveClickListener holding
 * the stored text.
 */
package listeners;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.obbefen.roman.activity.TextEditorActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class TextSaveListener
  implements Response.Listener, Response.ErrorListener
{
  public final TextEditorActivity activity;
  public final Context context;
  public final BottomSheetDialog dialog;
  public final String text;
  
  @Override
  public final void onErrorResponse(VolleyError error)
  {
    // context is cast to Activity, so it must be an Activity instance, not an application context.
    if (!((Activity)context).isFinishing())
    {
      this.dialog.dismiss();
      // The copy button uses action 3, which calls the activity's copyTextAndBack helper.
      new MaterialAlertDialogBuilder(activity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new RetrySaveClickListener(activity, context, this.text, 0)).setNeutralButton("کپی متن", new TextEditorClickListener(activity, 3)).show();
    }
  }
  
  @Override
  public final void onResponse(Object obj)
  {
    String response = (String) obj;
    if (!((Activity)context).isFinishing()) {
      // Success means the reply contains "ok" anywhere in the body, e.g. "ok" or "status: ok" both
      // count, as would any other text that includes those letters.
      if (response.contains("ok"))
      {
        this.dialog.dismiss();
        Toast.makeText(context, "متن با موفقیت ذخیره شد", Toast.LENGTH_LONG).show();
        activity.finish();
      }
      else
      {
        this.dialog.dismiss();
        // The server's reply becomes the message, and action 4 on the copy button falls to
        // TextEditorClickListener's default branch, which copies the text to the clipboard.
        new MaterialAlertDialogBuilder(activity).setTitle("خطا").setMessage(response).setPositiveButton("تلاش مجدد", new RetrySaveClickListener(activity, context, this.text, 1)).setNeutralButton("کپی متن", new TextEditorClickListener(activity, 4)).show();
      }
    }
  }
  
  public TextSaveListener(TextEditorActivity activity, Context context, BottomSheetDialog dialog, String text)
  {
    this.activity = activity;
    this.context = context;
    this.dialog = dialog;
    this.text = text;
  }
}
