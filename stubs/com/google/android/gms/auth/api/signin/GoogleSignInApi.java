/*
 * Stand-in for Google Sign-In (play-services-auth): sign-in is a service this project does not reach.
 * The sign-in Intent (action ACTION_SIGN_IN) opens nothing: whoever gets it answers the activity
 * result, RESULT_OK with an Intent whose extra EXTRA_ACCOUNT holds the chosen GoogleSignInAccount
 * (as the real sign-in screen returns it); a result without an account (e.g. cancelled, no data)
 * signs nothing in. Signing out always succeeds.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {

    String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    String EXTRA_ACCOUNT = "googleSignInAccount";

    Intent getSignInIntent(GoogleApiClient client);

    PendingResult<Status> signOut(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
