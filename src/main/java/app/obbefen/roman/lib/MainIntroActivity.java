/*
 * An intro screen built on the material-intro library's IntroActivity; onCreate only calls the
 * superclass.
 */
package app.obbefen.roman.lib;

import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;

public class MainIntroActivity extends IntroActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
