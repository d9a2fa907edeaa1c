/*
 * Lists faculty feedback entries, one row per FeedbackFacultyInfo, each showing its number,
 * faculty name, subject text and sub-questions. Sub-question rows are built on each bind by
 * inflating a small layout per sub-question into the row's dynamic container, not through a nested
 * adapter. The holder in each row's tag keeps the fixed views, so recycled rows skip the lookups.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.modal.FeedBack;
import com.syvitix.mpacademy.modal.FeedbackFacultyInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedbackWithFacultyAdapter extends BaseAdapter {
    Context context;
    List<FeedbackFacultyInfo> feedbackFacultyInfoList;
    List<FeedbackFacultyInfo.SubQuestion> subQuestionList;
    List<FeedBack> subQueList;

    public FeedbackWithFacultyAdapter(Context context, List<FeedbackFacultyInfo> feedbackFacultyInfoList,List<FeedBack> subQueList) {
        this.context = context;
        this.feedbackFacultyInfoList = feedbackFacultyInfoList;
        // This list is replaced on every getView call by the current entry's own sub-question
        // list.
        subQuestionList = new ArrayList<FeedbackFacultyInfo.SubQuestion>();
        this.subQueList=subQueList;
        System.out.println("subQueList size--> " + subQueList.size());

    }

    @Override
    public int getCount() {
        return feedbackFacultyInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbackFacultyInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_faculty_feedback_adapter, null);
            holder.tvSrNoFN = (TextView) convertView.findViewById(R.id.tvSrNoFN);
            holder.tvFacultyName = (TextView) convertView.findViewById(R.id.tvFacultyName);
            holder.tvSubjectName = (TextView) convertView.findViewById(R.id.tvSubjectName);
            holder.llDynamic = (LinearLayout) convertView.findViewById(R.id.llDynamic);
            holder.lvFacultySQ = (ListView) convertView.findViewById(R.id.lvFacultySQ);
            convertView.setTag(holder);
        } else
            holder = (MyViewHolder) convertView.getTag();
        // The field now refers to the bound entry's own list, so this bind reads the sub-questions
        // of this position only.
        subQuestionList = feedbackFacultyInfoList.get(position).getSubQuestionList();
        holder.tvFacultyName.setText(feedbackFacultyInfoList.get(position).getFacultyEName());
        holder.tvSubjectName.setText(feedbackFacultyInfoList.get(position).getContent());
        // Row numbers start at 1, so position 0 is shown as 1.
        holder.tvSrNoFN.setText("" + (position + 1));

        // a recycled row still holds the sub-questions of its previous item
        holder.llDynamic.removeAllViews();
        // Sub-questions are numbered from 1 within each row, independently of the row number, and
        // only the e-prefixed question text is shown. Each one is wrapped in a full-width vertical
        // layout before it is added, so the entries stack one under another.
        for (int i = 0; i < subQuestionList.size(); i++) {
            LinearLayout linearLayoutForItem = new LinearLayout(context);
            linearLayoutForItem.setOrientation(LinearLayout.VERTICAL);
            linearLayoutForItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View view = LayoutInflater.from(context).inflate(R.layout.my_custom_faculty_sub_que, null);
            TextView tvSNo = (TextView) view.findViewById(R.id.tvFSNo);
            tvSNo.setText(""+(1+i));
            TextView tvFTitle = (TextView) view.findViewById(R.id.tvFTitle);
            tvFTitle.setText(subQuestionList.get(i).geteFeedBackQuestion());
            linearLayoutForItem.addView(view);
            holder.llDynamic.addView(linearLayoutForItem);
        }
        return convertView;
    }

    private static class MyViewHolder {
        TextView tvSrNoFN, tvFacultyName, tvSubjectName;
        LinearLayout llDynamic;
        ListView lvFacultySQ;
    }

}
