/*
 * Records a consent flag when a dialog button is pressed: the kind given at construction picks
 * which boolean preference, if any, is set to true in Prefs.
 */
package listeners;

import android.content.DialogInterface;

import app.obbefen.roman.lib.Prefs;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    private final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Only kinds 3, 5 and 6 write anything. Every other kind does nothing, including values
        // outside 0 to 13, which reach default. The pressed button index i is never read.
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                Prefs.putBoolean("privacy_policyhazzz", true);
                break;
            case 4:
                break;
            case 5:
                Prefs.putBoolean("privacy_policyhamain", true);
                break;
            case 6:
                Prefs.putBoolean("privacy_policyha_ugc", true);
                break;
            case 7:
                break;
            case 8:
                break;
            default:
            case 9:
                break;
            case 10:
                break;
            case 11:
                break;
            case 12:
                break;
            case 13:
                break;
        }
    }
}
