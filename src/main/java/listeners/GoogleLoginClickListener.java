package listeners;

import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import app.obbefen.roman.activity.GoogleActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.internal.Preconditions;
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
      zabe apiClient = localGoogleActivity.apiClient;
      localGoogleActivity.startActivityForResult(zbm.a(apiClient.f, ((zbe)apiClient.m(Auth.c)).V), 1024);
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
      zabe apiClient = localGoogleActivity.apiClient;
      BasePendingResult pendingResult = zbm.c(apiClient, apiClient.f, false);
      GoogleSignOutCallback callback = new GoogleSignOutCallback(localGoogleActivity);
      // Deliver the result now if it is ready, otherwise keep the callback for later
      synchronized (pendingResult.a)
      {
        Preconditions.k("Result has already been consumed.", !pendingResult.j);
        if (!pendingResult.f())
        {
          if (pendingResult.g())
          {
            Handler handler = pendingResult.b;
            Result result = pendingResult.i();
            handler.sendMessage(handler.obtainMessage(1, new Pair(callback, result)));
          }
          else
          {
            pendingResult.f = callback;
          }
        }
        return;
      }
    }
    }
  }
  
  public GoogleLoginClickListener(GoogleActivity paramGoogleActivity, int paramInt)
  {
    this.action = paramInt;
    this.activity = paramGoogleActivity;
  }
}
