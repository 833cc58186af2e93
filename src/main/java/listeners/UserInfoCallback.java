/*
 * Parses server replies for a user profile screen and fills the activity's views, or shows error
 * feedback when a request fails. The profile branch reads the first object of a JSON array and
 * writes counts, follow and block buttons, status text and social links. It then swaps the top
 * progress bar for the scroll view. The book-list branch turns each array element into a list
 * model, attaches a new adapter and hides the books card when nothing came back. Both branches
 * write to views the activity has already inflated.
 */
package listeners;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.UserActivity;
import app.obbefen.roman.adapter.ListAdapterWritenew;
import app.obbefen.roman.adapter.ListModelWrite;
import app.obbefen.roman.lib.Simple_code;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One callback serves two requests, chosen by mode. In onErrorResponse, mode 1 is the profile load
 * and any other mode the book list. In onResponse, mode 0 is the profile and any other mode the
 * book list.
 */
public final class UserInfoCallback implements Response.Listener, Response.ErrorListener {
    public final int mode;
    public final UserActivity activity;

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (mode) {
            case 1:
                // A finishing activity gets no dialog, since a dialog cannot be shown on a closing
                // window.
                if (activity.isFinishing()) break;
                // The dialog is not cancelable, so the user must pick retry, which calls
                // loadProfile, or back, which finishes the activity.
                MaterialAlertDialogBuilder dialogBuilder =
                        new MaterialAlertDialogBuilder(activity)
                                .setTitle("خطا در دریافت اطلاعات")
                                .setMessage("")
                                .setCancelable(false)
                                .setPositiveButton("تلاش مجدد", new UserDialogClickListener(activity, 0))
                                .setNegativeButton("بازگشت", new UserDialogClickListener(activity, 1));
                dialogBuilder.show();
                // The scroll view is shown even on failure, so whatever it already held stays
                // visible behind the dialog.
                activity.topProgressBar.setVisibility(View.GONE);
                activity.scrollView.setVisibility(View.VISIBLE);
                break;
            default:
                if (activity.isFinishing()) break;
                // Hides both the list and its spinner, so the screen shows neither a stale list
                // nor a loader that never ends.
                activity.recyclerView.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, "لطفا ارتباط اینترنتی خود را بررسی کنید", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public final void onResponse(Object response) {
        switch (mode) {
            case 0:
                int resultfollow;
                int num_ban;
                int resultblock;
                String book_number;

                // The response must be a String, or this cast throws.
                String getMore = (String)response;

                if (activity.isFinishing()) break;
                String getemail;
                JSONArray array;
                try {
                    // Malformed JSON or any missing key throws JSONException. Control then jumps
                    // to the catch and skips every view update below, including the progress bar
                    // swap at the end.
                    array = new JSONArray(getMore);
                    // Only the first element is read, and an empty array throws here.
                    JSONObject object = array.getJSONObject(0);
                    activity.nameText.setText(object.getString("name"));
                    // getemail holds the instagram value, not an email.
                    getemail = object.getString("instagram");
                    String gettelegram = object.getString("telegram");
                    String gettwitter = object.getString("twitter");
                    String getfacebook = object.getString("facebook");
                    book_number = object.getString("book_number");
                    String cute_number = object.getString("chatroom_number");
                    String feedback_number = object.getString("feedback_number");
                    String follower_number = object.getString("follower_number");
                    String following_number = object.getString("following_number");
                    // getInt also accepts numeric strings, and a value that cannot be read as an
                    // int throws JSONException.
                    resultfollow = object.getInt("resultfollow");
                    resultblock = object.getInt("resultblock");
                    TextView writeCountText = activity.findViewById(R.id.write_number);
                    TextView followerCountText = activity.findViewById(R.id.followers_number);
                    TextView followingCountText = activity.findViewById(R.id.following_number);

                    // Counts must be integer strings. Long.parseLong throws NumberFormatException
                    // for anything else, and the JSONException handler does not catch it.
                    writeCountText.setText(new Simple_code().formatCompactNumber(Long.parseLong(book_number)));
                    followerCountText.setText(new Simple_code().formatCompactNumber(Long.parseLong(follower_number)));
                    followingCountText.setText(new Simple_code().formatCompactNumber(Long.parseLong(following_number)));

                    TextView myText_book1 = (TextView)activity.findViewById(R.id.state_book_1);
                    TextView myText_book2 = (TextView)activity.findViewById(R.id.state_book_2);
                    TextView myText_book3 = (TextView)activity.findViewById(R.id.state_book_3);
                    TextView myText_book4 = (TextView)activity.findViewById(R.id.state_book_4);



                    LinearProgressIndicator myProgressBar1 = (LinearProgressIndicator)activity.findViewById(R.id.progress_book_1);
                    LinearProgressIndicator myProgressBar2 = (LinearProgressIndicator)activity.findViewById(R.id.progress_book_2);
                    LinearProgressIndicator myProgressBar3 = (LinearProgressIndicator)activity.findViewById(R.id.progress_book_3);
                    LinearProgressIndicator myProgressBar4 = (LinearProgressIndicator)activity.findViewById(R.id.progress_book_4);

                    // The first bar takes the raw book count, and ProgressBar clamps a count above
                    // the bar's maximum to that maximum.
                    myProgressBar1.setProgress(Integer.parseInt(book_number));
                    myText_book1.setText(new Simple_code().formatCompactNumber(Long.parseLong(book_number)));


                    activity.bookCountText.setText(new Simple_code().formatCompactNumber(Long.parseLong(book_number)));
                    activity.chatroomCountText.setText(new Simple_code().formatCompactNumber(Long.parseLong(cute_number)));
                    activity.feedbackCountText.setText(new Simple_code().formatCompactNumber(Long.parseLong(feedback_number)));

                    // All four buttons are hidden first and then one of each pair is shown, so
                    // repeated loads never leave both follow and unfollow visible.
                    activity.findViewById(R.id.btn_follow).setVisibility(View.GONE);
                    activity.findViewById(R.id.btn_unfollow).setVisibility(View.GONE);
                    activity.findViewById(R.id.btn_block).setVisibility(View.GONE);
                    activity.findViewById(R.id.btn_unblock).setVisibility(View.GONE);

                    // 0 shows follow, and any other value, not only 1, shows unfollow.
                    if(resultfollow == 0){
                        activity.findViewById(R.id.btn_follow).setVisibility(View.VISIBLE);
                    }else{
                        activity.findViewById(R.id.btn_unfollow).setVisibility(View.VISIBLE);
                    }
                    if(resultblock == 0){
                        activity.findViewById(R.id.btn_block).setVisibility(View.VISIBLE);
                    }else{
                        activity.findViewById(R.id.btn_unblock).setVisibility(View.VISIBLE);
                    }
                    num_ban = object.getInt("ban");

                    // Only 0 and 1 change the status text, and any other ban value leaves
                    // emailText as it was.
                    if(num_ban == 0){
                        activity.emailText.setText("◉ Status: Active");
                        activity.emailText.setTextColor(activity.getResources().getColor(R.color.primaryVariantColor));
                    }else if(num_ban == 1){
                        activity.emailText.setText("◉ Status: Blocked");
                        activity.emailText.setTextColor(activity.getResources().getColor(R.color.secondaryVariantColor));
                    }

                    // An empty handle fades the button to 20% opacity and sets no new click
                    // listener on it. The last argument, 0 to 3, differs for each of the four
                    // buttons.
                    if(!getemail.isEmpty()){
                        activity.findViewById(R.id.action_change_social1).setOnClickListener(new SocialLinkClickListener(activity, getemail, 0));
                    }else{
                        activity.findViewById(R.id.action_change_social1).setAlpha(0.2f);
                    }

                    if(!gettelegram.isEmpty()){
                        activity.findViewById(R.id.action_change_social2).setOnClickListener(new SocialLinkClickListener(activity, gettelegram, 1));
                    }else{
                        activity.findViewById(R.id.action_change_social2).setAlpha(0.2f);
                    }

                    if(!gettwitter.isEmpty()){
                        activity.findViewById(R.id.action_change_social3).setOnClickListener(new SocialLinkClickListener(activity, gettwitter, 2));
                    }else{
                        activity.findViewById(R.id.action_change_social3).setAlpha(0.2f);
                    }

                    if(!getfacebook.isEmpty()){
                        activity.findViewById(R.id.action_change_social4).setOnClickListener(new SocialLinkClickListener(activity, getfacebook, 3));
                    }else{
                        activity.findViewById(R.id.action_change_social4).setAlpha(0.2f);
                    }

                    // Reached only when every step above succeeded.
                    activity.topProgressBar.setVisibility(View.GONE);
                    activity.scrollView.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    // On failure the top progress bar stays visible and the scroll view stays
                    // hidden, since the swap above never ran.
                    e.printStackTrace();
                }

                break;
            default:
                String Booklist = (String)response;

                JSONArray resultArray;
                // The whole list is built before the adapter is created, so a parse error partway
                // through discards every item and leaves the recycler and its spinner as they
                // were.
                ArrayList<ListModelWrite> arrayList = new ArrayList<>();
                try {
                    resultArray = new JSONArray(Booklist);
                    for(int i = 0; i < resultArray.length(); ++i) {
                        JSONObject finalObj = resultArray.getJSONObject(i);
                        // getInt throws when id, status, view or dl is missing or not numeric.
                        int bookfid = finalObj.getInt("id");
                        String bookfname = finalObj.getString("name");
                        String finalIconURL = finalObj.getString("model");
                        String bookfdesc = finalObj.getString("bio");
                        // booksize holds the email field.
                        String booksize = finalObj.getString("email");
                        int book_num_ban_admin = finalObj.getInt("status");
                        String book_time = finalObj.getString("time");
                        int book_view = finalObj.getInt("view");
                        int book_dl = finalObj.getInt("dl");
                        // The constructor takes id, status, view and dl first, then name, model,
                        // bio, email and time.
                        ListModelWrite model2 = new ListModelWrite(bookfid, book_num_ban_admin, book_view, book_dl, bookfname, finalIconURL, bookfdesc, booksize, book_time);
                        arrayList.add(model2);
                    }
                    ListAdapterWritenew adapter = new ListAdapterWritenew(activity, arrayList);
                    activity.recyclerView.setAdapter(adapter);
                    activity.recyclerView.setVisibility(View.VISIBLE);
                    activity.progressBar.setVisibility(View.GONE);
                    // An empty array still installs an adapter and shows the recycler, but the
                    // whole books card is hidden.
                    if (adapter.getItemCount() == 0) {
                        activity.findViewById(R.id.card_books).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public UserInfoCallback(UserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

}
