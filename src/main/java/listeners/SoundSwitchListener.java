/*
 * Saves a switch's checked state to the "switch_sound_chat" preference whenever it toggles.
 */
package listeners;

import android.widget.CompoundButton;

import app.obbefen.roman.lib.Prefs;

public final class SoundSwitchListener implements CompoundButton.OnCheckedChangeListener {

	public final int mode;

	public SoundSwitchListener(int mode) {
		this.mode = mode;
	}

	@Override
	public void onCheckedChanged(CompoundButton cmp, boolean isChecked) {

		// Both branches write isChecked under the same key, so every mode, including the default,
		// stores identical values.
		switch (this.mode) {
			case 0 -> {
				if (isChecked) {
					Prefs.putBoolean("switch_sound_chat", true);
				} else {
					Prefs.putBoolean("switch_sound_chat", false);
				}
			}
			default -> {
				if (isChecked) {
					Prefs.putBoolean("switch_sound_chat", true);
				} else {
					Prefs.putBoolean("switch_sound_chat", false);
				}
			}
		}

	}
}
