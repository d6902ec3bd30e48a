/*
 * Shows the signed-in user's referrals and total earnings in a vertical list. onCreate sets up the
 * action bar, reads the selected city, prepares the RecyclerView and an empty adapter, then calls
 * loadReferrals. That method posts the user id to the referrals endpoint. On a response whose flag
 * is true, it parses the earnings and referral array from data, hands both to the adapter, and
 * only then attaches the adapter to the list. A false flag shows the server message as an alert,
 * and a request error shows the response text as a toast; the progress indicator is hidden in both
 * callbacks.
 */
package com.ixradex.glamsome.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.foodsome.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixradex.glamsome.adapters.ReferralAdapter;
import com.ixradex.glamsome.models.ReferralInfo;
import com.ixradex.glamsome.models.UserInfo;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.utility.ApiEndpoints;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.Globals;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;

public class MyReferralsActivity extends AppCompatActivity {

    String cityId;
    RecyclerView referralList;
    ReferralAdapter adapter;
    /**
     * Holds the array parsed from the last successful response; null until one arrives.
     */
    ReferralInfo[] referrals;
    String logTag = getClass().getSimpleName();
    Globals globals;
    TextView titleView;
    /**
     * Earnings from the last successful response, read as an int; 0 until then.
     */
    int earnings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_referrals);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Globals.setImmersiveMode(this);
        try{
            ActionBar supportActionBar = getSupportActionBar();
            if(supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowHomeEnabled(true);
                supportActionBar.setTitle("My Referrals");
            }

            globals = Globals.getInstance();

            // getSelectedCity() must return a city here; a null city throws, the catch below
            // swallows it, and the list, adapter and request are never set up.
            cityId = globals.getSelectedCity().id;

            referralList = findViewById(R.id.referral_list);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            referralList.setLayoutManager(llm);

            titleView = findViewById(R.id.txt_title);

            // Created empty and attached to the list only after data arrives in onSuccess.
            adapter = new ReferralAdapter();

            // Depends on globals and adapter having been assigned above.
            loadReferrals();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadReferrals() {
        try {
            globals.showProgress(this);

            UserInfo userInfo = globals.getUserInfo();
            HashMap<String, Object> params = new HashMap<>();
            // The request body carries only this one key.
            params.put("user_id", userInfo.userId);
            new PostRequestTask(this).post(ApiEndpoints.myReferralsUrl, params, new PostRequestTask.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    globals.hideProgress();
                    AppLogger.logDebug(logTag, response);
                    try {
                        JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                        // A response without a flag field throws here and is caught below; the
                        // progress indicator is already hidden, so nothing is shown.
                        if (object.get("flag").getAsBoolean()) {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass captures the array type so Gson
                            // knows to build a ReferralInfo[].
                            Type referralsType = new TypeToken<ReferralInfo[]>() {}.getType();

                            JsonObject data = object.get("data").getAsJsonObject();

                            earnings = data.get("earnings").getAsInt();
                            referrals = gson.fromJson(data.get("referrals"), referralsType);
                            AppLogger.logDebug(logTag, Arrays.toString(referrals));

                            adapter.setReferrals(referrals);
                            adapter.setTotalEarnings(earnings);
                            // Each successful load attaches the same adapter again after its data
                            // has been replaced.
                            referralList.setAdapter(adapter);
                        }else{
                            Globals.showAlert(MyReferralsActivity.this, object.get("message").getAsString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(final String response) {
                    globals.hideProgress();
                    Toast.makeText(MyReferralsActivity.this, response, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen on the up arrow; the item is still passed on to super
                // afterwards.
                MyReferralsActivity.this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

}
