/*
 * Shows one book's detail screen. It reads model, title and link from the launching Intent, writes
 * the title into the header, and builds a ViewPager2 whose pages come from Adapter_Desc. The tab
 * labels are picked by the same link-above-9999 rule the adapter uses for its page count, so two
 * or three tabs line up with two or three pages. A "more" button opens a bottom sheet whose four
 * cards each get a DescActionListener with its own action code.
 */
package app.obbefen.roman.desc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.obbefen.roman.R;

import app.listeners.DescActionListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class Desc_Activity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    // This stores the titles of our tabs
    public String[] tabTitles;

    /**
     * With no "model" extra, the adapter gets 0, which is not 1, so the first page is
     * Fragment_book.
     */
    public static final int defaultModel = 0;

    public int model;

    public String title;
    public String link;

    public String reportText = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descnew);

        Intent intent = getIntent();

        model = intent.getIntExtra("model", defaultModel);
        title = intent.getStringExtra("title");
        // link must be a numeric string. Integer.parseInt below throws on null or non-digits, and
        // the adapter parses it again.
        link = intent.getStringExtra("link");

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        final TextView bookNum =  findViewById(R.id.textview);

        // The header shows a fixed label followed by the title. A missing "title" extra shows up
        // as the text null.
        bookNum.setText("نام رمان : " + title);

        // Three labels for links above 9999 and two otherwise, matching Adapter_Desc.getItemCount.
        // For example, "10000" gives three tabs and "9999" gives two.
        if(Integer.parseInt(link) > 9999) {
            tabTitles = new String[] {"توضیحات رمان", "صفحه نویسنده", "بحث و گفتگو"};} else {
            tabTitles = new String[] {"توضیحات رمان", "بحث و گفتگو"};
        };

        // setting adapter to ViewPager
        viewPager.setAdapter(new Adapter_Desc(Desc_Activity.this, link, model));

        // The mediator links the tabLayout with the ViewPager2;
        // attach() inserts all the tabs
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(tabTitles[position])).attach();

        // Opens on the first page without a scroll animation.
        viewPager.setCurrentItem(0, false);

        // The "more" card opens the book menu: share, bookmark, copyright notice and report.
        findViewById(R.id.more).setOnClickListener(v -> {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(Desc_Activity.this);
            bottomSheetDialog.setContentView(R.layout.bottom_menu);
            // Codes 0 to 3 tell the shared DescActionListener class which card was tapped. The
            // sheet itself is passed along with this activity.
            bottomSheetDialog.findViewById(R.id.card_share).setOnClickListener(new DescActionListener(Desc_Activity.this, bottomSheetDialog, 0));
            bottomSheetDialog.findViewById(R.id.card_bookmark).setOnClickListener(new DescActionListener(Desc_Activity.this, bottomSheetDialog, 1));
            bottomSheetDialog.findViewById(R.id.card_copyrigth).setOnClickListener(new DescActionListener(Desc_Activity.this, bottomSheetDialog, 2));
            bottomSheetDialog.findViewById(R.id.card_report).setOnClickListener(new DescActionListener(Desc_Activity.this, bottomSheetDialog, 3));
            bottomSheetDialog.show();
        });

    }
}
