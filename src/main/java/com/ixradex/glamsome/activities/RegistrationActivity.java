package com.ixradex.glamsome.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.foodsome.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.utility.ApiEndpoints;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.DeviceIdHelper;
import com.ixradex.glamsome.utility.Globals;

import java.util.HashMap;

/**
 * Registers a name and mobile number, then hands over to ConfirmationActivity, which signals
 * handler with what == 1 once the number is verified.
 */
public class RegistrationActivity extends AppCompatActivity {

    public static Handler handler;

    String tag = getClass().getSimpleName();
    Globals globals;
    EditText nameInput, mobileInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        Globals.setImmersiveMode(this);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("Register");
        }

        globals = Globals.getInstance();
        nameInput = findViewById(R.id.edt_name);
        mobileInput = findViewById(R.id.edt_mobile);

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    finish();
                }
                return true;
            }
        });
    }

    public void onRegister(View v) {
        final String name = nameInput.getText().toString().trim();
        final String mobileNumber = mobileInput.getText().toString().trim();
        if (name.length() == 0) {
            Globals.showAlert(this, "Please enter your name");
            return;
        }
        if (mobileNumber.length() == 0) {
            Globals.showAlert(this, "Please enter your mobile number");
            return;
        }

        globals.showProgress(this);

        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("name", name);
        requestParams.put("mbl_number", mobileNumber);
        requestParams.put("device_id", new DeviceIdHelper(getApplicationContext()).getDeviceId());

        new PostRequestTask(this).post(ApiEndpoints.registerUserUrl + globals.getSelectedCity().id, requestParams, new PostRequestTask.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                globals.hideProgress();
                AppLogger.logDebug(tag, response);
                try {
                    JsonObject rootObj = new JsonParser().parse(response).getAsJsonObject();
                    if (rootObj.get("flag").getAsBoolean()) {
                        Intent intent = new Intent(RegistrationActivity.this, ConfirmationActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("num", mobileNumber);
                        startActivity(intent);
                    } else {
                        Globals.showAlert(RegistrationActivity.this, rootObj.get("message").getAsString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                globals.hideProgress();
                Toast.makeText(RegistrationActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
