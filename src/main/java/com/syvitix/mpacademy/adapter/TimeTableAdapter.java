/*
 * Binds a list of timetable sessions to list rows and lets the user act on each row according to
 * their rights. getView fills each row from the item at its position, picking one of two text sets
 * by HomeFragment.currentLanguageSelect. It shows the edit, upload and attachment icons only when
 * UserRights grants view rights for the matching form id. Tapping the attachment icon fetches the
 * file as a Base64 string through callAPIforGetBase64String, which hands it to convertBaseToFile,
 * which then opens it with viewPdf. Six filter methods narrow the shown list in place, starting
 * each time from a snapshot taken in the constructor.
 */
package com.syvitix.mpacademy.adapter;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.UserRights;
import com.syvitix.mpacademy.activity.EditTimeTable;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.fragment.HomeFragment;
import com.syvitix.mpacademy.modal.TimeTable;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableAdapter extends BaseAdapter {
    Context context;
    /**
     * One holder field is reused for whichever row getView is binding at the moment; the click
     * listeners do not read it but capture the row position instead.
     */
    ViewHolders viewHolders;
    /**
     * This is the same list object the caller passed in, so the filter methods, which clear and
     * refill it, change the caller's list too; getCount, getItem and getView all read it.
     */
    List<TimeTable> timeTableList;
    /**
     * Unfiltered copy taken once in the constructor; every filter rebuilds timeTableList from it,
     * so items added to the caller's list after construction are dropped by the next filter call.
     */
    ArrayList<TimeTable> tempTimeTableList;
    SessionManager sessionManager;
    int homeMenuId;
    Typeface font;
    AQuery aQuery;
    /**
     * A new dialog is created for each download request, and the response callback dismisses it on
     * every outcome it handles: success, error status, any other status, a JSON parse failure or a
     * null response.
     */
    ProgressDialog progressDialog;
    int formId;
    /**
     * These three form ids choose which rights UserRights checks for the edit, upload and
     * attachment icons respectively.
     */
    int form_id_tt_edit_icon,form_id_tt_upload_icon,form_id_tt_download_icon;

    /**
     * The snapshot copy is made here, before any filter can empty the shared list, and the icon
     * font is loaded from assets once so getView does not reload it for each row.
     */
    public TimeTableAdapter(Context context, List<TimeTable> timeTableList,int homeMenuId,int formId,
                            int form_id_tt_edit_icon,int form_id_tt_upload_icon,int form_id_tt_download_icon) {
        this.context = context;
        this.timeTableList = timeTableList;
        tempTimeTableList = new ArrayList<>();
        tempTimeTableList.addAll(timeTableList);
        this.homeMenuId = homeMenuId;
        sessionManager = new SessionManager(context);
        font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        aQuery = new AQuery(context);
        this.formId = formId;
        this.form_id_tt_edit_icon = form_id_tt_edit_icon;
        this.form_id_tt_upload_icon = form_id_tt_upload_icon;
        this.form_id_tt_download_icon = form_id_tt_download_icon;
        System.out.println("TimeTableAdapter " +
                "formId "+formId +
                "\nform_id_tt_edit_icon "+form_id_tt_edit_icon +
                "\nform_id_tt_upload_icon "+form_id_tt_upload_icon +
                "\nform_id_tt_download_icon "+form_id_tt_download_icon);
    }

    @Override
    public int getCount() {
        // Counts the currently filtered list, not the snapshot.
        return timeTableList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeTableList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever a filter shifts its
        // place in the list.
        return position;
    }

    /**
     * Rows are recycled through the holder stored in the view's tag. Every listener is set again
     * on each bind, capturing the current position, so a recycled row always acts on the item it
     * now shows.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            viewHolders = new ViewHolders();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_time_table_layout, null);
            viewHolders.tvDepartmentName = (TextView) view.findViewById(R.id.tvDepartmentName);
            viewHolders.tvDay = (TextView) view.findViewById(R.id.tvDay);
            viewHolders.tvDate = (TextView) view.findViewById(R.id.tvDate);
            viewHolders.tvTime = (TextView) view.findViewById(R.id.tvTime);
            viewHolders.tvTrainingName = (TextView) view.findViewById(R.id.tvTrainingName);
            viewHolders.tvTrainingCode = (TextView) view.findViewById(R.id.tvTrainingCode);
            viewHolders.tvFacultyName = (TextView) view.findViewById(R.id.tvFacultyName);
            viewHolders.tvMobileNo = (TextView) view.findViewById(R.id.tvMobileNo);
            viewHolders.tvSubject = (TextView) view.findViewById(R.id.tvSubject);

            viewHolders.edit = (TextView) view.findViewById(R.id.edit);
            viewHolders.download = (TextView) view.findViewById(R.id.download);
            viewHolders.tvUpload = (TextView) view.findViewById(R.id.tvUpload);
            viewHolders.tvViewAttachment = (TextView) view.findViewById(R.id.tvViewAttachment);

            // Storing the holder in the tag lets the else branch below reuse the looked-up views
            // when Android hands back a recycled row.
            view.setTag(viewHolders);
        } else {
            viewHolders = (ViewHolders) view.getTag();
        }
        // Edit appears only when the user has the view right and the session user id equals the
        // record's CdID or AcdID, ignoring case; for example a user id "U12" matches a CdID of
        // "u12".
        if (UserRights.checkViewRights(context, form_id_tt_edit_icon, sessionManager.getUserType())) {
            if (sessionManager.getUserId() != null) {
                if (sessionManager.getUserId().equalsIgnoreCase(timeTableList.get(position).getCdID()) ||
                        sessionManager.getUserId().equalsIgnoreCase(timeTableList.get(position).getAcdID())) {
                    viewHolders.edit.setVisibility(View.VISIBLE);
                } else
                    viewHolders.edit.setVisibility(View.GONE);
            }
        } else {
            viewHolders.edit.setVisibility(View.GONE);
        }
        // The upload icon depends only on the user's right, not on anything in the record.
        if (UserRights.checkViewRights(context, form_id_tt_upload_icon, sessionManager.getUserType()))
            viewHolders.tvUpload.setVisibility(View.VISIBLE);
        else viewHolders.tvUpload.setVisibility(View.GONE);

        // The attachment icon needs both the right and a non-empty document address, because the
        // click handler sends that address to the server.
        if (UserRights.checkViewRights(context, form_id_tt_download_icon, sessionManager.getUserType())) {
            if (timeTableList.get(position).getDocAddress() != null &&
                    !timeTableList.get(position).getDocAddress().equals(""))
                viewHolders.tvViewAttachment.setVisibility(View.VISIBLE);
            else viewHolders.tvViewAttachment.setVisibility(View.GONE);
        } else viewHolders.tvViewAttachment.setVisibility(View.GONE);

        // A value of 2 selects the e-prefixed getters; any other value selects the h-prefixed
        // ones. The same choice decides which faculty name is passed to the edit screen.
        if(HomeFragment.currentLanguageSelect==2){
            viewHolders.tvDepartmentName.setText(timeTableList.get(position).geteDepartmentName());
            viewHolders.tvDay.setText(timeTableList.get(position).geteTrainingDay());
            viewHolders.tvTrainingName.setText(timeTableList.get(position).geteTrainingName());
            viewHolders.tvFacultyName.setText(timeTableList.get(position).geteFacultyName());
        }
       else {
            viewHolders.tvDepartmentName.setText(timeTableList.get(position).gethDepartmentName());
            viewHolders.tvDay.setText(timeTableList.get(position).gethTrainingDay());
            viewHolders.tvTrainingName.setText(timeTableList.get(position).gethTrainingName());
            viewHolders.tvFacultyName.setText(timeTableList.get(position).gethFacultyName());

        }

        // The icon strings are glyphs of the Font Awesome asset, so the typeface has to be set on
        // each icon view for them to render as icons rather than as plain characters.
        viewHolders.tvUpload.setTypeface(font);
        viewHolders.tvUpload.setText(R.string.icon_upload);
        viewHolders.tvViewAttachment.setTypeface(font);
        viewHolders.tvViewAttachment.setText(R.string.icon_download);

        viewHolders.edit.setTypeface(font);
        viewHolders.edit.setText(R.string.icon_edit);
        viewHolders.download.setTypeface(font);
        viewHolders.download.setText(R.string.icon_download);

        // The date is reformatted through Common.getDD_MM_YYYYFormat for display, but the filters
        // search the raw getTrainingDate value, so a typed date must match the raw form, not the
        // shown one.
        viewHolders.tvDate.setText((Common.getDD_MM_YYYYFormat(timeTableList.get(position).getTrainingDate())));
        viewHolders.tvTime.setText(timeTableList.get(position).getTrainingTime());
        viewHolders.tvTrainingCode.setText(timeTableList.get(position).getTrainingCode());
        viewHolders.tvSubject.setText(timeTableList.get(position).getTrainingSubject());
        viewHolders.tvMobileNo.setText(timeTableList.get(position).getMobileNo());

        // Long press only shows a hint; returning true consumes the event so the normal click does
        // not also fire.
        viewHolders.tvUpload.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(context, "Upload Content", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        viewHolders.tvViewAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View rights decide whether the icon is shown, but insert rights decide whether
                // tapping it acts, so a user with only the view right sees the icon and gets the
                // rights message.
                if (!UserRights.checkInsertRight(context, form_id_tt_download_icon, sessionManager.getUserType())) {
                    Toast.makeText(context, context.getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                } else if (InternetConnection.tpIsInternetOn(context)) {
                    // The document type travels along with the address and later picks both the
                    // saved file's extension and the MIME type used to open it.
                    callAPIforGetBase64String(timeTableList.get(position).getDocAddress(), timeTableList.get(position).getDocType());
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
            }
        });
        viewHolders.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserRights.checkInsertRight(context, form_id_tt_edit_icon, sessionManager.getUserType())) {
                    Toast.makeText(context, context.getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                } else if (InternetConnection.tpIsInternetOn(context)) {
                    // The edit screen receives the faculty name in the current language, the
                    // faculty, session and training ids, the subject, and the edit form id.
                    Intent intent = new Intent(context, EditTimeTable.class);

                    if(HomeFragment.currentLanguageSelect==2){
                        intent.putExtra("facultyName",timeTableList.get(position).geteFacultyName());
                    }else {
                        intent.putExtra("facultyName", timeTableList.get(position).gethFacultyName());
                    }
                    intent.putExtra("facultyId", timeTableList.get(position).getFacultyId());
                    intent.putExtra("subject", timeTableList.get(position).getTrainingSubject());
                    intent.putExtra("sessionId",timeTableList.get(position).getSessionId());
                    intent.putExtra("trainingId",timeTableList.get(position).getTrainingId());
                    intent.putExtra("form_id_tt_edit_icon", form_id_tt_edit_icon);
                    context.startActivity(intent);
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();

            }
        });
        viewHolders.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("View Attachment");
                alertDialog.setMessage("View Attachment facility is under Process..!");
                alertDialog.show();
            }
        });
        viewHolders.tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle keys are used exactly as spelled here, including fecultyId, so any
                // code reading this bundle has to use the same strings; fragment index 12 is
                // passed to displayFragment with it.
                if (UserRights.checkInsertRight(context, form_id_tt_upload_icon, sessionManager.getUserType())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("trainingId", timeTableList.get(position).getTrainingId());
                    bundle.putString("sessionId", timeTableList.get(position).getSessionId());
                    bundle.putString("fecultyId", timeTableList.get(position).getFacultyId());
                    bundle.putInt("form_id_tt_upload_icon", form_id_tt_upload_icon);
                    System.out.println("adapter in tid "+timeTableList.get(position).getTrainingId()+" sessionId "+timeTableList.get(position).getSessionId());
                    HomeFMActivity homeFMActivity = new HomeFMActivity();
                    homeFMActivity.displayFragment(12,bundle);
                    System.out.println("trainingId--> "+timeTableList.get(position).getTrainingId());

                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                }

            }
        });
        return view;
    }

    /**
     * Lower-cases the query in the default locale, then keeps entries whose e-prefixed faculty
     * name, training code or subject contains it case-insensitively, or whose raw date contains it
     * as typed. For example "LAB" becomes "lab" and keeps a subject "Lab Safety". An empty query
     * restores the whole snapshot.
     */
    public void academyFilter(String chrTxt) {
        System.out.println("chrTxt " + chrTxt);
        String charText = chrTxt.toLowerCase(Locale.getDefault());
        // Clearing comes first so results are never appended to an earlier filter's output; since
        // the list is shared, the caller sees the new contents too.
        timeTableList.clear();
        if (charText.length() == 0) {
            timeTableList.addAll(tempTimeTableList);
        } else {
            for (TimeTable wp : tempTimeTableList) {
                if (wp.geteFacultyName().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getTrainingCode().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getTrainingDate().contains(charText) ||
                        wp.getTrainingSubject().toLowerCase(Locale.getDefault()).contains(charText)) {
                    System.out.println("wp--> " + wp);
                    timeTableList.add(wp);
                }
            }
        }
        // Without this call the ListView keeps drawing the old rows and count.
        notifyDataSetChanged();
    }
    /**
     * Same matching as academyFilter but without the faculty name, so only training code, raw date
     * and subject are searched.
     */
    public void facultyFilter(String chrTxt) {
        System.out.println("chrTxt " + chrTxt);
        String charText = chrTxt.toLowerCase(Locale.getDefault());
        timeTableList.clear();
        if (charText.length() == 0) {
            timeTableList.addAll(tempTimeTableList);
        } else {
            for (TimeTable wp : tempTimeTableList) {
                if (wp.getTrainingCode().toLowerCase(Locale.getDefault()).contains(charText) ||
                                wp.getTrainingDate().contains(charText) ||
                                wp.getTrainingSubject().toLowerCase(Locale.getDefault()).contains(charText)) {
                    System.out.println("wp--> " + wp);
                    timeTableList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Same matching as academyFilter but without the training code, so only the e-prefixed faculty
     * name, raw date and subject are searched.
     */
    public void traineeFilter(String chrTxt) {
        System.out.println("chrTxt " + chrTxt);
        String charText = chrTxt.toLowerCase(Locale.getDefault());
        timeTableList.clear();
        if (charText.length() == 0) {
            timeTableList.addAll(tempTimeTableList);
        } else {
            for (TimeTable wp : tempTimeTableList) {
                if (wp.geteFacultyName().toLowerCase(Locale.getDefault()).contains(charText) ||
                        wp.getTrainingDate().contains(charText) ||
                        wp.getTrainingSubject().toLowerCase(Locale.getDefault()).contains(charText)) {
                    System.out.println("wp--> " + wp);
                    timeTableList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Unlike academyFilter the query is not lower-cased, so matching is case-sensitive; it
     * searches the h-prefixed faculty name, training code, raw date and subject.
     */
    public void academyHindiFilter(String chrTxt) {
        System.out.println("chrTxt " + chrTxt);
        timeTableList.clear();
        if (chrTxt.length() == 0) {
            timeTableList.addAll(tempTimeTableList);
        } else {
            for (TimeTable wp : tempTimeTableList) {
                if (wp.gethFacultyName().contains(chrTxt) ||
                        wp.getTrainingCode().contains(chrTxt) ||
                        wp.getTrainingDate().contains(chrTxt) ||
                        wp.getTrainingSubject().contains(chrTxt)) {
                    System.out.println("wp--> " + wp);
                    timeTableList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Case-sensitive counterpart of facultyFilter: training code, raw date and subject only.
     */
    public void facultyHindiFilter(String chrTxt) {
        System.out.println("chrTxt " + chrTxt);
        timeTableList.clear();
        if (chrTxt.length() == 0) {
            timeTableList.addAll(tempTimeTableList);
        } else {
            for (TimeTable wp : tempTimeTableList) {
                if (wp.getTrainingCode().contains(chrTxt) ||
                                wp.getTrainingDate().contains(chrTxt) ||
                                wp.getTrainingSubject().contains(chrTxt)) {
                    System.out.println("wp--> " + wp);
                    timeTableList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Case-sensitive counterpart of traineeFilter, using the h-prefixed faculty name with the raw
     * date and subject.
     */
    public void traineeHindiFilter(String chrTxt) {
        System.out.println("chrTxt " + chrTxt);
        timeTableList.clear();
        if (chrTxt.length() == 0) {
            timeTableList.addAll(tempTimeTableList);
        } else {
            for (TimeTable wp : tempTimeTableList) {
                if (wp.gethFacultyName().contains(chrTxt) ||
                        wp.getTrainingDate().contains(chrTxt) ||
                        wp.getTrainingSubject().contains(chrTxt)) {
                    System.out.println("wp--> " + wp);
                    timeTableList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sends the document address as fileName, together with the domain, an online flag of 1 and
     * the API key from resources, to the endpoint formed by appending TRG_GET_IMG_DATA to the base
     * URL resource.
     */
    private void callAPIforGetBase64String(String fileAddress, final String fileType) {
        System.out.println("fileAddress " + fileAddress + " docType " + fileType);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.download));
        progressDialog.show();
        final HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("Domain", "yojnaacademy");
        param.put("isonline", 1);
        param.put("APIKEY", context.getResources().getString(R.string.API_KEY));
        param.put("fileName", fileAddress);
        final String URLGetBase64String = context.getResources().getString(R.string.rcvpUrl) + "TRG_GET_IMG_DATA";
        System.out.println("URL  " + URLGetBase64String + " " + param);
        // The request runs asynchronously, so this method returns at once while the progress
        // dialog stays up until the callback dismisses it.
        aQuery.ajax(URLGetBase64String, param, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String response, AjaxStatus status) {
                super.callback(url, response, status);
                if (response != null) {
                    System.out.println("Not Null");
                    try {
                        // The response must be a JSON array whose first object carries "status";
                        // "Success" brings the file in "basestring", "Error" brings a message in
                        // "msg", and any other status just closes the dialog.
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String Status = jsonObject.optString("status");
                        System.out.println("object " + response + "  Status " + Status);
                        if (Status.equals("Success")) {
                            String base64String = jsonObject.optString("basestring");
                            // .pdf is the fallback; a type with no branch below, such as "8",
                            // keeps the name made here, for example unikId plus ".pdf".
                            String extenstion = ".pdf";
                            String fileName = Common.unikId() + extenstion;
                            // Types "1" and "2" are saved with a .jpeg extension, matching the
                            // image/jpeg MIME type viewPdf uses for them.
                            if (fileType.equals("1") || fileType.equals("2")) {
                                // image types are saved as JPEG
                                fileName = Common.unikId() + ".jpeg";
                                try {
                                    // A Base64 decode failure inside convertBaseToFile is an
                                    // unchecked exception, and this catch stops it from escaping
                                    // the callback before the dialog is dismissed.
                                    convertBaseToFile(base64String, fileName, fileType);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (fileType.equals("3")) {
                                    //PDF ****
                                    extenstion = ".pdf";
                                    fileName = Common.unikId() + extenstion;
                                } else if (fileType.equals("4")) {
                                    //WORD ****
                                    extenstion = ".docx";
                                    fileName = Common.unikId() + extenstion;
                                } else if (fileType.equals("5")) {
                                    //EXCEL
                                    extenstion = ".xls";
                                    fileName = Common.unikId() + extenstion;
                                } else if (fileType.equals("6")) {
                                    //POWER POINT
                                    extenstion = ".ppt";
                                    fileName = Common.unikId() + extenstion;
                                } else if (fileType.equals("7")) {
                                    //Text file
                                    extenstion = ".txt";
                                    fileName = Common.unikId() + extenstion;
                                }
                                try {
                                    convertBaseToFile(base64String, fileName, fileType);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Dismissal happens only after the file is written and the viewer
                            // launched, because convertBaseToFile runs synchronously.
                            progressDialog.dismiss();
                        } else if (Status.equals("Error")) {
                            progressDialog.dismiss();
                            String message = jsonObject.optString("msg");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }else{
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
     * Writes into a TPDOWNLOADS folder at the root of external storage. mkdir simply returns false
     * when the folder already exists, and that result is ignored.
     */
    private void convertBaseToFile(String base64String, String fileName, String fileType) {
        String filepath = Environment.getExternalStorageDirectory().toString();
        File createPDFdir = new File(filepath, "TPDOWNLOADS");
        createPDFdir.mkdir();
        File pdfFile = new File(createPDFdir, fileName);
        try {
            // If creating the empty file fails, the error is only logged and the write below is
            // still tried, since FileOutputStream also creates the file.
            pdfFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
            System.out.println("createNewFile Excetion " + e1);
        }

        byte[] input = Base64.decode(base64String, Base64.NO_WRAP);
        FileOutputStream fOut = null;
        try {
            // Opening with append set to false truncates any existing file of the same name before
            // writing.
            fOut = new FileOutputStream(pdfFile, false);

            fOut.write(input);
            fOut.flush();
            fOut.close();
        } catch (IOException e2) {
            e2.printStackTrace();
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            Toast.makeText(context, "Unable to save the downloaded file", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // This runs only when the write succeeded.
            viewPdf(fileName, fileType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the file path from the same external storage root, folder and name that
     * convertBaseToFile wrote, so the two must stay in step.
     */
    public void viewPdf(String pName, String docType) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        try {
            Uri path = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/TPDOWNLOADS/" + pName));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The numeric document type chooses the MIME type, using the same codes that picked
            // the extension when the file was saved.
            switch (docType) {
                case "1":
                    intent.setDataAndType(path, "image/jpeg");
                    break;
                case "2":
                    intent.setDataAndType(path, "image/jpeg");
                    break;
                case "3":
                    // PDF
                    intent.setDataAndType(path, "application/pdf");
                    break;
                case "4":
                    // WORD
                    intent.setDataAndType(path, "application/msword");
                    break;
                case "5":
                    // EXCEL
                    intent.setDataAndType(path, "application/vnd.ms-excel");
                    break;
                case "6":
                    // POWER POINT
                    intent.setDataAndType(path, "application/vnd.ms-powerpoint");
                    break;
                case "7":
                    // TEXT
                    intent.setDataAndType(path, "text/plain");
                    break;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Caches one row's views so findViewById runs only when a row is first inflated, not on every
     * bind.
     */
    private static class ViewHolders {
        TextView tvDepartmentName, tvDay, tvDate, tvTime, tvTrainingName, tvTrainingCode, tvFacultyName, tvMobileNo, tvSubject;
        TextView edit, download;
        TextView tvUpload, tvViewAttachment;

    }
}
