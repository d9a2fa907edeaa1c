/*
 * Shows complaints in a RecyclerView as cards. Each card has the requester, a status label
 * coloured by status code, and a background that cycles through four colours. Tapping a card opens
 * ComplaintsDescriptionActivity with the tapped ComplaintModal plus the formId and tatTypeId given
 * to the constructor. Tapping the status label of a non-pending item shows a dialog with the
 * resolution date and remark. The adapter reads the caller's list directly, so the caller must
 * notify the adapter after changing that list.
 */
package com.syvitix.mpacademy.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.ComplaintsDescriptionActivity;
import com.syvitix.mpacademy.modal.ComplaintModal;

import java.util.List;

public class HCComplaintsDashboardAdapter extends RecyclerView.Adapter<HCComplaintsDashboardAdapter.MyViewHolder>{

    Context context;
    /**
     * Held by reference, not copied, so every bind and click reads the caller's current contents.
     */
    private List<ComplaintModal> complaintModalList;
    /**
     * Together with tatTypeId, passed unchanged to the detail screen on every card tap and never
     * shown in the row.
     */
    int formId;
    int tatTypeId;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_request_by_ahcd, tv_status_ahcd;
        CardView card_view_ahcd;

        public MyViewHolder(View view) {
            super(view);
            tv_request_by_ahcd = (TextView) view.findViewById(R.id.tv_request_by_ahcd);
            tv_status_ahcd = (TextView) view.findViewById(R.id.tv_status_ahcd);
            card_view_ahcd = (CardView) view.findViewById(R.id.card_view_ahcd);

            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the item is being removed or a
                    // data change has not been laid out yet. The click is dropped then instead of
                    // indexing the list with -1.
                    int position = getAdapterPosition();

                    if (position != RecyclerView.NO_POSITION) {
                        // Skips clicks on a stale holder after the list was emptied. An exception
                        // from get or startActivity is caught below and only printed, so a failed
                        // tap does nothing visible.
                        if (complaintModalList.size() != 0) {

                            try {
                                ComplaintModal complaintModal = complaintModalList.get(position);

                                Intent intentComplaintsDescriptionActivity = new Intent(context, ComplaintsDescriptionActivity.class);
                                // This putExtra overload only compiles because ComplaintModal is
                                // Parcelable or Serializable.
                                intentComplaintsDescriptionActivity.putExtra("complaintModal", complaintModal);
                                intentComplaintsDescriptionActivity.putExtra("formId", formId);
                                intentComplaintsDescriptionActivity.putExtra("tatTypeId", tatTypeId);
                                context.startActivity(intentComplaintsDescriptionActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    public HCComplaintsDashboardAdapter(Context context, List<ComplaintModal> complaintModalList, int formId, int tatTypeId) {
        this.context = context;
        this.complaintModalList = complaintModalList;
        this.formId = formId;
        this.tatTypeId = tatTypeId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row root its layout params from the
        // RecyclerView, which attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hc_complaint_dashboard, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_request_by_ahcd.setText(complaintModalList.get(position).getCompaintBy());

        // Status codes are compared as strings: "1" is pending, "2" processing and "5" resolved.
        // Pending rows get no status click, and the listener is cleared explicitly because a
        // recycled holder may still carry one from a non-pending row.
        if (complaintModalList.get(position).getStatus().equals("1")) {
            holder.tv_status_ahcd.setText(context.getResources().getString(R.string.pending));
            holder.tv_status_ahcd.setOnClickListener(null);
            holder.tv_status_ahcd.setClickable(false);
            // getColor(int, Theme) exists from API 23, and older versions use the one-argument
            // form. The same split recurs for every colour in this file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_status_ahcd.setTextColor(context.getResources().getColor(R.color.colorPending, null));
            } else {
                holder.tv_status_ahcd.setTextColor(context.getResources().getColor(R.color.colorPending));
            }

        } else {
            // Codes other than "1", "2" and "5" change neither the status text nor its colour
            // here, yet still get the dialog listener below.
            if (complaintModalList.get(position).getStatus().equals("2")) {
                holder.tv_status_ahcd.setText(context.getResources().getString(R.string.processing));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_status_ahcd.setTextColor(context.getResources().getColor(R.color.colorPartialApprove, null));
                } else {
                    holder.tv_status_ahcd.setTextColor(context.getResources().getColor(R.color.colorPartialApprove));
                }
            } else if (complaintModalList.get(position).getStatus().equals("5")) {
                holder.tv_status_ahcd.setText(context.getResources().getString(R.string.resolved));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_status_ahcd.setTextColor(context.getResources().getColor(R.color.colorApproved, null));
                } else {
                    holder.tv_status_ahcd.setTextColor(context.getResources().getColor(R.color.colorApproved));
                }
            }
            // The listener reads the position captured at bind time, not getAdapterPosition. The
            // dialog shows whatever item sits at that index when tapped.
            holder.tv_status_ahcd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                    builder.setTitle(context.getResources().getString(R.string.resolution));
                    // Shows the date, a blank line, then the remark. A null value appears as the
                    // text null through string concatenation.
                    builder.setMessage("Date : " + complaintModalList.get(position).getResolvedActionDate() + "\n\n" + complaintModalList.get(position).getRemarkByMess());
                    builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.create();
                    builder.show();
                }
            });
        }
        // position % 4 cycles the card background: position 5 gives 1, so the sixth card uses
        // card_view_second.
        changeCVAlernateColor(holder.card_view_ahcd, position % 4);
    }

    /**
     * The caller already reduces the value modulo 4, so a non-negative position only reaches cases
     * 0 to 3 and the default branch does nothing.
     */
    private void changeCVAlernateColor(CardView cv, int position) {

        switch (position) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cv.setCardBackgroundColor(context.getResources().getColor(R.color.card_view_first, null));
                } else {
                    cv.setCardBackgroundColor(context.getResources().getColor(R.color.card_view_first));
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cv.setCardBackgroundColor(context.getResources().getColor(R.color.card_view_second, null));
                } else {
                    cv.setCardBackgroundColor(context.getResources().getColor(R.color.card_view_second));
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cv.setCardBackgroundColor(context.getResources().getColor(R.color.card_view_third, null));
                } else {
                    cv.setCardBackgroundColor(context.getResources().getColor(R.color.card_view_third));
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cv.setCardBackgroundColor(context.getResources().getColor(R.color.card_view_fourth, null));
                } else {
                    cv.setCardBackgroundColor(context.getResources().getColor(R.color.card_view_fourth));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return complaintModalList.size();
    }
}
