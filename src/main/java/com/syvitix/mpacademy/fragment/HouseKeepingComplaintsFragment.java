/*
 * A form fragment for filing a housekeeping complaint. When its view is created it reads formId
 * from its arguments, wires the listeners, warns if the user lacks insert rights, titles the
 * action bar and fetches complaint types from the server to fill the spinner. The user picks a
 * type, types a description and may attach a camera or gallery image after storage and camera
 * permissions are granted. Submit checks rights, user type, connectivity, selection and
 * description in that order, then encodes the held bitmap as Base64 JPEG and posts it with session
 * data. A progress dialog is shown during the post and then turns into a success or error alert.
 */
package com.syvitix.mpacademy.fragment;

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

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

/**
 * A simple {@link Fragment} subclass.
 */
public class HouseKeepingComplaintsFragment extends Fragment {

    /**
     * Button row holding reset and submit; only hideSubmitForOtherUserType changes its visibility.
     */
    LinearLayout llBtn;
    TextView tp_hcf_tv_cType, tp_hcf_tv_des;
    Spinner tp_hcf_sp_complain_type;
    EditText tp_hcf_et_description, et_upload_image_fhkc;
    Button tp_hcf_btn_reset, tp_hcf_btn_submit;
    AQuery aQuery;
    /**
     * requestTypeId stays null until the spinner reports a selection, and submit refuses to
     * proceed while it is null; description and baseString are filled only at submit time.
     */
    String requestTypeId, description, strRequestType,baseString;

    SessionManager sessionManager;
    /**
     * Rows parsed from the complaint-type response; the spinner adapter is built on this same
     * list, so a spinner position indexes straight into it.
     */
    List<ComplaintTypeModal> complaintTypeModalList;

    /**
     * Shared by showProgressDialog and hideProgressDialog; hideProgressDialog dereferences it, so
     * a progress dialog must have been shown first.
     */
    SweetAlertDialog pDialog;
    /**
     * Tick counter for the progress bar colour switch; -1 means no tick yet, and onFinish puts it
     * back to -1.
     */
    private int i = -1;
    /**
     * Form id read from the arguments and passed to UserRights for the insert-right checks.
     */
    int formId = 0;

    /**
     * Order matters: chooserDialog maps index 0 to the camera and index 1 to the gallery.
     */
    String[] chooseItems = {"Camera", "Gallery"};
    int fileType = 0;
    Uri filePath;
    /**
     * Image to upload, set by the camera or gallery result and recycled once it has been encoded.
     */
    Bitmap bitmap;
    private final int PICK_PDF_REQUEST = 103;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int REQUEST_CAMERA = 101, PICK_GALLERY = 102;
    private static final int PERMISSION_REQUEST_CODE = 1;

    public HouseKeepingComplaintsFragment() {

    }

    /**
     * Static, so every instance shares them and each getInstance call overwrites them.
     */
    static Fragment fragment;
    static FragmentManager fragmentManager;

    /**
     * Builds a new fragment and keeps the manager. It sets no arguments, while onCreateView reads
     * formId from getArguments(), so the caller has to attach a Bundle before the view is created.
     */
    public static Fragment getInstance(FragmentManager fm) {
        fragmentManager = fm;
        fragment = new HouseKeepingComplaintsFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_house_keeping_complaints, container, false);
        Bundle bundle = getArguments();

        // A Bundle without the "formId" key yields 0 here.
        formId = bundle.getInt("formId");


        tp_hcf_tv_cType = (TextView) view.findViewById(R.id.tp_hcf_tv_cType);
        tp_hcf_tv_des = (TextView) view.findViewById(R.id.tp_hcf_tv_des);
        tp_hcf_sp_complain_type = (Spinner) view.findViewById(R.id.tp_hcf_sp_complain_type);
        tp_hcf_et_description = (EditText) view.findViewById(R.id.tp_hcf_et_description);
        tp_hcf_btn_reset = (Button) view.findViewById(R.id.tp_hcf_btn_reset);
        tp_hcf_btn_submit = (Button) view.findViewById(R.id.tp_hcf_btn_submit);
        llBtn = (LinearLayout) view.findViewById(R.id.llBtn);
        et_upload_image_fhkc = (EditText) view.findViewById(R.id.et_upload_image_fhkc);

        sessionManager = new SessionManager(getActivity());
        aQuery = new AQuery(getActivity());

        complaintTypeModalList = new ArrayList<>();

        // On Android M and later the chooser opens only when both permissions are already granted.
        // Otherwise they are requested and the user has to tap again, because the permission
        // result handler does not open the chooser.
        et_upload_image_fhkc.setOnClickListener(new View.OnClickListener() {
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


        tp_hcf_sp_complain_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position is looked up in complaintTypeModalList, which is what the adapter
                // was built from. A Spinner normally reports position 0 once an adapter is set, so
                // the first type is selected as soon as the list loads.
                requestTypeId = complaintTypeModalList.get(position).getComRequestId();
                strRequestType = tp_hcf_sp_complain_type.getSelectedItem().toString();

                System.out.println("requestTypeId--> " + requestTypeId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tp_hcf_btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetEditText();
            }
        });


        tp_hcf_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // check insert functionality rights
                boolean insertFunctionalityRights = UserRights.checkInsertRight(getActivity(), formId, sessionManager.getUserType());

                // The insert right is checked again here because insertRights at load time only
                // shows a warning and does not block submission.
                if (insertFunctionalityRights) {
                    // User type "7" is refused even when the insert right is granted.
                    if (sessionManager.getUserType().equals("7")) {
                        Snackbar.make(tp_hcf_btn_submit, getResources().getString(R.string.notAllowForOtherType), Snackbar.LENGTH_SHORT).show();
                    } else {

                        if (InternetConnection.tpIsInternetOn(getActivity())) {
                            if (requestTypeId == null) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.compaintTypeErrorMessage), Toast.LENGTH_SHORT).show();
                            } else if (tp_hcf_et_description.getText().toString().trim().isEmpty()) {
                                showSnackBar(tp_hcf_et_description, getResources().getString(R.string.descriptionNullMessage));
                            } else {

                                description = tp_hcf_et_description.getText().toString().trim();
                                // After a submit the bitmap has been recycled by
                                // convertBitmapToBase64String, and if nothing was picked it is
                                // null. Either way fileType drops to 0, so the save request
                                // carries no image parameters. For example, submitting twice after
                                // one camera photo sends the image only the first time.
                                if (bitmap == null || bitmap.isRecycled()) {
                                    fileType = 0;
                                }
                                // With a null or recycled bitmap the compress call inside fails
                                // and is caught, so an empty byte array is encoded.
                                baseString = convertBitmapToBase64String(bitmap);
                                submitComplainOnServer(baseString);
                            }
                        } else {
                            // Falls back to a Toast when the Snackbar cannot be shown.
                            try {
                                Snackbar.make(tp_hcf_btn_submit, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Snackbar.make(tp_hcf_btn_submit, getResources().getString(R.string.userRightsMessage), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        insertRights();

        setActionBarTitle();

        // Types are fetched once per view creation into the list just created above, so they are
        // not appended twice.
        if (InternetConnection.tpIsInternetOn(getActivity())) {

            callAPIForGetComplaintType();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
        }

        return view;
    }


    private boolean checkPermission() {

        // The second check is for CAMERA, despite the variable name; both must be granted for
        // true.
        int result_External_Storage_write = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);
        int result_External_storage_read = ContextCompat.checkSelfPermission(getContext(), CAMERA);

        return result_External_Storage_write == PackageManager.PERMISSION_GRANTED && result_External_storage_read == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The array order fixes the result indexes in onRequestPermissionsResult: index 0 is
        // storage, index 1 is camera.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    // Reads two entries whenever the result array is non-empty, relying on both
                    // permissions having been requested together.
                    boolean storage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean camera = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (storage && camera) {
                        Toast.makeText(getActivity(), "Permission Granted, Now you can use External Storage and camera.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Permission Denied, You cannot use External Storage and camera.", Toast.LENGTH_SHORT).show();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale is checked for storage only. OK re-requests both
                            // permissions with the same code, so the answer comes back through
                            // this method again.
                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA},
                                                            PERMISSION_REQUEST_CODE);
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
     * The Cancel button has no listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void chooserDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setItems(chooseItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // fileType is set as soon as the other activity is launched, before any result
                // arrives. If the user backs out, submit still resets it to 0 when no bitmap is
                // held.
                switch (which) {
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
        alertDialogBuilder.setTitle("Select Image Source");
        alertDialogBuilder.show();
    }

    private void chooseFromCamera() {
        try {
            // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the "data"
            // extra, which onActivityResult reads. A failure to launch, such as no app handling
            // the intent, is caught and reported with a Toast.
            Intent bIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(bIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Please on camera permission manually from setting.!", Toast.LENGTH_SHORT).show();
        }
    }

    private void cooseFromGallery() {
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, "Select PDF"), PICK_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null) {
            System.out.println("PICK_PDF_REQUEST");

            saveFilePathInVariable(data);

        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {

            // The name is built from the current time in milliseconds, for example 12345.jpg, and
            // is used for both the saved file and the text field.
            String imageName = System.currentTimeMillis() + ".jpg";
            System.out.println("data " + data.getData());

            // The upload uses this bitmap; the file written below is a separate copy.
            bitmap = (Bitmap) data.getExtras().get("data");

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // JPEG at quality 100 into memory, then written to the Download folder of external
            // storage. A write failure is caught and the stream closed, and the name is still
            // shown in the field.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            File destination = new File(Environment.getExternalStorageDirectory(), "/Download/" + imageName);
            System.out.println("Environment.getExternalStorageDirectory(),imageName " + Environment.getExternalStorageDirectory() + imageName);
            FileOutputStream fo = null;

            try {
                destination.createNewFile();
                fo = new FileOutputStream(destination);
                fo.write(byteArrayOutputStream.toByteArray());
                fo.close();
                System.out.println("Image Length " + destination.length() / 1024 + " MB");
            } catch (IOException e) {
                e.printStackTrace();
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // The field shows only the file name; submit encodes the bitmap, not this file.
            et_upload_image_fhkc.setText(imageName);

        } else if (requestCode == PICK_GALLERY && resultCode == RESULT_OK && data != null) {
            try {
                //getting image from gallery
                bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), data.getData());

                saveFilePathInVariable(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveFilePathInVariable(Intent data) {
        if (data != null) {
            // save file Uri
            filePath = data.getData();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                String fileName = FilePath.getPath(getActivity(), filePath);

                if (fileName.contains(".jpg") || fileName.contains(".jpeg")) {
                    et_upload_image_fhkc.setText(fileName.substring(fileName.lastIndexOf("/") + 1));
                } else {
                    et_upload_image_fhkc.setText("");
                    filePath = null;
                    fileType = 0;
                    Toast.makeText(getActivity(), getResources().getString(R.string.onlyImageCanUpload), Toast.LENGTH_SHORT).show();
                }

                System.out.println("fileName " + fileName);
            }
        } else {
            Toast.makeText(getActivity(), "Data is Null.!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Compresses to JPEG at quality 100, then recycles the bitmap, so the caller's field is
     * unusable afterwards; submit checks for that. Any compress failure is caught and leaves the
     * buffer empty. Base64.DEFAULT inserts line breaks into the output.
     */
    private String convertBitmapToBase64String(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); // bmp is bitmap from user image file
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] byteArray = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }


    private void callAPIForGetComplaintType() {

        int proceedureFor = 1;

        final Map<String, Object> postParams = new HashMap<>();
        postParams.put("Domain", "yojnaacademy");
        postParams.put("isonline", 1);
        postParams.put("Procedurename", "TrainingPlan.proc_tp_get_apk_grievance_type");
        postParams.put("TableIndex", 0);
        postParams.put("APIKEY", getResources().getString(R.string.API_KEY));

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("@procedurefor", proceedureFor);

            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The server receives Parameters as a JSON string inside the form data, not as a nested
        // object.
        postParams.put("Parameters", jsonArray.toString());

        final String Url = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);

                if (object != null) {
                    try {
                        JSONArray jsonArray1 = new JSONArray(object);
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                        String str_status = jsonObject1.optString("status");

                        // keep the API key out of the log
                        Map<String, Object> logParams = new HashMap<>(postParams);
                        logParams.remove("APIKEY");
                        System.out.println("URL  " + Url + " " + logParams);
                        System.out.println("object " + object + "  Status " + str_status);

                        if (str_status.equals("Success")) {

                            // Only element 0 present means success with no types; the empty list
                            // is still set on the spinner below.
                            if (jsonArray1.length() > 1) {

                                for (int i = 1; i < jsonArray1.length(); i++) {
                                    jsonObject1 = jsonArray1.getJSONObject(i);

                                    ComplaintTypeModal modal = new ComplaintTypeModal();
                                    modal.seteComRequestType(jsonObject1.optString("ttgtm_desc"));
                                    modal.sethComRequesttype(jsonObject1.optString("ttgtm_hdesc"));
                                    modal.setComRequestId(jsonObject1.optString("ttgtm_id"));
                                    modal.setTypeId(jsonObject1.optString("ttgtm_type_id"));

                                    complaintTypeModalList.add(modal);
                                }
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.complaintTypeNotAvailable), Toast.LENGTH_SHORT).show();
                            }

                            setDataOnSpinner(complaintTypeModalList);
                        } else if (str_status.equals("Error")) {
                            String str_msg = jsonObject1.optString("msg");
                            Snackbar.make(tp_hcf_btn_submit, str_msg, Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body means the request failed or returned nothing.
                    Snackbar.make(tp_hcf_btn_submit, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void setDataOnSpinner(List<ComplaintTypeModal> list) {

        // Built on the same list instance that onItemSelected indexes, keeping positions aligned.
        SpinnerComplaintTypeAdapter spinnerComplaintTypeAdapter = new SpinnerComplaintTypeAdapter(getActivity(), list);

        tp_hcf_sp_complain_type.setAdapter(spinnerComplaintTypeAdapter);

    }

    private void hideSubmitForOtherUserType() {

        if (sessionManager.getUserType().equals("7")) {
            llBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Only warns on load; the submit handler enforces the right.
     */
    private void insertRights() {

        boolean insertFunctionalityRights = UserRights.checkInsertRight(getActivity(), formId, sessionManager.getUserType());

        if (!insertFunctionalityRights) {
            Toast.makeText(getActivity(), getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
        }
    }

    private void setActionBarTitle() {

        // The cast requires the fragment to be hosted by HomeFMActivity; any other host throws
        // ClassCastException.
        ActionBar actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.complaintOrSuggestion));
        actionBar.setSubtitle(getResources().getString(R.string.houseKeeping));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (menu != null) {
            // Clears items added by the activity so that only this fragment's menu shows.
            menu.clear();
        }

        inflater.inflate(R.menu.hk_complaint_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.homeHCM:
                // CLEAR_TOP brings back an existing HomeFMActivity and removes activities above
                // it, and the current activity is then finished.
                Intent intent = new Intent(getActivity(), HomeFMActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;

            case R.id.menu_hc_previous_request:
                if (!sessionManager.getUserType().equals("7")) {
                    Intent myHCPreviousRequest = new Intent(getActivity(), MyHCPreviousRequest.class);
                    myHCPreviousRequest.putExtra("SubTitle", getResources().getString(R.string.houseKeeping));
                    // proceedureFor 1 matches the "@procedurefor" value this fragment sends to
                    // both procedures.
                    myHCPreviousRequest.putExtra("proceedureFor", 1);
                    startActivity(myHCPreviousRequest);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notAllowForOtherType), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The Toast fallback covers a Snackbar that cannot find a suitable parent view.
     */
    private void showSnackBar(View v, String message) {

        try {
            Snackbar.make(v, message, Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears only the description. The spinner choice, attachment name and bitmap are left as they
     * are, both for the reset button and after a successful save.
     */
    private void resetEditText() {

        tp_hcf_et_description.setText("");
    }

    private void submitComplainOnServer(String baseString) {

        // Shown first so that pDialog exists when the response callback calls hideProgressDialog.
        showProgressDialog();
        Map<String, Object> postParams = new HashMap<>();

        postParams.put("Domain", "yojnaacademy");
        postParams.put("isonline", 1);
        postParams.put("APIKEY", getResources().getString(R.string.API_KEY));
        postParams.put("Procedurename", "TrainingPlan.proc_tp_save_apk_grievance");

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();

            // Each submission gets a fresh id from Common.unikId.
            jsonObject.put("ttgid",Common.unikId());
            if (sessionManager.getUserId() == null) {
                jsonObject.put("@userid", "Null");
            } else {
                jsonObject.put("@userid", sessionManager.getUserId());
            }

            if (sessionManager.getMobileNo() == null || sessionManager.getMobileNo().equals("0")) {
                jsonObject.put("@mobile_no", "Null");
            } else {
                jsonObject.put("@mobile_no", sessionManager.getMobileNo());
            }

            jsonObject.put("@usertype", sessionManager.getMenuUserType());
            jsonObject.put("@remarktype", requestTypeId);
            jsonObject.put("@remark", description);
            jsonObject.put("@doc_status", 1);
            jsonObject.put("@refno", "Null");
            jsonObject.put("@docstring", baseString);
            jsonObject.put("@doctype", fileType);
            jsonObject.put("@created_by", "Null");
            jsonObject.put("@procedurefor", 1);
            jsonObject.put("@tat_type_id", 100);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postParams.put("Parameters", jsonArray.toString());
        postParams.put("XMLparam", "");
        postParams.put("XMLName", "");
        // CreatedOnParameter names the procedure parameter that receives the creation time; this
        // object does not set @createdon itself.
        postParams.put("CreatedOnParameter", "@createdon");

        if (fileType != 0) {
            postParams.put("ImageParam", "@docstring");
            postParams.put("Base64DocType", fileType);
            postParams.put("Folder_Name", "Training_Upload");
        }

        complainAPIRequest(postParams);
    }

    /**
     * Posts the prepared parameters to Save_Data and reads status from element 0 of the response
     * array. Every outcome goes through hideProgressDialog, so the loading dialog always becomes
     * an alert: success, the server's message, "Failed!", the JSON exception text, or a null-body
     * message.
     */
    private void complainAPIRequest(Map<String, Object> postParams) {

        String Url = getActivity().getResources().getString(R.string.rcvpUrl) + "Save_Data";

        // keep the API key out of the log
        Map<String, Object> logParams = new HashMap<>(postParams);
        logParams.remove("APIKEY");
        System.out.println("Url " + Url + " " + logParams.toString());

        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);

                if (object != null) { try {
                    JSONArray jsonArray = new JSONArray(object);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    String str_status = jsonObject.optString("status");

                    System.out.println("str_status " + str_status + " jsonArray " + jsonArray.toString());

                    if (str_status.equals("Success")) {
                        hideProgressDialog(SweetAlertDialog.SUCCESS_TYPE, getResources().getString(R.string.successMessage));
                        // The description is cleared only after a confirmed "Success".
                        resetEditText();
                    } else if (str_status.equals("Error")) {
                        String str_msg = jsonObject.optString("msg");
                        hideProgressDialog(SweetAlertDialog.ERROR_TYPE, str_msg);
                    } else {
                        hideProgressDialog(SweetAlertDialog.ERROR_TYPE,"Failed!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog(SweetAlertDialog.ERROR_TYPE,e.toString());
                } }else {
                    hideProgressDialog(SweetAlertDialog.ERROR_TYPE,"API not Calling.!");
                }
            }
        });
    }


    /**
     * Cancels any earlier dialog and shows a new non-cancelable progress dialog. Because the
     * timer's total equals its interval, it ticks once: i goes from -1 to 0 and the bar takes the
     * first colour, then onFinish sets i back to -1 for the next call. Errors are caught so that a
     * dialog failure does not stop the submit.
     */
    private void showProgressDialog() {

        try {
            if (pDialog != null) {
                pDialog.cancel();
            }
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                    .setTitleText("Loading");
            pDialog.show();
            // Non-cancelable, so the only way out is the OK button that hideProgressDialog adds.
            pDialog.setCancelable(false);

            new CountDownTimer(800, 800) {
                public void onTick(long millisUntilFinished) {
                    i++;
                    switch (i) {
                        case 0:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color, null));
                            } else {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
                            }
                            break;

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
                }

                public void onFinish() {
                    i = -1;
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not dismiss the dialog. It reuses the progress dialog, replacing its title with the
     * message, adding an OK button and switching its type to success or error. The OK button then
     * cancels it.
     */
    private void hideProgressDialog(int sweetAlertType, String message) {

        pDialog.setTitleText(message)
                .setConfirmText("OK")
                .changeAlertType(sweetAlertType);

        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.cancel();
            }
        });
    }

}
