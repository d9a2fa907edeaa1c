/*
 * Lists a user's earlier complaints in a RecyclerView, each row showing the date, a coloured
 * status label, complaint type text chosen by HomeFragment.currentLanguageSelect, and the
 * description. Status "1" shows as pending with no click action. Other statuses get a click that
 * opens a dialog with the resolution date and the mess remark. When a row has a document name and
 * a non-zero doc type, its attachment button sends the name to the TRG_GET_IMG_DATA endpoint
 * through AQuery. convertBaseToFile writes the returned base64 data to TPDOWNLOADS on external
 * storage, and viewPdf then starts a viewer for it. The shared ProgressDialog is created for each
 * request and dismissed in each branch of the callback.
 */
package com.syvitix.mpacademy.adapter;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.ComplaintModal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHCPreviousRequestAdapter extends RecyclerView.Adapter<MyHCPreviousRequestAdapter.MyViewHolder> {

    Context context;
    private List<ComplaintModal> complaintModalList;
    AQuery aQuery;
    /**
     * Replaced on each attachment request; the callback dismisses whichever dialog the field holds
     * when it runs.
     */
    ProgressDialog progressDialog;

    public MyHCPreviousRequestAdapter(Context context, List<ComplaintModal> complaintModalList) {
        this.context = context;
        this.complaintModalList = complaintModalList;
        aQuery = new AQuery(context);
    }

    @Override
    public MyHCPreviousRequestAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View view = inflater.inflate(R.layout.adapter_my_hc_complaint, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHCPreviousRequestAdapter.MyViewHolder holder, final int position) {
        holder.tv_date_amhc.setText(complaintModalList.get(position).getComplaintDate());
        // Status codes: "1" pending, "2" processing, "5" resolved. getStatus must not return null,
        // since equals is called on it.
        if (complaintModalList.get(position).getStatus().equals("1")) {
            holder.tv_status_amhc.setText(context.getResources().getString(R.string.pending));
            // Clears any listener left on a recycled row by a non-pending status, so pending rows
            // never open the resolution dialog.
            holder.tv_status_amhc.setOnClickListener(null);
            // The two-argument getColor with a theme exists from API 23 (M); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.tv_status_amhc.setTextColor(context.getResources().getColor(R.color.colorPending, null));
            } else {
                holder.tv_status_amhc.setTextColor(context.getResources().getColor(R.color.colorPending));
            }
        } else {
            // For a status other than 1, 2 or 5 neither label text nor colour is set here, so a
            // recycled row keeps what it showed before, but it still gets the dialog listener.
            if (complaintModalList.get(position).getStatus().equals("2")) {
                holder.tv_status_amhc.setText(context.getResources().getString(R.string.processing));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_status_amhc.setTextColor(context.getResources().getColor(R.color.colorPartialApprove, null));
                } else {
                    holder.tv_status_amhc.setTextColor(context.getResources().getColor(R.color.colorPartialApprove));
                }
            } else if (complaintModalList.get(position).getStatus().equals("5")) {
                holder.tv_status_amhc.setText(context.getResources().getString(R.string.resolved));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_status_amhc.setTextColor(context.getResources().getColor(R.color.colorApproved, null));
                } else {
                    holder.tv_status_amhc.setTextColor(context.getResources().getColor(R.color.colorApproved));
                }
            }
            holder.tv_status_amhc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                    builder.setTitle(context.getResources().getString(R.string.resolution));
                    // Date and remark are read from the list at click time: the resolved date, a
                    // blank line, then the mess remark.
                    builder.setMessage("Date : " + complaintModalList.get(position).getResolvedActionDate() + "\n\n"
                            + complaintModalList.get(position).getRemarkByMess());

                    builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });
        }

        if (HomeFragment.currentLanguageSelect == 2) {
            holder.tv_complaint_type_amhc.setText(complaintModalList.get(position).geteComplaintTypeText());
        } else {
            holder.tv_complaint_type_amhc.setText(complaintModalList.get(position).getHcomplaintTypeText());
        }
        holder.tv_description_amhc.setText(complaintModalList.get(position).getDescription());
        // The button shows only when a document name exists and the doc type is non-zero; type 0
        // hides it even when a name is present.
        if (complaintModalList.get(position).getDocString() != null && complaintModalList.get(position).getDocType() != 0) {
            holder.btn_view_attachment_amhc.setVisibility(View.VISIBLE);
        } else {
            holder.btn_view_attachment_amhc.setVisibility(View.GONE);
        }
        // The listener is set whatever the visibility. It checks connectivity first and shows the
        // internet error toast when offline.
        holder.btn_view_attachment_amhc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against RecyclerView's NO_POSITION value of -1.
                if (position != -1) {
                    if (InternetConnection.tpIsInternetOn(context)) {
                        callAPIforGetBase64String(complaintModalList.get(position).getDocString(), String.valueOf(complaintModalList.get(position).getDocType()));
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return complaintModalList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date_amhc, tv_status_amhc, tv_complaint_type_amhc, tv_description_amhc;
        Button btn_view_attachment_amhc;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_date_amhc = (TextView) itemView.findViewById(R.id.tv_date_amhc);
            tv_status_amhc = (TextView) itemView.findViewById(R.id.tv_status_amhc);
            tv_complaint_type_amhc = (TextView) itemView.findViewById(R.id.tv_complaint_type_amhc);
            tv_description_amhc = (TextView) itemView.findViewById(R.id.tv_description_amhc);
            btn_view_attachment_amhc = (Button) itemView.findViewById(R.id.btn_view_attachment_amhc);
        }
    }

    /**
     * Posts Domain, isonline, APIKEY and fileName as parameters to the rcvpUrl base plus
     * TRG_GET_IMG_DATA. The reply is read as a JSON array whose first object carries status; on
     * Success it supplies basestring, and on Error its msg is shown in a toast.
     */
    private void callAPIforGetBase64String(String fileName, final String docType) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.download));
        progressDialog.show();
        /** network api **/
        HashMap<String, Object> map = new HashMap<>();
        map.put("Domain", "yojnaacademy");
        map.put("isonline", 1);
        map.put("APIKEY", context.getResources().getString(R.string.API_KEY));
        map.put("fileName", fileName);
        final String url = context.getResources().getString(R.string.rcvpUrl) + "TRG_GET_IMG_DATA";
        System.out.println("URL  " + url);
        aQuery.ajax(url, map, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);

                // A null body is treated as a failed request and shows the server-busy toast.
                if (object != null) {
                    System.out.println("Not Null");
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String status1 = jsonObject.optString("status");
                        System.out.println("object " + object + "  Status " + status1);
                        if (status1.equals("Success")) {
                            String baseString = jsonObject.optString("basestring");
                            String pdfName = Common.unikId() + ".pdf";
                            // Only doc types 1 and 2 are written, each under a fresh unique .jpeg
                            // name; for other types the dialog is dismissed without saving
                            // anything.
                            if (docType.equals("1") || docType.equals("2")) {
                                String imageName = Common.unikId() + ".jpeg";
                                // Also catches IllegalArgumentException from Base64.decode on
                                // malformed data, so bad payloads still reach the dismiss below.
                                try {
                                    convertBaseToFile(baseString, imageName, docType);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs after the write and the viewer launch return, since
                            // convertBaseToFile runs synchronously inside the callback.
                            progressDialog.dismiss();
                        } else if (status1.equals("Error")) {
                            progressDialog.dismiss();
                            Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.serverBuzyError), Toast.LENGTH_SHORT).show();
                    System.out.println("NULL Object.!");
                }
            }
        });
    }

    /**
     * Writes the decoded bytes to TPDOWNLOADS/name under the external storage root, overwriting
     * any file of that name, then opens it. mkdir does nothing when the folder already exists. A
     * createNewFile failure is only logged, and the write is still attempted.
     */
    private void convertBaseToFile(String base64ImageData, String name, String type) {
        String stringPath = Environment.getExternalStorageDirectory().toString();
        File file = new File(stringPath, "TPDOWNLOADS");
        file.mkdir();
        File imageFile = new File(file, name);

        try {
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("createNewFile Excetion " + e);
        }
        byte[] decoded = Base64.decode(base64ImageData, Base64.NO_WRAP);
        FileOutputStream fos = null;
        try {
            // append is false, so an existing file is truncated before writing.
            fos = new FileOutputStream(imageFile, false);
            fos.write(decoded);
            fos.flush();

        } catch (java.io.IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Unable to save the file", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // Closed in finally so the stream is released after a write error too; the early
            // return above still runs this block.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // Runs only after the file was written.
            viewPdf(name, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a VIEW intent for the saved file, typed image/jpeg for doc types 1 and 2, and
     * carrying no data for any other type.
     */
    private void viewPdf(String fileName, String type) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/TPDOWNLOADS/" + fileName);
            Uri uri = Uri.fromFile(file);
            Intent intent;
            switch (type) {
                case "1":
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/jpeg");
                    break;

                case "2":
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/jpeg");
                    break;
                default:
                    intent = new Intent(Intent.ACTION_VIEW);
                    break;
            }
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // intent, and the catch turns that into a toast.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "No Application available to view Image", Toast.LENGTH_SHORT).show();
        }
    }
}
