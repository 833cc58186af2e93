package app.obbefen.roman.fragment;

import android.widget.SeekBar;
import android.widget.TextView;

import app.obbefen.roman.lib.Prefs;

/**
 * Text size picker. It writes the preference once, when the thumb is released, not on every step.
 */
class Fragment_Menu$3 implements SeekBar.OnSeekBarChangeListener {
    public final TextView val$textSizePreview;
    public int progress;

    public Fragment_Menu$3(TextView textView) {
        val$textSizePreview = textView;
        // If the thumb is released without any move, the stored size is 8.
        progress = 0;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
        // Only remembered here; saving waits for onStopTrackingTouch.
        this.progress = progress;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // the smallest selectable text size is 8
        int currentSize = this.progress + 8;
        // For example, progress 10 stores 18, and the preview shows 18 sp.
        Prefs.putInt("size_text", currentSize);
        val$textSizePreview.setTextSize((float) currentSize);
    }
}
