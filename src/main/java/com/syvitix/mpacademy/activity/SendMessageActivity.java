/*
 * Shows the send-message layout under an action bar titled from string resources with the up arrow
 * enabled, resolving resources through the context returned by LocaleHelper.onAttach.
 */
package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.helper.LocaleHelper;

public class SendMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);

        setActionBarTitle();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void setActionBarTitle(){
        // getSupportActionBar is dereferenced directly, so the activity's theme must supply an
        // action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.sendMessage));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
