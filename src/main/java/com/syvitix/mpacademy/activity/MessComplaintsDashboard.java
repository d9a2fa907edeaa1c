/*
 * Screen that only shows the mess complaints dashboard layout, with no logic of its own.
 */
package com.syvitix.mpacademy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvitix.mpacademy.R;

public class MessComplaintsDashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mess_complaints_dashboard);
    }
}
