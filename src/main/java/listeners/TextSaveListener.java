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
    TextEditorActivity localTextEditorActivity = this.activity;
    Context localContext = this.context;
    if (!((Activity)localContext).isFinishing())
    {
      this.dialog.dismiss();
      new MaterialAlertDialogBuilder(localTextEditorActivity).setMessage("ثبت با اشکال مواجه شد. لطفا مجددا تلاش کنید").setPositiveButton("تلاش مجدد", new RetrySaveClickListener(localTextEditorActivity, localContext, this.text, 0)).setNeutralButton("کپی متن", new TextEditorClickListener(localTextEditorActivity, 3)).show();
    }
  }
  
  @Override
  public final void onResponse(Object paramObject)
  {
    paramObject = (String)paramObject;
    TextEditorActivity localTextEditorActivity = this.activity;
    Context localContext = this.context;
    if (!((Activity)localContext).isFinishing()) {
      if (paramObject.toString().contains("ok"))
      {
        this.dialog.dismiss();
        Toast.makeText(localContext, "متن با موفقیت ذخیره شد", 1).show();
        localTextEditorActivity.finish();
      }
      else
      {
        this.dialog.dismiss();
        new MaterialAlertDialogBuilder(localTextEditorActivity).setTitle("خطا").setMessage((CharSequence)paramObject).setPositiveButton("تلاش مجدد", new RetrySaveClickListener(localTextEditorActivity, localContext, this.text, 1)).setNeutralButton("کپی متن", new TextEditorClickListener(localTextEditorActivity, 4)).show();
      }
    }
  }
  
  public TextSaveListener(TextEditorActivity paramTextEditorActivity, Context paramContext, BottomSheetDialog paramBottomSheetDialog, String paramString)
  {
    this.activity = paramTextEditorActivity;
    this.context = paramContext;
    this.dialog = paramBottomSheetDialog;
    this.text = paramString;
  }
}
