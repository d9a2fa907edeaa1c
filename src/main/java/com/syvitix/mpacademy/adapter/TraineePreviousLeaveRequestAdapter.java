/*
 * Shows a trainee's earlier leave requests as cards and can fetch a request's attachment and open
 * it in another app. onBindViewHolder fills each card from a LeaveApprovalModal. The numeric leave
 * status picks the status text, icon and colour, and which approval rows show. A tap on the
 * attachment button, when online, runs callAPIforGetBase64String, which posts the stored document
 * name and passes a Success reply's Base64 body to convertBaseToFile. That method writes the bytes
 * into a TPDOWNLOADS folder on external storage, then calls viewPdf, which builds an ACTION_VIEW
 * intent whose MIME type follows the same type code.
 */
package com.syvitix.mpacademy.adapter;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.modal.LeaveApprovalModal;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraineePreviousLeaveRequestAdapter extends RecyclerView.Adapter<TraineePreviousLeaveRequestAdapter.MyViewHolder> {

    Context context;
    /**
     * Backing list, read by position in every bind and every attachment click. It is held by
     * reference, so the cards show changes to it only after the owner notifies the adapter.
     */
    private List<LeaveApprovalModal> previousRequestList;
    SessionManager session;
    /**
     * Icon font loaded once in the constructor and applied to each holder's status icon, so the
     * icon strings set while binding draw as glyphs.
     */
    private Typeface font;
    /**
     * One AQuery instance, built from the adapter's context, sends every attachment request.
     */
    AQuery aq;
    int leftCount = 1;
    int procedureFor = 3;
    /**
     * Progress dialog for the current download. Each call to callAPIforGetBase64String makes a new
     * one, and the branches of its callback dismiss it.
     */
    ProgressDialog pd;

    public TraineePreviousLeaveRequestAdapter(Context mContext, List<LeaveApprovalModal> requestList) {
        this.context = mContext;
        this.previousRequestList = requestList;
        this.font = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontawesome-webfont.ttf");
        System.out.println("constructor-->");
        session = new SessionManager(context);
        aq = new AQuery(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so the RecyclerView supplies its layout params,
        // with attachToRoot false because the RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trainee_previous_leave_request_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        System.out.println("pp " + position);
        holder.tvTrainingNameTPLRA.setText(previousRequestList.get(position).getTrainingName());
        holder.tvTrainingCodeTPLRA.setText(previousRequestList.get(position).getTrainingCode());
        holder.tvReasonForLeaveTPLRA.setText(previousRequestList.get(position).getReasonForLeave());
        holder.tvFromDateTPLRA.setText(previousRequestList.get(position).getFromDate());
        holder.tvToDateTPLRA.setText(previousRequestList.get(position).getToDate());
        // The approved dates are written only when a from-date is present, and the to-date is
        // taken without its own check. With an empty from-date both views are cleared.
        if (previousRequestList.get(position).getApproveAUFrom() != null &&
                !previousRequestList.get(position).getApproveAUFrom().equals("")) {
            holder.tvApproveFromDateTPLRA.setText(previousRequestList.get(position).getApproveAUFrom());
            holder.tvApprovedToDateTPLRA.setText(previousRequestList.get(position).getApproveAUTo());

        } else {
            holder.tvApproveFromDateTPLRA.setText("");
            holder.tvApprovedToDateTPLRA.setText("");
        }
        // The remark is set for every status, but its row is hidden for the pending codes, so it
        // is visible only for approved, partly approved and not approved.
        holder.tvApproveRemark.setText(previousRequestList.get(position).getRemarkAU());
        // The button shows only when the request has a non-empty document name, because that name
        // is what a tap sends to the server as fileName.
        if (previousRequestList.get(position).getDocString() != null &&
                !previousRequestList.get(position).getDocString().equals("")) {
            holder.btnViewAttachmentTPLRA.setVisibility(View.VISIBLE);
        } else {
            holder.btnViewAttachmentTPLRA.setVisibility(View.GONE);
        }

        // Status codes: 0 and 4 both read as pending, 1 is approved, 2 is partly approved and 9 is
        // not approved. Any other value leaves the status views and approval rows as the recycled
        // holder last had them. Codes 0 and 4 both use the pending colour.
        if (previousRequestList.get(position).getLeaveStatus() == 0) {
            holder.tvStatusIconTPLRA.setText(R.string.icon_pending);
            holder.tvStatusTPLRA.setText(R.string.pending);
            // getColor(int, Theme) exists from API 23 (M). Older releases use the one-argument
            // form. Both read the same colour resource, and every status branch below repeats this
            // split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvStatusIconTPLRA.setTextColor(context.getResources().getColor(R.color.colorPending, null));
                holder.tvStatusTPLRA.setTextColor(context.getResources().getColor(R.color.colorPending, null));
            } else {
                holder.tvStatusIconTPLRA.setTextColor(context.getResources().getColor(R.color.colorPending));
                holder.tvStatusTPLRA.setTextColor(context.getResources().getColor(R.color.colorPending));
            }
            // Pending requests have no approval data, so all three approval rows are hidden.
            holder.trApproveFrom.setVisibility(View.GONE);
            holder.trApproveTo.setVisibility(View.GONE);
            holder.trApproveRemark.setVisibility(View.GONE);

        } else if (previousRequestList.get(position).getLeaveStatus() == 1) {
            holder.tvStatusTPLRA.setText(R.string.approved);
            holder.tvStatusIconTPLRA.setText(R.string.icon_approve);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvStatusIconTPLRA.setTextColor(context.getResources().getColor(R.color.colorApproved, null));
                holder.tvStatusTPLRA.setTextColor(context.getResources().getColor(R.color.colorApproved, null));
            } else {
                holder.tvStatusIconTPLRA.setTextColor(context.getResources().getColor(R.color.colorApproved));
                holder.tvStatusTPLRA.setTextColor(context.getResources().getColor(R.color.colorApproved));
            }
            // Approved and partly approved show the approved date range and the remark.
            holder.trApproveFrom.setVisibility(View.VISIBLE);
            holder.trApproveTo.setVisibility(View.VISIBLE);
            holder.trApproveRemark.setVisibility(View.VISIBLE);
        } else if (previousRequestList.get(position).getLeaveStatus() == 2) {
            holder.tvStatusTPLRA.setText(R.string.partialApproved);
            holder.tvStatusIconTPLRA.setText(R.string.icon_partial_approve);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvStatusIconTPLRA.setTextColor(context.getResources().getColor(R.color.colorPartialApprove, null));
                holder.tvStatusTPLRA.setTextColor(context.getResources().getColor(R.color.colorPartialApprove, null));
            } else {
                holder.tvStatusIconTPLRA.setTextColor(context.getResources().getColor(R.color.colorPartialApprove));
                holder.tvStatusTPLRA.setTextColor(context.getResources().getColor(R.color.colorPartialApprove));
            }
            holder.trApproveFrom.setVisibility(View.VISIBLE);
            holder.trApproveTo.setVisibility(View.VISIBLE);
            holder.trApproveRemark.setVisibility(View.VISIBLE);
        } else if (previousRequestList.get(position).getLeaveStatus() == 9) {
            holder.tvStatusTPLRA.setText(R.string.unApproved);
            holder.tvStatusIconTPLRA.setText(R.string.icon_unapprove);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvStatusIconTPLRA.setTextColor(context.getResources().getColor(R.color.colorUnApproved, null));
                holder.tvStatusTPLRA.setTextColor(context.getResources().getColor(R.color.colorUnApproved, null));
            } else {
                holder.tvStatusIconTPLRA.setTextColor(context.getResources().getColor(R.color.colorUnApproved));
                holder.tvStatusTPLRA.setTextColor(context.getResources().getColor(R.color.colorUnApproved));
            }
            // Not approved hides both approved-date rows but keeps the remark row, so only the
            // remark is shown under the status.
            holder.trApproveFrom.setVisibility(View.GONE);
            holder.trApproveTo.setVisibility(View.GONE);
            holder.trApproveRemark.setVisibility(View.VISIBLE);
        } else if (previousRequestList.get(position).getLeaveStatus() == 4) {
            holder.tvStatusTPLRA.setText(R.string.pending);
            holder.tvStatusIconTPLRA.setText(R.string.icon_pending);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tvStatusIconTPLRA.setTextColor(context.getResources().getColor(R.color.colorPending, null));
                holder.tvStatusTPLRA.setTextColor(context.getResources().getColor(R.color.colorPending, null));
            } else {
                holder.tvStatusIconTPLRA.setTextColor(context.getResources().getColor(R.color.colorPending));
                holder.tvStatusTPLRA.setTextColor(context.getResources().getColor(R.color.colorPending));

            }
            holder.trApproveFrom.setVisibility(View.GONE);
            holder.trApproveTo.setVisibility(View.GONE);
            holder.trApproveRemark.setVisibility(View.GONE);
        }

        // The listener is set again on every bind and captures the bound position, so a recycled
        // holder opens the document of the item it was last bound to.
        holder.btnViewAttachmentTPLRA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is RecyclerView's no-position value; the check keeps the list from being
                // indexed with it.
                if (position != -1) {
                    if (InternetConnection.tpIsInternetOn(context)) {
                        // Sends the document name together with its type code. The type code later
                        // chooses both the saved file's extension and the MIME type of the viewer
                        // intent.
                        callAPIforGetBase64String(previousRequestList.get(position).getDocString(), previousRequestList.get(position).getDocType());
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // One card per list entry; an empty list shows no cards.
        return previousRequestList.size();
    }

    /**
     * Looks up each card's views once per inflated row, so binding does not search the view tree
     * again, and gives the status icon the icon font.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvStatusIconTPLRA;
        TextView tvTrainingNameTPLRA;
        TextView tvTrainingCodeTPLRA;
        TextView tvReasonForLeaveTPLRA;
        TextView tvFromDateTPLRA;
        TextView tvToDateTPLRA;
        TextView tvApproveFromDateTPLRA;
        TextView tvApprovedToDateTPLRA;
        TextView tvApproveRemark;
        TextView tvStatusTPLRA;
        TableRow trApproveFrom;
        TableRow trApproveTo;
        TableRow trApproveRemark;
        Button btnViewAttachmentTPLRA;


        public MyViewHolder(View view) {
            super(view);
            tvStatusIconTPLRA = (TextView) view.findViewById(R.id.tvStatusIconTPLRA);
            tvStatusIconTPLRA.setTypeface(font);
            tvTrainingNameTPLRA = (TextView) view.findViewById(R.id.tvTrainingNameTPLRA);
            tvTrainingCodeTPLRA = (TextView) view.findViewById(R.id.tvTrainingCodeTPLRA);
            tvReasonForLeaveTPLRA = (TextView) view.findViewById(R.id.tvReasonForLeaveTPLRA);
            tvFromDateTPLRA = (TextView) view.findViewById(R.id.tvFromDateTPLRA);
            tvToDateTPLRA = (TextView) view.findViewById(R.id.tvToDateTPLRA);
            tvApproveFromDateTPLRA = (TextView) view.findViewById(R.id.tvApproveFromDateTPLRA);
            tvApprovedToDateTPLRA = (TextView) view.findViewById(R.id.tvApprovedToDateTPLRA);
            tvStatusTPLRA = (TextView) view.findViewById(R.id.tvStatusTPLRA);
            tvApproveRemark = (TextView) view.findViewById(R.id.tvApproveRemark);
            trApproveFrom = (TableRow) view.findViewById(R.id.trApproveFrom);
            trApproveTo = (TableRow) view.findViewById(R.id.trApproveTo);
            trApproveRemark = (TableRow) view.findViewById(R.id.trApproveRemark);
            btnViewAttachmentTPLRA = (Button) view.findViewById(R.id.btnViewAttachmentTPLRA);


        }
    }

    /**
     * Posts the document name, a fixed domain, an online flag and the API key to the
     * TRG_GET_IMG_DATA endpoint under the configured base URL, and shows a progress dialog until
     * the reply arrives. The reply is read as a JSON array whose first object carries status, plus
     * basestring on success or msg on error. The request runs asynchronously, so the method
     * returns as soon as the dialog is shown.
     */
    private void callAPIforGetBase64String(String fileName, final String type) {
        pd = new ProgressDialog(context);

        pd.setMessage(context.getResources().getString(R.string.download));
        pd.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("Domain", "yojnaacademy");
        map.put("isonline", 1);
        map.put("APIKEY", context.getResources().getString(R.string.API_KEY));
        map.put("fileName", fileName);
        String url = context.getResources().getString(R.string.rcvpUrl) + "TRG_GET_IMG_DATA";
        System.out.println("URL  " + url + " " + map);

        aq.ajax(url, map, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null body means no usable reply arrived. The dialog is dismissed and a
                // server-busy message shown.
                if (object != null) {
                    System.out.println("Not Null");
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        // Only the first element is read. An empty array makes getJSONObject throw
                        // JSONException, which is caught below and just dismisses the dialog.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String status1 = jsonObject.optString("status");
                        System.out.println("object " + object + "  Status " + status1);
                        if (status1.equals("Success")) {
                            String baseString = jsonObject.optString("basestring");
                            // The name is a fresh id from Common.unikId plus an extension, and
                            // ".pdf" is the fallback for codes not listed below. Example: type "5"
                            // gives "<id>.xls", while type "9" keeps "<id>.pdf".
                            String filePath = Common.unikId()+".pdf";
                            // Codes 1 and 2 are both saved with a .jpeg extension.
                            if(type.equals("1") || type.equals("2")){// Image
                                 filePath = Common.unikId()+".jpeg";
                                try {
                                    convertBaseToFile(baseString, filePath, type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                if(type.equals("3")){/// PDF
                                    filePath = Common.unikId()+".pdf";
                                }
                                else if(type.equals("4")){ /////DOC/docx
                                    filePath = Common.unikId()+".docx";
                                }
                                else if(type.equals("5")){///// XLS
                                    filePath = Common.unikId()+".xls";
                                }
                                else if(type.equals("6")){///// PPT
                                    filePath = Common.unikId()+".ppt";
                                }
                                else if(type.equals("7")){///// TXT
                                    filePath = Common.unikId()+".txt";
                                }
                                try {
                                    convertBaseToFile(baseString, filePath, type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Dismissed only after the file is written and the viewer launched, so
                            // the dialog stays up during Base64 decoding and the file write.
                            pd.dismiss();
                        } else if (status1.equals("Error")) {
                            pd.dismiss();
                            Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();

                        } else {
                            pd.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pd.dismiss();
                    }

                } else {
                    pd.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                    System.out.println("NULL Object.!");

                }
            }
        });
    }

    /**
     * Decodes the Base64 text and writes it to TPDOWNLOADS/filePath under the external storage
     * root, replacing any earlier contents, then opens the file. If the write throws an
     * IOException, the method returns before the viewer is launched.
     */
    private void convertBaseToFile(String base64, String filePath, String type) {

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

        File TPDownloads = new File(extStorageDirectory, "TPDOWNLOADS"); //create new folder
        // The return value is ignored. When the folder already exists, mkdir just returns false
        // and the existing folder is used.
        TPDownloads.mkdir();

        File myFile = new File(TPDownloads, filePath);
        try {
            // A failure here is only logged. Opening the FileOutputStream below also creates the
            // file, and an error there ends the method.
            myFile.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("createNewFile Excetion " + e);
        }
        // Malformed Base64 makes decode throw IllegalArgumentException. That is not an
        // IOException, so it escapes this method and is caught by the try around the call in the
        // download callback.
        byte[] imageAsBytes = Base64.decode(base64, Base64.NO_WRAP);
        FileOutputStream fos = null;
        try {
            // false opens in overwrite mode, so a name clash replaces the old contents instead of
            // appending.
            fos = new FileOutputStream(myFile, false);
            fos.write(imageAsBytes);

            fos.flush();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // The finally block closes the stream again on every path. Closing an already closed
            // FileOutputStream has no effect, and a stream left open by a failed write still gets
            // closed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // Exceptions from opening the viewer are logged here, so control returns normally to
            // the callback, which then dismisses its dialog.
            viewPdf(filePath,type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a saved file with an ACTION_VIEW intent and picks the MIME type from the type code: 1
     * and 2 JPEG, 3 PDF, 4 Word, 5 Excel, 6 PowerPoint, 7 plain text. The path is rebuilt the same
     * way convertBaseToFile built it, so both methods must use the same folder name.
     */
    public void viewPdf(String file,String type) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        try {
            File newFile = new File(Environment.getExternalStorageDirectory() + "/TPDOWNLOADS/" + file);
            Uri path = Uri.fromFile(newFile);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);

            // There is no default case, so for any other code the intent carries neither data nor
            // type.
            switch (type){
                case "1": // Image
                    pdfIntent.setDataAndType(path, "image/jpeg");
                    break;
                case "2":// Image
                    pdfIntent.setDataAndType(path, "image/jpeg");
                    break;
                case "3": //// pdf
                    pdfIntent.setDataAndType(path, "application/pdf");
                    break;
                case "4": ////// doc/docx
                    pdfIntent.setDataAndType(path, "application/msword");
                    break;
                case "5": ////// xls
                    pdfIntent.setDataAndType(path, "application/vnd.ms-excel");
                    break;
                case "6":///// ppt
                    pdfIntent.setDataAndType(path, "application/vnd.ms-powerpoint");
                    break;
                case "7":///// txt
                    pdfIntent.setDataAndType(path, "text/plain");
                    break;
            }
             pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              // Needs an installed app that handles the data and type; without one,
              // ActivityNotFoundException is caught and a toast is shown instead.
              context.startActivity(pdfIntent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // The message names PDF whatever the type code was.
            Toast.makeText(context, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }
    }
}
