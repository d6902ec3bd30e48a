/*
 * Shows shop locations as checkable rows and keeps the user's picks in selectedLocations, which
 * callers read and may preset. Binding checks a row when its location is in that list. A tap on
 * the row flips the checkbox and adds or removes that location, so the list and the checks stay in
 * step as rows are recycled.
 */
package com.ixradex.glamsome.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.foodsome.R;
import com.ixradex.glamsome.models.shop.ShopLocation;

import java.util.ArrayList;

public class LocationFilterAdapter extends RecyclerView.Adapter {

    public ShopLocation[] locations;
    public ArrayList<ShopLocation> selectedLocations = new ArrayList<>();

    private CheckBox selectedCheckBox;

    String tag = getClass().getSimpleName();

    @Override
    public int getItemCount() {
        // A null array, before locations is filled, shows an empty list.
        return locations == null ? 0 : locations.length;
    }


    public LocationViewHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.cell_location_filter, parent, false);

        view.setTag(locations);

        return new LocationViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindHolder((LocationViewHolder) viewHolder, position);
    }


    public void bindHolder(LocationViewHolder holder, int position) {

        ShopLocation location = locations[position];

        holder.nameView.setText(location.locationName);

        // Both branches set the checkbox because a recycled holder still carries the state of the
        // row it showed before; contains matches through ShopLocation's equals.
        if(selectedLocations != null && selectedLocations.contains(location)) {
            holder.checkBox.setChecked(true);
            selectedCheckBox = holder.checkBox;
        }
        else{
           holder.checkBox.setChecked(false);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView nameView;
        CheckBox checkBox;

        LocationViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.txt_loc_name);
            checkBox = itemView.findViewById(R.id.chk_loc);

            // The checkbox ignores taps so that only the row listener below changes it. Otherwise
            // a tap on the box would toggle it without updating selectedLocations.
            checkBox.setClickable(false);
            itemView.setClickable(true);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            final int position = getAdapterPosition();
            // Flip first, then read the new state: checked means the location was just picked and
            // is appended, and unchecked means it is dropped, with remove deleting one matching
            // entry.
            checkBox.setChecked(!checkBox.isChecked());

            if(checkBox.isChecked()){
                selectedCheckBox = checkBox;
                selectedLocations.add(locations[position]);
            }
            else{
                selectedCheckBox = null;
                selectedLocations.remove(locations[position]);
            }


        }


    }

}
