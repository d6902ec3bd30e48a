/*
 * Lists the premium offers the current user has already used. onCreate builds a vertical list with
 * divider lines and an empty adapter, then calls loadOffers. That method requests the per-user
 * endpoint with the user id appended to the URL and no body parameters. On a response whose flag
 * is true, it reads the image base path and the shop_offers list from data, gives both to the
 * adapter and attaches it. A false flag shows the server message as an alert, and a request error
 * shows the response as a toast.
 */
package com.ixradex.glamsome.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.foodsome.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixradex.glamsome.adapters.UsedOfferAdapter;
import com.ixradex.glamsome.models.UserInfo;
import com.ixradex.glamsome.models.shop.UsedOffer;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.utility.ApiEndpoints;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.Globals;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyUsedOffersActivity extends AppCompatActivity {

    RecyclerView offerList;
    UsedOfferAdapter adapter;
    String logTag = getClass().getSimpleName();
    Globals globals;
    /**
     * Base path for offer images, taken from the response; empty until a successful load.
     */
    String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_used_offers);

        ActionBar supportActionBar = getSupportActionBar();

        Globals.setImmersiveMode(this);
        if(supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setTitle("Used Offers");
        }

        globals = Globals.getInstance();

        offerList = findViewById(R.id.offer_list_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        offerList.setLayoutManager(llm);
        // Adds a vertical divider between the rows.
        offerList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new UsedOfferAdapter();

        loadOffers();
    }

    private void loadOffers() {
        try {
            globals.showProgress(this);

            UserInfo userInfo = globals.getUserInfo();

            // The user id is concatenated directly onto the endpoint string, and no form
            // parameters are sent.
            new PostRequestTask(this).post(ApiEndpoints.singleUserPremiumOffersUrl + userInfo.userId, null, new PostRequestTask.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    globals.hideProgress();
                    AppLogger.logDebug(logTag, response);
                    try {
                        JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                        if (object.get("flag").getAsBoolean()) {
                            JsonObject data = object.get("data").getAsJsonObject();
                            // A missing image_path throws and is caught below, so no offers are
                            // shown for that response.
                            imagePath = data.get("image_path").getAsString();
                            Gson gson = new Gson();
                            Type arrayListType = new TypeToken<ArrayList<UsedOffer>>() {}.getType();
                            ArrayList<UsedOffer> myOffers = gson.fromJson(data.get("shop_offers"), arrayListType);
                            // The base path and the offers are both set before the adapter is
                            // attached, so the first binding of the list already has both.
                            adapter.setImageBaseUrl(imagePath);
                            adapter.setOffers(myOffers);
                            offerList.setAdapter(adapter);
                        }else{
                            Globals.showAlert(MyUsedOffersActivity.this, object.get("message").getAsString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(final String response) {
                    globals.hideProgress();
                    Toast.makeText(MyUsedOffersActivity.this, response, Toast.LENGTH_SHORT).show();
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
                // The up arrow takes the same path as the system back button; returning true marks
                // the item as handled.
                MyUsedOffersActivity.this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
