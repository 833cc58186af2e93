package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.MaterialCheckable;

/**
 * Relays a chip's checked change to both of the chip's listeners. The internal one runs first,
 * then the public one. A listener that is null is skipped.
 */
public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
   public final Chip chip;

   public ChipCheckedListener(Chip chip) {
      this.chip = chip;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      Chip chip = this.chip;
      MaterialCheckable.OnCheckedChangeListener<Chip> onCheckedChangeListener = chip.onCheckedChangeListenerInternal;
      if (onCheckedChangeListener != null) {
         onCheckedChangeListener.onCheckedChanged(chip, isChecked);
      }

      CompoundButton.OnCheckedChangeListener onCheckedChangeListener2 = chip.onCheckedChangeListener;
      if (onCheckedChangeListener2 != null) {
         // The public listener gets the original button argument, not the chip field.
         onCheckedChangeListener2.onCheckedChanged(button, isChecked);
      }

   }
}
