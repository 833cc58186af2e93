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
  public final void onClick(View paramView)
  {
    int i = this.action;
    GoogleActivity localGoogleActivity = this.activity;
    switch (i)
    {
    case 0: 
    {
      localGoogleActivity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(localGoogleActivity.apiClient), 1024);
      return;
    }
    case 1: 
    {
      EditText passwordText = new EditText(localGoogleActivity);
      new MaterialAlertDialogBuilder(localGoogleActivity).setTitle("Tester Login").setMessage("Enter Your Password").setView(passwordText).setPositiveButton("Login", new DialogActionListener(0, localGoogleActivity, passwordText)).setNegativeButton("Cancel", new DialogClickListener(4)).show();
      return;
    }
    default: 
    {
      // The callback gets the result once the sign-out is done
      Auth.GoogleSignInApi.signOut(localGoogleActivity.apiClient).setResultCallback(new GoogleSignOutCallback(localGoogleActivity));
      return;
    }
    }
  }
  
  public GoogleLoginClickListener(GoogleActivity paramGoogleActivity, int paramInt)
  {
    this.action = paramInt;
    this.activity = paramGoogleActivity;
  }
}
