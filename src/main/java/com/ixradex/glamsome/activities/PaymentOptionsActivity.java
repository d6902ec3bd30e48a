/*
 * Presents the premium subscription choices. Buy now opens a browser link with the user id
 * appended, Pay now opens CCAvenueActivity, and Help opens a help link. Activate starts
 * PremiumActivationActivity for a result with request code 4; when that returns RESULT_OK,
 * onActivityResult passes RESULT_OK on to this screen's own caller and closes. The terms and help
 * texts are rendered from HTML string resources with tappable links.
 */
package com.ixradex.glamsome.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.foodsome.R;
import com.ixradex.glamsome.utility.Globals;

public class PaymentOptionsActivity extends AppCompatActivity implements View.OnClickListener{

    String logTag = getClass().getSimpleName();
    TextView buyNowButton, payNowButton, activateButton, helpLink, termsLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_options);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Globals.setImmersiveMode(this);
        try{
            ActionBar supportActionBar = getSupportActionBar();
            if(supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowHomeEnabled(true);
                supportActionBar.setTitle("Premium Subscription");
            }
            bindViews();
            setClickListeners();
            setupLinks();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindViews() {
        buyNowButton = findViewById(R.id.txt_buynow);
        payNowButton = findViewById(R.id.txt_paynow);
        activateButton = findViewById(R.id.txt_activate);
        helpLink = findViewById(R.id.txt_help);
        termsLink = findViewById(R.id.txt_terms);
    }

    private void setClickListeners() {
        buyNowButton.setOnClickListener(this);
        payNowButton.setOnClickListener(this);
        activateButton.setOnClickListener(this);
        // termsLink gets no click listener; taps on its links are handled only by the
        // LinkMovementMethod set in setupLinks.
        helpLink.setOnClickListener(this);
    }

    private void setupLinks() {
        Globals.setHtmlText(termsLink, getString(R.string.txt_terms));
        // LinkMovementMethod makes the anchors in the HTML text respond to taps.
        termsLink.setMovementMethod(LinkMovementMethod.getInstance());

        Globals.setHtmlText(helpLink, getString(R.string.txt_help));
        helpLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 4 matches the request code used for the activation screen in onClick; other codes and
        // non-OK results leave this screen open.
        if(requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                // Passes success up, so the screen that opened this one also receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                PaymentOptionsActivity.this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        try{
            Intent intent = null;
            switch (v.getId()){
                case R.id.txt_buynow:
                    // The raw user id is appended to the end of the buy-now link string.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_buy_now) + Globals.getInstance().getUserInfo().userId));
                    break;
                case R.id.txt_paynow:
                    intent = new Intent(this, CCAvenueActivity.class);
                    break;
                case R.id.txt_activate:
                    intent = new Intent(this, PremiumActivationActivity.class);
                    // Started for a result and returned from immediately, so the shared
                    // startActivity below does not launch it a second time.
                    startActivityForResult(intent, 4);
                    return;

                case R.id.txt_help:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_help)));
                    break;
                default:
                    // Other ids leave intent null; returning here avoids calling startActivity
                    // with null.
                    return;
            }
            // If no app can handle a link, the exception is caught below.
            startActivity(intent);

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
