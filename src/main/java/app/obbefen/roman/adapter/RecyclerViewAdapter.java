/*
 * Shows a book's rows as text lines in the app font, at a set size and in a theme text color.
 * Binding does more than fill a row: each call saves the first visible row's adapter position
 * under a per-book preference key and refreshes the page label, percent text and progress bar
 * passed in by the caller. Reading progress therefore updates whenever rows are bound during
 * scrolling.
 */
package app.obbefen.roman.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.obbefen.roman.R;
import app.obbefen.roman.lib.Prefs;
import app.obbefen.roman.lib.Simple_code;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter {

    public final List<Sh_Flower> items;
    public final Typeface typeface;
    public final RecyclerView recyclerView;
    public final int textSize;
    public final int textColor;
    public final TextView pageText;
    public final TextView percentText;
    public final ProgressBar progressBar;

    public final int selectableBackgroundRes;

    public final String bookKey;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Rows are inflated from list_item_roman, whose text view has the id text.
            textView = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + textView.getText();
        }
    }

    public RecyclerViewAdapter(Context context, ArrayList<Sh_Flower> items, String bookKey, RecyclerView recyclerView, TextView pageText, int theme, int textSize, ProgressBar progressBar, TextView percentText) {
        // adapt to background
        TypedValue typedValue = new TypedValue();
        // The resolved resource id is set as each new row's background in onCreateViewHolder,
        // giving rows the theme's selectable touch feedback.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        selectableBackgroundRes = typedValue.resourceId;
        this.items = items;
        this.bookKey = bookKey;
        this.recyclerView = recyclerView;
        this.textSize = textSize;
        this.pageText = pageText;
        this.percentText = percentText;
        this.progressBar = progressBar;

        // typeface
        Simple_code simple_code = new Simple_code();
        typeface = simple_code.getAppFont(context);

        // theme
        new Simple_code();
        Simple_code.getThemeColor(context, theme, 0);
        new Simple_code();
        // The color for index 1 becomes the text color applied to every row in onBindViewHolder.
        textColor = Simple_code.getThemeColor(context, theme, 1);
        new Simple_code();
        Simple_code.getThemeColor(context, theme, 2);
        new Simple_code();
        Simple_code.getThemeColor(context, theme, 3);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.textView.setText(items.get(position).title);

        // font
        try {
            // Any exception from setting the typeface is ignored, so the row keeps its default
            // font rather than failing to bind.
            viewHolder.textView.setTypeface(typeface);
        } catch (Exception e) {
        }

        // save book
        int scrollPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        // The saved value is the position of the first child currently attached, not the row being
        // bound; keying by bookKey keeps a separate position per book.
        Prefs.putInt("savebook" + bookKey, scrollPosition);

        // page number
        int pageNumber = (scrollPosition / 10) + 1;
        // Ten rows make a page, and the page count rounds up so a last, shorter page (or a book
        // under ten rows) still counts. For example, first visible item 25 with 120 items gives
        // "3/12".
        pageText.setText(pageNumber + "/" + (items.size() + 9) / 10);

        // Percent is the page's share of the page count with integer division: page 3 of 12 gives
        // 300 / 12 = 25. Binding only happens for existing positions, so the page count is at
        // least 1 here.
        int getPercent = pageNumber * 100 / ((items.size() + 9) / 10);
        percentText.setText(getPercent + "");
        progressBar.setMax(items.size());
        // The bar tracks the row being bound out of all rows, so it can run ahead of the page
        // label when rows below the first visible one are bound.
        progressBar.setProgress(position);

        //set textsize
        viewHolder.textView.setTextSize(textSize);

        //set color
        viewHolder.textView.setTextColor(textColor);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_roman, parent, false);
        view.setBackgroundResource(selectableBackgroundRes);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
