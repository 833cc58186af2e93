/*
 * Handles the sign-in screen's buttons by action. 0 launches the Google sign-in intent and 1 opens
 * a password dialog whose Login button is a DialogActionListener with action 0. Any other value
 * signs out. The sign-in and sign-out paths both go through the activity's apiClient.
 */
package listeners;

import android.view.View;
import android.widget.EditText;

import app.obbefen.roman.activity.GoogleActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class GoogleLoginClickListener
  implements View.OnClickListener
{
  public final int action;
  public final GoogleActivity activity;
  
  @Override
  public final void onClick(View view)
  {
    switch (this.action)
    {
    case 0: 
    {
      // Request code 1024 identifies this result when it comes back to the activity's
      // onActivityResult.
      activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(activity.apiClient), 1024);
      return;
    }
    case 1: 
    {
      EditText passwordText = new EditText(activity);
      // The EditText itself is handed to the listener, so the typed password is read only when
      // Login is pressed.
      new MaterialAlertDialogBuilder(activity).setTitle("Tester Login").setMessage("Enter Your Password").setView(passwordText).setPositiveButton("Login", new DialogActionListener(0, activity, passwordText)).setNegativeButton("Cancel", new DialogClickListener(4)).show();
      return;
    }
    default: 
    {
      // The callback gets the result once the sign-out is done
      Auth.GoogleSignInApi.signOut(activity.apiClient).setResultCallback(new GoogleSignOutCallback(activity));
      return;
    }
    }
  }
  
  public GoogleLoginClickListener(GoogleActivity activity, int action)
  {
    this.action = action;
    this.activity = activity;
  }
}
