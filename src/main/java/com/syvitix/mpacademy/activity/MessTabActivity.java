package com.syvitix.mpacademy.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.fragment.MessComplainFragment;
import com.syvitix.mpacademy.fragment.MessKOTFragment;
import com.syvitix.mpacademy.helper.LocaleHelper;

/**
 * The academy user's mess screen: a KOT entry tab and a complaint tab, each fragment given the
 * formId this activity was started with.
 */
public class MessTabActivity extends AppCompatActivity {

    int formId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formId = getIntent().getIntExtra("formId", 0);
        setContentView(R.layout.activity_mess_tab);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.mess));
        actionBar.setDisplayHomeAsUpEnabled(true);

        ViewPager vp_amt = (ViewPager) findViewById(R.id.vp_amt);
        vp_amt.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = position == 0 ? new MessKOTFragment() : new MessComplainFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("formId", formId);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getString(position == 0 ? R.string.kotEntry : R.string.complaintOrSuggestion);
            }
        });
        ((TabLayout) findViewById(R.id.tl_amt)).setupWithViewPager(vp_amt);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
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
