/*
 * Builds the settings menu as a pinned-section list and acts on taps. initList fills items with
 * section headers and option rows, and onItemClick looks up the tapped row by position and
 * switches on its Option. Most options open another activity, some after logging an analytics
 * event. Deleting the account takes two confirmation dialogs before the server call, and both a
 * successful deletion and the logout row end in ParseManager.logoutAndExit. The adapter is built
 * from items, and onItemClick indexes items with the list position.
 */
package com.welrevex.hearrate.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.adapter.OptionsListAdapter;
import com.welrevex.hearrate.adapter.model.ItemOptionsList;
import com.welrevex.hearrate.manager.AnalyticsManager;
import com.welrevex.hearrate.manager.ParseManager;
import com.welrevex.hearrate.model.ErrorManager;
import com.welrevex.hearrate.model.Option;
import com.welrevex.hearrate.util.DialogManager;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;

public class OptionsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private FrameLayout btnClose;
    private PinnedSectionListView listView;
    /**
     * Rows in display order; onItemClick reads it by position, so it must stay the list the
     * adapter was built from.
     */
    private ArrayList<ItemOptionsList> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_options);
        // init UI
        btnClose = findViewById(R.id.options_btnClose);
        listView = findViewById(R.id.lista);
        // init listener
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initList();
    }

    private void initList() {
        items = new ArrayList<>();
        // SECTION rows are headers with no icon (-1), not clickable, and marked as other.
        items.add(new ItemOptionsList(ItemOptionsList.SECTION, getResources().getString(R.string.profile), -1, R.color.grey3, false, Option.OTHER));
        items.add(new ItemOptionsList(ItemOptionsList.ITEM, getResources().getString(R.string.my_info), R.drawable.ic_myinfo_settings, R.color.black, true, Option.MY_INFO));
        items.add(new ItemOptionsList(ItemOptionsList.ITEM, getResources().getString(R.string.my_preferences), R.drawable.ic_filter_grey, R.color.black,  true, Option.MY_PREFERENCES));
        items.add(new ItemOptionsList(ItemOptionsList.ITEM, getResources().getString(R.string.fitness_activities), R.drawable.ic_fitness_activities, R.color.black, true, Option.FITNESS_ACTIVITIES));
        items.add(new ItemOptionsList(ItemOptionsList.ITEM, getResources().getString(R.string.eating_habits), R.drawable.ic_eating_habits, R.color.black,  true, Option.EATING_HABITS));
        items.add(new ItemOptionsList(ItemOptionsList.SECTION, getResources().getString(R.string.account), -1, R.color.grey3, false, Option.OTHER));
        // Facebook accounts get no change-password row, which moves every later row up by one: for
        // them the delete-account row sits at position 6 instead of 7. Because onItemClick
        // switches on each row's Option rather than its position, this shift needs no special
        // handling.
        if(!ParseManager.getCurrentUser().isFacebookUser()) {
            items.add(new ItemOptionsList(ItemOptionsList.ITEM, getResources().getString(R.string.change_password), R.drawable.ic_changepass2, R.color.black, true, Option.CHANGE_PASSWORD));
        }
        items.add(new ItemOptionsList(ItemOptionsList.ITEM, getResources().getString(R.string.delete_account), R.drawable.ic_delete_settings, R.color.red, true, Option.DELETE_ACCOUNT));
        items.add(new ItemOptionsList(ItemOptionsList.SECTION, getResources().getString(R.string.about), -1, R.color.grey3, false, Option.OTHER));
        // The about rows pass -1 for the icon, as the section headers do.
        items.add(new ItemOptionsList(ItemOptionsList.ITEM, getResources().getString(R.string.manage_subscription), -1, R.color.black, true, Option.MANAGE_SUBSCRIPTION));
        items.add(new ItemOptionsList(ItemOptionsList.ITEM, getResources().getString(R.string.terms_and_services), -1, R.color.black, true, Option.TERMS_AND_SERVICES));
        items.add(new ItemOptionsList(ItemOptionsList.ITEM, getResources().getString(R.string.privacy_policy), -1, R.color.black, true, Option.PRIVACY_POLICY));
        items.add(new ItemOptionsList(ItemOptionsList.ITEM, getResources().getString(R.string.tutorial), -1, R.color.black, true, Option.TUTORIAL));
        // A header with no title separates the logout row from the about section.
        items.add(new ItemOptionsList(ItemOptionsList.SECTION, "", -1, R.color.grey3, false, Option.OTHER));
        // Logout is the only option row that passes false in the fifth argument; onItemClick
        // itself does not check that flag and dispatches on the LOGOUT option.
        items.add(new ItemOptionsList(ItemOptionsList.ITEM, getResources().getString(R.string.logout), -1, R.color.red, false, Option.LOGOUT));
        OptionsListAdapter adapter = new OptionsListAdapter(this, items);
        listView.setAdapter(adapter);
        // This activity is the item listener, so every tap on a row comes to onItemClick.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i;
        // Positions outside items are ignored instead of throwing.
        if(position >= 0 && position < items.size()) {
            ItemOptionsList item = items.get(position);
            // These parameters, which mark the visit as not coming from sign-up, go only with the
            // four profile events below; the other cases log no event here.
            Bundle params = new Bundle();
            params.putBoolean(getString(R.string.analytics_parameter_from_signup), false);
            switch (item.getOption()) {
                case MY_INFO:
                    AnalyticsManager.getInstance(this).trackEvent(getString(R.string.analytics_event_set_profile_visited), params);
                    i = new Intent(this, MyInfoActivity.class);
                    startActivity(i);
                    break;
                case MY_PREFERENCES:
                    AnalyticsManager.getInstance(this).trackEvent(getString(R.string.analytics_event_preferences_visited), params);
                    i = new Intent(this, FiltersActivity.class);
                    startActivity(i);
                    break;
                case FITNESS_ACTIVITIES:
                    AnalyticsManager.getInstance(this).trackEvent(getString(R.string.analytics_event_fitness_visited), params);
                    i = new Intent(this, FitnessActivity.class);
                    startActivity(i);
                    break;
                case EATING_HABITS:
                    AnalyticsManager.getInstance(this).trackEvent(getString(R.string.analytics_event_eatings_visited), params);
                    i = new Intent(this, EatingHabitsActivity.class);
                    startActivity(i);
                    break;
                case CHANGE_PASSWORD:
                    i = new Intent(this, ChangePassActivity.class);
                    startActivity(i);
                    break;
                case DELETE_ACCOUNT:
                    deleteAccount();
                    break;
                case MANAGE_SUBSCRIPTION:
                    // Opens the store's subscription page for this app through a view intent. When
                    // no installed app can handle it, startActivity throws
                    // ActivityNotFoundException and the user sees a toast instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/account/subscriptions?sku=&package=com.welrevex.hearrate")));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_LONG).show();
                        anfe.printStackTrace();
                    }
                    break;
                case TERMS_AND_SERVICES:
                    i = new Intent(this, TermsAndServicesActivity.class);
                    startActivity(i);
                    break;
                case PRIVACY_POLICY:
                    i = new Intent(this, PrivacyPolicyActivity.class);
                    startActivity(i);
                    break;
                case TUTORIAL:
                    i = new Intent(this, TutorialActivity.class);
                    // Tells TutorialActivity it was opened from the options screen.
                    i.putExtra(TutorialActivity.PARAM_FROM, TutorialActivity.FROM_OPTIONS);
                    startActivity(i);
                    break;
                case LOGOUT:
                    logout();
                    break;
                // Section headers carry Option.OTHER and end up here.
                case OTHER:
                default:
                    // nothing to do here
                    break;
            }
        }
    }

    /**
     * Asks twice before deleting. In each showDialog call the first listener goes on and the
     * second only dismisses, so callDeleteAccountAPI runs only after both dialogs are accepted.
     * The inner dialog is created from the outer listener, so it appears only after the first
     * choice.
     */
    private void deleteAccount() {
        DialogManager.showDialog(this, null, getString(R.string.app_name),
                getString(R.string.options_delete_account_message),
                getString(R.string.options_delete_account_possitive),
                getString(R.string.options_delete_account_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogManager.showDialog(OptionsActivity.this, null, getString(R.string.app_name),
                                getString(R.string.options_delete_account_message_confirm),
                                getString(R.string.options_delete_account_possitive),
                                getString(R.string.options_delete_account_negative),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        callDeleteAccountAPI();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Shows progress, then asks ParseManager to delete the account; the result arrives later in
     * the callback.
     */
    private void callDeleteAccountAPI() {
        showCustomProgress();
        ParseManager.deleteAccount(new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                // A finished screen shows no error on it; a deleted account logs out all the same.
                if(isFinishing() && e != null) {
                    return;
                }
                // Progress is hidden whether the call failed or succeeded.
                cancelCustomProgress();
                if (e == null) {
                    // Success ends the session the same way the logout row does.
                    logout();
                } else {
                    ErrorManager.handleError(OptionsActivity.this, e, null);
                }
            }
        });
    }

    /**
     * Ending the session from this screen, by the logout row or by a successful deletion, always
     * goes through ParseManager.logoutAndExit.
     */
    private void logout() {
        ParseManager.logoutAndExit(this);
    }
}
