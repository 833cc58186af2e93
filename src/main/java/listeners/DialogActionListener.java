package listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.obbefen.roman.activity.GoogleActivity;
import app.obbefen.roman.activity.TextEditorActivity;
import app.obbefen.roman.activity.TextViewActivity;
import app.obbefen.roman.adapter.ListAdapterWritePart;
import app.obbefen.roman.adapter.ListAdapterWritenew;
import app.obbefen.roman.adapter.ListModelWritePart;
import app.obbefen.roman.fragment.Fragment_Writeha;
import app.obbefen.roman.lib.Prefs;

import com.android.volley.RequestQueue;

public final class DialogActionListener
  implements DialogInterface.OnClickListener
{
  public final int action;
  public final Object payload;
  public final Object target;
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    int i = this.action;
    Object localObject = this.payload;
    Object localTarget = this.target;
    switch (i)
    {
    default: 
    {
      Fragment_Writeha writeha = (Fragment_Writeha)localTarget;
      writeha.submitName((String)localObject);
      return;
    }
    case 4: 
    {
      ListAdapterWritenew writenew = (ListAdapterWritenew)localTarget;
      ((RequestQueue)localObject).cancelAll(writenew.context);
      return;
    }
    case 3: 
    {
      ListAdapterWritePart part = (ListAdapterWritePart)localTarget;
      ListModelWritePart model = (ListModelWritePart)localObject;
      part.removePart(part.context, "", String.valueOf(model.id));
      return;
    }
    case 2: 
    {
      TextViewActivity textViewActivity = (TextViewActivity)localTarget;
      textViewActivity.loadText((Context)localObject);
      return;
    }
    case 1: 
    {
      TextEditorActivity textEditorActivity = (TextEditorActivity)localTarget;
      textEditorActivity.loadText((Context)localObject);
      return;
    }
    case 0: 
    {
      GoogleActivity googleActivity = (GoogleActivity)localTarget;
      EditText passwordText = (EditText)localObject;
      if (passwordText.getText().toString().equals("TESTER_PASSWORD"))
      {
        Prefs.putBoolean("google_accountz", true);
        Prefs.putString("google_username", "tester");
        Prefs.putString("google_email", "tester@mail.example");
        Prefs.putString("google_id", "8435098432");
        Prefs.putString("google_photo", "https://app.example");
        Prefs.putString("google_token", "ikopeirewpoi");
        googleActivity.updateSignInState(true);
        Toast.makeText(googleActivity.getApplicationContext(), "Login completed successfully", 1).show();
      }
      else
      {
        Toast.makeText(googleActivity, "wrong password!!!", 0).show();
      }
      return;
    }
    }
  }
  
  public DialogActionListener(int paramInt, Object paramObject1, Object paramObject2)
  {
    this.action = paramInt;
    this.target = paramObject1;
    this.payload = paramObject2;
  }
}
