/*
 * Stand-in for Google Sign-In (play-services-auth): sign-in is a service this project does not reach.
 */
package com.google.android.gms.auth.api;

public final class Auth {
}
