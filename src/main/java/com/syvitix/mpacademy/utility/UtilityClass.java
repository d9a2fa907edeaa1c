/*
 * Sends parameter maps to a remote data endpoint through AQuery and passes the JSON replies back
 * to the hosting screen. The constructor casts the given Context to AsyncResponse, so it must be
 * built from a component that implements that interface, or a ClassCastException follows. Each
 * callback parses the reply as a JSON array, reads "status" from the first object, and may store
 * the raw text in the shared response field and call delegate.processFinish. getTimeTableData
 * builds a stored-procedure request from SessionManager values and passes it to
 * callAPIforTimeTable, whose callback only updates response.
 */
package com.syvitix.mpacademy.utility;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilityClass {

    /**
     * Set from the constructor's Context; public, so callers can swap in another receiver.
     */
    public AsyncResponse delegate = null;
    private Context context;
    private SessionManager sessionManager;
    private AQuery aQuery;
    /**
     * Holds the last reply stored by any callback; all three request methods write to it, so a
     * later reply replaces an earlier one.
     */
    private String response;

    public UtilityClass(Context context) {
        this.context = context;
        aQuery = new AQuery(context);
        sessionManager = new SessionManager(context);
        this.delegate = (AsyncResponse) context;
    }

    public String getTimeTableData(Context context) {

        // The endpoint is the rcvpUrl resource with "Get_Data" appended directly, so the resource
        // must already end with a path separator.
        String url = context.getResources().getString(R.string.rcvpUrl) + "Get_Data";
        ArrayList<HashMap<String, Object>> postDataParamList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("Domain", "yojnaacademy");
        params.put("isonline", 1);
        params.put("Procedurename", "TrainingPlan.proc_tp_apk_get_time_table");
        params.put("TableIndex", 0);
        params.put("APIKEY", context.getResources().getString(R.string.API_KEY));


        // The procedure arguments go as a one-element JSON array turned into a string, e.g.
        // [{"@tp_user_mobile_no":"…","@tp_user_type":"…","@fromdt":"2017/09/15","todt":"2017/09/21"}].
        JSONArray object1 = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // If no mobile number is saved, the value is null, and org.json's put with null
            // removes the key, so the argument is left out rather than sent as null.
            jsonObject.put("@tp_user_mobile_no", sessionManager.getMobileNo());
            jsonObject.put("@tp_user_type",sessionManager.getUserType());
            jsonObject.put("@fromdt", "2017/09/15");
            jsonObject.put("todt", "2017/09/21");
            object1.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("Parameters", object1.toString());
        System.out.println("Url " + url + " " + params.toString());

        callAPIforTimeTable(context, url, params);
        // The request is still in flight here, so this returns the response left by an earlier
        // call, or null on the first call.
        return response;
    }

    // The request is asynchronous; this returns the last stored successful response.
    public String callAPIforTimeTable(final Context context, String url, HashMap<String, Object> params) {
        // Builds a fresh AQuery from the passed context instead of using the aQuery field.
        AQuery aQuery = new AQuery(context);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null reply is only logged, and response keeps its earlier value.
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        // On an empty array, getJSONObject(0) throws JSONException, which is
                        // caught below, so an empty reply changes nothing.
                        JSONObject obj = jsonArray.getJSONObject(0);
                        String str_status = obj.optString("status");
                        System.out.println("str_status " + str_status + " " + "JSONArray Length " + jsonArray.length() + " " + jsonArray.toString());
                        // optString returns "" when "status" is missing, which fails this check;
                        // the match ignores case, so "success" also counts.
                        if (str_status.equalsIgnoreCase("Success")) {
                            response = object;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("Null Object!");
                }
            }
        });
        return response;
    }

    public void callAPiForCheckVersionAsync(final Context context, String url, HashMap<String, Object> postParams) {
        System.out.println("Url " + url + " postParams " + postParams);

        // The callback is built as an object so a timeout can be set on it before the call.
        AjaxCallback<String> callback = new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                System.out.println("callAPiForCheckVersionAsync object " + object);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject obj = jsonArray.getJSONObject(0);
                        String str_status = obj.optString("status");
                        System.out.println("str_status " + str_status + " " + "JSONArray Length " + jsonArray.length() + " " + jsonArray.toString());
                        // Both branches store the reply and forward it, so the delegate also
                        // receives failure replies and must check "status" itself.
                        if (str_status.equalsIgnoreCase("Success")) {
                            response = object;
                            delegate.processFinish(object);
                        } else {
                            response = object;
                            delegate.processFinish(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Forwards the raw text even when it is not valid JSON, without updating
                        // response.
                        delegate.processFinish(object);
                    }

                } else {
                    // The delegate receives null here, so processFinish must handle a null
                    // argument; the user also sees the connection-error toast.
                    response = object;
                    delegate.processFinish(object);
                    System.out.println("Null Object!");
                    Toast.makeText(context, context.getResources().getString(R.string.internetConnectionError)
                            , Toast.LENGTH_SHORT).show();
                }
            }
        };
        // 10000 ms, so the request gives up after 10 seconds.
        callback.timeout(10000);
        callback.url(url).type(String.class).params(postParams);
        // Uses the aQuery field created in the constructor.
        aQuery.ajax(callback);
    }

    /**
     * Unlike the version check, only "Success" replies reach the delegate; null, failed or
     * unparseable replies are only logged, so the caller gets no callback in those cases.
     */
    public void commonGetGataAPI(final Context context, String url, HashMap<String, Object> postParams) {

        aQuery.ajax(url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(object);
                        JSONObject obj = jsonArray.getJSONObject(0);
                        String str_status = obj.optString("status");
                        System.out.println("str_status " + str_status + " " + "JSONArray Length " + jsonArray.length() + " " + jsonArray.toString());
                        if (str_status.equalsIgnoreCase("Success")) {
                            response = object;
                            delegate.processFinish(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("Null Object!");
                }
            }
        });
    }

    /**
     * The hosting Context implements this and receives the raw JSON reply text;
     * callAPiForCheckVersionAsync may also pass null.
     */
    public interface AsyncResponse {
        void processFinish(String object);
    }
}
