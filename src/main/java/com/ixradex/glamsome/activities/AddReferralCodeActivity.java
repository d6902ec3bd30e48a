/*
 * Lets the user enter a referral code, checks it with the server for the selected city, and then
 * opens CCAvenueActivity with or without that code. onCreate reads the city id and wires the
 * views. A tap on submit runs validateCode and then submitReferralCode, whose response callback
 * rewrites the submit button. The button's tag carries the state between these steps: a non-empty
 * tag means the server accepted the code, so the next tap forwards that code instead of checking
 * again. Skip opens the next screen with no code extra.
 */
package com.ixradex.glamsome.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.foodsome.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.utility.ApiEndpoints;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.Globals;

import java.util.HashMap;

/**
 * Handles clicks for both of its buttons itself; the submit button's label (APPLY or NEXT) and tag
 * are the only record of whether a code has been accepted.
 */
public class AddReferralCodeActivity extends AppCompatActivity implements
        View.OnClickListener {

    //TAG
    String tag = this.getClass().getSimpleName();

    //City id appended to the referral check URL
    String cityId;

    //Globals define
    Globals globals;

    // Title, message and submit views
    TextView titleView, messageView, submitButton;

    // Edit view for code input
    EditText codeInput;

    // Skip referral code button
    Button skipButton;

    /**
     * To initialize all views from layout
     */
    private void initViews() {
        // These lookups depend on setContentView having run first in onCreate, otherwise they
        // return null.
        submitButton = findViewById(R.id.btn_submit);
        titleView = findViewById(R.id.txt_title);
        messageView = findViewById(R.id.txt_message);
        codeInput = findViewById(R.id.edt_key);
        skipButton = findViewById(R.id.btnSkip);
    }

    /**
     * To set listener for views
     */
    private void setListeners() {
        // One listener serves both buttons; onClick tells them apart by comparing view identity.
        submitButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    /**
     * Submit referral code to get details
     */
    public void submitReferralCode() {
        try {
            globals.showProgress(this);
            // The body carries the typed code and the logged-in user's id, while the city id
            // travels in the URL, appended directly after the endpoint string.
            HashMap<String, Object> post = new HashMap<String, Object>();
            post.put("ref_code", codeInput.getText().toString());
            post.put("user_id", globals.getUserInfo().userId);

            new PostRequestTask(this).post(ApiEndpoints.checkReferralCodeUrl + cityId, post, new PostRequestTask.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    // The overlay is hidden before parsing, so a malformed response still clears
                    // it; parse errors are only printed and the screen stays as it was.
                    globals.hideProgress();

                    AppLogger.logDebug(tag, response);

                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject json = parser.parse(response).getAsJsonObject();

                        // A true flag means the code was accepted: the button becomes NEXT and
                        // keeps the code in its tag, so onClick forwards that code on the next tap
                        // instead of checking again.
                        if (json.get("flag").getAsBoolean()) {

                            JsonObject data = json.get("data").getAsJsonObject();
                            submitButton.setText("NEXT");
                            submitButton.setTag(codeInput.getText().toString());

                            String message = data.get("message").getAsString();
                            data.get("amount").getAsInt();
                            data.get("discount_amount").getAsInt();

                            messageView.setText(message);
                            messageView.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.Green_bg));
                            messageView.setVisibility(View.VISIBLE);

                        } else {
                            // On rejection the server's top-level message is shown in red and as a
                            // toast, and the tag is cleared so the next tap sends the code for
                            // checking again.
                            String message = json.get("message").getAsString();
                            submitButton.setText("APPLY");
                            submitButton.setTag(null);

                            messageView.setText(message);
                            messageView.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.Red_bg));
                            messageView.setVisibility(View.VISIBLE);

                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // A transport error leaves the button's text and tag untouched, so a code
                    // accepted earlier is still forwarded on the next tap.
                    globals.hideProgress();
                    Toast.makeText(AddReferralCodeActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To validate referral code input
     *
     * @return true if input is valid otherwise false
     */
    public boolean validateCode() {
        // Only an empty string is rejected; a code made of spaces passes and is sent to the server
        // as typed.
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            Globals.showAlert(this, "Please enter a referral code");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        try {
            // handling all click on view
            if (view == submitButton) {
                // Only a successful check sets the tag, so its presence decides between forwarding
                // the accepted code and running the check.
                if (view.getTag() != null && view.getTag().toString().length() > 0) {
                    Intent intent = new Intent(this, CCAvenueActivity.class);
                    intent.putExtra("ref_code", view.getTag().toString());
                    startActivity(intent);
                } else {
                    if (validateCode()) {
                        submitReferralCode();
                    }
                }
            }
            if (view == skipButton) {
                // Skip bypasses validation and the server check, and starts the next screen
                // without a ref_code extra.
                startActivity(new Intent(this, CCAvenueActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set activity layout
        setContentView(R.layout.activity_add_referral);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // set full screen
        Globals.setImmersiveMode(this);

        try {

            // getting support action bar object
            android.support.v7.app.ActionBar actionbar = getSupportActionBar();
            if (actionbar != null) {

                // some customisation in action bar
                actionbar.setDisplayHomeAsUpEnabled(true);
                actionbar.setDisplayShowHomeEnabled(true);

                // set title for screen
                actionbar.setTitle("Referral Code");
            }

            //Initialize variables
            globals = Globals.getInstance();
            // cityId is appended to the request URL, so it must be set before any submit. Anything
            // thrown earlier in this block also skips initViews and setListeners.
            cityId = globals.getSelectedCity().id;

            // call method to fetch all view from layout
            initViews();

            // call method to set listener for views
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The action-bar up arrow is routed to the same path as the back key.
            case android.R.id.home:
                // back button
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
