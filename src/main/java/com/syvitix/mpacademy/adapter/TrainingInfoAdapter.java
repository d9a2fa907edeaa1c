/*
 * Feeds a list view with training rows that show the code, name, date range and participant count,
 * plus English or Hindi labels, sponsor and course directors chosen by the language flag in
 * HomeFragment. The constructor takes a copy of the full list into tempTrainingInfoList. Both
 * filter methods clear the live trainingInfoList, refill it from that copy and call
 * notifyDataSetChanged, after which getCount, getItem and getView read the filtered result. The
 * live list is the same object the caller passed in, so filtering also changes the caller's list.
 * getView reads indexes 0 to 4 of each label array, so both arrays need at least five entries.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.TrainingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrainingInfoAdapter extends BaseAdapter  {
    Context context;
    /**
     * Live list that every adapter method reads; it is the constructor's argument itself, and the
     * filters clear and refill it in place.
     */
    List<TrainingInfo> trainingInfoList;
    /**
     * Label texts, in order, for code, name, sponsor, participants and course director, shown when
     * the language flag is 2; hindiLabelName follows the same order.
     */
    String[] englishLabelName;
    String[] hindiLabelName;
    /**
     * Full copy taken once at construction and never changed afterwards; each filter rebuilds from
     * it, so items added to the live list later are lost on the next filter call.
     */
    List<TrainingInfo> tempTrainingInfoList;

    public TrainingInfoAdapter(Context context, List<TrainingInfo> trainingInfoList, String[] englishLabelName, String[] hindiLabelName) {
        this.context = context;
        this.trainingInfoList = trainingInfoList;
        this.englishLabelName = englishLabelName;
        this.hindiLabelName = hindiLabelName;
        // Copying the elements instead of sharing the reference keeps this snapshot whole when a
        // filter clears trainingInfoList.
        tempTrainingInfoList = new ArrayList<TrainingInfo>();
        this.tempTrainingInfoList.addAll(trainingInfoList);
    }

    @Override
    public int getCount() {
        return trainingInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return trainingInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the row's index in the current list, so it shifts when a filter removes
        // earlier rows.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolders holders;
        // A row is inflated only when the list view offers no recycled view; the holder kept in
        // the tag saves repeating every findViewById on reuse.
        if (view == null) {
            holders = new ViewHolders();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.adapter_training_info, null);


            holders.tvLbltrainingCode = (TextView) view.findViewById(R.id.tvLbltrainingCode);
            holders.tvLblName = (TextView) view.findViewById(R.id.tvLblName);
            holders.tvLblSponsor = (TextView) view.findViewById(R.id.tvLblSponsor);
            holders.tvLblParticipants = (TextView) view.findViewById(R.id.tvLblParticipants);


            holders.serialNoTV = (TextView) view.findViewById(R.id.serialNo);
            holders.trainingNoTV = (TextView) view.findViewById(R.id.trainingCode);
            holders.nameOfTrainingTV = (TextView) view.findViewById(R.id.nameOfTraining);
            holders.trainingDurationTV = (TextView) view.findViewById(R.id.trainingDuration);
            holders.sponserName = (TextView) view.findViewById(R.id.tvSponsorName);
            holders.noOfParticipentsTV = (TextView) view.findViewById(R.id.noOfParticipants);
            holders.ivSponsorView = (ImageView) view.findViewById(R.id.ivSponsorView);
            holders.tvLblCourseDirector = (TextView) view.findViewById(R.id.tvLblCourseDirector);
            holders.tvCourseDirector = (TextView) view.findViewById(R.id.tvCourseDirector);
            holders.tvAssociateCourseDirector = (TextView) view.findViewById(R.id.tvAssociateCourseDirector);

            view.setTag(holders);

        } else {
            holders = (ViewHolders) view.getTag();
        }
        holders.trainingNoTV.setText(trainingInfoList.get(position).getTrainingCode());
        // Start and end are joined by a hyphen, e.g. 01/04 and 05/04 give 01/04-05/04.
        holders.trainingDurationTV.setText(trainingInfoList.get(position).getStartDate() + "-" + trainingInfoList.get(position).getEndDate());

        holders.nameOfTrainingTV.setText(trainingInfoList.get(position).getTrainingName());


        // 2 selects English labels and values, anything else Hindi
        if (HomeFragment.currentLanguageSelect == 2) {
            holders.tvLbltrainingCode.setText(englishLabelName[0]);
            holders.tvLblName.setText(englishLabelName[1]);
            holders.tvLblSponsor.setText(englishLabelName[2]);
            holders.tvLblParticipants.setText(englishLabelName[3]);
            holders.tvLblCourseDirector.setText(englishLabelName[4]);

            holders.sponserName.setText(trainingInfoList.get(position).geteSponsor());
            holders.tvCourseDirector.setText(trainingInfoList.get(position).geteCourseDirector());
            holders.tvAssociateCourseDirector.setText(trainingInfoList.get(position).geteAssociateCourseDirector());
        } else {
            holders.tvLbltrainingCode.setText(hindiLabelName[0]);
            holders.tvLblName.setText(hindiLabelName[1]);
            holders.tvLblSponsor.setText(hindiLabelName[2]);
            holders.tvLblParticipants.setText(hindiLabelName[3]);
            holders.tvLblCourseDirector.setText(hindiLabelName[4]);
            holders.sponserName.setText(trainingInfoList.get(position).gethSponsor());
            holders.tvCourseDirector.setText(trainingInfoList.get(position).gethCourseDirector());
            holders.tvAssociateCourseDirector.setText(trainingInfoList.get(position).gethAssociateCourseDirector());
            System.out.println("sponsorh " + trainingInfoList.get(position).gethSponsor());
        }

        // Shows registered against total seats, e.g. 12 registered out of 30 gives 12/30.
        holders.noOfParticipentsTV.setText(trainingInfoList.get(position).getRegisteredParticipant() + "/" + trainingInfoList.get(position).getNoOfParticipant());

        // A fresh listener is set on every bind and replaces the one from the row's earlier use,
        // so a recycled view opens the sponsor of the row it now shows; the language flag is read
        // when the icon is clicked, not at bind time.
        holders.ivSponsorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                if (HomeFragment.currentLanguageSelect == 2) {
                    dialog.setTitle("Sponsor");
                    dialog.setMessage(trainingInfoList.get(position).geteSponsor());
                } else {
                    dialog.setTitle("प्रायोजक");
                    dialog.setMessage(trainingInfoList.get(position).gethSponsor());
                }
                dialog.create();
                dialog.show();
            }
        });
        return view;
    }

    /**
     * Holds one row's view references; one instance per inflated row, reached again through the
     * view's tag.
     */
    private class ViewHolders {
        TextView serialNoTV, trainingNoTV, nameOfTrainingTV, trainingDurationTV, sponserName, noOfParticipentsTV, tvCourseDirector,
                tvAssociateCourseDirector;
        ImageView ivSponsorView;
        TextView tvLbltrainingCode, tvLblName, tvLblSponsor, tvLblParticipants, tvLblCourseDirector;
    }

    /**
     * Lowercases the text and five English-side fields with the default locale and keeps an item
     * if any field contains the text, in snapshot order; e.g. "ab" matches a code "XAB-1". Empty
     * text restores the whole snapshot. chrTxt and every compared field must be non-null.
     */
    public void englishTrainingFilter(String chrTxt) {
        System.out.println("chrTxt " + chrTxt);
        String charText = chrTxt.toLowerCase(Locale.getDefault());
        // Rebuilding from the snapshot each time lets a search both narrow and widen; typing "ab"
        // and then deleting back to "a" brings back the rows that "ab" had dropped.
        trainingInfoList.clear();
        if (charText.length() == 0) {
            trainingInfoList.addAll(tempTrainingInfoList);
        } else {
            for (TrainingInfo englishFilter : tempTrainingInfoList) {
                if (englishFilter.geteCourseDirector().toLowerCase(Locale.getDefault()).contains(charText) ||
                        englishFilter.getTrainingName().toLowerCase(Locale.getDefault()).contains(charText) ||
                        englishFilter.getTrainingCode().toLowerCase(Locale.getDefault()).contains(charText) ||
                        englishFilter.geteAssociateCourseDirector().toLowerCase(Locale.getDefault()).contains(charText) ||
                        englishFilter.geteSponsor().toLowerCase(Locale.getDefault()).contains(charText)
                )
                {
                    trainingInfoList.add(englishFilter);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same flow as englishTrainingFilter, but it checks the Hindi director, associate director and
     * sponsor fields and does no lowercasing, so the match is case-sensitive: "ab" does not match
     * a code containing "AB".
     */
    public void hindiTrainingFilter(String chrTxt) {
        System.out.println("chrTxt " + chrTxt);
        trainingInfoList.clear();
        if (chrTxt.length() == 0) {
            trainingInfoList.addAll(tempTrainingInfoList);
        } else {
            for (TrainingInfo hindiFilter : tempTrainingInfoList) {
                if (hindiFilter.gethCourseDirector().contains(chrTxt) ||
                        hindiFilter.getTrainingName().contains(chrTxt) ||
                        hindiFilter.getTrainingCode().contains(chrTxt) ||
                        hindiFilter.gethAssociateCourseDirector().contains(chrTxt) ||
                        hindiFilter.gethSponsor().contains(chrTxt)
                ) {
                    trainingInfoList.add(hindiFilter);
                }
            }
        }
        notifyDataSetChanged();
    }
}
