/*
 * Collects a star rating and review text for one shop and posts them to the server, finishing with
 * RESULT_OK once the server accepts. onCreate reads the shop id and an optional existing review
 * from the intent, prefills the widgets, and hooks the rating bar and text box so the colour,
 * rating label and character counter follow each change. The Submit menu item calls submitReview,
 * which validates the input and then sends the request. Acceptance closes the screen, while a
 * rejection or network error leaves it open with an alert or toast.
 */
package com.ixradex.glamsome.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.foodsome.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.models.UserInfo;
import com.ixradex.glamsome.models.UserReview;
import com.ixradex.glamsome.utility.ApiEndpoints;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.Globals;

import java.util.HashMap;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * To show the screen for adding reviews for specific shop by user
 */
public class AddReviewActivity extends AppCompatActivity {

    // Reference for current class
    String tag = "";

    //Current shop id to review
    String shopId;

    //Widgets
    MaterialRatingBar ratingBar;
    /**
     * ratingText shows the rating with one decimal; charCount shows the current review length out
     * of 1000.
     */
    TextView ratingText, charCount;
    /**
     * Its text is sent as review_text and its length drives charCount.
     */
    EditText reviewInput;

    //Last rating and current user review
    float lastRating = 0;
    /**
     * Set from the optional "review" extra; when present its text and rating prefill the form,
     * otherwise it stays null and the form starts empty.
     */
    UserReview review;

    /**
     * Update color of ratings based on star count
     */
    private void updateRatingColor() {
        // <= 2 RED
        // > 2 & <= 3.5 ORANGE
        // > 3.5 GREEN

        if (lastRating != ratingBar.getRating()) {
            // Nothing is redrawn unless the rating differs from the value painted last time, so
            // repeated touch events at the same rating cost nothing.
            lastRating = ratingBar.getRating();

            // Thresholds: 4.0 is green; 3.0 and 3.5 are orange, being above 2 but not above 3.5;
            // 2.0 and below, including 0, are red.
            if (lastRating > 3.5) {
                // All four tint lists get the same colour so filled, partial and background stars
                // all match.
                ratingBar.setProgressBackgroundTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.rating_green)));
                ratingBar.setProgressTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.rating_green)));
                ratingBar.setSecondaryProgressTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.rating_green)));
                ratingBar.setIndeterminateTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.rating_green)));
            } else if (lastRating > 2) {
                ratingBar.setProgressBackgroundTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.rating_orange)));
                ratingBar.setProgressTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.rating_orange)));
                ratingBar.setSecondaryProgressTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.rating_orange)));
                ratingBar.setIndeterminateTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.rating_orange)));
            } else {
                ratingBar.setProgressBackgroundTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.rating_red)));
                ratingBar.setProgressTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.rating_red)));
                ratingBar.setSecondaryProgressTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.rating_red)));
                ratingBar.setIndeterminateTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.rating_red)));
            }

            // Locale.US keeps a decimal point in the label, so 3.5 shows as "3.5" on every device.
            ratingText.setText(String.format(Locale.US, "%.1f", ratingBar.getRating()));
        }
    }

    /**
     * To validate review input
     *
     * @return true if input is valid otherwise false
     */
    private boolean validateInput() {
        String message = null;

        // The rating is checked first, so with neither a rating nor text the user is told only
        // about the missing rating.
        if (ratingBar.getRating() <= 0) {
            message = "Please add rating before submit";
        } else if (reviewInput.getText().length() > 0) {
            return true;
        } else {
            message = "Please write review before submit";
        }

        Globals.showAlert(this, message);
        return false;
    }

    /**
     * Submit review to server
     */
    private void submitReview() {
        if (!validateInput()) {
            return;
        }

        HashMap<String, Object> data = new HashMap<String, Object>();

        // Always with a decimal point, whatever the device locale, so the server can parse it.
        String ratings = String.format(Locale.US, "%.1f", ratingBar.getRating());
        String reviewText = reviewInput.getText().toString();
        UserInfo userInfo = Globals.getInstance().getUserInfo();

        // set parameters
        data.put("review_text", reviewText);
        data.put("ratings", ratings);
        data.put("user_id", userInfo.userId);
        // shopId comes from the "shop_id" extra and is null if the caller did not supply one.
        data.put("shop_id", shopId);

        // Show server lock screen
        Globals.getInstance().showProgress(this);

        // Calling post request task for submitting the review
        new PostRequestTask(this).post(ApiEndpoints.submitReviewUrl, data, new PostRequestTask.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                //Hide server lock screen
                Globals.getInstance().hideProgress();

                // Logging response
                AppLogger.logDebug(tag, response);

                JsonParser parser = new JsonParser();
                JsonObject json;

                try {
                    json = parser.parse(response).getAsJsonObject();
                    // A true flag means the server stored the review; RESULT_OK goes to the
                    // activity that started this one for a result, and finish closes the screen.
                    if (json.get("flag").getAsBoolean()) {
                        Toast.makeText(getApplicationContext(), "Review submitted successfully", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();

                    } else {
                        // On rejection the reason is read from error.info; if the response lacks
                        // that field the exception is only printed and no alert appears.
                        JsonObject errorInfo = json.get("error").getAsJsonObject();
                        Globals.showAlert(AddReviewActivity.this, errorInfo.get("info").getAsString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                //Hide server lock screen
                Globals.getInstance().hideProgress();

                // Logging response
                AppLogger.logDebug(tag, error);

                Toast.makeText(AddReviewActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_review);

        tag = this.getClass().getSimpleName();

        // set full screen
        Globals.setImmersiveMode(this);

        // getting support action bar object
        android.support.v7.app.ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {

            // some customisation in action bar
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
        }

        //Set window title
        setTitle(getString(R.string.add_review_screen_title));

        //Get all extras or arguments passed with this
        Intent intent = getIntent();
        // The shop being reviewed; read once here and sent as shop_id on submit.
        shopId = intent.getStringExtra("shop_id");

        //Binding all widgets
        ratingText = findViewById(R.id.txt_rating);
        charCount = findViewById(R.id.txt_no_chars);
        reviewInput = findViewById(R.id.txt_review);
        ratingBar = findViewById(R.id.rating_bar);

        // -1 can never equal a bar rating, so the first updateRatingColor call at the end of
        // onCreate paints the colours and label.
        lastRating = -1;
        // Returning true consumes the event, so the bar's own handling happens only through the
        // explicit onTouchEvent call inside.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The bar handles the touch first, so the colour and label show the new rating.
                view.onTouchEvent(motionEvent);
                updateRatingColor();
                return true;
            }
        });

        reviewInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reports the length after each change, e.g. 42 characters gives "42/1000".
                charCount.setText(String.format(Locale.getDefault(), "%d/1000", reviewInput.getText().length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Reset to zero before the optional prefill so a fresh form starts unrated and fails
        // validation until the user picks stars.
        ratingBar.setRating(0);

        review = (UserReview) intent.getSerializableExtra("review");
        if (review != null) {
            reviewInput.setText(review.reviewText);
            // The stored rating is a string and must parse as a float, e.g. "4.5"; a non-numeric
            // value throws here.
            ratingBar.setRating(Float.parseFloat(review.ratings));
        }

        // Called once by hand because setRating does not pass through the touch listener, so the
        // prefilled rating would otherwise keep default colours and no label.
        updateRatingColor();
        // Sets the counter for prefilled text, which the watcher may not have reported against the
        // final text.
        charCount.setText(String.format(Locale.getDefault(), "%d/1000", reviewInput.getText().length()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_top_single, menu);
        MenuItem item = menu.findItem(R.id.top_menu_item);
        // The shared single-item menu is relabelled here; selecting it reaches submitReview
        // through onOptionsItemSelected.
        item.setTitle("Submit");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.top_menu_item:
                submitReview();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
