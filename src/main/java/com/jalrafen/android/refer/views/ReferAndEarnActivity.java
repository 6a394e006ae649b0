package com.jalrafen.android.refer.views;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * The refer-and-earn screen (route MyntraURLMatcherTypeReferNEarn). For now only the frame its
 * ButterKnife binding needs: the terms line under the (later) refer content.
 */
public class ReferAndEarnActivity extends AbstractBaseActivity {

    @BindView(R.id.tv_tnc)
    TypefaceTextView tnc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_refer_and_earn;
    }
}
