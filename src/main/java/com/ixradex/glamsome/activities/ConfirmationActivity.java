/*
 * Verifies a mobile number with a code sent by SMS, typed by the user or read through the SMS
 * Retriever API. onCreate reads the name and number from the intent, makes this activity the
 * SmsReceiver code listener, registers smsReceiver for SMS_RETRIEVED_ACTION and starts the
 * retriever. A received code arrives in onCodeReceived, which fills the input and submits it.
 * onSubmit posts number, code and device id to the verify endpoint, stores the returned UserInfo,
 * messages RegistrationActivity's static handler, then finishes or opens MainActivity. smsReceiver
 * is set to null every time it is unregistered, so the null checks keep it from being unregistered
 * twice.
 */
package com.ixradex.glamsome.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.foodsome.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.glamsome.models.UserInfo;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.sms.SmsCodeListener;
import com.ixradex.glamsome.sms.SmsReceiver;
import com.ixradex.glamsome.utility.ApiEndpoints;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.DeviceIdHelper;
import com.ixradex.glamsome.utility.Globals;

import java.util.HashMap;

public class ConfirmationActivity extends AppCompatActivity implements SmsCodeListener {

    /**
     * Log tag taken from the class's simple name.
     */
    String tag=getClass().getSimpleName();
    String name;
    String mobileNumber;
    TextView confirmText,messageText;
    EditText codeInput;
    Button submitButton;
    TextView titleText;
    TextView resendText;


    /**
     * Read from the "onlyFinish" extra, defaulting to false. When true, a successful verification
     * simply closes this screen instead of opening MainActivity.
     */
    boolean onlyFinish;
    Globals globals;

    /**
     * Created together with the activity and registered in onCreate. It is null from the moment it
     * is unregistered.
     */
    SmsReceiver smsReceiver = new SmsReceiver();
    IntentFilter smsFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);

    /**
     * Starts an SMS Retriever listening session. Both outcomes are only logged, so if it fails,
     * typing the code by hand is the only way to verify.
     */
    private void registerSmsRetriever() {
        SmsRetrieverClient smsRetriever = SmsRetriever.getClient(ConfirmationActivity.this);
        Task<Void> task = smsRetriever.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {


            @Override
            public void onSuccess(Void aVoid) {

                AppLogger.logDebug(tag, "SMS Retriever started successfully");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AppLogger.logDebug(tag, "SMS Retriever failed");
            }
        });

    }

    /**
     * Unregisters first and clears the field, so the null check in onSubmit skips a second
     * unregisterReceiver call, which would throw IllegalArgumentException.
     */
    @Override
    public void onCodeReceived(String code) {

        AppLogger.logDebug(tag, "Verification code received");
        codeInput.setText(code);
        unregisterReceiver(smsReceiver);
        smsReceiver =null;

        // A null View is passed because onSubmit never reads its parameter.
        onSubmit(null);


    }

    @Override
    public void onBackPressed() {

        // By the time back is pressed, the receiver may already be gone after a code arrived or
        // was submitted. The null check covers that case.
        if(smsReceiver!=null) {
            unregisterReceiver(smsReceiver);
            smsReceiver =null;
        }

        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // Left any other way than by a code or back, the screen still holds the receiver.
        if(smsReceiver!=null) {
            unregisterReceiver(smsReceiver);
            smsReceiver =null;
        }
        // Removes the listener set in onCreate, so no code is delivered to this destroyed
        // activity.
        SmsReceiver.setCodeListener(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);

        Globals.setImmersiveMode(this);

        ActionBar supportActionBar=getSupportActionBar();

        if(supportActionBar!=null){
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setTitle("Verify Your Mobile Number");
        }

        globals=Globals.getInstance();
        // Defaults to false when the caller gives no extra.
        onlyFinish=getIntent().getBooleanExtra("onlyFinish",false);

        confirmText = findViewById(R.id.txtConfirm);
        messageText = findViewById(R.id.txt_msg);
        codeInput = findViewById(R.id.etcode);
        submitButton= findViewById(R.id.btnSubmit);

        titleText= findViewById(R.id.title_confirm);
        resendText= findViewById(R.id.resend);




        name=getIntent().getStringExtra("name");
        mobileNumber=getIntent().getStringExtra("num");


        String htmlVal = "<u>Resend Verification code</u>";
        Globals.setHtmlText(resendText,htmlVal);

        htmlVal="We have sent a verification code via SMS on<br/><b>"+mobileNumber+"</b>";
        Globals.setHtmlText(messageText,htmlVal);

        // The listener is set before the receiver is registered, so a code that arrives straight
        // away already has a target.
        SmsReceiver.setCodeListener(ConfirmationActivity.this);
        registerReceiver(smsReceiver, smsFilter);
        registerSmsRetriever();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Shows progress and posts only the number to the resend endpoint, and both callbacks hide the
     * progress again. When flag is true nothing more is shown. When it is false, the server's
     * message appears in an alert.
     */
    public void onResendVerificationCode(View v){
        try{
            globals.showProgress(ConfirmationActivity.this);

            HashMap<String,Object> requestParams=new HashMap<>();
            requestParams.put("mbl_number",mobileNumber);

            new PostRequestTask(ConfirmationActivity.this)
                    .post(ApiEndpoints.resendVerificationCodeUrl, requestParams, new PostRequestTask.ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            globals.hideProgress();
                            AppLogger.logDebug(tag,response);
                            try{
                                JsonParser parser=new JsonParser();
                                JsonObject rootObj = parser.parse(response).getAsJsonObject();
                                boolean flag=rootObj.get("flag").getAsBoolean();

                                if(!flag){
                                    Globals.showAlert(ConfirmationActivity.this,rootObj.get("message").getAsString());
                                }
                            }catch (Exception ex){ex.printStackTrace();}
                        }

                        @Override
                        public void onError(String errorResponse) {
                            globals.hideProgress();
                            Toast.makeText(ConfirmationActivity.this, errorResponse, Toast.LENGTH_SHORT).show();
                        }
                    });

        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * The code is trimmed first. For example, "  " becomes empty, so the field shows an error and
     * no request is sent.
     */
    public void onSubmit(View v){
        final String code=codeInput.getText().toString().trim();
        if(code.length()==0){
            codeInput.setError("Enter your code");
            return;
        }
        try{

            // The receiver is dropped before the request, so any SMS that arrives later no longer
            // fills or resubmits the code.
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
                smsReceiver = null;
            }


            // Progress is hidden in both onSuccess and onError.
            globals.showProgress(ConfirmationActivity.this);


            HashMap<String,Object> requestParams=new HashMap<>();
            requestParams.put("mbl_number",mobileNumber);
            requestParams.put("verify_code",code);
            requestParams.put("device_id",new DeviceIdHelper(getApplicationContext()).getDeviceId());


            new PostRequestTask(ConfirmationActivity.this)
                    .post(ApiEndpoints.verifyUserUrl, requestParams, new PostRequestTask.ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            globals.hideProgress();
                            AppLogger.logDebug(tag,response);

                            try{
                                JsonParser parser=new JsonParser();
                                JsonObject rootObj = parser.parse(response).getAsJsonObject();
                                boolean flag=rootObj.get("flag").getAsBoolean();
                                if(flag){
                                    Gson gson=new Gson();
                                    // Comes from the server's "data" object. The phone number and
                                    // username are then overwritten with the values this screen
                                    // received in its intent.
                                    UserInfo userInfo=gson.fromJson(rootObj.get("data"), UserInfo.class);

                                    userInfo.phoneNumber=mobileNumber;
                                    userInfo.username=name;

                                    Globals.getInstance().setUserInfo(userInfo);

                                    AppLogger.logDebug(tag,userInfo.toString());

                                    // Sent before either branch below, so RegistrationActivity's
                                    // handler receives it whether this screen only finishes or
                                    // opens MainActivity.
                                    Message msg=new Message();
                                    msg.what=1;
                                    RegistrationActivity.handler.sendMessage(msg);

                                    if(onlyFinish)
                                        finish();
                                    else{

                                        Intent intent=new Intent(ConfirmationActivity.this,MainActivity.class);
                                        // setFlags replaces any existing flags on the intent,
                                        // leaving only CLEAR_TOP.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    }






                                }else{
                                    // When verification is refused, the server's message is shown
                                    // and the screen stays open for another try or a resend.
                                    String message=rootObj.get("message").getAsString();
                                    Globals.showAlert(ConfirmationActivity.this,message);

                                }
                            }catch (Exception ex){ex.printStackTrace();}
                        }

                        @Override
                        public void onError(String errorResponse) {
                            globals.hideProgress();
                            Toast.makeText(ConfirmationActivity.this, errorResponse, Toast.LENGTH_SHORT).show();
                        }
                    });
        }catch (Exception ex){ex.printStackTrace();}
    }
}
