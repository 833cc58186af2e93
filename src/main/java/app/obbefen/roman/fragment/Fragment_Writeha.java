/*
 * Hosts a four-tab ViewPager2 with titles from TabLayout, showing the sort button only on the
 * second and third pages. onCreateView inflates the layout, calls setupTabs(0) and hands the
 * clicks on five views to WriteCardClickListener, each with its own selector. submitName posts a
 * name behind a loading bottom sheet that cannot be dismissed, and keeps the request in request so
 * onDestroy can cancel it. showBookList opens a bottom sheet, stored in dialog, and fills it from
 * a GET whose result goes to ResponseHandler.
 */
package app.obbefen.roman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.core.state.ListErrorListener;
import androidx.fragment.app.Fragment;
import androidx.navigation.ui.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.obbefen.roman.R;
import app.obbefen.roman.adapter.Adapter_Write;
import app.obbefen.roman.lib.App;
import app.obbefen.roman.lib.RandomString;

import listeners.DialogActionClickListener;
import listeners.ResponseHandler;
import listeners.ActionCallback;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import fragmentcallbacks.WriteCardClickListener;
import fragmentcallbacks.RequestCancelListener;
import fragmentcallbacks.TabTitleConfigurator;

public class Fragment_Writeha extends Fragment {

    public View rootView;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    /**
     * Records the argument last passed to setupTabs.
     */
    public int currentTab = 0;
    /**
     * Page selected without animation at the end of setupTabs; it stays 0 unless set elsewhere.
     */
    public int initialTab = 0;
    /**
     * Only the name request from submitName is stored here; the book-list request is cancelled
     * through its sheet instead.
     */
    public StringRequest request;
    public BottomSheetDialog dialog;

    /**
     * The sheet is passed to the cancel button handler and to both request listeners, so each of
     * them has access to it. The request is queued only after the sheet is shown.
     */
    public void submitName(String s) {
        RequestQueue requestQueue = App.requestQueue(requireContext());

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme);
        bottomSheetDialog.setContentView(R.layout.loading_view);
        // Back presses and taps outside the sheet do not close it, so the cancel button and the
        // listeners are the only way out.
        bottomSheetDialog.setCancelable(false);

        // Assumes loading_view contains btn_negative; if it does not, findViewById returns null
        // and the next line throws.
        View cancelButton = bottomSheetDialog.findViewById(R.id.btn_negative);
        cancelButton.setOnClickListener(new DialogActionClickListener(this, requestQueue, bottomSheetDialog, 8));
        bottomSheetDialog.show();

        request = new WriteNameRequest(new c_2(8, this, bottomSheetDialog),
                new ActionCallback(this, bottomSheetDialog, s, 7), s);
        requestQueue.add(request);
    }

    /**
     * The title order must match page positions 0 to 3. The adapter receives i, and each call
     * registers one more page callback on the same pager.
     */
    public void setupTabs(int i) {
        String[] titles = {
                getString(R.string.publish_4),
                getString(R.string.publish_2),
                getString(R.string.publish_1),
                getString(R.string.publish_3)
        };

        Adapter_Write adapter = new Adapter_Write(requireActivity(), i);
        viewPager.setAdapter(adapter);

        // attach must come after setAdapter, because TabLayoutMediator.attach throws when the
        // pager has no adapter.
        new TabLayoutMediator(tabLayout, viewPager, new TabTitleConfigurator(titles, 1)
        ).attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The sort button is visible on pages 1 and 2 and hidden on 0 and 3.
                if (position == 1 || position == 2) {
                    rootView.findViewById(R.id.sort).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.sort).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(initialTab, false);

        currentTab = i;

    }


    /**
     * id is sent as the email query parameter, together with a new RandomString value on each
     * call. The list stays invisible and the progress bar visible until ResponseHandler, which
     * receives both views and pic, updates them.
     */
    public void showBookList(String id) {
        dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.bottom_list);

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerview);
        ProgressBar progress_bar = dialog.findViewById(R.id.progress_bar);
        TextView texttop = dialog.findViewById(R.id.texttop);
        ImageView pic = dialog.findViewById(R.id.pic);

        Glide.with(requireContext()).load("https://dl.bookapp.example/file/pic/list_empty.png").into(pic);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));

        progress_bar.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's space in the sheet while loading, unlike GONE.
        recyclerView.setVisibility(View.INVISIBLE);
        texttop.setText("لیست همه رمان های من");

        String url = "https://bookapp.example/api/roman/write_get_book.php?id=0&email=" + id + "&pass=" + new RandomString().nextString();

        WriteBookListRequest stringRequest = new WriteBookListRequest(url,
                new ResponseHandler(this, recyclerView, progress_bar, pic),
                new ListErrorListener(7, this));

        RequestQueue queue = App.requestQueue(requireActivity());
        queue.add(stringRequest); // Send the request

        // Cancelling the sheet runs RequestCancelListener, which receives this request.
        dialog.setOnCancelListener(new RequestCancelListener(stringRequest));
        dialog.show();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_writeha, container, false);

        viewPager = rootView.findViewById(R.id.view_pager);
        tabLayout = rootView.findViewById(R.id.tab_layout);

        // Builds the pager and tabs before the click listeners, with 0 passed on as the setupTabs
        // argument.
        setupTabs(0);

        rootView.findViewById(R.id.list_roman_all).setOnClickListener(new WriteCardClickListener(this, 0));
        rootView.findViewById(R.id.fab_new).setOnClickListener(new WriteCardClickListener(this, 1));
        rootView.findViewById(R.id.help).setOnClickListener(new WriteCardClickListener(this, 2));
        rootView.findViewById(R.id.sort).setOnClickListener(new WriteCardClickListener(this, 3));
        rootView.findViewById(R.id.bookmark).setOnClickListener(new WriteCardClickListener(this, 4));


        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the stored name request is cancelled; book-list requests depend on their sheet's
        // cancel listener.
        if (request != null) {
            request.cancel();
        }
    }
}
