package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.syvitix.mpacademy.helper.LocaleHelper;

public class MessTabActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
