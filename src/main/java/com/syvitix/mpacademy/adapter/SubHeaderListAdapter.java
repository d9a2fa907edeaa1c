/*
 * Builds one list row per FeedBack item. Entry type 1 shows a suggestion text field, and every
 * other type shows a star rating row. Each row also has a not-applicable checkbox. The widgets and
 * values of built rows are collected into public static lists, which each constructor call
 * replaces, so the lists describe only the latest adapter. Rows are built lazily in getView and
 * cached by position, so the lists grow only the first time a row is shown, in display order. A
 * tap on a rating row opens a dialog, and saving it copies the dialog's rating onto that row's
 * bar.
 */
package com.syvitix.mpacademy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.FeedBack;

import java.util.ArrayList;
import java.util.List;

public class SubHeaderListAdapter extends BaseAdapter {
    Context context;
    List<FeedBack> subHeadList;
    /**
     * Holds the bars of rating rows only, so its indexes follow display order among rating rows,
     * not positions in subHeadList.
     */
    public static List<SimpleRatingBar> ratingBarList;
    /**
     * Gets one entry for every row built, of either type, in step with isRequiredList and both
     * checkbox lists.
     */
    public static List<String> feedBackId;
    /**
     * Holds the text fields of entry type 1 rows only.
     */
    public static List<EditText> etSuggestionList;
    public static List<Integer> isRequiredList;
    public static List<CheckBox> checkBoxesRatingEntryTypeZeroList;
    public static List<CheckBox> checkBoxesSuggestionEntryTypeZeroList;
    /**
     * Shared field overwritten on each getView call, so it is only meaningful within the current
     * call.
     */
    ViewHolders viewHolders;
    /**
     * Length is fixed from subHeadList's size at construction, so every position passed to getView
     * must stay below that size.
     */
    View[] rowViews;
    public SubHeaderListAdapter(Context context, List<FeedBack> subHeadList) {
        this.context = context;
        this.subHeadList = subHeadList;
        rowViews = new View[subHeadList.size()];
        ratingBarList = new ArrayList<>();
        feedBackId = new ArrayList<>();
        etSuggestionList = new ArrayList<>();
        isRequiredList = new ArrayList<>();
        checkBoxesRatingEntryTypeZeroList = new ArrayList<>();
        checkBoxesSuggestionEntryTypeZeroList = new ArrayList<>();
        System.out.println("subHeadList "+subHeadList.size());
    }

    @Override
    public int getCount() {
        return subHeadList.size();
    }

    @Override
    public Object getItem(int position) {
        return subHeadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each position keeps the view first built for it; a view the list hands back from
        // another row is not reused. The static lists grow once per row, in the order rows are
        // first shown.
        convertView = rowViews[position];
        if (convertView == null) {
            viewHolders = new ViewHolders();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent; the list attaches the returned view itself.
            convertView = inflater.inflate(R.layout.sub_header_list_adapter, null);
            rowViews[position] = convertView;

            feedBackId.add(subHeadList.get(position).getFeedBackId());
            // Stored as an Integer at the same index as this row's feedBackId entry.
            isRequiredList.add(Integer.valueOf(subHeadList.get(position).getIsRequired()));

            viewHolders.llRating = (LinearLayout) convertView.findViewById(R.id.ratingLL);
            viewHolders.serialNo = (TextView) convertView.findViewById(R.id.sNo);
            viewHolders.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolders.simpleRatingBar = (SimpleRatingBar) convertView.findViewById(R.id.simpleRatingBar);
            viewHolders.check_box_rating_na_shla = (CheckBox) convertView.findViewById(R.id.check_box_rating_na_shla);

            viewHolders.llSgtn = (LinearLayout) convertView.findViewById(R.id.suggestionLL);
            viewHolders.tvSgtnSN = (TextView) convertView.findViewById(R.id.sgtnSerialNo);
            viewHolders.tvSgtnQue = (TextView) convertView.findViewById(R.id.sgtnQuestion);
            viewHolders.etSgtn = (EditText) convertView.findViewById(R.id.editTextSgtn);
            viewHolders.til_suggestion = (TextInputLayout) convertView.findViewById(R.id.til_suggestion);
            viewHolders.check_box_suggestion_na_shla = (CheckBox) convertView.findViewById(R.id.check_box_suggestion_na_shla);
            System.out.println("subHeadList.get(position).getEntryType() "+subHeadList.get(position).getEntryType());
            // Both checkboxes are added before the entry type check, so these two lists get
            // exactly one entry per row built.
            checkBoxesRatingEntryTypeZeroList.add(viewHolders.check_box_rating_na_shla);
            checkBoxesSuggestionEntryTypeZeroList.add(viewHolders.check_box_suggestion_na_shla);
                // Only the value 1 selects the suggestion layout; any other value, 0 included,
                // renders the rating layout.
                if (subHeadList.get(position).getEntryType() == 1) {
                    // An isNotApplicable value of 1 shows the checkbox; any other value hides it.
                    if (subHeadList.get(position).getIsNotApplicable() == 1) {
                        viewHolders.check_box_suggestion_na_shla.setVisibility(View.VISIBLE);
                    } else {
                        viewHolders.check_box_suggestion_na_shla.setVisibility(View.GONE);
                    }
                    etSuggestionList.add(viewHolders.etSgtn);
                    viewHolders.llRating.setVisibility(View.GONE);
                    viewHolders.llSgtn.setVisibility(View.VISIBLE);
                    viewHolders.tvSgtnSN.setText(subHeadList.get(position).getSrNo());
                    // A language value of 2 picks the getter starting with "e"; any other value
                    // picks the one starting with "h".
                    if(HomeFragment.currentLanguageSelect==2)
                        viewHolders.tvSgtnQue.setText(subHeadList.get(position).geteFeedBackQuestion());
                    else
                        viewHolders.tvSgtnQue.setText(subHeadList.get(position).gethFeedBackQuestion());
                    System.out.println("etSgtn-->" + subHeadList.get(position).getOldSuggestion());
                    // With no previous suggestion the field is left empty and only the hint is
                    // set; otherwise the old text is filled in and no hint is set.
                    if (subHeadList.get(position).getOldSuggestion() == null) {
                        if(HomeFragment.currentLanguageSelect==2)
                            viewHolders.til_suggestion.setHint(context.getResources().getString(R.string.eSuggestion));
                        else
                            viewHolders.til_suggestion.setHint(context.getResources().getString(R.string.hSuggestion));
                    } else {
                        viewHolders.etSgtn.setText(subHeadList.get(position).getOldSuggestion());
                        // etSuggestionList only holds suggestion rows, so the row just added is the last one
                        etSuggestionList.get(etSuggestionList.size() - 1).setText(subHeadList.get(position).getOldSuggestion());
                    }
                } else {
                    if (subHeadList.get(position).getIsNotApplicable() == 1) {
                        viewHolders.check_box_rating_na_shla.setVisibility(View.VISIBLE);
                    } else {
                        viewHolders.check_box_rating_na_shla.setVisibility(View.GONE);
                    }
                    ratingBarList.add(viewHolders.simpleRatingBar);
                    viewHolders.serialNo.setText(subHeadList.get(position).getSrNo());
                    if(HomeFragment.currentLanguageSelect==2)
                        viewHolders.tvTitle.setText(subHeadList.get(position).geteFeedBackQuestion());
                    else
                        viewHolders.tvTitle.setText(subHeadList.get(position).gethFeedBackQuestion());
                    // An old rating of 9 clears the bar to 0, hides it and pre-checks the
                    // not-applicable box. Any other value is shown as stars; for example, 3
                    // becomes "3", which parses to 3.0f.
                    if (subHeadList.get(position).getOldRating() == 9) {
                        viewHolders.simpleRatingBar.setRating((float) 0.0);
                        viewHolders.simpleRatingBar.setVisibility(View.GONE);
                        viewHolders.check_box_rating_na_shla.setChecked(true);
                    } else
                        viewHolders.simpleRatingBar.setRating(Float.parseFloat("" + subHeadList.get(position).getOldRating()));

                    // Captured in a final local so the dialog writes to this row's bar even after
                    // later getView calls overwrite viewHolders.
                    final SimpleRatingBar rowRatingBar = viewHolders.simpleRatingBar;
                    // Only rating rows get a row click listener, and only when first built;
                    // suggestion rows have none.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Casts the context, so the adapter must be built with an Activity
                            // context or a tap throws ClassCastException.
                            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                            final View dialogView = inflater.inflate(R.layout.rating_layout_alert, null);
                            final RatingBar alertRatingBar = (RatingBar) dialogView.findViewById(R.id.alertRatingBar);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setView(dialogView);
                            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Copies the chosen stars onto the row's bar and leaves the
                                    // not-applicable checkbox as it is.
                                    rowRatingBar.setRating(alertRatingBar.getRating());
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel leaves the row's rating unchanged.
                                    dialog.dismiss();
                                }
                            });
                            // A new dialog and rating bar are inflated on each tap.
                            builder.show();
                        }
                    });
                }
            System.out.println("entry type "+subHeadList.get(position).getEntryType());
            // Storing the holder in the tag lets the branch below recover it when this position is
            // shown again.
            convertView.setTag(viewHolders);
        } else {
            // The cached view for this position is reused, and none of the static lists are
            // appended to again.
            viewHolders = (ViewHolders) convertView.getTag();
        }
        // This is set on every call, so the listener acts on the rating bar of the view being
        // bound now.
        final SimpleRatingBar boundRatingBar = viewHolders.simpleRatingBar;
        // Attached on every row, including suggestion rows where the rating area is hidden.
        viewHolders.check_box_rating_na_shla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                // Any exception from the bar update is printed and otherwise ignored.
                try {
                    // Checking the box sets the rating to 0 and hides the bar. Unchecking only
                    // shows the bar again, so the rating stays 0 until the user sets it.
                    if (isChecked) {
                        boundRatingBar.setRating((float) 0);
                        boundRatingBar.setVisibility(View.GONE);
                    } else {
                        boundRatingBar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Returns the view cached for this position, not the view the list offered.
        return convertView;
    }

    /**
     * Kept in each inflated view's tag so a row shown again can skip the findViewById lookups.
     */
    private static class ViewHolders {
        LinearLayout llSgtn;
        TextView tvSgtnSN;
        TextView tvSgtnQue;
        EditText etSgtn;
        TextInputLayout til_suggestion;
        LinearLayout llRating;
        TextView serialNo;
        TextView tvTitle;
        SimpleRatingBar simpleRatingBar;
        /**
         * The rating checkbox is in the rating area and the suggestion checkbox is in the
         * suggestion area; each row type sets only its own checkbox's visibility.
         */
        CheckBox check_box_rating_na_shla, check_box_suggestion_na_shla;
    }
}
