/*
 * Stand-in for material-intro's IntroActivity, which the registry does not serve: the activity that
 * hosts an app's intro slides. The app's MainIntroActivity adds no slides and uses only onCreate,
 * so this is the bare AppCompat activity under it.
 */
package com.heinrichreimersoftware.materialintro.app;

import androidx.appcompat.app.AppCompatActivity;

public class IntroActivity extends AppCompatActivity {
}
