/*
 * Acts on clicks inside the reading settings bottom sheet, with each instance bound to one action
 * by its type. Type 0 jumps to the start of the text. Types 2 to 7 apply themes 0 to 5, and any
 * other type applies theme 6. Type 1 opens a font picker sheet when the account is VIP, and the
 * VIP dialog otherwise. The font sheet is stacked over the settings sheet, and both are handed to
 * FontChangeListener.
 */
package listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.ReadingActivity;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Vip;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ReadingSettingsClickListener implements View.OnClickListener {
    public final ReadingActivity activity;
    public final int type;
    /**
     * Settings sheet that most branches dismiss after acting; the font branch leaves it open
     * beneath the font sheet.
     */
    public final BottomSheetDialog dialog;

    public ReadingSettingsClickListener(ReadingActivity activity, BottomSheetDialog dialog, int type) {
        this.type = type;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (this.type) {
            case 0:
                // Position 0 is the first item of the reading list, so this returns to the start
                // before the sheet closes.
                this.activity.recyclerView.scrollToPosition(0);
                this.dialog.dismiss();

                break;
            case 1:
                // Font choice is gated on the stored vip_account flag, read as false when absent,
                // so an unset preference leads to the VIP offer.
                if (Prefs.getBoolean2("vip_account", false)) {
                    final BottomSheetDialog dialogFont = new BottomSheetDialog(this.activity);
                    LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent; setContentView then attaches it to the new sheet,
                    // which lets findViewById on the sheet locate the radio group.
                    View view = inflater.inflate(R.layout.bottom_font, null);

                    dialogFont.setContentView(view);

                    final RadioGroup radioGroup = dialogFont.findViewById(R.id.radio_group);

                    // Preselects the saved font: stored values 0 to 9 check font_0 to font_9. A
                    // missing key (default 0) or any out-of-range value, such as 12, checks
                    // font_0.
                    switch (Prefs.getInt2("font_familyz", 0)) {
                        case 0:
                            radioGroup.check(R.id.font_0);
                            break;
                        case 1:
                            radioGroup.check(R.id.font_1);
                            break;
                        case 2:
                            radioGroup.check(R.id.font_2);
                            break;
                        case 3:
                            radioGroup.check(R.id.font_3);
                            break;
                        case 4:
                            radioGroup.check(R.id.font_4);
                            break;
                        case 5:
                            radioGroup.check(R.id.font_5);
                            break;
                        case 6:
                            radioGroup.check(R.id.font_6);
                            break;
                        case 7:
                            radioGroup.check(R.id.font_7);
                            break;
                        case 8:
                            radioGroup.check(R.id.font_8);
                            break;
                        case 9:
                            radioGroup.check(R.id.font_9);
                            break;
                        default:
                            radioGroup.check(R.id.font_0);
                            break;
                    }

                    // Set after the preselection, so the check call above does not trigger a font
                    // change; the listener receives both sheets.
                    radioGroup.setOnCheckedChangeListener(new FontChangeListener(this.activity, dialogFont, this.dialog));

                    dialogFont.show();
                } else {
                    Vip vip = new Vip();
                    vip.showVipDialog(this.activity);
                }

                break;
            case 2:
                // Cases 2 to 7 differ only in the theme index, which is type minus 2, so type 4
                // applies theme 2; the default always uses theme 6.
                this.activity.applyTheme(0);
                this.dialog.dismiss();

                break;
            case 3:
                this.activity.applyTheme(1);
                this.dialog.dismiss();

                break;
            case 4:
                this.activity.applyTheme(2);
                this.dialog.dismiss();

                break;
            case 5:
                this.activity.applyTheme(3);
                this.dialog.dismiss();

                break;
            case 6:
                this.activity.applyTheme(4);
                this.dialog.dismiss();

                break;
            case 7:
                this.activity.applyTheme(5);
                this.dialog.dismiss();

                break;
            default:
                this.activity.applyTheme(6);
                this.dialog.dismiss();

                break;
        }
    }
}
