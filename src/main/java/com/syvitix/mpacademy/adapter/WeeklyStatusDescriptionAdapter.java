/*
 * Binds weekly status detail items into a RecyclerView. Each card shows the training code and
 * name, the department and course director in English or Hindi according to HomeFragment's
 * language flag, and a date range joined by the localized "to" string. A font loaded once in the
 * constructor is applied to tvCapIcon, and both that icon and the llLine layout are tinted from a
 * colour set chosen by position. onCreateViewHolder makes holders that look up their views once,
 * and onBindViewHolder fills them for each position.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.WeeklyStatusDescriptionModal;

import java.util.List;

public class WeeklyStatusDescriptionAdapter extends RecyclerView.Adapter<WeeklyStatusDescriptionAdapter.MyViewHolder> {

    Context context;
    /**
     * Loaded from the app assets once per adapter and shared by every row instead of being loaded
     * on each bind; a missing asset file makes the constructor fail.
     */
    Typeface font;
    List<WeeklyStatusDescriptionModal> weeklyStatusDescriptionModalList;

    public WeeklyStatusDescriptionAdapter(Context context, List<WeeklyStatusDescriptionModal> weeklyStatusDescriptionModalList) {
        this.context = context;
        this.weeklyStatusDescriptionModalList = weeklyStatusDescriptionModalList;
        this.font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false takes the row's layout params from the
        // RecyclerView while leaving the RecyclerView to attach the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_weekly_status_description, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvTrainingCodeAWSD.setText(weeklyStatusDescriptionModalList.get(position).getTrainingCode());
        holder.tvTrainingNameAWSD.setText(weeklyStatusDescriptionModalList.get(position).getTrainingName());
        // Value 2 picks the English department and director fields; any other value picks the
        // Hindi ones.
        if (HomeFragment.currentLanguageSelect == 2) {
            holder.tvDepartmentNameAWSD.setText(weeklyStatusDescriptionModalList.get(position).geteDepartmentName());
            holder.tvCourseDirectorAWSD.setText(weeklyStatusDescriptionModalList.get(position).geteCourseDirector());
        }else {
            holder.tvDepartmentNameAWSD.setText(weeklyStatusDescriptionModalList.get(position).gethDepartmentName());
            holder.tvCourseDirectorAWSD.setText(weeklyStatusDescriptionModalList.get(position).gethCourseDirector());
        }
        // Builds "start to end" from the string resource, e.g. 01/04 and 07/04 read "01/04 to
        // 07/04" when R.string.to holds "to".
        holder.tvDurationAWSD.setText(weeklyStatusDescriptionModalList.get(position).getStartDate() + " " + context.getResources().getString(R.string.to) + " "
                + weeklyStatusDescriptionModalList.get(position).getEndDate());

        holder.tvCapIcon.setTypeface(this.font);
        // position % 4 cycles the colours 0 to 3, so rows 0, 4 and 8 share alter0 and row 5 gets
        // alter1; every row is given a colour, which overwrites any colour left on a recycled
        // holder.
        setLineandIconColor(holder.llLine, holder.tvCapIcon, position % 4);

    }

    @Override
    public int getItemCount() {
        return weeklyStatusDescriptionModalList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTrainingCodeAWSD, tvTrainingNameAWSD, tvDepartmentNameAWSD, tvCourseDirectorAWSD, tvDurationAWSD,tvCapIcon;
        LinearLayout llLine;

        public MyViewHolder(View view) {
            super(view);
            tvTrainingCodeAWSD = (TextView) view.findViewById(R.id.tvTrainingCodeAWSD);
            tvTrainingNameAWSD = (TextView) view.findViewById(R.id.tvTrainingNameAWSD);
            tvDepartmentNameAWSD = (TextView) view.findViewById(R.id.tvDepartmentNameAWSD);
            tvCourseDirectorAWSD = (TextView) view.findViewById(R.id.tvCourseDirectorAWSD);
            tvDurationAWSD = (TextView) view.findViewById(R.id.tvDurationAWSD);
            tvCapIcon = (TextView) view.findViewById(R.id.tvCapIcon);
            llLine=(LinearLayout)view.findViewById(R.id.llLine);
        }
    }

    /**
     * Applies one colour resource both to the line's background and to the icon's text for the
     * given index. The two-argument Resources.getColor exists only from API 23, so older releases
     * use the one-argument form. An index with no case leaves both views as they were.
     */
    private void setLineandIconColor(LinearLayout linearLayout, TextView textView, int position) {
        switch (position) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.alter0, null));
                    textView.setTextColor(context.getResources().getColor(R.color.alter0, null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.alter0));
                    textView.setTextColor(context.getResources().getColor(R.color.alter0));
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.alter1, null));
                    textView.setTextColor(context.getResources().getColor(R.color.alter1, null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.alter1));
                    textView.setTextColor(context.getResources().getColor(R.color.alter1));
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.alter2, null));
                    textView.setTextColor(context.getResources().getColor(R.color.alter2, null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.alter2));
                    textView.setTextColor(context.getResources().getColor(R.color.alter2));
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.alter3, null));
                    textView.setTextColor(context.getResources().getColor(R.color.alter3, null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.alter3));
                    textView.setTextColor(context.getResources().getColor(R.color.alter3));
                }
                break;
            case 4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.alter4, null));
                    textView.setTextColor(context.getResources().getColor(R.color.alter4, null));
                } else {
                    linearLayout.setBackgroundColor(context.getResources().getColor(R.color.alter4));
                    textView.setTextColor(context.getResources().getColor(R.color.alter4));
                }
                break;
            default:
                break;
        }

    }
}
