/*
 * Runs the premium-subscription payment flow. onCreate sets up the action bar, takes the shared
 * Globals singleton and calls loadPaymentPage, which opens a payment page for the current user's
 * id in a WebView. When a page whose URL contains "/ipn" finishes loading, its HTML goes through a
 * JavaScript bridge and is classified by keyword. A success leads to verifyPremiumSubscription;
 * any other status shows a toast and closes the screen. verifyPremiumSubscription posts the device
 * id to the membership check endpoint and, from the JSON reply, replaces the stored UserInfo,
 * clears the premium state, or clears the user and sends them to registration.
 */
package com.ixradex.glamsome.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.foodsome.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.glamsome.models.UserInfo;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.utility.ApiEndpoints;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.DeviceIdHelper;
import com.ixradex.glamsome.utility.Globals;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

public class CCAvenueActivity extends AppCompatActivity {

    /**
     * Log tag for this class, taken from its simple name at construction.
     */
    String tag=getClass().getSimpleName();

    Globals globals;
    /**
     * Takes the "ref_code" intent extra when it is present and stays null otherwise.
     */
    String referenceCode;

    /**
     * Must run after globals is assigned, because the URL built at the end dereferences
     * globals.getUserInfo(). A failure here is caught and printed by onCreate, and the screen
     * stays open.
     */
    private void loadPaymentPage(){
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        // Exposed to page JavaScript under the name "HTMLOUT". Only methods annotated with
        // @JavascriptInterface can be called from the page.
        class JsBridge {

            /**
             * Called by the script that onPageFinished injects into the result page. It receives
             * that page's markup wrapped in a head tag.
             */
            @JavascriptInterface
            public void processHTML(String html)
            {

                AppLogger.logDebug(tag,"Process HTML: "+html);


                // process the html as needed by the app
                String status = null;
                boolean success=false;
                // These are case-sensitive substring tests over the whole markup, and the first
                // match wins. A page containing both "Failure" and "Success" is therefore treated
                // as declined and never verified.
                if(html.contains("Failure")){
                    status = "Transaction Declined!";
                }else if(html.contains("Success")){
                    status = "Transaction Successful!";
                    success=true;
                }else if(html.contains("Aborted")){
                    status = "Transaction Cancelled!";
                }else{
                    // A result page with none of the three keywords falls here, so the user sees
                    // this toast and the screen closes.
                    status = "Status Not Known!";
                }

                // Only a success goes on to server verification. Every other outcome shows its
                // status and closes the activity.
                if(success)
                    verifyPremiumSubscription();
                else{
                    Toast.makeText(getApplicationContext(),status, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }

        // The bridge is added before any URL is loaded, so it already exists when the result
        // page's injected script calls it.
        webView.addJavascriptInterface(new JsBridge(),"HTMLOUT");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                AppLogger.logDebug(tag,url);
                super.onPageFinished(webView, url);
                // Only a URL containing "/ipn" counts as the result page. Earlier page loads in
                // the payment flow are only logged.
                if(url.contains("/ipn")){
                    // Result page reached: hand its HTML to the JS bridge
                    webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }

            }

            // This is the four-argument error callback. It only shows the error text briefly and
            // leaves both the page and the activity open.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        });


        // The user id is appended to the path. For example, user id "42" gives ".../plans/42".
        String url="https://www.payments.example/plans/"+globals.getUserInfo().userId;
        webView.loadUrl(url);
    }


    /**
     * Confirms the membership with the server after the payment page reports success. All outcomes
     * are handled in the asynchronous callback. Only exceptions thrown while building or sending
     * the request reach the outer catch, which just prints them and leaves the screen open.
     */
    public void verifyPremiumSubscription() {
        try {

            String userId = globals.getUserInfo().userId;
            HashMap<String, Object> requestParams = new HashMap<>();
            // Only the device id goes in the body. The user id travels in the URL path.
            requestParams.put("device_id", new DeviceIdHelper(this).getDeviceId());

            new PostRequestTask(CCAvenueActivity.this)
                    .post(ApiEndpoints.checkPremiumMembershipUrl + userId, requestParams, new PostRequestTask.ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            AppLogger.logDebug(tag, response);

                            try {
                                JsonParser parser = new JsonParser();
                                JsonObject rootObj = parser.parse(response).getAsJsonObject();


                                // "flag" must be present. If it is missing, get returns null and
                                // the exception lands in the catch below, which shows the
                                // connection alert.
                                boolean flag = rootObj.get("flag").getAsBoolean();

                                // The locally stored user, used either to carry identity fields
                                // over or to have its premium fields reset.
                                UserInfo userInfo = globals.getUserInfo();

                                if (flag) {
                                    Gson gson = new Gson();

                                    // Error code 99 is handled apart from every other reply. Once
                                    // the server's message is dismissed, the stored user is
                                    // cleared and registration starts with CLEAR_TOP.
                                    if (rootObj.get("error_code") != null && rootObj.get("error_code").getAsInt() == 99) {

                                        Globals.showAlert(CCAvenueActivity.this, rootObj.get("message").getAsString(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                globals.setUserInfo(null);
                                                Intent registerIntent = new Intent(CCAvenueActivity.this, RegistrationActivity.class);
                                                registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(registerIntent);
                                                finish();
                                            }
                                        });
                                    } else {

                                        // The "data" object becomes a fresh UserInfo. The three
                                        // assignments below keep the local id, username and phone
                                        // number in place of whatever the server sent for them.
                                        UserInfo remoteUserInfo = gson.fromJson(rootObj.get("data"), UserInfo.class);

                                        //Update UserInfo only
                                        remoteUserInfo.userId = userInfo.userId;
                                        remoteUserInfo.username = userInfo.username;
                                        remoteUserInfo.phoneNumber = userInfo.phoneNumber;

                                        // A purchase event is logged only for a positive amount.
                                        // For example, purchase 499 logs 499 INR, while 0 logs
                                        // nothing.
                                        if (remoteUserInfo.purchase>0) {

                                            AppEventsLogger logger = AppEventsLogger.newLogger(CCAvenueActivity.this);
                                            logger.logPurchase(BigDecimal.valueOf(remoteUserInfo.purchase), Currency.getInstance("INR"));

                                        }

                                        // The user is stored before the alert appears, so the new
                                        // membership state is kept even if the dialog is never
                                        // tapped.
                                        globals.setUserInfo(remoteUserInfo);

                                        AppLogger.logDebug(tag, remoteUserInfo.toString());

                                        Globals.showAlert(CCAvenueActivity.this, "Congratulations. You have successfully subscribed premium membership. Enjoy Offers.", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent mainIntent = new Intent(CCAvenueActivity.this, MainActivity.class);
                                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(mainIntent);
                                                finish();
                                            }
                                        });


                                    }

                                } else {

                                    // When flag is false, the premium fields are reset locally,
                                    // saved, and the screen closes without any message.
                                    userInfo.premiumMember = false;
                                    userInfo.premiumId = "";

                                    globals.setUserInfo(userInfo);
                                    AppLogger.logDebug(tag, userInfo.toString());

                                    finish();
                                }
                            } catch (Exception e) {
                                // Any malformed reply or missing field ends here. The user sees a
                                // connection alert, and the screen closes once the alert is
                                // dismissed.
                                e.printStackTrace();
                                Globals.showAlert(CCAvenueActivity.this, "There is a problem while connecting server. Please check your connection",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                finish();
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onError(String errorResponse) {
                            // On a transport failure, the error text is shown as a toast and the
                            // screen closes.
                            AppLogger.logError(tag, errorResponse);

                            Toast.makeText(CCAvenueActivity.this, errorResponse, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccavenue);

        Globals.setImmersiveMode(this);

        try{
            ActionBar supportActionBar=getSupportActionBar();
            if(supportActionBar!=null){
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowHomeEnabled(true);
                supportActionBar.setTitle("Premium Subscription");
            }

            // Assigned before loadPaymentPage, which reads the user from it.
            globals=Globals.getInstance();


            if(getIntent().hasExtra("ref_code"))
                referenceCode=getIntent().getStringExtra("ref_code");

            // Any exception during setup, including one from loadPaymentPage, is only printed. The
            // screen stays open in whatever state was reached.
            loadPaymentPage();
        }catch (Exception ex){ex.printStackTrace();}
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the item is still passed on to the superclass.
        if(item.getItemId()==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
