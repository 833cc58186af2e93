/*
 * Dispatches editor dialog buttons by action. 0 saves the current editor text and 1 leaves without
 * saving. 2 and 3 call the activity's copy-then-finish and copy-then-back helpers. Any other value
 * copies the editor text to the clipboard and shows a short toast. Branches 0 and default read the
 * editor's text at click time, not when the listener was built.
 */
package listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.obbefen.roman.activity.TextEditorActivity;

public final class TextEditorClickListener
  implements DialogInterface.OnClickListener
{
  public final int action;
  public final TextEditorActivity activity;
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    switch (this.action)
    {
    default: 
      ((ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", activity.editText.getText().toString()));
      Toast.makeText(activity, "متن در کلیپ بورد ذخیره شد", Toast.LENGTH_SHORT).show();
      return;
    case 3: 
      TextEditorActivity.copyTextAndBack(activity);
      return;
    case 2: 
      TextEditorActivity.copyTextAndFinish(activity);
      return;
    case 1: 
      TextEditorActivity.exitWithoutSaving(activity);
      return;
    case 0: 
      activity.saveText(activity, activity.editText.getText().toString());
      return;
    }
  }
  
  public TextEditorClickListener(TextEditorActivity activity, int action)
  {
    this.action = action;
    this.activity = activity;
  }
}
