package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.adapter.MessOrdersAdapter;
import com.syvitix.mpacademy.helper.LocaleHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mess staff's orders: the KOT entries saved for trainings, newest first as the server
 * returns them, with training, item, quantity, delivery date and remark.
 */
public class MessOrdersDashboard extends AppCompatActivity {

    RecyclerView rv_amod;
    ProgressBar pb_amod;
    List<JSONObject> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mess_orders_dashboard);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.orders));
        actionBar.setSubtitle(getResources().getString(R.string.mess));
        actionBar.setDisplayHomeAsUpEnabled(true);

        pb_amod = (ProgressBar) findViewById(R.id.pb_amod);
        rv_amod = (RecyclerView) findViewById(R.id.rv_amod);
        rv_amod.setLayoutManager(new LinearLayoutManager(this));
        rv_amod.setAdapter(new MessOrdersAdapter(orderList));

        if (InternetConnection.tpIsInternetOn(this)) {
            callAPIForOrders();
        } else {
            pb_amod.setVisibility(View.GONE);
            Snackbar.make(rv_amod, getResources().getString(R.string.internetConnectionError), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void callAPIForOrders() {
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("Domain", "yojnaacademy");
        postParams.put("isonline", 1);
        postParams.put("Procedurename", "TrainingPlan.proc_tp_get_apk_kot_data");
        postParams.put("TableIndex", 0);
        postParams.put("APIKEY", getResources().getString(R.string.API_KEY));
        postParams.put("Parameters", "null");
        String url = getResources().getString(R.string.rcvpUrl) + "Get_Data";

        new AQuery(this).ajax(url, postParams, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                pb_amod.setVisibility(View.GONE);
                if (object == null) {
                    Snackbar.make(rv_amod, getResources().getString(R.string.serverBuzyError), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(object);
                    JSONObject statusObj = jsonArray.getJSONObject(0);
                    if (statusObj.optString("status").equals("Success")) {
                        // Row 0 is the status; the entries follow it, newest first.
                        for (int i = 1; i < jsonArray.length(); i++) {
                            orderList.add(jsonArray.getJSONObject(i));
                        }
                        rv_amod.getAdapter().notifyDataSetChanged();
                        if (orderList.isEmpty()) {
                            Snackbar.make(rv_amod, getResources().getString(R.string.noDataFound), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(rv_amod, statusObj.optString("msg"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
