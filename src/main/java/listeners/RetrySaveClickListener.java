/*
 * Dialog button that resubmits text whose save failed, calling the editor activity's saveText
 * again with the stored context and text. Both action values take the same path, so the number
 * only tags which error dialog created the listener.
 */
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
  public final void onClick(DialogInterface dialog, int which)
  {
    switch (this.action)
    {
    case 0: 
      activity.saveText(context, text);
      return;
    default: 
      activity.saveText(context, text);
      return;
    }
  }
  
  public RetrySaveClickListener(TextEditorActivity activity, Context context, String text, int action)
  {
    this.action = action;
    this.activity = activity;
    this.context = context;
    this.text = text;
  }
}
