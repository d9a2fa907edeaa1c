/*
 * Passes the base context through LocaleHelper.onAttach with "en" and attaches the returned
 * context instead, before any app component starts.
 */
package com.syvitix.mpacademy.application;

import android.app.Application;
import android.content.Context;

import com.syvitix.mpacademy.helper.LocaleHelper;

public class MainApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
        System.out.println("MainApplication-->");
    }

}
