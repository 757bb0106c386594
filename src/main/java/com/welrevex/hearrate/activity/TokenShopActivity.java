/*
 * Lets the user pick one of four token packs and, on purchase, adds the chosen amount to the token
 * count kept in the app config, then closes. The selection lives in selectBtnId. onCreate starts
 * it on the one-token pack, and each pack tap overwrites it. The purchase button reads it through
 * getPurchaseTokenCount.
 */
package com.welrevex.hearrate.activity;

import android.os.Bundle;
import android.view.View;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;

public class TokenShopActivity extends BaseActivity implements View.OnClickListener {

    private int selectBtnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token_shop);
        findViewById(R.id.btn_token_one).setOnClickListener(this);
        findViewById(R.id.btn_token_five).setOnClickListener(this);
        findViewById(R.id.btn_token_fifteen).setOnClickListener(this);
        findViewById(R.id.btn_token_month).setOnClickListener(this);
        findViewById(R.id.btn_purchase_tokens).setOnClickListener(this);
        selectTokenBuyType(R.id.btn_token_one);
    }

    /**
     * Marks only the matching pack button as selected, so the four behave as a radio group. The id
     * is stored even when it matches none of them.
     */
    private void selectTokenBuyType(int selectBtnId) {
        findViewById(R.id.btn_token_one).setSelected(R.id.btn_token_one == selectBtnId);
        findViewById(R.id.btn_token_five).setSelected(R.id.btn_token_five == selectBtnId);
        findViewById(R.id.btn_token_fifteen).setSelected(R.id.btn_token_fifteen == selectBtnId);
        findViewById(R.id.btn_token_month).setSelected(R.id.btn_token_month == selectBtnId);
        this.selectBtnId = selectBtnId;
    }

    @Override
    public void injectViews() {

    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_purchase_tokens == v.getId()) {
            int originTokenCount = getAppConfig().getTokenCount();
            getAppConfig().setTokenCount(originTokenCount + getPurchaseTokenCount());
            finish();
        } else {
            selectTokenBuyType(v.getId());
        }
    }

    /**
     * Maps the stored selection to a token amount. Any selection other than the one- and
     * five-token packs, the month pack included, yields 15.
     */
    private int getPurchaseTokenCount() {
        if (selectBtnId == R.id.btn_token_one) {
            return 1;
        } else if (selectBtnId == R.id.btn_token_five) {
            return 5;
        } else {
            return 15;
        }
    }
}
