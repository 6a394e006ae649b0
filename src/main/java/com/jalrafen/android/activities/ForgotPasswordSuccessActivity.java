/*
 * Shows the screen that follows a password-reset email request, with a three-part message in
 * light, bold and light typefaces around the email from the launching intent's "email" extra. The
 * continue button opens ReactActivity and finishes this screen. Back, including the toolbar home
 * button, which first logs a navigation analytics event, opens LoginRegisterActivity before the
 * default back handling runs. Layout, toolbar and page-id hooks are supplied to
 * L3AbstractActivity.
 */
package com.jalrafen.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;

public class ForgotPasswordSuccessActivity extends L3AbstractActivity
{
    @BindView(R.id.tv_forgot_password_success_msg)
    TypefaceTextView mSuccessMessage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Binding follows super.onCreate, and mSuccessMessage is null until bind fills it, so the
        // appends below must come after this call.
        ButterKnife.bind(this);

        SpannableString message1 = new SpannableString("An email with a link to reset your password has been sent to ");
        // The span covers the whole string, and EXCLUSIVE_EXCLUSIVE keeps text later inserted at
        // either edge from taking this typeface.
        message1.setSpan(new CustomTypefaceSpan(this.getAssets(), getString(R.string.typeface_light)), 0,
                message1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String email = getIntent().getStringExtra("email");

        // When no extra was passed, a generic phrase stands in bold where the address would be.
        SpannableString message2 = new SpannableString(email != null ? email : "your registered email ID");
        message2.setSpan(new CustomTypefaceSpan(this.getAssets(), getString(R.string.typeface_bold)), 0,
                message2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString message3 = new SpannableString(". Please check your email and click the password reset Link.");
        message3.setSpan(new CustomTypefaceSpan(this.getAssets(), getString(R.string.typeface_light)), 0,
                message3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The append order builds one sentence, for example "…has been sent to your registered
        // email ID. Please check…", while each piece keeps its own typeface.
        mSuccessMessage.append(message1);
        mSuccessMessage.append(message2);
        mSuccessMessage.append(message3);

    }

    @Override
    public final Screen getScreen()
    {
        // The screen is named after this class's simple name.
        return new MynacoScreenBuilder().setScreenName(ForgotPasswordSuccessActivity.class.getSimpleName()).screen;
    }

    @OnClick(R.id.btn_continue_shopping)
    public void continueShopBtnClick()
    {
        Intent intent = new Intent(this, ReactActivity.class);
        // setFlags replaces any other flags and suppresses the transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Finishing removes this screen, so back from the next screen does not return here.
        finish();
    }

    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(this, LoginRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // super.onBackPressed finishes this activity after the login screen has been started.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The event reuses the inherited screen and its name, and the localized back
                // string serves as both widget name and label.
                final MynacoEventBuilder builder = MynacoEventBuilder.create().putPayload("eventName", "topNavClick")
                        .putPayload("eventType", "entity_event")
                        .setType("top-nav-click")
                        .setScreen(screen)
                        .setWidget(new Widget(getString(R.string.back), "topNav"))
                        .setScreenName(screen.screenName)
                        .setCategory("Navigation")
                        .setAction("TopNavClick")
                        .setLabel(getString(R.string.back));

                AnalyticsHelper.trackEvent(builder.build());

                // Delegating to onBackPressed sends toolbar back and system back to the same login
                // screen.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected final int getLayoutId()
    {
        return (R.layout.fragment_forgot_password_success);
    }

    @Override
    public final boolean isToolbarEnabled()
    {
        return (true);
    }

    @Override
    public final int getPageId()
    {
        return 9;
    }
}
