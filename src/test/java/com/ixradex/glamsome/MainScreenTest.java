/*
 * Tests the main screen of a signed-in user: tabbed shop lists loaded in pages of 12, page
 * failures, the location filter, search, city change and the menu. Lists are read through helpers
 * that wait for the pager's adapter and the visible tab's RecyclerView. The helpers scroll items
 * into view, because only laid-out positions have view holders. Some tests stop the server, or put
 * a silent socket on its port, to make requests fail or hang, and restart the server in finally.
 */
package com.ixradex.glamsome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.foodsome.R;
import com.ixradex.glamsome.activities.AddReferralCodeActivity;
import com.ixradex.glamsome.activities.LocationFilterActivity;
import com.ixradex.glamsome.activities.MainActivity;
import com.ixradex.glamsome.activities.MyReferralsActivity;
import com.ixradex.glamsome.activities.MyUsedOffersActivity;
import com.ixradex.glamsome.activities.PaymentOptionsActivity;
import com.ixradex.glamsome.activities.ProfileActivity;
import com.ixradex.glamsome.ui.ShopListFragment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class MainScreenTest extends AppTest {
    /** The shop list of the tab on screen, once the tabs are loaded anew. */
    static RecyclerView shopList(MainActivity main, PagerAdapter previous) {
        ViewPager pager = main.findViewById(R.id.pager);
        // Passing the adapter from before a reload makes this wait until a new one replaces it, so
        // the old tabs' fragments are not read; null accepts the first adapter.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter() != previous && shown(main) != null);
        RecyclerView list = shown(main).getView().findViewById(R.id.shop_list_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring tabs alive, so the user-visible hint picks the one on
            // screen; a fragment without a view is skipped.
            if (fragment instanceof ShopListFragment && fragment.getUserVisibleHint() && fragment.getView() != null) return fragment;
        }
        return null;
    }

    /** The text of one view of the shop at position, scrolled into view. */
    static String shopText(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        // Holders exist only after layout, which runs on the main looper that waitFor idles.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    static void tapShop(RecyclerView list, int position) {
        // The text is read only to scroll the shop into view and wait for its holder.
        shopText(list, position, R.id.txtTitle);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void tabsListShopsInPagesOf12() {
        MainActivity main = signIn("Kiran", "9000000101", 0);
        RecyclerView list = shopList(main, null);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Restaurants", tabs.getTabAt(0).getText());
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(2, list.getLayoutManager().getLeftDecorationWidth(list.getChildAt(0)));

        list.scrollToPosition(11);
        // Scrolling to the last item of the first page asks for the next page; 14 items means that
        // page brought 2.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals("Rooftop Diner", shopText(list, 13, R.id.txtTitle));
        tapShop(list, 13);
        // A shop not yet open shows an alert instead of starting a screen.
        assertEquals("This shop opens for members soon.", alertMessage());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        tapShop(list, 0);
        ShadowActivity.IntentForResult shop = shadowOf(main).getNextStartedActivityForResult();
        // An open shop starts its screen for result, with request code 8 and its id as the shop_id
        // extra.
        assertEquals(8, shop.requestCode);
        assertEquals("101", shop.intent.getStringExtra("shop_id"));

        RecyclerView subCategories = main.findViewById(R.id.rcv_sub_categories);
        waitFor(() -> subCategories.getAdapter().getItemCount() == 2);
        subCategories.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the second sub-category turns the pager to tab 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    /** A page that fails loads on the next scroll; a failure that comes after the user left is not shown. */
    @Test
    public void failedPageIsAskedAgainAndSparesALeftScreen() throws Exception {
        RecyclerView list = shopList(signIn("Pooja", "9000000106", 0), null);
        StandInServer.stop();
        try {
            list.scrollToPosition(11);
            // With the server stopped, loading the next page ends in the error toast.
            waitFor(() -> ShadowToast.showedToast("Unable to reach the server. Please check your connection."));
        } finally {
            server = StandInServer.start();
        }
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Scrolling away and back to the end asks for the failed page again, which now adds the
        // last 2 items.
        list.scrollToPosition(11);
        waitFor(() -> list.getAdapter().getItemCount() == 14);

        // A second main screen is built without an intent, with the user already signed in.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView other = shopList(left.get(), null);
        StandInServer.stop();
        // A bare socket on the server's port accepts the page request but never answers, so the
        // load stays pending. The address is reused so the socket can bind right after the stop,
        // and accept gives up after 10 seconds.
        try (ServerSocket silent = new ServerSocket()) {
            silent.setReuseAddress(true);
            silent.setSoTimeout(10000);
            silent.bind(new InetSocketAddress("127.0.0.1", StandInServer.PORT));
            other.scrollToPosition(11);
            waitFor(() -> other.findViewHolderForAdapterPosition(11) != null);
            // This is the progress dialog of the pending page load, taken before the screen is
            // destroyed.
            Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog && d.isShowing()).findFirst().get();
            Socket request = silent.accept();
            // The screen is destroyed while the request waits. Closing both sockets then makes the
            // request fail, and the test passes once the progress dialog is no longer showing.
            left.pause().stop().destroy();
            silent.close();
            request.close();
            waitFor(() -> !progress.isShowing());
        } finally {
            server = StandInServer.start();
        }
    }

    @Test
    public void filterNarrowsTheListToTheChosenLocations() {
        MainActivity main = signIn("Latha", "9000000102", 0);
        shopList(main, null);
        PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        shadowOf(main).clickMenuItem(R.id.action_filter);
        // Robolectric records the filter request instead of starting it, so the filter screen is
        // built from that intent and its result is handed back by hand.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        LocationFilterActivity filter = Robolectric.buildActivity(LocationFilterActivity.class, request.intent).setup().get();
        RecyclerView locations = filter.findViewById(R.id.rcv_locations);
        locations.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picks the first two locations before applying.
        locations.findViewHolderForAdapterPosition(1).itemView.performClick();
        filter.onApply(null);
        shadowOf(main).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        RecyclerView list = shopList(main, tabs);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        Set<String> places = new HashSet<>();
        for (int i = 0; i < 10; i++) places.add(shopText(list, i, R.id.txtLocation));
        // All 10 shops left lie in the two chosen locations.
        assertEquals(Set.of("Indiranagar", "Koramangala"), places);
    }

    @Test
    public void searchFindsShopsByTerm() {
        MainActivity main = signIn("Mohan", "9000000103", 0);
        ListView results = main.findViewById(R.id.lst_search);
        type(main, R.id.edt_search, "Curry");
        // Typing runs the search, and only one shop matches the term.
        waitFor(() -> results.getCount() == 1);
        assertEquals("Coastal Curry House", ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.child_name)).getText());
        results.performItemClick(null, 0, 0);
        assertEquals("103", shadowOf(main).getNextStartedActivity().getStringExtra("shop_id"));

        type(main, R.id.edt_search, "pasta");
        // A term with no match empties the list.
        waitFor(() -> results.getCount() == 0);
    }

    @Test
    public void cityChangeReloadsTabs() {
        MainActivity main = signIn("Nila", "9000000104", 0);
        shopList(main, null);
        PagerAdapter tabsOfFirstCity = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        // Choosing item 1 of the city dialog reloads the tabs for that city.
        shadowOf(main).clickMenuItem(R.id.action_change_city);
        ((AlertDialog) waitForDialog()).getListView().performItemClick(null, 1, 1);
        TabLayout tabs = main.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 2 && "Bakeries".equals(tabs.getTabAt(1).getText()));
        assertEquals("Mysuru", main.getTitle());
        // Passing the first city's adapter makes shopList wait for the reloaded tabs.
        assertEquals("Gokulam", shopText(shopList(main, tabsOfFirstCity), 0, R.id.txtLocation));
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        MainActivity main = signIn("Omar", "9000000105", 0);
        int[] items = {R.id.action_profile, R.id.action_referrals, R.id.action_used_offers, R.id.action_premium, R.id.action_referral_code};
        Class<?>[] screens = {ProfileActivity.class, MyReferralsActivity.class, MyUsedOffersActivity.class, PaymentOptionsActivity.class, AddReferralCodeActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Each menu item at index i must start screens[i]. getNextStartedActivity removes the
            // intent it returns, so each check sees only the latest tap.
            shadowOf(main).clickMenuItem(items[i]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
