/*
 * Builds the home screen: a grid of eight tiles, each opening one area of the app once the
 * logged-in user's view rights are confirmed. onCreateView fills a list from parallel arrays,
 * giving each tile an English label, a Hindi label and an icon. A click checks the tile's form id
 * against the session user type, then opens a fragment through HomeFMActivity or starts an
 * activity. The options menu switches the display language, which is saved in SessionManager and
 * in a static field, and then restarts HomeFMActivity. The menu also opens profile update, but
 * only for user type 1.
 */
package com.syvitix.mpacademy.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.syvitix.mpacademy.InternetConnection;
import com.syvitix.mpacademy.R;
import com.syvitix.mpacademy.UserRights;
import com.syvitix.mpacademy.activity.HCComplaintsDashboard;
import com.syvitix.mpacademy.activity.HallStatusActivity;
import com.syvitix.mpacademy.activity.HomeFMActivity;
import com.syvitix.mpacademy.activity.HostelStatusActivity;
import com.syvitix.mpacademy.activity.MessUserActivity;
import com.syvitix.mpacademy.activity.UpdateProfile;
import com.syvitix.mpacademy.adapter.HomeAdapter;
import com.syvitix.mpacademy.helper.LocaleHelper;
import com.syvitix.mpacademy.modal.HomeModal;
import com.syvitix.mpacademy.session_manager.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Shared by all instances: 1 means Hindi and 2 means English, as set by the options menu. It
     * starts at 2 and is replaced in onCreateView whenever the session holds a non-zero value.
     */
    public static int currentLanguageSelect = 2;
    GridView gridView;
    ActionBar actionBar;
    /**
     * Both static fields are set by getInstance, so each call replaces the values that every
     * instance sees.
     */
    static FragmentManager fragmentManager;
    static HomeFragment fragment;
    HomeAdapter homeAdapter;
    SessionManager sessionManager;
    List<HomeModal> homeModalList;
    /**
     * The arrays from here through menuUserType are parallel and indexed by grid position 0 to 7.
     * Each has eight entries, and onCreateView builds its list in the same order, so a click
     * position picks the matching title, icon, id, form id and user type.
     */
    String title[] = {"Academy", "Trainee", "Sponsoring Department",
                            "Guest Faculty", "House Keeping", "Mess","Hall Status","Hostel Status"};


    /**
     * Hindi labels, used in place of title whenever the language is not 2.
     */
    String hTitle[] = {"अकादमी", "प्रशिक्षणार्थी", "प्रायोजक विभाग", "अतिथि व्याख्याता",
            "गृह व्यवस्था", "भोजनालय","हाल स्थिती", "छात्रावास"};

    int menuId[] = {1,2,3,4,5,6,7,8};
    int imageId[] = {R.drawable.academy_icon, R.drawable.trainee_icon,
                        R.drawable.sponsor_icon, R.drawable.faculty_icon,
                        R.drawable.house_keeping_icon, R.drawable.mess_icon,R.drawable.ic_hall_icon,R.drawable.ic_hostel_icon};

    /**
     * For each tile, the form id passed to UserRights.checkViewRights to decide whether that tile
     * may open.
     */
    static final int formId[] = {9501, 9502, 9503, 9504, 9505, 9506,9509,9510};
    /**
     * Saved to the session when access is granted; each value equals the temp user type given to
     * the list entry at the same index.
     */
    static final String menuUserType[] = {"1","2","4","3","6","5","0","0"};
    /**
     * Form ids for the profile menu item and for the trainee screen bundle, in that order.
     */
    int updateProfileFormId = 9518;
    int tttFormId = 9531;


    public HomeFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the manager and the new instance in static fields and returns the instance.
     */
    public static HomeFragment getInstance(FragmentManager fragmentMgr) {
        fragment = new HomeFragment();
        fragmentManager = fragmentMgr;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The cast assumes the host is HomeFMActivity. setHasOptionsMenu is needed before
        // onCreateOptionsMenu and onOptionsItemSelected will be called.
        super.onCreate(savedInstanceState);
        ((HomeFMActivity) getActivity()).hideUpButton();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        gridView = view.findViewById(R.id.gridView);
        // Resets the action bar to the home title, with no subtitle and no up arrow, because other
        // screens may have changed it.
        actionBar = ((HomeFMActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setSubtitle("");
        actionBar.setTitle(R.string.home);
        actionBar.setDefaultDisplayHomeAsUpEnabled(false);
        sessionManager = new SessionManager(getActivity());
        homeModalList = new ArrayList<>();

        // A stored zero means no choice has been saved, so the current static value is kept.
        if (sessionManager.getCurrentLanguage() != 0)
            currentLanguageSelect = sessionManager.getCurrentLanguage();

        // Each entry copies one index of the parallel arrays. Its temp user type is the value
        // checkUserRights compares against.
        HomeModal homeModal = new HomeModal();
        homeModal.setMenuImageId(imageId[0]);
        homeModal.setMenuName(title[0]);
        homeModal.sethMenuName(hTitle[0]);
        homeModal.setTempUserType("1");
        homeModalList.add(homeModal);

        HomeModal homeModal1 = new HomeModal();
        homeModal1.setMenuImageId(imageId[1]);
        homeModal1.setMenuName(title[1]);
        homeModal1.sethMenuName(hTitle[1]);
        homeModal1.setTempUserType("2");
        homeModalList.add(homeModal1);


        HomeModal homeModal2 = new HomeModal();
        homeModal2.setMenuImageId(imageId[2]);
        homeModal2.setMenuName(title[2]);
        homeModal2.sethMenuName(hTitle[2]);
        homeModal2.setTempUserType("4");
        homeModalList.add(homeModal2);


        HomeModal homeModal3 = new HomeModal();
        homeModal3.setMenuImageId(imageId[3]);
        homeModal3.setMenuName(title[3]);
        homeModal3.sethMenuName(hTitle[3]);
        homeModal3.setTempUserType("3");
        homeModalList.add(homeModal3);


        HomeModal homeModal4 = new HomeModal();
        homeModal4.setMenuImageId(imageId[4]);
        homeModal4.setMenuName(title[4]);
        homeModal4.sethMenuName(hTitle[4]);
        homeModal4.setTempUserType("6");
        homeModalList.add(homeModal4);


        HomeModal homeModal5 = new HomeModal();
        homeModal5.setMenuImageId(imageId[5]);
        homeModal5.setMenuName(title[5]);
        homeModal5.sethMenuName(hTitle[5]);
        homeModal5.setTempUserType("5");
        homeModalList.add(homeModal5);


        HomeModal homeModal6 = new HomeModal();
        homeModal6.setMenuImageId(imageId[6]);
        homeModal6.setMenuName(title[6]);
        homeModal6.sethMenuName(hTitle[6]);
        homeModal6.setTempUserType("0");
        homeModalList.add(homeModal6);


        HomeModal homeModal7 = new HomeModal();
        homeModal7.setMenuImageId(imageId[7]);
        homeModal7.setMenuName(title[7]);
        homeModal7.sethMenuName(hTitle[7]);
        homeModal7.setTempUserType("0");
        homeModalList.add(homeModal7);

        homeAdapter = new HomeAdapter(getContext(), homeModalList);
        gridView.setAdapter(homeAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The English title and the menu id are saved before the rights check, so they
                // change even when access is then refused.
                sessionManager.setHomeMenuName(title[position]);
                sessionManager.setHomeMenuId(menuId[position]);

                // Only after the rights check succeeds is the tile's user type saved and a screen
                // opened.
                if (UserRights.checkViewRights(getActivity(), formId[position], sessionManager.getUserType())) {
                    sessionManager.setMenuUserType(menuUserType[position]);
                    // Trainee tile: the bundle carries the localized name, the menu id, the
                    // trainee form id and three more form ids for the next screen.
                    if (position == 1) {

                        Bundle bundle = new Bundle();
                        if (currentLanguageSelect == 2)
                            bundle.putString("menuName", title[position]);
                        else
                            bundle.putString("menuName", hTitle[position]);
                        bundle.putInt("id", menuId[position]);
                        bundle.putInt("formId", tttFormId);
                        bundle.putInt("form_id_tt_edit_icon",9532);
                        bundle.putInt("form_id_tt_upload_icon",9533);
                        bundle.putInt("form_id_tt_download_icon",9534);

                        System.out.println("uu->"+sessionManager.getUserType());
                        // A user registered in exactly one training, or any user of type 7, gets
                        // fragment 8. Any other count, including zero, gets fragment 18.
                        if (sessionManager.getNoOfTimesRegInTraining() == 1
                        || sessionManager.getUserType().equals("7"))
                            new HomeFMActivity().displayFragment(8, bundle);
                       else
                           new HomeFMActivity().displayFragment(18, bundle);

                    }
                    else if (position == 4) {
                        // Housekeeping opens the complaints dashboard with procedureFor 1,
                        // tatTypeId 100 and the tile's form id.
                        Intent intent = new Intent(getActivity(), HCComplaintsDashboard.class);
                        intent.putExtra("subTitle", getResources().getString(R.string.houseKeeping));
                        intent.putExtra("procedureFor", 1);
                        intent.putExtra("formId", formId[position]);
                        intent.putExtra("tatTypeId", 100);
                        startActivity(intent);
                    } else if (position == 5) {
                        // The mess tile sends its form id and tatTypeId 99.
                        Intent intent = new Intent(getActivity(), MessUserActivity.class);
                        intent.putExtra("formId", formId[position]);
                        intent.putExtra("tatTypeId", 99);
                        startActivity(intent);
                    }
                    else if (position == 6)
                    {
                        // The hall status screen opens without a connectivity check, unlike the
                        // hostel tile below.
                        Intent intent = new Intent(getActivity(), HallStatusActivity.class);
                        getActivity().startActivity(intent);
                    }
                    else if (position == 7)
                    {
                        // The hostel screen opens only when a connection is present; otherwise a
                        // toast is shown.
                        if (InternetConnection.tpIsInternetOn(getActivity()))
                        {
                            Intent intent = new Intent(getActivity(), HostelStatusActivity.class);
                            getActivity().startActivity(intent);

                        }
                        else
                        {
                            Toast.makeText(getActivity(), getResources().getString(R.string.internetConnectionError), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {

                        // The remaining tiles, at positions 0, 2 and 3, open fragment 1. For
                        // example, position 2 sends menuName "Sponsoring Department" (or its Hindi
                        // label) and id 3.
                        Bundle bundle = new Bundle();
                        if (currentLanguageSelect == 2)
                            bundle.putString("menuName", title[position]);
                        else
                            bundle.putString("menuName", hTitle[position]);
                        bundle.putInt("id", menuId[position]);
                        new HomeFMActivity().displayFragment(1, bundle);
                    }
                } else {
                    // When rights are refused, a message is shown on the grid and nothing opens.
                    Snackbar snackbar = Snackbar
                            .make(gridView, R.string.userRightsMessage, Snackbar.LENGTH_LONG);
                    snackbar.show();
                }


            }//onItemClick

        });


        return view;


    }//onCreateView

    /**
     * The OK listener is empty, so pressing OK only dismisses the dialog.
     */
    private void showAlertNotregisterInTraining() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.notRegisterInTraining));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


            }
        });

        builder.show();
    }

    /**
     * User type 7 passes for any position. Otherwise the session type must equal the entry's temp
     * user type, so positions 6 and 7, which hold "0", match only a type of "0". A position
     * outside the list throws IndexOutOfBoundsException.
     */
    private boolean checkUserRights(int position) {
        if (sessionManager.getUserType().equals("7"))
            return true;
        else {
            String tempUserType = homeModalList.get(position).getTempUserType();
            if (sessionManager.getUserType().equals(tempUserType))
                return true;
        }
        return false;
    }

    Menu menu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first stops items from earlier inflations or other fragments from piling up.
        if (menu != null)
            menu.clear();
        // The reference is kept because onOptionsItemSelected retitles item 0, so it depends on
        // this method having run first.
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_menu, menu);
        // The first item's title shows the current language only when a language has been saved;
        // otherwise the inflated title stays.
        if (sessionManager.getCurrentLanguage() != 0)
            if (currentLanguageSelect == 1) {
                menu.getItem(0).setTitle("Hindi");
            } else if (currentLanguageSelect == 2) {
                menu.getItem(0).setTitle("English");
            }

        MenuItem profileupdateItemMenu = menu.findItem(R.id.profileUpdateMenu);
        // The profile update item stays visible only for user type 1.
        if (!sessionManager.getUserType().equals("1"))
            profileupdateItemMenu.setVisible(false);

    }//onCreateOptionsMenu


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.hindiLang:
                // Switching language updates the static, saves it, then starts HomeFMActivity
                // again and finishes the current one so the screens are rebuilt in the new
                // language.
                currentLanguageSelect = 1;
                menu.getItem(0).setTitle(R.string.hHindi);
                sessionManager.setCurrentLanguage(currentLanguageSelect);
                updateViews("hi");
                startActivity(new Intent(getActivity(), HomeFMActivity.class));
                getActivity().finish();
                break;

            case R.id.englishLang:
                currentLanguageSelect = 2;
                menu.getItem(0).setTitle("English");
                sessionManager.setCurrentLanguage(currentLanguageSelect);
                updateViews("en");
                startActivity(new Intent(getActivity(), HomeFMActivity.class));
                getActivity().finish();
                break;
            case R.id.profileUpdateMenu:
                // Among users with the right, type 2 gets no response, type 1 opens UpdateProfile,
                // and any other type gets a toast.
                if (UserRights.checkViewRights(getActivity(), updateProfileFormId, sessionManager.getUserType())) {
                    if (!sessionManager.getUserType().equals("2")) {
                        if (sessionManager.getUserType().equals("1")) {
                            startActivity(new Intent(getActivity(), UpdateProfile.class));
                        } else
                            Toast.makeText(getActivity(), "Sorry you can not update profile.!", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Snackbar snackbar = Snackbar
                            .make(gridView, R.string.userRightsMessage, Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

                break;


        }


        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);

    }//onOptionsItemSelected

    private void updateViews(String languageCode) {
        // Passes the language code to LocaleHelper.setLocale with this fragment's context.
        Context context = LocaleHelper.setLocale(getContext(), languageCode);
        Resources resources = context.getResources();

    }

    @Override
    public void onResume() {
        // Repeats the onCreate call so the up button stays hidden each time this fragment returns
        // to the foreground.
        super.onResume();
        ((HomeFMActivity) getActivity()).hideUpButton();
    }
}
