/*
 * Shows the shops of one category in a two-column grid and loads them from the server twelve at a
 * time as the user scrolls. onCreateView builds the list and, only when shops is still unset, also
 * creates the adapter and sends the first request. The scroll listener calls loadShops whenever
 * the last row is on screen, and nextLoadThreshold decides whether a request may go out. Each
 * request posts the selected locations, the category and the last known coordinates, and a
 * successful reply is appended to the shops list that the adapter displays. Tapping a shop opens
 * ShopOfferActivity or shows that shop's warning.
 */
package com.ixradex.glamsome.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.foodsome.R;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.glamsome.adapters.ShopAdapter;
import com.ixradex.glamsome.activities.ShopOfferActivity;
import com.ixradex.glamsome.tasks.PostRequestTask;
import com.ixradex.glamsome.listener.ViewClickListener;
import com.ixradex.glamsome.models.City;
import com.ixradex.glamsome.models.shop.ShopInfo;
import com.ixradex.glamsome.models.shop.ShopLocation;
import com.ixradex.glamsome.utility.ApiEndpoints;
import com.ixradex.glamsome.utility.AppLogger;
import com.ixradex.glamsome.utility.Globals;
import com.ixradex.glamsome.utility.UniformSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopListFragment extends Fragment {
    RecyclerView shopRecycler;
    ShopAdapter shopAdapter;
    LinearLayoutManager layoutManager;
    ArrayList<ShopInfo> shops;
    Globals globals;
    String logTag = this.getClass().getSimpleName();
    private String category;
    private int categoryId;
    /**
     * Size the list must have reached before another page may be requested. Each request raises it
     * by 12 up front. While a page is loading, shops.size() differs from it and loadShops returns
     * early. A page shorter than 12 leaves them apart for good, which ends paging; a failed request
     * lowers it again.
     */
    int nextLoadThreshold = 0;
    /**
     * Base path for shop images, taken from the latest successful reply; it is passed to the
     * adapter before the new shops are added.
     */
    String imagePath;

    public ShopListFragment() {

    }

    /**
     * onCreate reads the category id and title only from these arguments. Without them, categoryId
     * stays 0 and category stays null.
     */
    public static ShopListFragment newInstance(int categoryId, String title) {
        ShopListFragment fragment = new ShopListFragment();
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug(this.logTag, "onCreate");
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            categoryId = getArguments().getInt("category_id");
            category = getArguments().getString("title");
        }

        // Shared instance that supplies the selected city, locations, last position and progress
        // indicator.
        globals = Globals.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_list, container, false);
        AppLogger.logDebug(logTag, "onCreateView: " + ((shops != null) ? shops.size() : 0));

        shopRecycler = view.findViewById(R.id.shop_list_view);
        if((!"foodSome".equals("foodSome")) && !"foodSome".equals("oneOnOne")) {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        else {
            // Two cells per row, with the spacing given as 2 dp and converted to pixels for this
            // screen.
            layoutManager = new GridLayoutManager(getActivity(), 2);
            shopRecycler.addItemDecoration(new UniformSpacingDecoration(Globals.dpToPx(getActivity(), 2))); //2 dp
        }
        shopRecycler.setLayoutManager(layoutManager);
        shopRecycler.setHasFixedSize(true);
        attachScrollListener();

        // shops keeps its value when only the view is recreated, such as on return from the back
        // stack. In that case the existing list and adapter are reattached and no new request is
        // sent.
        if (shops == null) {
            shops = new ArrayList<>();
            shopAdapter = new ShopAdapter();
            shopAdapter.setShops(shops);
            shopAdapter.setItemClickListener(new ViewClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // position indexes the same list the adapter shows, so the tapped row and the
                    // shop match.
                    ShopInfo shop = shops.get(position);

                    AppLogger.logDebug(logTag, "ShopId: " + shop.basicInfo.longId);
                    // Shops without access are not opened; their warningMessage is shown in an
                    // alert instead.
                    if (shop.access) {
                        Intent shopIntent = new Intent(getActivity(), ShopOfferActivity.class);
                        shopIntent.putExtra("shop_id", shop.basicInfo.longId);
                        // Started from the activity, so the result with request code 8 goes to the
                        // activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(shopIntent, 8);
                    }
                    else {
                        Globals.showAlert(getContext(), shop.warningMessage);
                    }
                }
            });
            loadShops();
        }
        shopRecycler.setAdapter(shopAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLogger.logDebug(logTag, "onResume: " + shops.size());
    }

    private void attachScrollListener() {
        shopRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int firstVisibleItem = 0, totalItemCount = 0, visibleItemCount = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();

                // True once the last item is visible; for example, first visible 6 plus 6 children
                // reaches a total of 12. Repeated scroll events are harmless here because
                // loadShops returns early while a page is still loading.
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

                if (loadMore) {
                    loadShops();
                }
            }
        });
    }

    private void loadShops() {
        AppLogger.logDebug(logTag, "getShopList");
        final int loadingCount = 12;
        if (shops.size() != nextLoadThreshold) return;
        try {
            // For example, with 12 shops and a threshold of 12, the threshold becomes 24. Twelve
            // more shops bring the size to 24, so the next scroll may load again, while 5 more
            // leave it at 17 and paging stops.
            this.nextLoadThreshold = shops.size() + loadingCount;
            globals.showProgress(getActivity());
            City city = globals.getSelectedCity();
            HashMap<String, Object> params = new HashMap<>();
            ShopLocation[] locations = globals.getExploreLocations();
            // Location ids are joined with commas; for example, ids 4 and 7 give "4,7". A null
            // array sends "0", while an empty array sends an empty string.
            String locationIds = "";
            if (locations != null) {
                for (ShopLocation location : locations) {
                    if (!locationIds.isEmpty()) {
                        locationIds += ",";
                    }
                    locationIds += location.id;
                }
            }
            else locationIds = "0";
            params.put("location", locationIds);
            params.put("category", categoryId);

            // Coordinates are sent only when a last position is known; otherwise the request has
            // no latitude or longitude.
            Location location = globals.getLastLocation();
            if (location != null) {
                params.put("latitude", location.getLatitude());
                params.put("longitude", location.getLongitude());
            }

            PostRequestTask task = new PostRequestTask(getActivity());
            // The path ends with the city id, then the current list size as the offset, then the
            // page size. With city 3 and 24 shops loaded, it ends in "3/24/12".
            task.post(ApiEndpoints.exploreShopsUrl + city.id + "/" + shops.size() + "/" + loadingCount,
                    params,
                    new PostRequestTask.ResponseCallback() {
                @Override
                public void onSuccess(String json) {
                    globals.hideProgress();
                    AppLogger.logDebug(logTag, json);
                    try {
                        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                        // A true flag means data holds image_path and a shops array; a false flag
                        // carries a message, which is shown as an alert.
                        boolean completeFlag = jsonObject.get("flag").getAsBoolean();
                        if (completeFlag) {
                            JsonObject data = jsonObject.get("data").getAsJsonObject();
                            imagePath = data.get("image_path").getAsString();
                            List<ShopInfo> newShops = new Gson().fromJson(data.get("shops"), new TypeToken<List<ShopInfo>>() {}.getType());
                            // Each shop gets its location object, looked up by locationId through
                            // Globals, before it is displayed.
                            for (ShopInfo shop : newShops) {
                                shop.basicInfo.shopLocation = globals.findShopLocation(shop.basicInfo.locationId);
                            }
                            shopAdapter.setImageBaseUrl(imagePath);
                            // New shops are appended to the same list the adapter holds, and the
                            // adapter is then notified, so the new page appears below the old one.
                            shops.addAll(newShops);
                            shopAdapter.notifyDataSetChanged();
                        }
                        else {
                            String message = jsonObject.get("message").getAsString();
                            Globals.showAlert(getActivity(), message);
                        }
                    }
                    catch (Exception pe) {
                        pe.printStackTrace();
                    }
                }

                @Override
                public void onError(String message) {
                    globals.hideProgress();
                    // The page was not loaded: lowering the threshold lets the next scroll ask again.
                    nextLoadThreshold = shops.size();
                    // A fragment the user has left has no activity to show the error on.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
