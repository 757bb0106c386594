/*
 * Hosts a MyInfoFragment and an update button: onClickOnUpdate asks the fragment to save and
 * closes the screen only when the save reports success.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.fragment.MyInfoFragment;
import com.welrevex.hearrate.util.ResultListener;

public class MyInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_my_info);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.profile_update)
    public void onClickOnUpdate() {
        MyInfoFragment myInfoFragment = (MyInfoFragment) getSupportFragmentManager().findFragmentById(R.id.myinfo_fragment);
        // The fragment is looked up by its layout id on each click, so the layout must declare it
        // under that id. On failure nothing happens here and the screen stays open.
        myInfoFragment.save(new ResultListener() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure() {

            }
        });
    }

}
