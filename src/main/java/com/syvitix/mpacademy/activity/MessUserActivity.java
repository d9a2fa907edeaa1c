/*
 * Mess dashboard with two buttons. Orders opens MessOrdersDashboard with no extras. The complaints
 * button opens HCComplaintsDashboard and forwards the formId and tatTypeId this screen was started
 * with. Both ids are read from the launching intent's extras before the layout is set, and getInt
 * yields 0 for a missing key.
 */
package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.helper.LocaleHelper;

public class MessUserActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn_orders_amu, btn_cd_amu;
    /**
     * Received from the launching intent and only passed on to HCComplaintsDashboard.
     */
    int formId, tatTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        formId = b.getInt("formId");
        tatTypeId = b.getInt("tatTypeId");
        setContentView(R.layout.activity_mess_user);
        btn_orders_amu = (Button) findViewById(R.id.btn_orders_amu);
        btn_cd_amu = (Button) findViewById(R.id.btn_cd_amu);
        btn_orders_amu.setOnClickListener(this);
        btn_cd_amu.setOnClickListener(this);
        setActionBarTitle();
    }

    private void setActionBarTitle() {
        ActionBar ab = getSupportActionBar();
        ab.setTitle(getResources().getString(R.string.dashboard));
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_orders_amu:
                Intent intentOrder = new Intent(MessUserActivity.this, MessOrdersDashboard.class);
                startActivity(intentOrder);
                break;
            // Sends the mess subtitle and procedureFor 2 along with the two ids read in onCreate.
            case R.id.btn_cd_amu:
                Intent intent = new Intent(MessUserActivity.this, HCComplaintsDashboard.class);
                intent.putExtra("subTitle", getResources().getString(R.string.mess));
                intent.putExtra("procedureFor", 2);
                intent.putExtra("formId", formId);
                intent.putExtra("tatTypeId", tatTypeId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Inflates no menu, so the action bar carries only the up arrow enabled in setActionBarTitle.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as a back press.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
