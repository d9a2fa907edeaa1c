/*
 * Lets a faculty user pick a document, checks its size, Base64-encodes it and posts it with the
 * training, session and faculty ids to a remote Save_Data endpoint. A radio choice sets fileType,
 * the browse icon opens a matching system picker, and onActivityResult stores the chosen Uri in
 * filePath and shows the file name. Submit checks insert rights, network, the resolved path and
 * the size, re-derives fileType from the shown name, encodes the file and calls
 * callApiForUploadFile, whose callback closes the progress dialog and shows a success or error
 * alert. filePath and fileType are shared across these steps, and getInstance must run first so
 * the static fragmentManager is set for the cancel button.
 */
package com.syvitix.mpacademy.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.FilePath;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.UserRights;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.adapter.UCSPAdapter;
import com.syvitix.mpacademy.database.MySqliteDatabase;
import com.syvitix.mpacademy.modal.TrainingSPData;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;

public class FacultyUploadContentFragment extends Fragment {
    /**
     * Static and set only by getInstance, so every instance shares the last manager passed in; the
     * cancel button pops its back stack.
     */
    static FragmentManager fragmentManager;
    static Fragment fragment;
    Spinner tp_fucf_sp_trainingType;
    private String trainingId;

    RadioGroup tp_fucf_rg;
    RadioButton tp_fucf_rb_pdf, tp_fucf_rb_text, tp_fucf_rb_doc, tp_fucf_rb_xls, tp_fucf_rb_ppt;
    EditText tp_fucf_et_fileName;
    ImageView tp_fucf_iv_browse;
    Button tp_fucf_btn_cancel, tp_fucf_btn_submit;
    /**
     * Upload type code sent to the server: 3 pdf, 4 doc, 5 xls, 6 ppt, 7 text, per the radio
     * mapping below. It starts at 3, so browse opens the PDF picker until a radio button changes
     * it.
     */
    int fileType = 3;

    LinearLayout llBtnFFUC;

    SessionManager sessionManager;
    int formId;
    private String sessionId;
    String facultyId;

    /**
     * Content Uri of the picked file; stays null until a picker returns, and submit refuses to
     * proceed while it is null.
     */
    private Uri filePath;
    List<TrainingSPData> trainingSPDataList;
    /**
     * Distinct request codes let onActivityResult tell which picker returned, though all five are
     * handled the same way.
     */
    private final int PICK_PDF_REQUEST = 101;
    private final int PICK_TEXT_REQUEST = 102;
    private final int PICK_DOC_REQUEST = 103;
    private final int PICK_XLS_REQUEST = 104;
    private final int PICK_PPT_REQUEST = 105;

    ProgressDialog progressDialog;
    AQuery aQuery;

    /**
     * Stores the manager in the static field before creating the fragment, so call this rather
     * than the constructor or the cancel button has no manager to pop.
     */
    public static Fragment getInstance(FragmentManager fM) {
        fragmentManager = fM;
        fragment = new FacultyUploadContentFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faculty_upload_content, container, false);
        // Without arguments the ids stay null and formId stays 0; a null sessionId is later sent
        // as the text "null".
        Bundle bundle = getArguments();
        if (bundle != null) {
            trainingId = bundle.getString("trainingId");
            sessionId = bundle.getString("sessionId");
            // The key is read exactly as "fecultyId", so the caller must use that spelling.
            facultyId = bundle.getString("fecultyId");

            // getInt returns 0 when the key is absent, and that 0 is then used for the rights
            // checks.
            formId=bundle.getInt("form_id_tt_upload_icon");
        }
        System.out.println("trainingId " + trainingId + " sessionId " + sessionId);
        tp_fucf_sp_trainingType = view.findViewById(R.id.tp_fucf_sp_trainingType);
        tp_fucf_rg = view.findViewById(R.id.tp_fucf_rg);
        tp_fucf_rb_pdf = view.findViewById(R.id.tp_fucf_rb_pdf);
        tp_fucf_rb_text = view.findViewById(R.id.tp_fucf_rb_text);
        tp_fucf_rb_doc = view.findViewById(R.id.tp_fucf_rb_doc);
        tp_fucf_rb_xls = view.findViewById(R.id.tp_fucf_rb_xls);
        tp_fucf_rb_ppt = view.findViewById(R.id.tp_fucf_rb_ppt);

        tp_fucf_et_fileName = view.findViewById(R.id.tp_fucf_et_fileName);
        tp_fucf_iv_browse = view.findViewById(R.id.tp_fucf_iv_browse);
        tp_fucf_btn_cancel = view.findViewById(R.id.tp_fucf_btn_cancel);
        tp_fucf_btn_submit = view.findViewById(R.id.tp_fucf_btn_submit);

        llBtnFFUC= view.findViewById(R.id.llBtnFFUC);
        trainingSPDataList = new ArrayList<>();
        aQuery = new AQuery(getActivity());
        sessionManager = new SessionManager(getActivity());

        // Check for Permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
        // Casts the host to HomeFMActivity, so this fragment must be shown inside that activity.
        setActionBar();

        tp_fucf_sp_trainingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tp_fucf_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps each radio button to the fileType code that both selects the picker and is
                // sent as @contentfiletype.
                switch (checkedId) {
                    case R.id.tp_fucf_rb_pdf:
                        fileType = 3;
                        break;
                    case R.id.tp_fucf_rb_doc:
                        fileType = 4;
                        break;
                    case R.id.tp_fucf_rb_xls:
                        fileType = 5;
                        break;
                    case R.id.tp_fucf_rb_ppt:
                        fileType = 6;
                        break;
                    case R.id.tp_fucf_rb_text:
                        fileType = 7;
                        break;
                }
            }
        });
        tp_fucf_iv_browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses the picker from the current fileType; when fileType is 0, after a
                // rejected text file, no branch matches and the click does nothing until a radio
                // change sets it again.
                if (fileType == 3)
                    openPDFType();
                else if (fileType == 7)
                    openTEXTType();
                else if (fileType == 4)
                    openDOCType();
                else if (fileType == 5)
                    openXLSType();
                else if (fileType == 6)
                    openPPTType();
            }
        });

        tp_fucf_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManager.popBackStack();
            }
        });

        tp_fucf_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order: insert rights, network, API level, a picked file, a
                // resolvable path, then size; each failure shows its own message and stops the
                // upload.
                if (UserRights.checkInsertRight(getActivity(),formId,sessionManager.getUserType())) {
                    if (InternetConnection.tpIsInternetOn(getActivity())) {
                        // FilePath.getPath is only called from KitKat on, matching the same guard
                        // in saveFilePathInVariable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if (filePath != null) {
                                String basePath = FilePath.getPath(getActivity(), filePath);
                                if (basePath != null) {
                                    File file = new File(basePath);
                                    System.out.println("file " + file);

                                    System.out.println("Total Space " + file.getTotalSpace());
                                    // Integer division in KB: 1,049,600 bytes gives 1025 and is
                                    // rejected, while 1,049,599 bytes gives 1024 and passes, so
                                    // the limit is just under 1 MiB plus 1 KB.
                                    long lengthOfFile = file.length() / 1024; // Size in KB
                                    System.out.println("File Size " + lengthOfFile + " KB");

                                    if (lengthOfFile > 1024) {
                                        Snackbar.make(tp_fucf_btn_submit,
                                                getResources().getString(R.string.fileSizeError), Snackbar.LENGTH_LONG).show();
                                    } else {
                                        // Shown before the blocking encode so the user sees
                                        // progress; every branch of the upload callback hides it
                                        // again.
                                        showProgressDialog();
                                        // The file extension decides the uploaded content type
                                        if (tp_fucf_et_fileName.getText().toString().contains(".pdf")) {
                                            fileType = 3;
                                        } else if (tp_fucf_et_fileName.getText().toString().contains(".docx") || tp_fucf_et_fileName.getText().toString().contains(".doc")) {
                                            fileType = 4;
                                        } else if (tp_fucf_et_fileName.getText().toString().contains(".xls")) {
                                            fileType = 5;
                                        } else if (tp_fucf_et_fileName.getText().toString().contains(".ppt")) {
                                            fileType = 6;
                                        } else if (tp_fucf_et_fileName.getText().toString().contains(".txt")) {
                                            fileType = 7;
                                        }
                                        // Returns null if the file cannot be read, and that null
                                        // is still passed on to the upload.
                                        String encodedBase64 = encodeFileToBase64Binary(file);
                                        callApiForUploadFile(encodedBase64);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.pathIsNull),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Snackbar.make(tp_fucf_btn_submit,
                                        getResources().getString(R.string.browseFileError),
                                        Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "API level less than 19 !", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(tp_fucf_btn_submit,
                                getResources().getString(R.string.internetConnectionError),Snackbar.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Only warns when the screen opens; the submit handler checks the right again on every
        // tap.
        insertUserRights();
        return view;
    }
    /**
     * Warns without blocking the screen; the same UserRights check guards the submit button.
     */
    private void insertUserRights() {
        if(!UserRights.checkInsertRight(getActivity(),formId,sessionManager.getUserType())){
            Toast.makeText(getActivity(),getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Hides the whole button row, cancel and submit, when the session user type is exactly "7".
     */
    private void hideSubmitForOtherUserType() {
        if(sessionManager.getUserType().equals("7")) {
            llBtnFFUC.setVisibility(View.GONE);
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE; no read permission is checked separately here.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void setActionBar() {
        ActionBar actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle(R.string.upload);
        actionBar.setSubtitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void requestPermission() {
        // When the system suggests a rationale, nothing is shown and no request is made, so the
        // permission stays ungranted until a later call takes the else branch.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Matched in onRequestPermissionsResult to recognise the storage request.
     */
    private final static int PERMISSION_REQUEST_CODE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // The outcome is only logged; nothing else in this fragment reads it, and submit
                // does not depend on it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    Log.e("Value", "Permission Granted, Now you can use local drive.");
                } else {
                    // Permission Denied
                    Log.e("value", "permission Denied, You cannot use local drive.");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or a null result leave filePath and the shown name unchanged.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK
                && data != null ) {
            System.out.println("PICK_PDF_REQUEST");
            saveFilePathInVariable(data);
        } else if (requestCode == PICK_TEXT_REQUEST && resultCode == RESULT_OK
                && data != null ) {
            System.out.println("PICK_TEXT_REQUEST");
            saveFilePathInVariable(data);
        } else if (requestCode == PICK_DOC_REQUEST && resultCode == RESULT_OK
                && data != null) {
            System.out.println("PICK_DOC_REQUEST");
            saveFilePathInVariable(data);
        } else if (requestCode == PICK_XLS_REQUEST && resultCode == RESULT_OK
                && data != null ) {
            System.out.println("PICK_XLS_REQUEST");
            saveFilePathInVariable(data);
        } else if (requestCode == PICK_PPT_REQUEST && resultCode == RESULT_OK
                 && data != null ) {
            System.out.println("PICK_PPT_REQUEST");
            saveFilePathInVariable(data);
        }
    }

    /**
     * Fills the spinner from the local time table; column indexes 0 to 3 follow the order of the
     * SELECT list.
     */
    public void setDataOnSpinner() {
        MySqliteDatabase mydb = new MySqliteDatabase(getActivity());
        SQLiteDatabase db = mydb.getWritableDatabase();
        String query = "Select tttt_training_subject, tttt_training_code,tttt_training_id,tttt_session_id from tbl_tp_time_table";
        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst is false for an empty table, which takes the else branch instead of building
        // the list.
        if (cursor.moveToFirst()) {
            // Cleared only when rows exist, so calling this again replaces the list rather than
            // appending duplicates.
            trainingSPDataList.clear();
            do {
                TrainingSPData tspd = new TrainingSPData();
                tspd.setTrainingSubject(cursor.getString(0));
                tspd.setTrainingCode(cursor.getString(1));
                tspd.setTrainingId(cursor.getString(2));
                tspd.setSessionId(cursor.getString(3));
                trainingSPDataList.add(tspd);
            } while (cursor.moveToNext());
            UCSPAdapter ttSPAdapter = new UCSPAdapter(getActivity(), trainingSPDataList);
            tp_fucf_sp_trainingType.setAdapter(ttSPAdapter);
        } else {
            Toast.makeText(getContext(), "Offline Training Data Not available Please Refresh time Table.!", Toast.LENGTH_SHORT).show();
            // With no local rows it asks HomeFMActivity to show fragment 8 with "controler" set to
            // 2, on a newly constructed activity object rather than the host.
            Bundle args = new Bundle();
            args.putInt("controler", 2);
            HomeFMActivity socialActivity = new HomeFMActivity();
            socialActivity.displayFragment(8, args);

        }
        // Closes the cursor and the database on both branches once the rows are copied into plain
        // objects.
        cursor.close();
        db.close();
        mydb.close();
    }

    /**
     * Each open method differs only in MIME type, chooser title and request code;
     * ACTION_GET_CONTENT returns a content Uri, which is why FilePath.getPath resolves it later.
     */
    private void openPDFType() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select PDF"),
                PICK_PDF_REQUEST);
    }

    private void openTEXTType() {
        Intent intent = new Intent();
        intent.setType("application/text");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Text File"),
                PICK_TEXT_REQUEST);
    }

    private void openDOCType() {
        Intent intent = new Intent();
        intent.setType("application/msword");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select DOC File"),
                PICK_DOC_REQUEST);
    }

    private void openXLSType() {
        Intent intent = new Intent();
        intent.setType("application/vnd.ms-excel");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select XLS File"),
                PICK_XLS_REQUEST);
    }

    private void openPPTType() {
        Intent intent = new Intent();
        intent.setType("application/vnd.ms-powerpoint");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select PPT File"),
                PICK_PPT_REQUEST);
    }

    /**
     * Records the picked Uri first, then resolves it to a file path to show the name or reject it.
     */
    private void saveFilePathInVariable(Intent data) {
        if (data != null) {

            filePath = data.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String basePath = FilePath.getPath(getActivity(), filePath);

                // A null path leaves filePath set, so submit will reach the same null path and
                // show the same message.
                if (basePath == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.pathIsNull),
                            Toast.LENGTH_SHORT).show();
                } else if (!basePath.contains(".txt")) {
                    // Keeps the text after the last slash: "/sdcard/Docs/plan.pdf" shows
                    // "plan.pdf", which submit then uses to choose fileType.
                    String fileName = basePath.substring(basePath.lastIndexOf("/") + 1);
                    tp_fucf_et_fileName.setText(fileName);
                } else {
                    tp_fucf_et_fileName.setText("");
                    // Clearing filePath and setting fileType to 0 forces a fresh pick and radio
                    // choice before submit can pass.
                    filePath = null;
                    fileType = 0;
                    Toast.makeText(getActivity(), getResources().getString(R.string.textFileNotAllow), Toast.LENGTH_SHORT).show();

                }
            }
        } else {
            Toast.makeText(getActivity(), "Data is Null.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the whole file into one array sized from File.length, which is cast to int, and
     * encodes it without line breaks. Output is 4 chars per 3 bytes: 1,024,000 bytes becomes
     * 1,365,336 characters. Returns null if opening or reading throws.
     */
    public static String encodeFileToBase64Binary(File yourFile) {
        String encodedfile = null;
        FileInputStream fileInputStreamReader = null;
        try {
            fileInputStreamReader = new FileInputStream(yourFile);
            byte[] bytes = new byte[(int) yourFile.length()];
            fileInputStreamReader.read(bytes);
            encodedfile = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so a read failure does not leave the file open.
            if (fileInputStreamReader != null) {
                try {
                    fileInputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encodedfile;
    }

    /**
     * Streams the file through a Base64OutputStream instead of one read call; closing output64
     * flushes the final padded block before the text is taken. Returns "" on any IOException.
     */
    public String getStringFile(File f) {
        String fileString = "";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f.getAbsolutePath());
            byte[] buffer = new byte[(int) f.length()];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Base64OutputStream output64 = new Base64OutputStream(output, android.util.Base64.NO_WRAP);
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output64.write(buffer, 0, bytesRead);
            }
            output64.close();
            fileString = output.toString();
            return fileString;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return fileString;
    }

    /**
     * Builds form parameters for the stored procedure call; the per-call values go as a
     * one-element JSON array in "Parameters", and "ImageParam" names the key that holds the Base64
     * content.
     */
    public void callApiForUploadFile(String encodedfile) {
        HashMap<String, Object> params = new HashMap();
        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("APIKEY", getResources().getString(R.string.API_KEY));
        params.put("Procedurename", "TrainingPlan.proc_tp_apk_upload_time_table_content");

        JSONArray jsonArray = new JSONArray();
        JSONObject data = new JSONObject();
        try {
            data.put("@TrainingId", trainingId);
            // A missing session id is sent as the literal text "null" rather than omitted.
            if (sessionId == null) {
                data.put("@sessionid", "null");
            } else {
                data.put("@sessionid", sessionId
                );
            }
            data.put("@contentstring", encodedfile);
            // Uses fileType as it stands after the extension check in submit, and it is sent again
            // below as Base64DocType.
            data.put("@contentfiletype", fileType);
            data.put("@usertype", sessionManager.getMenuUserType());
            data.put("@userid", sessionManager.getUserId());
            data.put("@mobileno", sessionManager.getMobileNo());
            data.put("@facultyid", facultyId);
            jsonArray.put(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("Parameters", jsonArray.toString());
        params.put("XMLparam", "");
        params.put("XMLName", "");
        params.put("CreatedOnParameter", "");
        params.put("ImageParam", "@contentstring");
        params.put("Base64DocType", fileType);
        params.put("Folder_Name", "Training_Upload");
        String apiURL = getActivity().getResources().getString(R.string.rcvpUrl) + "Save_Data";
        System.out.println("Url " + apiURL + " " + params.toString());
        aQuery.ajax(apiURL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                // A null body is treated as a failed call; otherwise only the first array element
                // is read and its "status" decides the outcome.
                if (json != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String statusValue = jsonObject.optString("status");
                        System.out.println("status " + statusValue + " " + jsonArray.toString());
                        if (statusValue.equals("Success")) {
                            // Marks the time table as changed in the session so other screens can
                            // reload it after a successful upload.
                            sessionManager.setTimeTableUpdate(1);
                            hideProgressDialog();
                            sweetAlertSuccess("Success !");
                        } else if (statusValue.equals("Error")) {
                            hideProgressDialog();
                            String msgValue = jsonObject.optString("msg");
                            sweetAlertError(msgValue);
                        } else {
                            hideProgressDialog();
                            sweetAlertError("Failed");
                        }
                    } catch (JSONException e) {
                        hideProgressDialog();
                        sweetAlertError(e.toString());
                        e.printStackTrace();
                    }
                } else {
                    hideProgressDialog();
                    sweetAlertError("API not calling !");
                }
            }
        });
    }

    private void showProgressDialog() {
        // Creates a new dialog each time, so hideProgressDialog only closes the latest one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.uploadingMessage));
        progressDialog.show();
    }

    /**
     * Cancels the dialog if one exists; exceptions are caught and only logged, so a dialog whose
     * window is already gone does not crash the callback.
     */
    private void hideProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Restarts HomeFMActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the current activity;
        // the call still falls through to super.
        if (item.getItemId() == R.id.homeFUCM) {
            Intent i = new Intent(getActivity(), HomeFMActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(i);
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Decodes the Base64 text and writes it to PDFDOWNLOAD/sample.pdf on external storage,
     * replacing any earlier file of that name, then opens it with viewPdf.
     */
    private void decodeBase64StringToPdf(String encodedfile) {

        String extStorageDirectory;
        extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory, "PDFDOWNLOAD");
        // mkdir returns false when the folder already exists, and that result is ignored either
        // way.
        folder.mkdir();
        File file = new File(folder, "sample" + ".pdf");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("createNewFile Excetion " + e);
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Skips the write when the stream could not be opened.
            if (fileOutputStream != null) {
                fileOutputStream.write(android.util.Base64.decode(encodedfile, android.util.Base64.NO_WRAP));
            }
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        viewPdf("sample.pdf");
    }


    public void viewPdf(String fileName) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        System.out.println("View pdf working");
        // The path is rebuilt from the same PDFDOWNLOAD folder that decodeBase64StringToPdf writes
        // to, so both must use the same name.
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/PDFDOWNLOAD/" + fileName);
        Uri path = Uri.fromFile(pdfFile);
        Intent objIntent = new Intent(Intent.ACTION_VIEW);
        objIntent.setDataAndType(path, "application/pdf");
        objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            startActivity(objIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Success and error alerts share the title layout and differ only in dialog type and title
     * text.
     */
    private void sweetAlertSuccess(String message) {
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText("Upload");
        pDialog.setContentText(message);
        pDialog.show();
    }

    private void sweetAlertError(String message) {
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        pDialog.setTitleText("Oops...");
        pDialog.setContentText(message);
        pDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items the host activity added so only this fragment's menu, including homeFUCM,
        // is shown.
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.faculty_upload_content_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
