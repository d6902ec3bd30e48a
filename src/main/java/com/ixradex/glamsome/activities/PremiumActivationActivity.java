/*
 * Takes an activation key and submits it, with the device id, to the premium activation endpoint
 * for the current user. A submit click first runs validateKey, which rejects an empty field;
 * activate then posts the request. On a response whose flag is true, the returned data becomes the
 * new UserInfo, keeping the id, username and phone number of the stored record, and is saved in
 * Globals. After the user presses the alert's button, the screen sets RESULT_OK and finishes,
 * which PaymentOptionsActivity checks for. Failures appear as an alert holding the server message
 * or as a toast holding the error response.
 */
package com.ixradex.glamsome.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.foodsome.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.glamsome.models.UserInfo;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.utility.ApiEndpoints;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.DeviceIdHelper;
import com.ixradex.glamsome.utility.Globals;

import java.util.HashMap;

public class PremiumActivationActivity extends AppCompatActivity implements View.OnClickListener{

    TextView submitButton;
    EditText keyInput;
    String logTag = getClass().getSimpleName();
    Globals globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_premium_activation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Globals.setImmersiveMode(this);
        try{
            ActionBar supportActionBar = getSupportActionBar();
            if(supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowHomeEnabled(true);
                supportActionBar.setTitle("Premium Subscription");
            }

            globals = Globals.getInstance();

            bindViews();
            setListeners();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindViews() {
        submitButton = findViewById(R.id.btn_submit);
        keyInput = findViewById(R.id.edt_key);
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                PremiumActivationActivity.this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        try{
            switch (v.getId()){
                case R.id.btn_submit:
                    // validateKey shows its own alert when it returns false, so nothing more is
                    // needed here.
                    if(validateKey()){
                        activate();
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows progress, posts the trimmed key and device id, and in both callbacks hides progress
     * before reporting the outcome.
     */
    public void activate() {

        try{
            globals.showProgress(this);

            UserInfo userInfo = globals.getUserInfo();
            String userId = userInfo.userId;

            HashMap<String, Object> params = new HashMap<>();
            // The key is trimmed before it is sent, while validateKey tests the untrimmed text.
            params.put("code", keyInput.getText().toString().trim());
            // The device id from DeviceIdHelper is sent alongside the code.
            params.put("device_id", new DeviceIdHelper(getApplicationContext()).getDeviceId());

            // The user id is appended to the endpoint string rather than sent as a parameter.
            new PostRequestTask(this).post(ApiEndpoints.activatePremiumMembershipUrl + userId, params, new PostRequestTask.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    globals.hideProgress();
                    AppLogger.logDebug(logTag, response);
                    try {
                        JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                        if (object.get("flag").getAsBoolean()) {
                            Gson gson = new Gson();
                            JsonElement userData = object.get("data");
                            // Only the next three fields are carried over from the previous
                            // record; every other field comes from the response.
                            UserInfo newUserData = gson.fromJson(userData, UserInfo.class);
                            UserInfo previousUserData = globals.getUserInfo();
                            newUserData.userId = previousUserData.userId;
                            newUserData.username = previousUserData.username;
                            newUserData.phoneNumber = previousUserData.phoneNumber;

                            // Stored in the shared Globals instance, so screens that later read
                            // getUserInfo see the activated account.
                            globals.setUserInfo(newUserData);
                            AppLogger.logDebug(logTag, newUserData.toString());

                            // RESULT_OK is set and the screen finished from the alert's button, so
                            // the caller learns of success only after the user acknowledges the
                            // message.
                            Globals.showAlert(PremiumActivationActivity.this, object.get("message").getAsString(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    setResult(Activity.RESULT_OK);
                                    PremiumActivationActivity.this.finish();
                                }
                            });

                        } else {
                            Globals.showAlert(PremiumActivationActivity.this, object.get("message").getAsString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(final String response) {
                    globals.hideProgress();
                    Toast.makeText(PremiumActivationActivity.this, response, Toast.LENGTH_SHORT).show();
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns false and shows an alert only when the field is empty; text made only of spaces
     * counts as non-empty.
     */
    public boolean validateKey(){

        String key = keyInput.getText().toString();

        if(TextUtils.isEmpty(key)){
            Globals.showAlert(PremiumActivationActivity.this, "Please enter your activation key");
            return false;
        }

        return true;
    }
}
