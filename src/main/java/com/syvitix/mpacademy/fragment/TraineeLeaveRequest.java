/*
 * Collects a trainee's leave request and submits it: a reason, a from and to date bounded by today
 * and the training's closing date, and an optional attachment taken from the camera, the gallery
 * or a document picker. When the view is built it asks for storage and camera permissions, fills
 * both date fields with today and fetches the training's start and closing dates in the background
 * into trgStartDate and trgEndDate, which the date pickers and the submit button then check.
 * Picked attachments come back through onActivityResult, which fills bitmap or filePath. On
 * submit, validation sets fileType, turns the attachment into a Base64 string and hands everything
 * to callAPIforSubmitLeaveRequest. The static fragmentManager, set by getInstance, is what the
 * cancel button and a successful submit use to pop the back stack.
 */
package com.syvitix.mpacademy.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.util.Base64OutputStream;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.syvitix.mpacademy.activity.TraineePreviousLeaveRequestActivity;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Attachment state (bitmap, filePath, fileType, baseString) and date state (fromDate, toDate,
 * trgEndDate) live in fields because they are written by asynchronous callbacks and read later
 * when the user presses submit.
 */
public class TraineeLeaveRequest extends Fragment {


    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so both sides must keep the same value.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Static, so every instance shares it and each getInstance call overwrites it; popBackStack
     * calls in this class go through whichever manager was stored last.
     */
    static FragmentManager fragmentManager;
    static Fragment fragment;
    /**
     * Set to true by validation when a field fails, so that at the end of validation focus moves
     * to the view stored in focuse.
     */
    boolean status = false;
    /**
     * Request codes that onActivityResult uses to tell camera, gallery and document results apart;
     * the document picker reuses PICK_PDF_REQUEST, so its results take the PDF path.
     */
    private final int PICK_PDF_REQUEST = 103,REQUEST_CAMERA=101,PICK_GALLERY=102;
    /**
     * fromDate and toDate hold the values sent to the server, and the edit texts hold the display
     * form. trgEndDate stays null until the training fetch succeeds, and while it is null the
     * submit button does nothing.
     */
    String reason, fromDate, toDate,trgStartDate,trgEndDate;
    LinearLayout llBtnFTLR;
    View focuse;
    AQuery aQuery;
    SweetAlertDialog pDialog;
    ProgressDialog progressDialog;
    /**
     * -1 means no animation is running; onTick increments the value before its switch, so the
     * first tick lands on case 0.
     */
    private int progressStep = -1;
    /**
     * Content Uri of the picked gallery image or document; saveFilePathInVariable clears it when
     * the resolved path is not a pdf, jpg or jpeg.
     */
    Uri filePath;
    /**
     * The positions of these labels, 0 for camera, 1 for gallery and 2 for PDF, are the switch
     * cases in chooserDialog, so reordering them changes which picker each label opens.
     */
    String[] chooseItems = {"Camera","Gallery","PDF"};
    TextInputLayout tp_tlr_til_reasonForLeave, tp_tlr_til_fromDate, tp_tlr_til_toDate;
    EditText tp_tlr_et_reason, tp_tlr_et_fromDate, tp_tlr_et_toDate, tp_tlr_et_fileName;
    Button tp_tlr_btn_cancel, tp_tlr_btn_submit;
    ImageView bitMapImage;
    Bitmap bitmap;
    int fileType=0,formId=9516,c_year,c_mnth,c_date;
    String browseFileString,baseString;
    SessionManager sessionManager;

    /**
     * Stores the manager statically before creating the fragment, so the cancel button and a
     * successful submit can pop the back stack without a reference to the host.
     */
    public static Fragment getInstance(FragmentManager fm) {
        fragmentManager = fm;
        fragment = new TraineeLeaveRequest();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment, and the home and previous-requests menu entries would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trainee_leave_request, container, false);

        tp_tlr_til_reasonForLeave = view.findViewById(R.id.tp_tlr_til_reasonForLeave);
        tp_tlr_til_fromDate = view.findViewById(R.id.tp_tlr_til_fromDate);
        tp_tlr_til_toDate = view.findViewById(R.id.tp_tlr_til_toDate);
        tp_tlr_et_reason = view.findViewById(R.id.tp_tlr_et_reason);
        tp_tlr_et_fromDate = view.findViewById(R.id.tp_tlr_et_fromDate);
        tp_tlr_et_toDate = view.findViewById(R.id.tp_tlr_et_toDate);
        tp_tlr_et_fileName = view.findViewById(R.id.tp_tlr_et_fileName);
        tp_tlr_btn_cancel = view.findViewById(R.id.tp_tlr_btn_cancel);
        tp_tlr_btn_submit = view.findViewById(R.id.tp_tlr_btn_submit);
        llBtnFTLR = view.findViewById(R.id.llBtnFTLR);
        bitMapImage =  view.findViewById(R.id.bitMapImage);

        sessionManager=new SessionManager(getActivity());

        // Runtime permissions exist only from API 23, so older devices skip the request; the
        // answer arrives later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
        setActionBar();
        // Runs before any listener is attached, so fromDate and toDate already hold today even if
        // the user never opens a picker.
        setCurrentDateOnFromToDateEditText();

        // The call is asynchronous, so trgStartDate and trgEndDate are still null until its
        // callback runs; until then the pickers and submit rely on how Common handles a null end
        // date.
        callAPIForGetTrainingInfo();

        tp_tlr_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen without sending anything.
                fragmentManager.popBackStack();
            }
        });

        tp_tlr_et_fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker opens only when Common.checkDates accepts today against the
                    // training's closing date; otherwise the no-training toast is shown. Any
                    // exception thrown while building the dialog is caught and printed, so the tap
                    // then does nothing.
                    if(Common.checkDates(Common.tpCurrentDate(),trgEndDate)) {
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker months are zero-based, hence month + 1: choosing day
                                // 5 of the third month gives month 2 and the text "5/3/" followed
                                // by the year before formatting.
                                tp_tlr_et_fromDate.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (month + 1) + "/" + year));
                                fromDate = Common.getYYYY_MM_DDFormat(year + "/" + (month + 1) + "/" + dayOfMonth);

                                // Picking a from date also moves the to date to the same day, so
                                // the range is never reversed right after the start changes.
                                tp_tlr_et_toDate.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (month + 1) + "/" + year));
                                toDate = Common.getYYYY_MM_DDFormat(year + "/" + (month + 1) + "/" + dayOfMonth);
                            }
                        }, c_year, c_mnth, c_date);

                        // Subtracting one second keeps today selectable while every earlier day is
                        // blocked.
                        long minTime = System.currentTimeMillis() - 1000;
                        datePickerDialog.getDatePicker().setMinDate(minTime);

                        // setMaxDate parses trgEndDate with the pattern yyyy/MM/dd, so the last
                        // selectable day is the training's closing date.
                        long maxTime = setMaxDate(trgEndDate);
                        datePickerDialog.getDatePicker().setMaxDate(maxTime);

                        datePickerDialog.show();
                    }else{
                        Toast.makeText(getActivity(), getResources().getString(R.string.noTrainingDataTrainee), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){e.printStackTrace();}

            }
        });

        // Changing only the end date can leave it before fromDate; validation checks the order
        // with Common.checkDates before submitting.
        tp_tlr_et_toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if(Common.checkDates(Common.tpCurrentDate(),trgEndDate)) {
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Only the end of the range changes here; fromDate keeps its
                                // value, in contrast to the from picker, which resets both.
                                tp_tlr_et_toDate.setText(Common.getDD_MM_YYYYFormat(dayOfMonth + "/" + (month + 1) + "/" + year));
                                toDate = Common.getYYYY_MM_DDFormat(year + "/" + (month + 1) + "/" + dayOfMonth);
                            }
                        }, c_year, c_mnth, c_date);

                        long minTime = System.currentTimeMillis() - 1000;
                        datePickerDialog.getDatePicker().setMinDate(minTime);

                        long maxTime = setMaxDate(trgEndDate);
                        datePickerDialog.getDatePicker().setMaxDate(maxTime);

                        datePickerDialog.show();
                    }else{
                        Toast.makeText(getActivity(), getResources().getString(R.string.noTrainingDataTrainee), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){e.printStackTrace();}

            }
        });

        // Asks for the permissions again if they are still missing; otherwise it opens the source
        // chooser. On devices before API 23 the chooser opens directly.
        tp_tlr_et_fileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        tp_tlr_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: insert right for this form and user type, then a loaded
                // trgEndDate (a null value makes the tap do nothing without a message), then today
                // against the closing date, then connectivity, and only then validation.
                if (UserRights.checkInsertRight(getActivity(), formId,sessionManager.getUserType())) {
                    if(trgEndDate!=null)
                    {
                        if(Common.checkDates(Common.tpCurrentDate(),trgEndDate)) {
                            if(InternetConnection.tpIsInternetOn(getActivity())) {
                                validation();
                            }else{
                                Snackbar.make(tp_tlr_btn_submit, "Please check internate connection.!", Snackbar.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getActivity(), getResources().getString(R.string.noTrainingDataTrainee), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Snackbar.make(llBtnFTLR, getResources().getString(R.string.userRightsMessage), Snackbar.LENGTH_SHORT).show();
                }


            }
        });

        insertUserRights();
        return view;
    }

    /**
     * Shows a blocking indeterminate dialog and posts the session's training id. The reply is
     * expected as a JSON array whose element 0 carries status and whose element 1 carries
     * t_startdate and t_closingdate.
     */
    private void callAPIForGetTrainingInfo() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("Domain","yojnaacademy");
        params.put("isonline",1);
        params.put("APIKEY",getResources().getString(R.string.API_KEY));
        params.put("training",sessionManager.getTrainingId());

        String webServiceName="Get_Training_Data";
        String url = getResources().getString(R.string.rcvpUrl) + webServiceName;
        System.out.println("Url " + url);
        aQuery = new AQuery(getActivity());
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null reply only closes the dialog, leaving both training dates null.
                if (object != null) {
                    System.out.println("training object--> " + object);

                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        // getJSONObject throws JSONException when an index is missing; the catch
                        // below logs it, and the dialog is still cancelled after the try block.
                        String statusStr = jsonArray.getJSONObject(0).optString("status");
                        if (statusStr.equals("Success")) {
                            JSONObject jsonObject = jsonArray.getJSONObject(1);
                             // Both dates are converted by Common.convertDDtoYYYY; setMaxDate
                             // later parses them with yyyy/MM/dd, so the converted form has to
                             // match that pattern.
                             trgStartDate = Common.convertDDtoYYYY(jsonObject.optString("t_startdate"));
                             trgEndDate = Common.convertDDtoYYYY(jsonObject.optString("t_closingdate"));
                            System.out.println("trgStartDate "+trgStartDate+" trgEndDate "+trgEndDate);
                        } else if (statusStr.equals("Error")) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    progressDialog.cancel();

                    // Warns as soon as the dates arrive if the training is already outside the
                    // allowed range, instead of waiting for the user to tap a date field.
                    if (trgEndDate!= null && !Common.checkDates(Common.tpCurrentDate(),trgEndDate)) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.noTrainingDataTrainee), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.cancel();
                }
            }
        });
    }

    /**
     * Starts from the current time, so if parsing fails the caught exception leaves the result as
     * now in epoch milliseconds.
     */
    private long setMinDate(String trgStartDate) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            date = sdf.parse(trgStartDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long mintime = date.getTime();
        return mintime;
    }
    /**
     * Same fallback as setMinDate: a parse failure leaves the current time, which would make today
     * the last selectable day in the picker.
     */
    private long setMaxDate(String trgEndDate) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            date = sdf.parse(trgEndDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long maxDate = date.getTime();
        return maxDate;
    }

    /**
     * Only warns when the screen opens; the submit listener repeats the same right check before
     * any request is sent.
     */
    private void insertUserRights() {
        if (!UserRights.checkInsertRight(getActivity(), formId,sessionManager.getUserType())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.userRightsMessage), Toast.LENGTH_SHORT).show();
        }
    }

    private void hideSubmitForOtherUserType() {
        if (sessionManager.getUserType().equals("7")) {
            llBtnFTLR.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog lists chooseItems, and each choice starts its picker and then records fileType.
     * Results come back asynchronously in onActivityResult, so fileType is already set when they
     * arrive.
     */
    private void chooserDialog() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setItems(chooseItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                switch (pos) {
                    case 0:
                        chooseFromCamera();
                        // Set right after the camera starts; validation later encodes the
                        // in-memory bitmap when fileType is 1 or 2.
                        fileType = 1;
                        break;
                    case 1:
                        cooseFromGallery();
                        fileType = 2;
                        break;
                    case 2:
                        chooseFromPDF();
                        fileType = 3;
                        break;
                    case 3:
                        chooseFromDoc();
                        fileType = 4;
                        break;
                }
            }
        });
        builder.setTitle("Select Image Source");
        builder.show();
    }

    /**
     * Both storage and camera must be granted; if either is missing the caller requests the two
     * together again.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getContext(), CAMERA);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Fragment.requestPermissions sends the answer back to this fragment's
        // onRequestPermissionsResult and not only to the activity.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults follows the order of the requested array, storage first and camera
                // second, which is what indexes 0 and 1 rely on.
                if (grantResults.length > 0) {
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (storageAccepted && cameraAccepted) {
                        Toast.makeText(getActivity(), "Permission Granted, Now you can use External Storage and camera.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Permission Denied, You cannot use External Storage and camera.", Toast.LENGTH_SHORT).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Android returns true here when the user denied the permission but
                            // did not block further prompts, so only then does the explanation
                            // dialog offer to ask again.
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
                            }
                        }
                    }
                }
        }
    }

    /**
     * OK runs the caller's listener; Cancel has no listener and only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void setActionBar() {
        // Casts the host to HomeFMActivity, so this fragment must be hosted by that activity to
        // set its title and up button.
        ActionBar actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.leaveRequest);
        actionBar.setSubtitle(R.string.traineesUser);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds the display text with Common.getDD_MM_YYYYFormat and the values sent to the server
     * with Common.getYYYY_MM_DDFormat, both from the same Calendar reading.
     */
    private void setCurrentDateOnFromToDateEditText() {

        Calendar c = Calendar.getInstance();
        c_year = c.get(Calendar.YEAR);
        c_mnth = c.get(Calendar.MONTH);
        c_date = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so c_mnth + 1 is the calendar month shown to the user.
        tp_tlr_et_fromDate.setText(Common.getDD_MM_YYYYFormat(c_date + "/" + (c_mnth + 1) + "/" + c_year));
        tp_tlr_et_toDate.setText(Common.getDD_MM_YYYYFormat(c_date + "/" + (c_mnth + 1) + "/" + c_year));

        fromDate = Common.getYYYY_MM_DDFormat(c_year + "/" + (c_mnth + 1) + "/" + c_date);
        toDate = Common.getYYYY_MM_DDFormat(c_year + "/" + (c_mnth + 1) + "/" + c_date);
    }

    /**
     * No EXTRA_OUTPUT is supplied, so the camera app returns only a small bitmap in the "data"
     * extra, which onActivityResult reads.
     */
    private void chooseFromCamera() {
        try {
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_CAMERA);
        }catch (Exception e){
            e.printStackTrace();
            // Any failure to start the camera intent ends up here, and the toast tells the user to
            // grant the camera permission from settings.
            Toast.makeText(getActivity(), "Please on camera permission manually from setting.!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * ACTION_GET_CONTENT limited to images; the picked Uri is turned into a bitmap and a path in
     * onActivityResult.
     */
    private void cooseFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select PDF"), PICK_GALLERY);
    }

    private void chooseFromPDF() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select PDF"), PICK_PDF_REQUEST);
    }

    /**
     * Requests application/doc content but reuses PICK_PDF_REQUEST, so its result goes through the
     * same path filter in saveFilePathInVariable as a PDF.
     */
    private void chooseFromDoc() {
        Intent intent = new Intent();
        intent.setType("application/doc");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select PDF"), PICK_PDF_REQUEST);
    }

    /**
     * A cancelled or empty result falls through every branch and leaves the earlier attachment
     * state as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PDF_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            System.out.println("PICK_PDF_REQUEST");
            // Documents are kept only as a Uri; validation reads and encodes the file at submit
            // time.
            saveFilePathInVariable(data);
        } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
              // The current time in milliseconds becomes the file name, so each capture is written
              // to a separate file in the Download folder of external storage.
              long fileName=System.currentTimeMillis();
             String imagePath=fileName+".jpg";
            System.out.println("data "+data.getData());
            // The thumbnail bitmap is kept in the field so validation can Base64-encode it when
            // fileType is 1.
            bitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 100 before writing it to the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File destination = new File(Environment.getExternalStorageDirectory(),"/Download/"+ imagePath);
            System.out.println("Environment.getExternalStorageDirectory(),imageName "+Environment.getExternalStorageDirectory()+imagePath);
            FileOutputStream fileOutputStream = null;
            try {
                destination.createNewFile();
                fileOutputStream = new FileOutputStream(destination);
                fileOutputStream.write(bytes.toByteArray());
                fileOutputStream.close();
                System.out.println("Image Length "+destination.length()/1024+" MB");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only the bitmap and displayed name change here; filePath is not set for camera
            // captures.
            bitMapImage.setImageBitmap(bitmap);
            tp_tlr_et_fileName.setText(fileName+".jpg");
        }else if (requestCode == PICK_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // Loads the full picked image into memory and also records its path, but with
                // fileType 2 validation encodes this bitmap rather than the file.
                bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), data.getData());
                bitMapImage.setImageBitmap(bitmap);
                saveFilePathInVariable(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the reason, then the date order, works out fileType, encodes the attachment and
     * submits; any failure shows a snackbar and stops before the request.
     */
    private void validation() {
        // Reset on every call so focus only moves for a failure found during this run.
        status = false;

        if (tp_tlr_et_reason.getText().toString().trim().isEmpty()) {
            Snackbar.make(tp_tlr_et_reason, getResources().getString(R.string.reasonEmptyMessage), Snackbar.LENGTH_SHORT).show();
            focuse = tp_tlr_et_reason;
            status = true;
        } else {
            // Common.checkDates(fromDate, toDate) decides whether the range order is accepted; a
            // rejected range shows the from/to date error below.
            if (Common.checkDates(fromDate, toDate)) {

                 // Recomputes fileType from the displayed name with contains, in this order: pdf,
                 // docx or doc, xls, ppt, txt. For example "sheet.xlsx" contains ".xls" and gets
                 // 5, while "photo.jpg" matches none and keeps the chooser's 1 or 2.
                 if (tp_tlr_et_fileName.getText().toString().contains(".pdf")) {
                    fileType = 3;
                }
                else if (tp_tlr_et_fileName.getText().toString().contains(".docx") || tp_tlr_et_fileName.getText().toString().contains(".doc")) {
                    fileType = 4;
                }else if (tp_tlr_et_fileName.getText().toString().contains(".xls")){
                     fileType = 5;
                 } else if (tp_tlr_et_fileName.getText().toString().contains(".ppt")){
                     fileType = 6;
                 } else if (tp_tlr_et_fileName.getText().toString().contains(".txt")){
                     fileType = 7;
                 }
                // Camera and gallery images are encoded from the bitmap held in memory, not
                // re-read from disk.
                if(fileType==1 || fileType==2)
                {
                    baseString=convertBitmapToBase64String(bitmap);

                }else {


                    // FilePath.getPath is used only from API 19; on older devices a toast is shown
                    // and the request is still sent with whatever baseString already holds.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // With no picked document, nothing is encoded here.
                        if (filePath != null) {
                            File file;
                            String path = FilePath.getPath(getActivity(), filePath);
                            if (path != null) {
                                file = new File(path);
                                System.out.println("Total Space " + file.getTotalSpace());
                                // Integer division in KB: 1,048,576 bytes gives 1024 and passes,
                                // while 1,572,864 bytes gives 1536, which exceeds 1024 and stops
                                // the submit with the file size message.
                                long fileSizeInKB = file.length() / 1024;
                                System.out.println("File Size " + fileSizeInKB + " KB");
                                if (fileSizeInKB > 1024) {
                                    Snackbar.make(tp_tlr_btn_submit, getResources().getString(R.string.fileSizeError), Snackbar.LENGTH_LONG).show();
                                    return;
                                } else {
                                    baseString = Common.encodeFileToBase64Binary(file);
                                }
                            }
                        }

                    } else {
                        Toast.makeText(getActivity(), "API level less than 19 !", Toast.LENGTH_SHORT).show();
                    }
                }
                // The reason is read only after every check has passed, just before sending.
                reason = tp_tlr_et_reason.getText().toString().trim();
                System.out.println("reason " + reason + " fromDate " + fromDate + " toDate " + toDate+" fileType "+fileType);
               callAPIforSubmitLeaveRequest();
            } else {
                Snackbar.make(tp_tlr_btn_submit, getResources().getString(R.string.fromDateToDateError), Snackbar.LENGTH_LONG).show();
            }
        }

        // focuse is set only on the branch that also sets status, so it is never null when
        // requestFocus runs.
        if (status) {
            focuse.requestFocus();
        }
    }
    /**
     * Records the Uri, resolves it to a path and shows only the last path segment; for example
     * ".../Download/note.pdf" is shown as "note.pdf".
     */
    private void saveFilePathInVariable(Intent data) {
        if (data != null) {
            String path;
            filePath = data.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                path = FilePath.getPath(getActivity(), filePath);

                // Accepts a path containing .pdf, .jpg or .jpeg; anything else resets filePath and
                // fileType to 0 and shows the only-PDF toast. Before API 19 the Uri is kept but no
                // name is shown.
                if (path != null && (path.contains(".pdf") || path.contains(".jpg") || path.contains(".jpeg"))) {
                    tp_tlr_et_fileName.setText( path.substring(path.lastIndexOf("/") + 1));
                } else {
                    tp_tlr_et_fileName.setText("");
                    filePath = null;
                    fileType = 0;
                    Toast.makeText(getActivity(), getResources().getString(R.string.onlyPDFCanUplaod), Toast.LENGTH_SHORT).show();
                }

                System.out.println("fileName " + path);
            }
        } else {
            Toast.makeText(getActivity(), "Data is Null.!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The passed bitmap is left intact after compressing, so it can still be drawn and compressed
     * again on a later submit.
     */
    private String convertBitmapToBase64String(Bitmap bitmap) {
        // Compresses at JPEG quality 100 into memory; Base64.DEFAULT in android.util.Base64 wraps
        // the output with line breaks.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] byteArray = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Reads the whole file in a buffer sized to its length and streams it through
     * Base64OutputStream; on an IOException it returns the empty string it started with.
     */
    public String getStringFile(File f) {
        InputStream inputStream = null;
        String encodedFile = "";
        try {
            inputStream = new FileInputStream(f.getAbsolutePath());
            byte[] buffer = new byte[(int) f.length()];
            int bytesRead = 0;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);
            while((bytesRead = inputStream.read(buffer)) != -1){
                output64.write(buffer, 0, bytesRead);
            }
            // Closing the Base64 stream flushes the last bytes and padding, so output.toString
            // must come after this call.
            output64.close();
            encodedFile =  output.toString();
        }
        catch (IOException e) {
            e.printStackTrace();

        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encodedFile;
    }

    /**
     * Builds the Save_Data request: fixed keys plus Parameters, a JSON array holding one object
     * whose @-prefixed keys carry the form values and session data.
     */
    private void callAPIforSubmitLeaveRequest() {
        showProgressDialog();
        aQuery = new AQuery(getActivity());

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Domain","yojnaacademy");
        map.put("isonline",1);
        map.put("APIKEY",getResources().getString(R.string.API_KEY));
        map.put("Procedurename","TrainingPlan.proc_tp_save_apk_leave_data");

        JSONArray jarray = new JSONArray();

        JSONObject obj = new JSONObject();
        try{

            obj.put("@ReasonForLeave", reason);
            obj.put("@FromDate", fromDate);
            obj.put("@ToDate", toDate);
            // baseString may still be null when there is no attachment; fileType 0 in that case
            // also leaves out the upload keys further down.
            obj.put("@docstring", baseString);//file
            obj.put("@doctype", fileType);
            obj.put("@usertype", sessionManager.getMenuUserType());
            obj.put("@userid", sessionManager.getUserId());
            obj.put("@MobileNo", sessionManager.getMobileNo());
            obj.put("@createdon", Common.tpCurrentDateTime());
            obj.put("@leaveid", Common.unikId());
            // org.json's put with a null value removes the key, so JSONObject.NULL is used to send
            // an explicit null training id.
            if(sessionManager.getTrainingId()==null)
            {
                obj.put("@trainingid", JSONObject.NULL);
            }else{
                obj.put("@trainingid", sessionManager.getTrainingId());
            }
            System.out.println("userType "+sessionManager.getMenuUserType()+"\nUserId "+sessionManager.getUserId()+"\nTrainingId "+sessionManager.getTrainingId());
            jarray.put(obj);

        }catch (JSONException e){
            e.printStackTrace();
        }

        map.put("Parameters",jarray.toString());
        map.put("XMLparam","");
        map.put("XMLName","");
        map.put("CreatedOnParameter","");

        // The upload metadata naming @docstring as the Base64 field is added only when an
        // attachment type is set.
        if(fileType!=0) {
            map.put("ImageParam", "@docstring");
            map.put("Base64DocType", fileType);
            map.put("Folder_Name", "Training_Upload");
        }

        String webServiceName = "Save_Data";
        String url = getActivity().getResources().getString(R.string.rcvpUrl) + webServiceName;

        System.out.println("Url " + url);

        // The reply is a JSON array whose element 0 holds status, and msg on error. The response
        // text decides the dialog content, and only the success branch passes exactly "Success",
        // which hideProgressDialog uses to leave the screen.
        aQuery.ajax(url, map, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String statusStr = jsonObject.optString("status");
                        System.out.println("status " + statusStr+" "+jsonArray.toString());
                        if (statusStr.equals("Success")) {
                            // The alert type and message handed over here decide the dialog look
                            // and whether the OK button pops the back stack.
                            hideProgressDialog(2,statusStr);
                        }else if (statusStr.equals("Error")) {
                            String msg=jsonObject.optString("msg");
                            hideProgressDialog(1,statusStr);
                            // The server's msg goes in a snackbar, while the dialog title shows
                            // only the status text.
                            Snackbar.make(tp_tlr_btn_submit,msg, Snackbar.LENGTH_LONG).show();
                        } else {
                            hideProgressDialog(1,"Failed!");
                        }
                    } catch (JSONException e) {
                        hideProgressDialog(1,e.toString());
                        e.printStackTrace();
                    }
                } else {
                    // A null reply is treated as the server being busy.
                    hideProgressDialog(1,getResources().getString(R.string.serverBuzyError));
                }
            }
        });
    }//callAPIforSubmitLeaveRequest-end

    /**
     * Cancels any earlier dialog so a repeated submit does not stack progress dialogs, then shows
     * a non-cancelable progress dialog that hideProgressDialog later reuses.
     */
    private void showProgressDialog() {

        if (pDialog != null) {
            pDialog.cancel();
        }

        try {
            pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("Loading");
            pDialog.show();
            pDialog.setCancelable(false);


            // progressStep picks the bar colour on each tick, and onFinish puts it back to -1 so
            // the next call starts again from case 0.
            new CountDownTimer(800, 800) {
                public void onTick(long millisUntilFinished) {
                    // change the progress bar color by ProgressHelper on each tick
                    progressStep++;
                    switch (progressStep) {
                        case 0:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color, null));
                            }else {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
                            }
                            break;
                        case 1:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50, null));
                            }else {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50));
                            }

                            break;
                        case 2:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color, null));
                            }else{
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                            }
                            break;
                        case 3:
                            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_20));
                            break;
                        case 4:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_blue_grey_80, null));
                            }else{
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_blue_grey_80));
                            }
                            break;
                        case 5:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.warning_stroke_color,null));
                            }else{

                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.warning_stroke_color));
                            }
                            break;
                        case 6:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color,null));
                            }else{
                                pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));

                            }


                            break;
                    }
                }

                public void onFinish() {
                    progressStep = -1;
                }
            }.start();
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Reuses the pDialog created by showProgressDialog, so it must run after that method. It turns
     * the progress dialog into a result dialog with an OK button.
     */
    private void hideProgressDialog(int alertType,final String message) {

        TextView tv = new TextView(getActivity());
        tv.setText(message);
        pDialog.setTitleText(message)
                .setConfirmText("OK")
                .changeAlertType(alertType);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                pDialog.cancel();

                // Only the exact text "Success" leaves the screen; error and failure messages just
                // close the dialog so the user can correct and resubmit.
                if (message.equals("Success")) {
                    fragmentManager.popBackStack();
                }


            }
        });


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items the host added, so only tlr_menu's entries show while this fragment is
        // visible.
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.tlr_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            // Reopens HomeFMActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the current
            // activity.
            case R.id.homeTLRM:
                Intent intent = new Intent(getActivity(), HomeFMActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;
            // The previous requests screen is opened only when InternetConnection reports a
            // connection; otherwise a snackbar is shown.
            case R.id.plrMenu:
                if(InternetConnection.tpIsInternetOn(getContext())) {
                    Intent plr = new Intent(getActivity(), TraineePreviousLeaveRequestActivity.class);
                    startActivity(plr);
                }else{
                    Snackbar.make(tp_tlr_btn_submit,getResources().getString(R.string.internetConnectionError),Snackbar.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void setHindiEnglishOnView() {
    }

}
