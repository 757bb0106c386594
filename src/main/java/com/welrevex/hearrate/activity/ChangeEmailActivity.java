/*
 * Screen for entering a new e-mail address. The base onCreate calls injectViews, which inflates
 * the layout, looks up the e-mail field and update button, and routes the button's clicks to this
 * activity's onClick.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;

/**
 * Activity to change E-mail address.
 */
public class ChangeEmailActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_change_mail);
        // These fields are declared below and assigned only here, so they are valid once
        // super.onCreate has returned.
        edMail = findViewById(R.id.changeMail_email);
        btnUpdate = findViewById(R.id.changeMail_btnUpdate);
        btnUpdate.setOnClickListener(this);
    }

    private EditText edMail;
    private TextView btnUpdate;


    @Override
    public void onClick(View view) {


    }
}
