/*
 * Stand-in for com.hsalf's SmileRating view, which the registry does not serve: five named faces
 * in a row, one of which the user can pick. Picking by touch tells the listener; setting the pick
 * from code does not.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    private final TextView[] smileys = new TextView[5];
    private int selected = -1;
    private OnSmileySelectionListener listener;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < smileys.length; i++) {
            final int smiley = i;
            TextView face = new TextView(context);
            face.setText(String.valueOf(i + 1));
            face.setGravity(Gravity.CENTER);
            face.setPadding(8, 24, 8, 24);
            face.setOnClickListener(v -> {
                boolean reselected = selected == smiley;
                setSelectedSmile(smiley);
                if (listener != null) listener.onSmileySelected(smiley, reselected);
            });
            smileys[i] = face;
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelectedSmile(-1);
    }

    public void setNameForSmile(int smiley, String name) {
        smileys[smiley].setText(name);
    }

    /** Marks one face as picked (0 to 4); any other value clears the pick. */
    public void setSelectedSmile(int smiley) {
        selected = smiley >= 0 && smiley < smileys.length ? smiley : -1;
        for (int i = 0; i < smileys.length; i++) {
            smileys[i].setBackgroundColor(i == selected ? Color.rgb(0xFF, 0xB3, 0x00) : Color.rgb(0xEE, 0xEE, 0xEE));
            smileys[i].setTextColor(Color.rgb(0x21, 0x21, 0x21));
        }
    }

    /** 1 to 5 for the picked face, 0 when none is picked. */
    public int getRating() {
        return selected + 1;
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }
}
