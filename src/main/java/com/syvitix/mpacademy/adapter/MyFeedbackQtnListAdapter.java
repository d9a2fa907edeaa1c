/*
 * Backs a ListView of feedback questions, each row showing the serial number and the e-prefixed
 * question text when HomeFragment.currentLanguageSelect is 2, or the h-prefixed text otherwise.
 * Tapping a row opens it only if the earlier questions allow it. Row 0 always opens. A row whose
 * predecessor is required needs that predecessor completed. A row whose predecessor is optional
 * defers to getLoopIsRequired, which walks further back. When a tap is allowed, goToNext packs the
 * question's feedback type, entry type, position and the week id into a Bundle and hands it to
 * HomeFMActivity with fragment id 7.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.FeedBack;

import java.util.List;

public class MyFeedbackQtnListAdapter extends BaseAdapter {

    Context context;
    List<FeedBack> feedBackList;
    /**
     * One holder reference shared by all rows and reassigned on every getView call, so it only
     * refers to the row being bound at that moment.
     */
    Viewholders viewHolders;
    /**
     * Set by getLoopIsRequired and read right after it returns false, to name the blocking
     * question in the refusal toast.
     */
    int loopQueNo;
    private String weekId;

    public MyFeedbackQtnListAdapter(Context context, List<FeedBack> feedBackList, String weekId) {
        this.context = context;
        this.feedBackList = feedBackList;
        this.weekId=weekId;
    }


    @Override
    public int getCount() {
        return feedBackList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedBackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are inflated and looked up only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            viewHolders = new Viewholders();
            convertView = LayoutInflater.from(context).inflate(R.layout.feedback_list_qtn_adapter, null);

            viewHolders.llRoot = (LinearLayout) convertView.findViewById(R.id.llRoot);
            viewHolders.tvQyestionNumber = (TextView) convertView.findViewById(R.id.textViewQuestionNumber);
            viewHolders.tvQuestion = (TextView) convertView.findViewById(R.id.textViewQuestion);
            convertView.setTag(viewHolders);
        } else {
            viewHolders = (Viewholders) convertView.getTag();
        }

        if (feedBackList != null) {
            viewHolders.tvQyestionNumber.setText(feedBackList.get(position).getSrNo());
            if (HomeFragment.currentLanguageSelect == 2) {
                viewHolders.tvQuestion.setText(feedBackList.get(position).geteFeedBackQuestion());
            } else {
                viewHolders.tvQuestion.setText(feedBackList.get(position).gethFeedBackQuestion());
            }
        }

        // A fresh listener is attached on each bind so the captured position always matches the
        // row currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (position == 0) {
                    goToNext(position);
                } else {
                    System.out.println("position "+position+" getIsComplited()--> "+feedBackList.get(position-1).getIsComplited());

                    // Gates on the immediately preceding question, index position-1. Example:
                    // tapping position 3 while index 2 is required and not completed shows
                    // "Question No 3", which is index 2's one-based number.
                    if (feedBackList.get(position-1).getIsRequired()==1) {
                        if (feedBackList.get(position-1).getIsComplited()==1) {
                            goToNext(position);
                        } else {
                            Toast.makeText(context, "Please First Give Rating on Question No " + position, Toast.LENGTH_SHORT).show();
                        }
                    }else {

                        /** walk back until a required question is found **/
                        boolean isLoopChecked = getLoopIsRequired(position);
                        if (isLoopChecked) {
                            goToNext(position);
                        } else {
                            Toast.makeText(context, "Please First Give Rating on Question No " + loopQueNo, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Walks back from index i-1 to the first required question and returns whether it is
     * completed. On refusal loopQueNo holds the one-based number of that question and feeds the
     * refusal message. Example: i = 4, indexes 3 and 2 optional, index 1 required but not
     * completed gives false with loopQueNo 2. If no earlier question is required, the loop ends
     * with true.
     */
    private boolean getLoopIsRequired(int i) {

        // Stays true, so reaching index 0 without meeting a required question allows the tap.
        boolean isLoopChecked = true;
        /** walk back until a required question is found, then check it is completed **/
        while (i > 0) {
            System.out.println("i "+i);
            if(feedBackList.get(i-1).getIsRequired()==1){
                if (feedBackList.get(i-1).getIsComplited()==1) {
                    System.out.println("Return True.");
                    return true;
                }else {
                    loopQueNo=i;
                    return false;
                }
            }else {
                loopQueNo=i-1;
                i--;
            }
        }
        return isLoopChecked;
    }


    private void goToNext(int position) {
        Bundle bundle = new Bundle();
        // The bundle keys feedBackType, entryType, position and WeekId are set together before the
        // fragment switch below.
        bundle.putInt("feedBackType", feedBackList.get(position).getFeedBackType());
        bundle.putInt("entryType", feedBackList.get(position).getEntryType());
        bundle.putInt("position", position);
        bundle.putString("WeekId", weekId);
        System.out.println("feedBackType " + bundle.getInt("feedBackType") + " \nentry type " + bundle.getInt("entryType"));
        new HomeFMActivity().displayFragment(7, bundle);
    }

    /**
     * Maps positions 0 to 4 onto colour resources item0 to item4; any other position leaves the
     * background unchanged. From API 23 (M) ContextCompat.getColor is used, and below that the
     * older Resources.getColor.
     */
    private void setlayoutcolor(LinearLayout llLogin, int pos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (pos) {
                case 0:
                    llLogin.setBackgroundColor(ContextCompat.getColor(context, R.color.item0));
                    break;
                case 1:
                    llLogin.setBackgroundColor(ContextCompat.getColor(context, R.color.item1));
                    break;
                case 2:
                    llLogin.setBackgroundColor(ContextCompat.getColor(context, R.color.item2));
                    break;
                case 3:
                    llLogin.setBackgroundColor(ContextCompat.getColor(context, R.color.item3));
                    break;
                case 4:
                    llLogin.setBackgroundColor(ContextCompat.getColor(context, R.color.item4));
                    break;
            }
        } else {
            switch (pos) {
                case 0:
                    llLogin.setBackgroundColor(context.getResources().getColor(R.color.item0));
                    break;
                case 1:
                    llLogin.setBackgroundColor(context.getResources().getColor(R.color.item1));
                    break;
                case 2:
                    llLogin.setBackgroundColor(context.getResources().getColor(R.color.item2));
                    break;
                case 3:
                    llLogin.setBackgroundColor(context.getResources().getColor(R.color.item3));
                    break;
                case 4:
                    llLogin.setBackgroundColor(context.getResources().getColor(R.color.item4));
                    break;
            }
        }
    }
    /** view holder class for getView **/
    public static class Viewholders {
        LinearLayout llRoot;
        TextView tvQuestion, tvQyestionNumber;
    }
}
