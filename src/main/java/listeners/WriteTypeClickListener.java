package listeners;

import android.content.DialogInterface;

import app.obbefen.roman.activity.WriteActivity;

/**
 * Maps the chosen item to a status string: type 0 sends "2", type 1 sends "5", and any other type
 * sends "1". The clicked index i is not used.
 */
public final class WriteTypeClickListener implements DialogInterface.OnClickListener {
    public final WriteActivity activity;
    public final int type;

    public WriteTypeClickListener(WriteActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                this.activity.updateStatus(this.activity, "2");
                break;
            case 1:
                this.activity.updateStatus(this.activity, "5");
                break;
            default:
                this.activity.updateStatus(this.activity, "1");
                break;
        }
    }
}
