/*
 * Supplies the pages of the book detail pager. Each page is a new fragment chosen by its position,
 * the model flag and whether the numeric link is above 9999, and each gets its position and the
 * link as arguments. getItemCount applies the same threshold: three pages (description, user,
 * talk) above it, and two (description, talk) otherwise.
 */
package app.obbefen.roman.desc;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class Adapter_Desc extends FragmentStateAdapter {

    /**
     * Book number kept as text. createFragment and getItemCount both run Integer.parseInt on it,
     * so a null or non-numeric value throws NumberFormatException as soon as the pager asks for
     * pages.
     */
    public final String link;
    /**
     * Picks the first page: 1 gives Fragment_book_write_public, and any other value gives
     * Fragment_book.
     */
    public final int model;

    // Constructor of our ViewPager2Adapter
    public Adapter_Desc(@NonNull FragmentActivity fa, String link, int model) {
        super(fa);
        this.link = link;
        this.model = model;
    }

    @NonNull
    @Override
    public final Fragment createFragment(int position) {
        int linkNumber = Integer.parseInt(link);

        Bundle args;

        // Above 9999 the order is description, user, talk. At 9999 or below there is no user page
        // at position 1. Example: link "12345" makes position 1 a Fragment_user, and link "42"
        // makes it a Fragment_talk.
        if (linkNumber > 9999) {
            if (position == 0) {
                if (model == 1){
                    Fragment fragment = new Fragment_book_write_public();
                    args = new Bundle();
                    // Every page gets the same two arguments: its own position under "FRG" and the
                    // book number under "link", which Fragment_book_write_public reads in
                    // onCreateView.
                    args.putInt("FRG", position);
                    args.putString("link", link);
                    fragment.setArguments(args);
                    return fragment;
                } else {
                    Fragment fragment2 = new Fragment_book();
                    args = new Bundle();
                    args.putInt("FRG", position);
                    args.putString("link", link);
                    fragment2.setArguments(args);
                    return fragment2;
                }
            } else if (position == 1) {
                Fragment fragment = new Fragment_user();
                args = new Bundle();
                args.putInt("FRG", position);
                args.putString("link", link);
                fragment.setArguments(args);
                return fragment;
            } else if (position == 2) {
                Fragment fragment = new Fragment_talk();
                args = new Bundle();
                args.putInt("FRG", position);
                args.putString("link", link);
                fragment.setArguments(args);
                return fragment;
            } else {
                Fragment fragment = new Fragment_user();
                args = new Bundle();
                args.putInt("FRG", position);
                args.putString("link", link);
                fragment.setArguments(args);
                return fragment;
            }
        } else {
            if (position == 0) {
                if (model == 1){
                    Fragment fragment = new Fragment_book_write_public();
                    args = new Bundle();
                    args.putInt("FRG", position);
                    args.putString("link", link);
                    fragment.setArguments(args);
                    return fragment;
                } else {
                    Fragment fragment2 = new Fragment_book();
                    args = new Bundle();
                    args.putInt("FRG", position);
                    args.putString("link", link);
                    fragment2.setArguments(args);
                    return fragment2;
                }
            } else if (position == 1) {
                Fragment fragment = new Fragment_talk();
                args = new Bundle();
                args.putInt("FRG", position);
                args.putString("link", link);
                fragment.setArguments(args);
                return fragment;
            } else {
                Fragment fragment = new Fragment_user();
                args = new Bundle();
                args.putInt("FRG", position);
                args.putString("link", link);
                fragment.setArguments(args);
                return fragment;
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Uses the same 9999 threshold as createFragment and as Desc_Activity's tab titles. All
        // three must agree, because the tab mediator indexes tabTitles by every position counted
        // here.
        if(Integer.parseInt(link) > 9999) {
            return 3;
        }
        return 2;
    }
}
