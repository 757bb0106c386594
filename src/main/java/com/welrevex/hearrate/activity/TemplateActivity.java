/*
 * A minimal screen whose injectViews only sets the template layout; onCreate adds nothing to the
 * base class.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;

public class TemplateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void injectViews() {
        setContentView(R.layout.activity_template);

    }
}
