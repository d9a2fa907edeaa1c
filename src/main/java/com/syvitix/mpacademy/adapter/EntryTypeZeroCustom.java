/*
 * Builds one inflated row per feedback item into the given container and records each row's
 * widgets and item data in static lists, so other code can read the answers after createView has
 * run. The constructor clears the container and replaces every static list, so creating a new
 * instance discards the previous instance's references. Lists are filled in the same order as
 * subHeadList, so index i in each list refers to the same item. Items of entry type 1 show a
 * suggestion text box, and all others show a star rating bar.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.FeedBack;

import java.util.ArrayList;
import java.util.List;

public class EntryTypeZeroCustom {
    Context context;
    LinearLayout llForEntryTypeZero;
    List<FeedBack> subHeadList;
    /**
     * These static lists are shared by all instances and replaced by each constructor call. Each
     * is indexed by the item's position in subHeadList.
     */
    public static List<SimpleRatingBar> ratingBarList;
    public  static List<String> feedBackId;
    public static List<EditText> etSuggestionList;
    public static List<Integer> isRequiredList ;
    public static List<Integer> suEntryTypeListETZC;
    public static List<CheckBox> checkBoxesRatingEntryTypeZeroList;
    public static List<CheckBox> checkBoxesSuggestionEntryTypeZeroList;

    public EntryTypeZeroCustom(Context context, List<FeedBack> subHeadList, LinearLayout llForEntryTypeZero) {
        this.context =context;
        this.subHeadList=subHeadList;
        this.llForEntryTypeZero=llForEntryTypeZero;
        ratingBarList=new ArrayList<>();
        feedBackId=new ArrayList<>();
        etSuggestionList=new ArrayList<>();
        isRequiredList = new ArrayList<Integer>();
        checkBoxesRatingEntryTypeZeroList = new ArrayList<CheckBox>();
        checkBoxesSuggestionEntryTypeZeroList = new ArrayList<CheckBox>();
        suEntryTypeListETZC = new ArrayList<Integer>();
        // Clears rows from any earlier build, so once createView runs the container holds only
        // this list's rows.
        llForEntryTypeZero.removeAllViews();
    }

    /**
     * Must be called after construction. Calling it again on the same instance appends a second
     * set of rows and list entries after the first.
     */
    public void createView() {
        for (int i = 0; i < subHeadList.size(); i++) {
            System.out.println("Entry Type "+ subHeadList.get(i).getEntryType ());
            View view = LayoutInflater.from(context).inflate(R.layout.sub_header_list_adapter, null);
          LinearLayout ratingLayout = (LinearLayout) view.findViewById(R.id.ratingLL);
            LinearLayout suggestionLayout = (LinearLayout) view.findViewById(R.id.suggestionLL);
            TextView tvSerialNo = (TextView) view.findViewById(R.id.sNo);
            TextView tvQuestion = (TextView) view.findViewById(R.id.tvTitle);
            final CheckBox checkBoxRating = (CheckBox) view.findViewById(R.id.check_box_rating_na_shla);
            final SimpleRatingBar simpleRatingBar = (SimpleRatingBar) view.findViewById(R.id.simpleRatingBar);
            TextView sgtnSerialNo = (TextView) view.findViewById(R.id.sgtnSerialNo);
            TextView sgtnQuestion = (TextView) view.findViewById(R.id.sgtnQuestion);
            final CheckBox checkBoxSuggestion = (CheckBox) view.findViewById(R.id.check_box_suggestion_na_shla);
            TextInputLayout til_suggestion=(TextInputLayout)view.findViewById(R.id.til_suggestion);
           EditText etSgtn=(EditText)view.findViewById(R.id.editTextSgtn);



            // Each row is added and its widgets recorded before it is configured. So every item
            // gets an entry in all seven lists whatever its entry type, and suggestion rows still
            // have rating-bar and checkbox entries.
            llForEntryTypeZero.addView(view);
            checkBoxesRatingEntryTypeZeroList.add(checkBoxRating);
            checkBoxesSuggestionEntryTypeZeroList.add(checkBoxSuggestion);
            ratingBarList.add(simpleRatingBar);
            feedBackId.add(subHeadList.get(i).getFeedBackId());
            isRequiredList.add(subHeadList.get(i).getIsRequired());
            etSuggestionList.add(etSgtn);
            suEntryTypeListETZC.add(subHeadList.get(i).getEntryType());


            // Entry type 1 hides the rating section and shows the suggestion section. Any other
            // value, such as 0 or 2, takes the rating branch.
            if (subHeadList.get(i).getEntryType() == 1) {
                if(subHeadList.get(i).getIsNotApplicable() == 1){
                    checkBoxSuggestion.setVisibility(View.VISIBLE);
                }else {
                    checkBoxSuggestion.setVisibility(View.GONE);
                }
                ratingLayout.setVisibility(View.GONE);
                suggestionLayout.setVisibility(View.VISIBLE);
                sgtnSerialNo.setText(subHeadList.get(i).getSrNo());
                // A language value of 2 selects the e-prefixed question text, and any other value
                // selects the h-prefixed one.
                if (HomeFragment.currentLanguageSelect == 2)
                    sgtnQuestion.setText(subHeadList.get(i).geteFeedBackQuestion());
                else
                    sgtnQuestion.setText(subHeadList.get(i).gethFeedBackQuestion());
                System.out.println("etSgtn-->" + subHeadList.get(i).getOldSuggestion());
                // A previous non-empty suggestion is restored into the box. Only when there is
                // none is a hint set, in the text chosen by the current language.
                if(subHeadList.get(i).getOldSuggestion()!=null&&!subHeadList.get(i).getOldSuggestion().equals("")){
                    etSgtn.setText(subHeadList.get(i).getOldSuggestion());
                    etSuggestionList.get(i).setText(subHeadList.get(i).getOldSuggestion());
                }else if (HomeFragment.currentLanguageSelect == 2) {
                    til_suggestion.setHint(context.getResources().getString(R.string.eSuggestion));
                } else {
                    til_suggestion.setHint(context.getResources().getString(R.string.hSuggestion));
                }

            } else {
                if(subHeadList.get(i).getIsNotApplicable() == 1){
                    checkBoxRating.setVisibility(View.VISIBLE);
                }else {
                    checkBoxRating.setVisibility(View.GONE);
                }
                tvSerialNo.setText(subHeadList.get(i).getSrNo());
                if (HomeFragment.currentLanguageSelect == 2)
                    tvQuestion.setText(subHeadList.get(i).geteFeedBackQuestion());
                else
                    tvQuestion.setText(subHeadList.get(i).gethFeedBackQuestion());
                // An old rating of 9 is not shown as stars: the bar is reset to 0 and hidden, and
                // its checkbox is pre-checked, the same state the checkbox listener produces on a
                // check. Any other value, for example 3, is converted through a string to 3.0
                // stars.
                if (subHeadList.get(i).getOldRating() == 9){
                    simpleRatingBar.setRating(0);
                    simpleRatingBar.setVisibility(View.GONE);
                    checkBoxRating.setChecked(true);
                }else{
                    simpleRatingBar.setRating(Float.parseFloat(""+subHeadList.get(i).getOldRating()));
                }

            }
            // This listener is attached to every row, including suggestion rows whose rating
            // section is hidden. Checking zeroes and hides the bar, so a checked row never carries
            // a rating; unchecking only shows the bar again, still at 0.
            checkBoxRating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = ((CheckBox) v).isChecked();

                    try {
                        if (checked) {
                            simpleRatingBar.setRating(0);
                            simpleRatingBar.setVisibility(View.GONE);
                        }
                        else {
                            simpleRatingBar.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }
}
