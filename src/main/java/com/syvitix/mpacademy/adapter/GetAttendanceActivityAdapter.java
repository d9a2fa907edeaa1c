/*
 * Binds attendance rows with pre-lunch and post-lunch checkboxes and writes each checkbox change
 * straight back into the AttendanceData list, which returnCheckBoxData hands back as the result.
 * The select-all and unselect-all methods set every item's flag and a matching adapter-wide flag,
 * then rebind all rows. onBindViewHolder checks a box when the item's flag or the select-all flag
 * is set. Items on leave are never shown checked and cannot be checked by a click. Whether the
 * checkboxes are visible at all is decided once per holder from the signed-in user id.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.modal.AttendanceData;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.List;

public class GetAttendanceActivityAdapter extends RecyclerView.Adapter<GetAttendanceActivityAdapter.MyViewHolder> {
    Context context;
    List<AttendanceData> attendanceDataList;
    int openFrom;
    String courseDirectorId,associateCourseDirectorId;
    /**
     * Set to true by a select-all call, and cleared by the matching unselect-all or by unchecking
     * any single box in that column.
     */
    boolean isSelectAllPreeLunch=false,isSelectAllPostLunch=false;
    SessionManager sessionManager;
    public GetAttendanceActivityAdapter(Context context, List<AttendanceData> attendanceDataList, int openFrom, String courseDirectorId, String associateCourseDirectorId) {
        this.context=context;
        this.attendanceDataList=attendanceDataList;
        this.openFrom=openFrom;
        this.courseDirectorId=courseDirectorId;
        this.associateCourseDirectorId=associateCourseDirectorId;
            sessionManager=new SessionManager(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_get_attendance, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tvTraineeNameAGA.setText(attendanceDataList.get(position).geteParticipantName());
            holder.cbBeforeLunchAGA.setTag(position);
            holder.cbAfterLunchAGA.setTag(position);

            // A box shows checked when the item's flag is 1 or select-all is on, but on-leave
            // items stay unchecked either way.
            if (attendanceDataList.get(position).getPreeLunch() == 1||isSelectAllPreeLunch){
                if(attendanceDataList.get(position).getOnLeave()==1){
                    holder.cbBeforeLunchAGA.setChecked(false);
                }else{
                    holder.cbBeforeLunchAGA.setChecked(true);
                }
            }
            else
                holder.cbBeforeLunchAGA.setChecked(false);

            if (attendanceDataList.get(position).getPostLunch() == 1||isSelectAllPostLunch){
                if(attendanceDataList.get(position).getOnLeave()==1){
                    holder.cbAfterLunchAGA.setChecked(false);
                }else{
                    holder.cbAfterLunchAGA.setChecked(true);
                }
            }
            else
                holder.cbAfterLunchAGA.setChecked(false);


        holder.cbBeforeLunchAGA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so an on-leave item is unchecked again
                // and its stored flag is left unchanged.
                if (attendanceDataList.get(position).getOnLeave() == 1){
                    holder.cbBeforeLunchAGA.setChecked(false);
                    Toast.makeText(context,"On Leave |",Toast.LENGTH_SHORT).show();
                }else if(holder.cbBeforeLunchAGA.isChecked()){
                    attendanceDataList.get(position).setPreeLunch(1);
                }else{
                    // Clearing the select-all flag stops this row from being shown checked again
                    // on its next bind, since the flag alone would check it despite the stored 0.
                    isSelectAllPreeLunch=false;
                    attendanceDataList.get(position).setPreeLunch(0);
                }
            }
        });

        holder.cbAfterLunchAGA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(attendanceDataList.get(position).getOnLeave() == 1){
                    holder.cbAfterLunchAGA.setChecked(false);
                    Toast.makeText(context,"On Leave |",Toast.LENGTH_SHORT).show();
                }else if(holder.cbAfterLunchAGA.isChecked()){
                    attendanceDataList.get(position).setPostLunch(1);
                }else{
                    isSelectAllPostLunch=false;
                    attendanceDataList.get(position).setPostLunch(0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return attendanceDataList.size();
    }

    /**
     * On-leave items get 0 and all others get 1, so the stored data matches what onBindViewHolder
     * shows. For example, three items with the middle one on leave end as 1, 0, 1.
     */
    public void selectAllPreeLunch() {
        isSelectAllPreeLunch=true;
        for(int i=0;i<attendanceDataList.size();i++) {
            if(attendanceDataList.get(i).getOnLeave()==1){
                attendanceDataList.get(i).setPreeLunch(0);
            }else {
                attendanceDataList.get(i).setPreeLunch(1);
            }
        }
        notifyDataSetChanged();
    }
    public void selectAllPostLunch() {
        isSelectAllPostLunch=true;
        for(int i=0;i<attendanceDataList.size();i++){
            if(attendanceDataList.get(i).getOnLeave()==1){
                attendanceDataList.get(i).setPostLunch(0);
            }else{
                attendanceDataList.get(i).setPostLunch(1);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Clears every item, including on-leave ones, with no leave check needed since 0 is always
     * allowed.
     */
    public void unSelectAllPreeLunch() {
        isSelectAllPreeLunch=false;
        for(int i=0;i<attendanceDataList.size();i++)
            attendanceDataList.get(i).setPreeLunch(0);
        notifyDataSetChanged();
    }
    public void unSelectAllPostLunch() {
        isSelectAllPostLunch=false;
        for(int i=0;i<attendanceDataList.size();i++)
            attendanceDataList.get(i).setPostLunch(0);
        notifyDataSetChanged();
    }
    /**
     * Returns the adapter's own list, not a copy, so it holds every change made by clicks and by
     * the select methods.
     */
    public List<AttendanceData> returnCheckBoxData(){
        return attendanceDataList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTraineeNameAGA;
        CheckBox cbBeforeLunchAGA,cbAfterLunchAGA;
        public MyViewHolder(final View view) {
            super(view);
            tvTraineeNameAGA=(TextView)view.findViewById(R.id.tvTraineeNameAGA);
            cbBeforeLunchAGA=(CheckBox)view.findViewById(R.id.cbBeforeLunchAGA);
            cbAfterLunchAGA=(CheckBox)view.findViewById(R.id.cbAfterLunchAGA);
            // openFrom 2 hides both boxes, but the user check below runs afterwards and overrides
            // it whenever a user id is stored.
            if (attendanceDataList .size()!= 0) {
                if (openFrom == 2) {
                    cbBeforeLunchAGA.setVisibility(View.GONE);
                    cbAfterLunchAGA.setVisibility(View.GONE);
                }
            }
            // Boxes are visible only when the stored user id matches the course director or
            // associate id, ignoring case; with no stored id, the earlier openFrom rule stands.
            // Because this runs in the constructor, the result is fixed per holder and is not
            // re-evaluated on bind.
            if(sessionManager.getUserId()!=null){
                if(sessionManager.getUserId().equalsIgnoreCase(courseDirectorId)||sessionManager.getUserId().equalsIgnoreCase(associateCourseDirectorId)) {
                    cbBeforeLunchAGA.setVisibility(View.VISIBLE);
                    cbAfterLunchAGA.setVisibility(View.VISIBLE);
                }else {
                    cbBeforeLunchAGA.setVisibility(View.GONE);
                    cbAfterLunchAGA.setVisibility(View.GONE);
                }
            }
        }
    }
}
