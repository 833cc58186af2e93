/*
 * Routes a dialog button press to a screen or adapter, chosen by the integer action given at
 * construction. Target and payload are plain Objects that each branch casts, so the caller must
 * pair them correctly: 0 takes a GoogleActivity and an EditText; 1 and 2 take an editor or viewer
 * activity and a Context; 3 takes a part adapter and its model; 4 takes a new-item adapter and a
 * RequestQueue; any other value takes a Fragment_Writeha and a String. A wrong pairing fails with
 * ClassCastException only when the button is pressed.
 */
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
  public final void onClick(DialogInterface dialog, int which)
  {
    switch (this.action)
    {
    default: 
    {
      // Any action outside 0–4 lands here, so the target must be a Fragment_Writeha and the
      // payload the String to submit.
      Fragment_Writeha writeha = (Fragment_Writeha)target;
      writeha.submitName((String)payload);
      return;
    }
    case 4: 
    {
      ListAdapterWritenew writenew = (ListAdapterWritenew)target;
      ((RequestQueue)payload).cancelAll(writenew.context);
      return;
    }
    case 3: 
    {
      ListAdapterWritePart part = (ListAdapterWritePart)target;
      ListModelWritePart model = (ListModelWritePart)payload;
      // The model id is passed as text, e.g. id 17 becomes "17", and the middle argument is always
      // the empty string here.
      part.removePart(part.context, "", String.valueOf(model.id));
      return;
    }
    case 2: 
    {
      TextViewActivity textViewActivity = (TextViewActivity)target;
      textViewActivity.loadText((Context)payload);
      return;
    }
    case 1: 
    {
      TextEditorActivity textEditorActivity = (TextEditorActivity)target;
      textEditorActivity.loadText((Context)payload);
      return;
    }
    case 0: 
    {
      GoogleActivity googleActivity = (GoogleActivity)target;
      EditText passwordText = (EditText)payload;
      // Only an exact, case-sensitive match with the fixed string signs in; anything else,
      // including empty input, shows the short error toast.
      if (passwordText.getText().toString().equals("TESTER_PASSWORD"))
      {
        // Fills the same Prefs keys that GoogleLoginListener fills from a server reply, so other
        // readers of those keys see an ordinary signed-in profile.
        Prefs.putBoolean("google_accountz", true);
        Prefs.putString("google_username", "tester");
        Prefs.putString("google_email", "tester@mail.example");
        Prefs.putString("google_id", "8435098432");
        Prefs.putString("google_photo", "https://app.example");
        Prefs.putString("google_token", "ikopeirewpoi");
        // All Prefs values are written before the activity is told to switch to the signed-in
        // state.
        googleActivity.updateSignInState(true);
        Toast.makeText(googleActivity.getApplicationContext(), "Login completed successfully", Toast.LENGTH_LONG).show();
      }
      else
      {
        Toast.makeText(googleActivity, "wrong password!!!", Toast.LENGTH_SHORT).show();
      }
      return;
    }
    }
  }
  
  public DialogActionListener(int action, Object target, Object payload)
  {
    this.action = action;
    this.target = target;
    this.payload = payload;
  }
}
