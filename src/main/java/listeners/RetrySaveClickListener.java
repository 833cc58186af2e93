package listeners;

import android.content.Context;
import android.content.DialogInterface;

import app.obbefen.roman.activity.TextEditorActivity;

public final class RetrySaveClickListener
  implements DialogInterface.OnClickListener
{
  public final int action;
  public final TextEditorActivity activity;
  public final Context context;
  public final String text;
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    int i = this.action;
    String str = this.text;
    Context localContext = this.context;
    TextEditorActivity localTextEditorActivity = this.activity;
    switch (i)
    {
    case 0: 
      localTextEditorActivity.saveText(localContext, str);
      return;
    default: 
      localTextEditorActivity.saveText(localContext, str);
      return;
    }
  }
  
  public RetrySaveClickListener(TextEditorActivity paramTextEditorActivity, Context paramContext, String paramString, int paramInt)
  {
    this.action = paramInt;
    this.activity = paramTextEditorActivity;
    this.context = paramContext;
    this.text = paramString;
  }
}
