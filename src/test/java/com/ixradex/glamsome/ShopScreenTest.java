/*
 * Tests the shop screen reached from the main list: its offers, PIN redemption, reviews, photo
 * albums, map and call sheet. The static helpers build on each other. openShop taps a shop and
 * waits for its two offers, and redeemOffer taps an offer and then its dialog's redeem button.
 * redeemWithPin carries that redemption through the scanner activity, hands the scanner's result
 * back to the shop, and returns the alert text. payForPremium makes the signed-in user a premium
 * member through the payment activity's server check. The redemption test needs that first,
 * because a non-member's redeem tap leads to payment options instead of the scanner.
 */
package com.ixradex.glamsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foodsome.R;
import com.ixradex.glamsome.activities.AddReviewActivity;
import com.ixradex.glamsome.activities.CCAvenueActivity;
import com.ixradex.glamsome.activities.ImageListActivity;
import com.ixradex.glamsome.activities.MainActivity;
import com.ixradex.glamsome.activities.MapsActivity;
import com.ixradex.glamsome.activities.MyUsedOffersActivity;
import com.ixradex.glamsome.activities.PaymentOptionsActivity;
import com.ixradex.glamsome.activities.QRCodeScannerActivity;
import com.ixradex.glamsome.activities.ShopOfferActivity;
import com.ixradex.glamsome.adapters.ShopOfferAdapter;
import com.ixradex.glamsome.models.shop.ShopOffer;
import com.ixradex.glamsome.utility.Globals;

import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ShopScreenTest extends AppTest {
    static ShopOfferActivity openShop(MainActivity main, int position) {
        MainScreenTest.tapShop(MainScreenTest.shopList(main, null), position);
        ShopOfferActivity shop = next(main, ShopOfferActivity.class);
        RecyclerView offers = shop.findViewById(R.id.rcv_offers);
        // Each shop used here serves two offers, so a count of two marks the list as loaded. A
        // shop with any other count would never satisfy this wait.
        waitFor(() -> offers.getAdapter().getItemCount() == 2);
        return shop;
    }

    /** Taps an offer and the details dialog's button. */
    static void redeemOffer(ShopOfferActivity shop, int position) {
        RecyclerView offers = shop.findViewById(R.id.rcv_offers);
        // findViewHolderForAdapterPosition returns null until the row is laid out, so callers must
        // first wait for the offers, as openShop does.
        offers.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitForDialog().findViewById(R.id.btn_redeem).performClick();
    }

    /** The payment page's success check, for a user the billing stand-in has seen pay. */
    protected void payForPremium(MainActivity main) {
        // Records a payment for this user on the server; without it the check below would not
        // grant premium.
        server.markPaid(Globals.getInstance().getUserInfo().userId, 999);
        CCAvenueActivity payment = Robolectric.buildActivity(CCAvenueActivity.class).setup().get();
        // The success check is called directly rather than through a reported HTML page.
        payment.verifyPremiumSubscription();
        assertTrue(alertMessage().startsWith("Congratulations"));
        next(payment, MainActivity.class);
        assertTrue(Globals.getInstance().isPremiumMember());
    }

    /** Redeems the first offer with this PIN through the scanner screen; returns the server's message. */
    static String redeemWithPin(ShopOfferActivity shop, String pin) {
        redeemOffer(shop, 0);
        // The scanner was started for a result. It is built from that same intent, so it sees the
        // offer extras such as offer_title.
        ShadowActivity.IntentForResult scan = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals("20% off on the total bill", scan.intent.getStringExtra("offer_title"));
        QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class, scan.intent).setup().get();
        type(scanner, R.id.txt_qrcode, pin);
        // A null view is passed, as if the method were called from a layout click handler.
        scanner.onRedeem(null);
        // receiveResult replays the scanner's result code and intent into the shop, as the system
        // does when the scanner closes. The shop's reaction shows up as the latest alert, whose
        // text is returned.
        shadowOf(shop).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return alertMessage();
    }

    @Test
    public void shopShowsOffersAndNonMemberIsOfferedPremium() {
        ShopOfferActivity shop = openShop(signIn("Priya", "9000000201", 0), 0);
        assertEquals("Spice Route", text(shop.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("Indiranagar", text(shop.getWindow().getDecorView(), R.id.txt_location));
        View offer = ((RecyclerView) shop.findViewById(R.id.rcv_offers)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("20% off on the total bill", text(offer, R.id.txt_offer_title));
        // The first offer shows its star and hides its price.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.img_star).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.txt_offer_price).getVisibility());

        offer.performClick();
        Dialog details = waitForDialog();
        // The validity line is the first child of the details layout.
        assertEquals("Valid on: All days", ((TextView) ((ViewGroup) details.findViewById(R.id.layout_details)).getChildAt(0)).getText());
        details.findViewById(R.id.btn_redeem).performClick();
        ((AlertDialog) waitForDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        next(shop, PaymentOptionsActivity.class);

        // An offer the server sent as null shows nothing, and a tap on it does nothing.
        RecyclerView offers = shop.findViewById(R.id.rcv_offers);
        ((ShopOfferAdapter) offers.getAdapter()).setOffers(new ShopOffer[] {null});
        offers.getAdapter().notifyDataSetChanged();
        waitFor(() -> offers.findViewHolderForAdapterPosition(0) != null);
        offers.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void paidMemberRedeemsWithTheShopPinAndSeesItInUsedOffers() {
        MainActivity main = signIn("Rahul", "9000000202", 0);
        // Premium comes first, since a non-member's redeem goes to payment options, as the test
        // above shows.
        payForPremium(main);
        ShopOfferActivity shop = openShop(main, 0);

        redeemOffer(shop, 0);
        QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class,
                shadowOf(shop).getNextStartedActivityForResult().intent).setup().get();
        // Submitting an empty PIN shows a prompt and keeps the scanner open.
        scanner.onRedeem(null);
        assertEquals("Please enter PIN", alertMessage());
        assertTrue(!scanner.isFinishing());

        // Each call redeems the first offer again. 1111 is refused, and 4321 is the PIN the server
        // accepts for this shop.
        assertEquals("The PIN is not valid", redeemWithPin(shop, "1111"));
        assertEquals("Offer redeemed: 20% off on the total bill", redeemWithPin(shop, "4321"));
        RecyclerView offers = shop.findViewById(R.id.rcv_offers);
        // The row is fetched again on every poll, since the count text updates after the
        // redemption and the row may be rebound.
        waitFor(() -> "1 Offers Redeemed".equals(text(offers.findViewHolderForAdapterPosition(0).itemView, R.id.txt_redeem_count)));

        MyUsedOffersActivity used = menu(main, R.id.action_used_offers, MyUsedOffersActivity.class);
        RecyclerView usedList = used.findViewById(R.id.offer_list_view);
        // The adapter may still be null when polling starts, so it is checked before its count.
        waitFor(() -> usedList.getAdapter() != null && usedList.getAdapter().getItemCount() == 1);
        assertEquals("Spice Route", text(usedList.findViewHolderForAdapterPosition(0).itemView, R.id.txt_shop_title));
    }

    @Test
    public void reviewWithoutRatingIsRefusedThenOneIsListed() {
        ShopOfferActivity shop = openShop(signIn("Sunil", "9000000203", 0), 1);
        shadowOf(shop).clickMenuItem(R.id.action_add_review);
        ShadowActivity.IntentForResult request = shadowOf(shop).getNextStartedActivityForResult();
        AddReviewActivity review = Robolectric.buildActivity(AddReviewActivity.class, request.intent).setup().get();
        type(review, R.id.txt_review, "Crisp dosas, quick service");
        shadowOf(review).clickMenuItem(R.id.top_menu_item);
        // Text alone is not enough; submitting without a rating is refused.
        assertEquals("Please add rating before submit", alertMessage());

        ((MaterialRatingBar) review.findViewById(R.id.rating_bar)).setRating(4);
        // The submit runs under the German locale, whose decimal separator is a comma, yet the
        // listed row must still read 4.0. The finally block restores the previous default so later
        // tests are unaffected.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            shadowOf(review).clickMenuItem(R.id.top_menu_item);
            waitFor(review::isFinishing);
        } finally {
            Locale.setDefault(locale);
        }
        // Only the result code is passed back, with no data intent. The reviews list then fills to
        // one row.
        shadowOf(shop).receiveResult(request.intent, shadowOf(review).getResultCode(), null);
        RecyclerView reviews = shop.findViewById(R.id.rcv_reviews);
        waitFor(() -> reviews.getAdapter().getItemCount() == 1);
        View row = reviews.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sunil", text(row, R.id.txt_username));
        assertEquals("Crisp dosas, quick service", text(row, R.id.txt_review));
        assertEquals("4.0", text(row, R.id.txt_rating));
    }

    @Test
    public void photoAlbumOpensItsGridAndTheSlider() {
        ShopOfferActivity shop = openShop(signIn("Tara", "9000000204", 0), 0);
        ((ViewGroup) shop.findViewById(R.id.layout_albums)).getChildAt(0).performClick();
        // The album's name becomes the gallery's title.
        ImageListActivity gallery = next(shop, ImageListActivity.class);
        assertEquals("Ambience", gallery.getTitle());
        RecyclerView grid = gallery.findViewById(R.id.rcv_image_grid);
        assertEquals(3, grid.getAdapter().getItemCount());

        View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        // A down/up pair 50 ms apart is sent to the grid at the centre of the second cell.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The fragment is added later and its view later still, so each is waited for in turn.
        waitFor(() -> gallery.getSupportFragmentManager().findFragmentByTag("slideshow") != null);
        DialogFragment slider = (DialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("slideshow");
        waitFor(() -> slider.getView() != null);
        // Position 1 is the second of three images, hence the count 2 of 3.
        assertEquals("2 of 3", text(slider.getView(), R.id.lbl_image_slider_count));
    }

    @Test
    public void mapShowsTheShopsMarkerAndDirections() {
        ShopOfferActivity shop = openShop(signIn("Uma", "9000000205", 0), 0);
        MapsActivity map = menu(shop, R.id.action_map, MapsActivity.class);
        // The marker's info views appear only after the map is ready, so the snippet view is
        // waited for.
        waitFor(() -> map.findViewById(R.id.txt_snippet) != null);
        assertEquals("Spice Route", text(map.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("Spice Route, Indiranagar", text(map.getWindow().getDecorView(), R.id.txt_snippet));
        map.onGetDirection(null);
        // The directions intent carries the shop's latitude and longitude as daddr.
        assertEquals("http://maps.google.com/maps?daddr=12.9719,77.6412", shadowOf(map).getNextStartedActivity().getDataString());
    }

    /** The numbers of the sheet on screen, once it is laid out. */
    static RecyclerView callSheetNumbers(ShopOfferActivity shop) {
        waitFor(() -> shop.getSupportFragmentManager().findFragmentByTag("call_options") != null);
        // The sheet's views live in the dialog's own window, not in the activity's, so they are
        // looked up there.
        Dialog sheet = ((DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("call_options")).getDialog();
        assertEquals("Spice Route", text(sheet.getWindow().getDecorView(), R.id.txt_call_outlet_title));
        RecyclerView numbers = sheet.findViewById(R.id.rcv_phone_list);
        // Row 1 being laid out means both rows exist before anything is tapped.
        waitFor(() -> numbers.findViewHolderForAdapterPosition(1) != null);
        assertEquals("+91 80 4000 0001", text(numbers.findViewHolderForAdapterPosition(1).itemView, R.id.txt_phone_number));
        return numbers;
    }

    @Test
    public void callSheetListsTheShopsNumbers() {
        ShopOfferActivity opened = openShop(signIn("Vikram", "9000000206", 0), 0);
        // A second shop activity is built from the first one's intent through a controller, so it
        // can be recreated later in this test.
        ActivityController<ShopOfferActivity> controller = Robolectric.buildActivity(ShopOfferActivity.class, opened.getIntent()).setup();
        ShopOfferActivity shop = controller.get();
        waitFor(() -> ((RecyclerView) shop.findViewById(R.id.rcv_offers)).getAdapter().getItemCount() == 2);
        shadowOf(shop).clickMenuItem(R.id.action_call);
        RecyclerView numbers = callSheetNumbers(shop);

        // Without the permission, the tap asks for it; the call follows the grant.
        numbers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_phone_number).performClick();
        // The permission is granted on the application shadow before the result is delivered. The
        // activity's own permission check then passes when it places the call.
        ShadowActivity.PermissionsRequest asked = shadowOf(shop).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shop.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Row 0 dials its own number.
        assertEquals("tel:+91 98450 00001", call.getDataString());

        numbers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_phone_number).performClick();
        // With the permission already held, the second tap calls at once without asking again.
        assertEquals("tel:+91 80 4000 0001", shadowOf(shop).getNextStartedActivity().getDataString());

        // Recreated (a rotation, say), the sheet still lists the numbers.
        controller.recreate();
        callSheetNumbers(controller.get());
    }
}
