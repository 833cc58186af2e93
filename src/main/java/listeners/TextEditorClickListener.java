package listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.widget.Toast;

import app.obbefen.roman.activity.TextEditorActivity;

public final class TextEditorClickListener
  implements DialogInterface.OnClickListener
{
  public final int action;
  public final TextEditorActivity activity;
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    int i = this.action;
    TextEditorActivity localTextEditorActivity = this.activity;
    switch (i)
    {
    default: 
      ((ClipboardManager)localTextEditorActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("", localTextEditorActivity.editText.getText().toString()));
      Toast.makeText(localTextEditorActivity, "متن در کلیپ بورد ذخیره شد", 0).show();
      return;
    case 3: 
      TextEditorActivity.copyTextAndBack(localTextEditorActivity);
      return;
    case 2: 
      TextEditorActivity.copyTextAndFinish(localTextEditorActivity);
      return;
    case 1: 
      TextEditorActivity.exitWithoutSaving(localTextEditorActivity);
      return;
    case 0: 
      localTextEditorActivity.saveText(localTextEditorActivity, localTextEditorActivity.editText.getText().toString());
      return;
    }
  }
  
  public TextEditorClickListener(TextEditorActivity paramTextEditorActivity, int paramInt)
  {
    this.action = paramInt;
    this.activity = paramTextEditorActivity;
  }
}
