/*
 * Lists leave requests for the signed-in user, filtered by a status code picked from the options
 * menu. Each filter change, and each resume while online, hides the list, shows the progress bar
 * and calls callApiforGetLeaveRequest. That method packs session data and the code into form
 * parameters and passes them to callApi. callApi posts them with AQuery; its callback parses a
 * JSON array whose first element carries a status, turns the other elements into
 * LeaveApprovalModal rows and binds them through a fresh adapter. The procedureFor field is the
 * shared state: a reply whose captured code no longer matches it is ignored.
 */
package com.syvitix.mpacademy.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.Common;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.adapter.AcademyLeaveApproveAdapter;
import com.syvitix.mpacademy.modal.LeaveApprovalModal;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a HomeFMActivity, since setActionBarTitle casts the activity to it.
 */
public class AcademyLeaveApprovalFragment extends Fragment {
    /**
     * Both statics are shared by all instances, and getInstance overwrites them on every call, so
     * they refer only to the latest fragment and manager.
     */
    static Fragment fragment;
    static FragmentManager fragmentManager;

    RecyclerView rvAcademyLeaveRequest;
    ProgressBar pbAcademyLeaveApproval;
    AcademyLeaveApproveAdapter academyLeaveApproveAdapter;

    Typeface font;
    TextView tvIconPending, tvIconApprove, tvIconPartialApprove, tvIconUnApprove;

    AQuery aQuery;
    SessionManager sessionManager;

    /**
     * Holds the filter that is currently chosen; callApi's callback reads it to drop replies for
     * an earlier choice, so it must be set before each request is sent.
     */
    int procedureFor = 4; //procedureFor ==> 1=>Approve, 2=>UnApprove, 3=> All, 4=>Pending;

    /**
     * Stores the given manager in the static field and returns a new fragment on each call.
     */
    public static Fragment getInstance(FragmentManager fragmentManager){
        AcademyLeaveApprovalFragment.fragmentManager = fragmentManager;
        fragment = new AcademyLeaveApprovalFragment();
        return fragment;
    }

    /**
     * Backing list handed to each adapter; onResume replaces it with a new list, and callApi
     * clears and refills it in place.
     */
    List<LeaveApprovalModal> leaveApprovalModalList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the filter menu would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_academy_leave_approval, container, false);

        rvAcademyLeaveRequest = (RecyclerView) fragView.findViewById(R.id.rvAcademyLeaveRequest);
        pbAcademyLeaveApproval = (ProgressBar) fragView.findViewById(R.id.pbAcademyLeaveApproval);
        rvAcademyLeaveRequest.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The icon font is loaded from assets once per view creation, and the four status icon
        // views draw their glyphs with it.
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
        tvIconPending = (TextView) fragView.findViewById(R.id.tvIconPending);
        tvIconPending.setTypeface(font);

        tvIconApprove = (TextView) fragView.findViewById(R.id.tvIconApprove);
        tvIconApprove.setTypeface(font);

        tvIconPartialApprove = (TextView) fragView.findViewById(R.id.tvIconPartialApprove);
        tvIconPartialApprove.setTypeface(font);

        tvIconUnApprove = (TextView) fragView.findViewById(R.id.tvIconUnApprove);
        tvIconUnApprove.setTypeface(font);

        sessionManager = new SessionManager(getActivity());
        // Both helpers are created here, so the request methods depend on onCreateView having run
        // first, which holds because onResume follows it.
        aQuery = new AQuery(getActivity());

        setActionBarTitle();

        return fragView;
    }

    /**
     * Casts the host to HomeFMActivity; any other host throws ClassCastException here.
     */
    private void setActionBarTitle(){
        HomeFMActivity basePage = ((HomeFMActivity) getActivity());
        android.support.v7.app.ActionBar actionBar = basePage.getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.leaveRequest));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new list on each resume drops the rows from the previous visit; the list stays
        // invisible until a successful reply binds it.
        leaveApprovalModalList = new ArrayList<>();
        rvAcademyLeaveRequest.setVisibility(View.INVISIBLE);
        // While offline no request is made, and the screen shows only the connection snackbar.
        if (InternetConnection.tpIsInternetOn(getActivity())) {
            pbAcademyLeaveApproval.setVisibility(View.VISIBLE);
            callApiforGetLeaveRequest(procedureFor);
        } else {
            pbAcademyLeaveApproval.setVisibility(View.GONE);
            Snackbar.make(rvAcademyLeaveRequest, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Binds a new adapter over the current list and swaps the progress bar for the list.
     */
    private void initilizedAdapter(int procedureFor){
        rvAcademyLeaveRequest.setVisibility(View.VISIBLE);
        academyLeaveApproveAdapter = new AcademyLeaveApproveAdapter(getActivity(), leaveApprovalModalList);
        rvAcademyLeaveRequest.setAdapter(academyLeaveApproveAdapter);
        pbAcademyLeaveApproval.setVisibility(View.GONE);
    }

    private void callApiforGetLeaveRequest(int procedureFor){
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("Domain", "yojnaacademy");
        postParams.put("isonline", 1);
        postParams.put("Procedurename", "trainingPlan.proc_tp_get_apk_leave_data");
        postParams.put("TableIndex", 0);
        postParams.put("APIKEY", getResources().getString(R.string.API_KEY));
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("@userid", sessionManager.getUserId());
            jsonObject.put("@usertype", sessionManager.getMenuUserType());
            // A missing number is sent as the text NULL, while trainingid and leaveid below use
            // JSON null, which is written unquoted.
            if(sessionManager.getMobileNo() == null){
                jsonObject.put("@MobileNo", "NULL");
            } else {
                jsonObject.put("@MobileNo", sessionManager.getMobileNo());
            }
            jsonObject.put("@trainingid", JSONObject.NULL);
            jsonObject.put("@leaveid", JSONObject.NULL);
            jsonObject.put("@procedurefor", procedureFor);
            System.out.println("procedureFor "+procedureFor);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postParams.put("Parameters", jsonArray.toString());
        callApi(postParams, procedureFor);
    }

    /**
     * Posts the parameters through AQuery to the rcvpUrl resource plus Get_Data and handles the
     * reply in the callback. procedureFor is captured so the callback can compare it with the
     * field.
     */
    private void callApi(final Map<String, Object> postParams, final int procedureFor){
        final String Url = getActivity().getResources().getString(R.string.rcvpUrl)+"Get_Data";
        // Empties the adapter's backing list while the request is in flight; the caller has
        // already hidden the list.
        leaveApprovalModalList.clear();
        aQuery.ajax(Url, postParams, String.class, new AjaxCallback<String>(){
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                System.out.println("ajax status "+status.getMessage()+"- "+status.getError()+"-"+status.getCode());

                super.callback(url, object, status);
                // A reply for a filter that is no longer chosen is dropped.
                if (procedureFor != AcademyLeaveApprovalFragment.this.procedureFor) return;
                // A null body means no usable reply arrived; the list stays hidden and a
                // server-busy message is shown.
                if(object==null) {
                    pbAcademyLeaveApproval.setVisibility(View.GONE);
                    Snackbar.make(rvAcademyLeaveRequest,getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        // An empty array makes getJSONObject(0) throw, which lands in the catch
                        // below and only hides the progress bar.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String status1 = jsonObject.optString("status");
                        System.out.println("URL  "+Url+" "+String.valueOf(postParams));
                        System.out.println("object "+object+"  Status "+status1);
                        if(status1.equals("Success")){
                            // Rows of an earlier reply for the same filter are replaced.
                            leaveApprovalModalList.clear();
                            // A Success reply that holds only the status element means no rows
                            // match the filter.
                            if(jsonArray.length()>1){
                                // the first entry holds the status, the rest are leave rows
                                for(int i=jsonArray.length()-1;i>0;i--){
                                    // Walking from the last index down to 1 stores rows in reverse
                                    // reply order: for length 4, elements 3, 2 and 1 become list
                                    // items 0, 1 and 2. optString gives an empty string and optInt
                                    // gives zero for a missing key.
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    String participantname = jsonObject1.optString("participantname");
                                    String trainingcode = jsonObject1.optString("trainingcode");
                                    String ttlr_id = jsonObject1.optString("ttlr_id");
                                    String trainingname = jsonObject1.optString("trainingname");
                                    String ttlr_reason = jsonObject1.optString("ttlr_reason");
                                    String ttlr_from_dt = Common.convertYYYYtoDD(jsonObject1.optString("ttlr_from_dt")) ;
                                    String ttlr_to_dt = Common.convertYYYYtoDD(jsonObject1.optString("ttlr_to_dt")) ;
                                    String ttlr_user_type = jsonObject1.optString("ttlr_user_type");
                                    String ttlr_training_id = jsonObject1.optString("ttlr_training_id");
                                    String ttlr_doc_type = jsonObject1.optString("ttlr_doc_type");
                                    String ttlr_doc_string = jsonObject1.optString("ttlr_doc_string");
                                    int ttlr_status = jsonObject1.optInt("ttlr_status");
                                    String ttlr_approved_from = Common.convertYYYYtoDD(jsonObject1.optString("ttlr_approved_from")) ;
                                    String ttlr_approved_to = Common.convertYYYYtoDD(jsonObject1.optString("ttlr_approved_to")) ;
                                    String ttlr_approval_remark = jsonObject1.optString("ttlr_approval_remark");
                                    String created_by_empid = jsonObject1.optString("created_by_empid");
                                    String fwd_empid = jsonObject1.optString("fwd_empid");
                                    int leaveStatus = jsonObject1.optInt("status");

                                    // Each row carries two status integers, ttlr_status and the
                                    // per-row status field, and both are passed to the model.
                                    LeaveApprovalModal leaveApprovalModal = new LeaveApprovalModal(participantname, trainingcode, ttlr_id, trainingname,
                                            ttlr_reason, ttlr_from_dt, ttlr_to_dt, ttlr_user_type, ttlr_training_id, ttlr_doc_type,
                                            ttlr_doc_string, ttlr_status, ttlr_approved_from, ttlr_approved_to, ttlr_approval_remark,
                                            created_by_empid, fwd_empid, leaveStatus);

                                    leaveApprovalModalList.add(leaveApprovalModal);
                                    // Runs on every pass and builds a new adapter over the same
                                    // list each time, so after the last row the view shows every
                                    // parsed row and the progress bar is hidden.
                                    initilizedAdapter(procedureFor);
                                    academyLeaveApproveAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // The list stays invisible here. The message depends on the
                                // requested code, and 4 or any unknown code falls through to the
                                // pending message.
                                pbAcademyLeaveApproval.setVisibility(View.GONE);
                                if(procedureFor == 1){
                                    Snackbar.make(rvAcademyLeaveRequest, getResources().getString(R.string.noAnyApprovedRequest), Snackbar.LENGTH_SHORT)
                                            .show();
                                } else if(procedureFor == 2){
                                    Snackbar.make(rvAcademyLeaveRequest, getResources().getString(R.string.noAnyUnApprovedRequest), Snackbar.LENGTH_SHORT)
                                            .show();
                                } else if (procedureFor == 3){
                                    Snackbar.make(rvAcademyLeaveRequest, getResources().getString(R.string.noAnyLeaveRequest), Snackbar.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Snackbar.make(rvAcademyLeaveRequest, getResources().getString(R.string.noAnyPendingRequest), Snackbar.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } else if(status1.equals("Error")){
                            // The server's msg text is shown as it arrives.
                            pbAcademyLeaveApproval.setVisibility(View.GONE);
                            Snackbar.make(rvAcademyLeaveRequest, jsonObject.optString("msg"), Snackbar.LENGTH_LONG)
                                    .show();
                        } else {
                            // Any other status only stops the progress bar, and the list stays
                            // hidden.
                            pbAcademyLeaveApproval.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or an element that is not an object ends parsing; rows
                        // bound on earlier passes stay shown.
                        e.printStackTrace();
                        pbAcademyLeaveApproval.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means the host's items are replaced by this fragment's menu rather than
        // added to.
        if(menu!= null)
            menu.clear();
        inflater.inflate(R.menu.leave_approval_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each filter item sets the field before it requests, so the callback guard discards a
        // reply still pending for the old filter.
        switch(item.getItemId()){
            case R.id.menuPending :
                procedureFor = 4;
                rvAcademyLeaveRequest.setVisibility(View.INVISIBLE);
                pbAcademyLeaveApproval.setVisibility(View.VISIBLE);
                callApiforGetLeaveRequest(procedureFor);
                break;

            case R.id.menuApproved :
                procedureFor = 1;
                rvAcademyLeaveRequest.setVisibility(View.INVISIBLE);
                pbAcademyLeaveApproval.setVisibility(View.VISIBLE);
                callApiforGetLeaveRequest(procedureFor);
                break;

            case R.id.menuUnApproved :
                procedureFor = 2;
                rvAcademyLeaveRequest.setVisibility(View.INVISIBLE);
                pbAcademyLeaveApproval.setVisibility(View.VISIBLE);
                callApiforGetLeaveRequest(procedureFor);
                break;

            case R.id.menuAllLeaveType :
                procedureFor = 3;
                rvAcademyLeaveRequest.setVisibility(View.INVISIBLE);
                pbAcademyLeaveApproval.setVisibility(View.VISIBLE);
                callApiforGetLeaveRequest(procedureFor);
                break;

            // CLEAR_TOP brings an existing HomeFMActivity in the back stack forward and removes
            // the activities above it; the current activity is then finished.
            case R.id.homeLAM:
              Intent intent=new Intent(getActivity(),HomeFMActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;

        }
        // Returns the base result even for items handled above.
        return super.onOptionsItemSelected(item);
    }
}
