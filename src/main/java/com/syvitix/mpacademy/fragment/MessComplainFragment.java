/*
 * Lets a signed-in user file a mess complaint or suggestion: pick a complaint type, write a
 * description, optionally attach a JPEG from the camera or gallery, and send it to a
 * stored-procedure web API. On view creation the fragment loads the complaint types over AQuery
 * into complaintTypeModalList, which backs the spinner, and the spinner listener copies the chosen
 * row's id into requestTypeId. Picking an image goes through the permission check, the chooser
 * dialog and onActivityResult, which leave the image in bitmap and its source in fileType.
 * Submitting checks rights, user type, network and input, Base64-encodes the bitmap and posts it,
 * and a SweetAlertDialog shows progress and then the server's outcome.
 */
package com.syvitix.mpacademy.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.FilePath;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.UserRights;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.MyHCPreviousRequest;
import com.syvitix.mpacademy.adapter.SpinnerComplaintTypeAdapter;
import com.syvitix.mpacademy.modal.ComplaintTypeModal;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessComplainFragment extends Fragment {


    /**
     * Request code for the combined storage and camera permission request, matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    AQuery aQuery;
    /**
     * Filled by callAPIForGetComplaintType and handed to the spinner adapter, so spinner positions
     * and list indexes line up; the selection listener depends on that to look up the id.
     */
    List<ComplaintTypeModal> complaintTypeModalList;
    /**
     * Index into the progress-bar colour cycle in showProgressDialog; -1 means no colour has been
     * applied yet, so the first tick moves it to 0.
     */
    private int colorStep = -1;
    SessionManager sessionManager;
    TextView tp_mcf_tv_complaintType;
    TextInputLayout tp_mcf_til_description;
    Spinner tp_mcf_sp_complain_type;
    EditText tp_mcf_et_description, et_upload_image_fmc;
    Button tp_mcf_btn_reset, tp_mcf_btn_submit;
    /**
     * Null until the spinner reports a selection; submit refuses to send while it is still null.
     */
    String requestTypeId;
    SweetAlertDialog pDialog;
    /**
     * description and baseString are filled only on submit; strRequestType holds the spinner's
     * display text for the current selection.
     */
    String description, baseString, strRequestType;
    static Fragment fragment;
    static FragmentManager fragmentManager;
    /**
     * Form number read from the fragment arguments and passed to UserRights to decide whether this
     * user may insert records.
     */
    int formId = 0;
    LinearLayout llBtnFMC;
    /**
     * Image to attach; set by the camera or gallery result and recycled by
     * convertBitmapToBase64String after each submit.
     */
    Bitmap bitmap;
    Uri filePath;
    /**
     * Dialog item order matters: index 0 starts the camera and index 1 the gallery in
     * chooserDialog.
     */
    String[] chooseItems = {"Camera", "Gallery"};
    private final int PICK_PDF_REQUEST=103, REQUEST_CAMERA = 101, PICK_GALLERY = 102;
    int fileType = 0;

    public MessComplainFragment() {
    }

    /**
     * Builds a new fragment and stores it in the static field; the FragmentManager argument is not
     * used, and no arguments Bundle is attached here.
     */
    public static Fragment getInstance(FragmentManager fm) {
        fragment = new MessComplainFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mess_complain, container, false);
        // The fragment must be given an arguments Bundle holding formId before it is shown, since
        // getArguments() is read without a null check.
        formId = getArguments().getInt("formId");
        System.out.println("Mess Complaint formId "+formId);
        tp_mcf_tv_complaintType = (TextView) view.findViewById(R.id.tp_mcf_tv_complaintType);
        tp_mcf_til_description = (TextInputLayout) view.findViewById(R.id.tp_mcf_til_description);
        tp_mcf_sp_complain_type = (Spinner) view.findViewById(R.id.tp_mcf_sp_complain_type);
        tp_mcf_et_description = (EditText) view.findViewById(R.id.tp_mcf_et_description);
        tp_mcf_btn_reset = (Button) view.findViewById(R.id.tp_mcf_btn_reset);
        tp_mcf_btn_submit = (Button) view.findViewById(R.id.tp_mcf_btn_submit);
        llBtnFMC =(LinearLayout) view.findViewById(R.id.llBtnFMC);

        et_upload_image_fmc = (EditText) view.findViewById(R.id.et_upload_image_fmc);

        System.out.println("Cmp onCreateView()");
        aQuery = new AQuery(getActivity());
        complaintTypeModalList = new ArrayList<>();
        sessionManager = new SessionManager(getActivity());



        // On Android M and later the image field first makes sure both permissions are granted; if
        // they are not, it only asks for them, and the user has to tap again after granting to get
        // the chooser.
        et_upload_image_fmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkPermission()) {
                        requestPermission();
                    } else {
                        chooserDialog();
                    }
                } else {
                    chooserDialog();
                }
            }
        });

        tp_mcf_sp_complain_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Looks up the id by position in complaintTypeModalList, which only works because
                // the adapter was built from that same list in the same order.
                requestTypeId = complaintTypeModalList.get(position).getComRequestId();
                strRequestType = tp_mcf_sp_complain_type.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        tp_mcf_btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the description; the chosen type, the attached image and fileType
                // are kept.
                resetEditText();
            }
        });


        tp_mcf_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: insert right for formId, then the blocked user type
                // "7", then network, then complaint type, then a non-blank description. Each
                // failure shows its own message and stops the submit.
                if (UserRights.checkInsertRight(getActivity(), formId, sessionManager.getUserType())) {
                    if(sessionManager.getUserType().equals("7")){
                        Snackbar.make(tp_mcf_btn_submit, getResources().getString(R.string.notAllowForOtherType), Snackbar.LENGTH_SHORT).show();
                    }else {

                        if (InternetConnection.tpIsInternetOn(getActivity())) {
                            if (requestTypeId == null) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.compaintTypeErrorMessage), Toast.LENGTH_SHORT).show();
                            } else if (tp_mcf_et_description.getText().toString().trim().isEmpty()) {
                                showSnackBar(tp_mcf_et_description, getResources().getString(R.string.descriptionNullMessage));
                            } else {
                                description = tp_mcf_et_description.getText().toString().trim();
                                // convertBitmapToBase64String recycles the bitmap, so after one
                                // submit the same image cannot be sent again. A missing or
                                // recycled bitmap is therefore sent as "no attachment" by setting
                                // fileType to 0. This also covers a chooser that set fileType but
                                // whose camera or gallery activity returned no image.
                                if (bitmap == null || bitmap.isRecycled()) {
                                    fileType = 0;
                                }
                                // With no usable bitmap the encoder catches the compress failure
                                // and encodes zero bytes, so the request still goes out, just
                                // without image data.
                                baseString = convertBitmapToBase64String(bitmap);
                                submitComplainOnServer(baseString);
                            }
                        } else {
                            try {
                                // Snackbar.make can throw when it finds no suitable parent view,
                                // so a Toast is the fallback.
                                Snackbar.make(tp_mcf_btn_submit, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }else{
                    Snackbar.make(tp_mcf_btn_submit, getResources().getString(R.string.userRightsMessage), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        System.out.println("MCF onCreateView()");
        // Only warns when insert rights are missing; the form stays usable, and the submit button
        // checks the right again before sending.
        insertuserRights();
        // Sets the action bar title only for user types "2" and "3".
        if(sessionManager.getUserType().equals("2")||sessionManager.getUserType().equals("3")){
            setActionBarTitle();
        }

        // Complaint types are fetched once per view creation; with no network the spinner stays
        // empty, so submit stops at the missing-type message.
        if (InternetConnection.tpIsInternetOn(getActivity())) {
            callAPIForGetComplaintType();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
        }
        return view;
    }
    /**
     * Returns true only when both WRITE_EXTERNAL_STORAGE and CAMERA are granted; either one
     * missing sends the user back through requestPermission.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Asks for storage first and camera second; onRequestPermissionsResult reads grantResults
        // by these same indexes.
        requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        }, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Index 0 is storage and index 1 is camera, in the order requestPermission asked
                // for them. A grant only shows a toast; the user then taps the image field again
                // to open the chooser.
                if (grantResults.length > 0) {
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (storageAccepted && cameraAccepted) {
                        Toast.makeText(getActivity(), "Permission Granted, Now you can use External Storage and camera.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Permission Denied, You cannot use External Storage and camera.", Toast.LENGTH_SHORT).show();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // When a permission was refused but Android still allows a rationale,
                            // an OK/Cancel dialog explains why and OK asks for both permissions
                            // again. Cancel, or a refusal Android will no longer re-prompt for,
                            // just leaves the denial toast.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }
                        }

                    }
                }
                break;
        }
    }

    /**
     * Plain two-button dialog; Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * fileType is set as soon as the external activity is launched, before any image comes back;
     * the bitmap check at submit time covers the case where nothing is returned.
     */
    private void chooserDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setItems(chooseItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case 0:
                        chooseFromCamera();
                        fileType = 1;
                        break;

                    case 1:
                        cooseFromGallery();
                        fileType = 2;
                        break;
                }
            }
        });
        alert.setTitle("Select Image Source");
        alert.show();
    }
    private void chooseFromCamera() {
        try {
            // ACTION_IMAGE_CAPTURE without an output Uri returns a small thumbnail Bitmap in the
            // "data" extra, which is what onActivityResult reads. Any failure to start the camera,
            // such as a missing permission, ends up in the toast.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),"Please on camera permission manually from setting.!" ,Toast.LENGTH_SHORT).show();
        }
    }

    private void cooseFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select PDF"), PICK_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is accepted only when its request code matches, the result is RESULT_OK and
        // data is not null; a cancelled pick leaves the earlier bitmap and field text untouched.
        if(requestCode == PICK_PDF_REQUEST && resultCode == Activity.RESULT_OK && data !=null){
            System.out.println("PICK_PDF_REQUEST");
            saveFilePathInVariable(data);
        }else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            // The saved file is named from the current time in milliseconds, for example
            // 1700000000000.jpg, and the field shows only that name.
            String path = String.valueOf(System.currentTimeMillis()) + ".jpg";
            System.out.println("data " + data.getData());
            // Takes the thumbnail Bitmap from the result extras; this becomes the image that
            // submit encodes.
            bitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // Also writes the image as a full-quality JPEG into the Download folder of external
            // storage, which is why storage permission is requested with camera permission. A
            // write failure is logged and the stream closed, but the field still shows the name.
            File destination = new File(Environment.getExternalStorageDirectory(), "/Download/" + path);
            System.out.println("Environment.getExternalStorageDirectory(),imageName " + Environment.getExternalStorageDirectory() + path);
            FileOutputStream fo = null;
            try {
                destination.createNewFile();
                fo = new FileOutputStream(destination);
                fo.write(bytes.toByteArray());
                fo.close();
                System.out.println("Image Length " + destination.length() / 1024 + " MB");
            } catch (IOException ex) {
                ex.printStackTrace();
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            et_upload_image_fmc.setText(path);
        } else if (requestCode == PICK_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // Decodes the picked content Uri into a full Bitmap. If decoding throws, the catch
                // skips saveFilePathInVariable, so the field text and filePath are not updated.
                bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), data.getData());
                saveFilePathInVariable(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * On KitKat and later, resolves the Uri to a file path through FilePath and shows only the
     * part after the last "/". Any path without .jpg or .jpeg, for example photo.png, clears the
     * field, filePath and fileType and shows the image-only message. The decoded bitmap is not
     * cleared here, but with fileType 0 the save request carries no image-upload keys.
     */
    private void saveFilePathInVariable(Intent data) {
        if (data != null) {
            filePath = data.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String path = FilePath.getPath(getActivity(), filePath);
                if (path.contains(".jpg") || path.contains(".jpeg")) {
                    et_upload_image_fmc.setText(path.substring(path.lastIndexOf("/") + 1));
                } else {
                    et_upload_image_fmc.setText("");
                    filePath = null;
                    fileType = 0;
                    Toast.makeText(getActivity(), getResources().getString(R.string.onlyImageCanUpload), Toast.LENGTH_SHORT).show();
                }

                System.out.println("fileName " + path);
            }
        } else {
            Toast.makeText(getActivity(), "Data is Null.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses at JPEG quality 100 into memory and then recycles the bitmap, so each call uses
     * up the image passed in. Any exception, including a null or already recycled bitmap, is
     * caught, leaving the stream empty. The bytes are then Base64-encoded with DEFAULT flags,
     * which insert line breaks.
     */
    private String convertBitmapToBase64String(Bitmap audiocoverBitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            audiocoverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            audiocoverBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] mCoverByte = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Asks for a garbage collection after the large byte buffers are no longer needed; the
        // runtime may ignore the request.
        System.gc();
        return Base64.encodeToString(mCoverByte, Base64.DEFAULT);
    }

    private void callAPIForGetComplaintType() {
        Map<String, Object> postparams = new HashMap<String, Object>();
        postparams.put("Domain", "yojnaacademy");
        postparams.put("isonline", 1);
        postparams.put("Procedurename", "TrainingPlan.proc_tp_get_apk_grievance_type");
        postparams.put("TableIndex", 0);
        postparams.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("@procedurefor", 2);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postparams.put("Parameters", jsonArray.toString());
        final String complaintTypeUrl = getResources().getString(R.string.rcvpUrl) + "Get_Data";
        aQuery.ajax(complaintTypeUrl, postparams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null body means the request failed or returned nothing, which is shown as the
                // server-busy message.
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        // The response array holds a status object at index 0 and data rows after
                        // it. For example, a 4-element array with status "Success" gives 3
                        // complaint types from indexes 1 to 3, and a 1-element array shows the
                        // not-available message.
                        JSONObject jObj = jsonArray.getJSONObject(0);
                        String str_status = jObj.optString("status");
                        System.out.println("URL  " + complaintTypeUrl + " " + postparams);
                        System.out.println("object " + object + "  Status " + str_status);
                        if (str_status.equals("Success")) {
                            if (jsonArray.length() > 1) {
                                // Starts at 1 to skip the status object. The adapter is rebuilt
                                // after every added row, so the spinner ends up showing the whole
                                // list; calling this again would append to the same list rather
                                // than replace it.
                                for (int i = 1; i < jsonArray.length(); i++) {
                                    JSONObject jobj = jsonArray.getJSONObject(i);
                                    ComplaintTypeModal complaintTypeModal = new ComplaintTypeModal();
                                    complaintTypeModal.seteComRequestType(jobj.optString("ttgtm_desc"));
                                    complaintTypeModal.sethComRequesttype(jobj.optString("ttgtm_hdesc"));
                                    complaintTypeModal.setComRequestId(jobj.optString("ttgtm_id"));
                                    complaintTypeModal.setTypeId(jobj.optString("ttgtm_type_id"));
                                    complaintTypeModalList.add(complaintTypeModal);
                                    setDataOnSpinner(complaintTypeModalList);
                                }
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.complaintTypeNotAvailable), Toast.LENGTH_SHORT).show();
                            }
                        } else if (str_status.equals("Error")) {
                            String str_msg = jObj.optString("msg");
                            Snackbar.make(tp_mcf_btn_submit, str_msg, Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Snackbar.make(tp_mcf_btn_submit, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each call creates a new adapter over the given list, which resets the spinner's adapter to
     * the current contents.
     */
    private void setDataOnSpinner(List<ComplaintTypeModal> complaintTypeModalList) {
        SpinnerComplaintTypeAdapter spinnerComplaintTypeAdapter = new SpinnerComplaintTypeAdapter(getActivity(), complaintTypeModalList);
        tp_mcf_sp_complain_type.setAdapter(spinnerComplaintTypeAdapter);
    }

    private void insertuserRights() {
        if(!UserRights.checkInsertRight(getActivity(), formId, sessionManager.getUserType())){
            Toast.makeText(getActivity(), getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
        }
    }

    private void setActionBarTitle() {
        // Casts the host to HomeFMActivity, so this may only be called while the fragment is
        // hosted there; onCreateView calls it only for user types "2" and "3".
        ActionBar actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.mess));
        actionBar.setSubtitle(getResources().getString(R.string.complaintOrSuggestion));
        actionBar.setDisplayHomeAsUpEnabled(true);
        System.out.println("Action Bar()-->");
    }
    /**
     * Hides the whole button row, reset and submit together, for user type "7".
     */
    private void hideSubmitForOtherUserType(){
        if(sessionManager.getUserType().equals("7")){
            llBtnFMC.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the Save_Data request. The procedure parameters go as one JSON object inside a JSON
     * array string, with "NULL" or "Null" strings sent in place of a missing user id or mobile
     * number. The progress dialog is shown first so the callback always has a pDialog to turn into
     * the result message.
     */
    private void submitComplainOnServer(String encodeFile) {
        showProgressDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Domain", "yojnaacademy");
        map.put("isonline", 1);
        map.put("APIKEY", getResources().getString(R.string.API_KEY));
        map.put("Procedurename", "TrainingPlan.proc_tp_save_apk_grievance");
        JSONArray jsonArray = new JSONArray();
        JSONObject param = new JSONObject();
        try {
            // Each submit gets a new id from Common.unikId(), so resending the same text creates a
            // new record rather than updating an earlier one.
            param.put("@ttgid", Common.unikId());
            if (sessionManager.getUserId() == null) {
                param.put("@userid", "NULL");
            } else {
                param.put("@userid", sessionManager.getUserId());
            }
            if (sessionManager.getMobileNo() == null) {
                param.put("@mobile_no", "Null");
            } else {
                param.put("@mobile_no", sessionManager.getMobileNo());
            }
            param.put("@usertype", sessionManager.getMenuUserType());
            param.put("@remarktype", requestTypeId);
            param.put("@remark", description);
            param.put("@doc_status", 1);
            param.put("@refno", "Null");
            param.put("@docstring", encodeFile);
            // fileType tells the server whether @docstring came from the camera (1), the gallery
            // (2) or is absent (0).
            param.put("@doctype", fileType);
            param.put("@created_by", "Null");
            param.put("@procedurefor", 1);
            param.put("@tat_type_id", 99);
            jsonArray.put(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("Parameters", jsonArray.toString());
        map.put("XMLparam", "");
        map.put("XMLName", "");
        map.put("CreatedOnParameter", "@createdon");
        // Only with an attachment are the image-upload keys added: ImageParam names which
        // procedure parameter holds the Base64 data, and Base64DocType and Folder_Name go with it.
        if(fileType!=0){
            map.put("ImageParam","@docstring");
            map.put("Base64DocType",fileType);
            map.put("Folder_Name","Training_Upload");
        }
        complainAPIRequest(map);
    }

    /**
     * Posts to Save_Data and turns the progress dialog into a success or error alert. Only on
     * "Success" is the description cleared; on any failure the typed text stays so the user can
     * try again.
     */
    private void complainAPIRequest(final Map<String, Object> postparams) {
        final String complainApiUrl = getActivity().getResources().getString(R.string.rcvpUrl) + "Save_Data";
        System.out.println("Url " + complainApiUrl + " " + postparams.toString());
        aQuery.ajax(complainApiUrl, postparams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        // As with the type list, the status object is the first element of the
                        // response array.
                        JSONObject jObj = jsonArray.getJSONObject(0);
                        String str_status = jObj.optString("status");
                        System.out.println("str_status " + str_status + " jsonArray " + jsonArray.toString());
                        if (str_status.equals("Success")) {
                            hideProgressDialog(SweetAlertDialog.SUCCESS_TYPE, getResources().getString(R.string.successMessage));
                            resetEditText();
                        } else if (str_status.equals("Error")) {
                            String str_msg = jObj.optString("msg");
                            hideProgressDialog(SweetAlertDialog.ERROR_TYPE, str_msg);
                        } else {
                            hideProgressDialog(SweetAlertDialog.ERROR_TYPE, "Failed!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON parse error is shown to the user as the exception text in the
                        // error alert.
                        hideProgressDialog(SweetAlertDialog.ERROR_TYPE, e.toString());
                    }
                } else {
                    hideProgressDialog(SweetAlertDialog.ERROR_TYPE, "API not Calling.!");
                }
            }
        });
    }

    /**
     * Cancels any earlier dialog before creating a new one, so only one progress dialog is tracked
     * in pDialog. setCancelable(false) keeps back presses from dismissing it while the request
     * runs.
     */
    private void showProgressDialog() {
        if (pDialog != null) {
            pDialog.cancel();
        }
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Loading");
        pDialog.show();
        pDialog.setCancelable(false);

        try {
            // A single 800 ms timer whose ticks step colorStep through cases 0 to 6, each setting
            // one bar colour; steps past 6 match no case and change nothing. onFinish puts
            // colorStep back to -1, so the next dialog starts again at case 0.
            new CountDownTimer(800, 800) {
                public void onTick(long millisUntilFinished) {
                    // you can change the progress bar color here
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        colorStep++;
                        switch (colorStep) {
                            case 0: {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color, null));
                                } else {
                                    pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
                                }

                                break;
                            }
                            case 1:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50, null));
                                } else {
                                    pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50));
                                }

                                break;
                            case 2:

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color, null));
                                } else {
                                    pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                                }

                                break;
                            case 3:
                                // This case uses the single-argument getColor even though the
                                // outer branch already requires Android M or later.
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_20));
                                break;
                            case 4:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_blue_grey_80, null));
                                } else {
                                    pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_blue_grey_80));
                                }

                                break;
                            case 5:

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.warning_stroke_color, null));
                                } else {
                                    pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.warning_stroke_color));
                                }
                                break;
                            case 6:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color, null));
                                } else {
                                    pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                                }

                                break;
                        }
                    } else {
                        colorStep++;
                        switch (colorStep) {
                            case 0: {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
                                break;
                            }
                            case 1:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50));
                                break;
                            case 2:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                                break;
                            case 3:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_20));
                                break;
                            case 4:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_blue_grey_80));
                                break;
                            case 5:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.warning_stroke_color));
                                break;
                            case 6:
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                                break;
                        }

                    }
                }

                public void onFinish() {
                    colorStep = -1;
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reuses the dialog made by showProgressDialog and changes it to the given alert type and
     * message instead of closing it, so it must be called only after showProgressDialog. The OK
     * button then cancels it.
     */
    private void hideProgressDialog(int type, String msg) {

        pDialog.setTitleText(msg)
                .setConfirmText("OK")
                .changeAlertType(type);

        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.cancel();
            }
        });
    }

    /**
     * Uses the same Snackbar-then-Toast fallback as the network error on submit.
     */
    private void showSnackBar(View view, String message) {
        try {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void resetEditText() {
        tp_mcf_et_description.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("MCF onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("MCF onStop()");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("MCF onPause()");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the host's items first so this fragment's menu replaces them rather than adding
        // to them.
        if (menu != null)
            menu.clear();
        inflater.inflate(R.menu.mcf_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.homeMCM: {
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing HomeFMActivity and removes any
                // activities above it; the current activity is then finished as well.
                Intent intent = new Intent(getActivity(), HomeFMActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;
            }

            case R.id.menu_mess_complaints: {
                // User type "7" may not view earlier requests. Other users open
                // MyHCPreviousRequest with the mess subtitle and proceedureFor 2, the same value
                // the type list sends as @procedurefor.
                if(!sessionManager.getUserType().equals("7")) {
                    Intent intent2 = new Intent(getActivity(), MyHCPreviousRequest.class);
                    intent2.putExtra("SubTitle", getResources().getString(R.string.mess));
                    intent2.putExtra("proceedureFor", 2);
                    startActivity(intent2);
                }else {
                    Toast.makeText(getActivity(),getResources().getString(R.string.notAllowForOtherType),Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

        // Returns the superclass result even for the two items handled above, rather than
        // returning true.
        return super.onOptionsItemSelected(item);
    }


}
