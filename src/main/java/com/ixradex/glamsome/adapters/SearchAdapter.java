/*
 * Backs a searchable list of entries with a text filter. allItems holds every entry and
 * filteredItems the ones on screen. getCount, getItem, getItemId and getView all read
 * filteredItems, while the Filter rebuilds it from allItems and swaps it in. replaceItems resets
 * both lists to new data, which also drops any filter in effect.
 */
package com.ixradex.glamsome.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.foodsome.R;
import com.ixradex.glamsome.models.SearchObject;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter implements Filterable {

    Context context;
    ArrayList<SearchObject> allItems = new ArrayList<>();
    ArrayList<SearchObject> filteredItems;

    public SearchAdapter(Context context,ArrayList<SearchObject> items){

        // Both lists get their own ArrayList, so later adds or removes on the caller's list do not
        // reach the adapter.
        this.allItems.addAll(items);
        this.filteredItems = new ArrayList<>();
        this.filteredItems.addAll(items);
        this.context = context;
    }

    public void replaceItems(ArrayList<SearchObject> items){

        // Clearing filteredItems empties whichever list it currently refers to, which after a
        // filter pass is the list the Filter published.
        allItems.clear();
        filteredItems.clear();

        allItems.addAll(items);
        filteredItems.addAll(items);

        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<SearchObject> results = new ArrayList<>();
                int count = 0;

                if (TextUtils.isEmpty(constraint)) {

                    // Copy so that the filtered list never shares the full list
                    results = new ArrayList<>(allItems);
                    count = allItems.size();

                } else {

                    for (int i = 0; i < allItems.size(); i++) {
                        // Only the label is lowercased and the typed text is used as is, so "spa"
                        // matches a label "Day Spa" but "Spa" does not.
                        if (allItems.get(i).label.toLowerCase().contains(constraint.toString())) {
                            results.add(allItems.get(i));
                        }
                    }

                    count = results.size();
                }

                filterResults.values = results;
                filterResults.count = count;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Filter runs performFiltering off the main thread and this method on it, so the
                // swap and the notify happen on the UI thread.
                filteredItems = (ArrayList<SearchObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is the entry's shopId rather than its position.
        return filteredItems.get(position).shopId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SearchViewHolder holder = null;

        // Inflate and look up the three text views only for a new row; a reused convertView
        // already carries its holder in its tag, which is read back below in both cases.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_list_item,
                    null);
            holder = new SearchViewHolder();

            holder.nameView = convertView.findViewById(R.id.child_name);
            holder.typeView = convertView.findViewById(R.id.child_type);
            holder.locationView = convertView.findViewById(R.id.child_location);

            convertView.setTag(holder);

        }

        holder = (SearchViewHolder) convertView.getTag();
        SearchObject object = filteredItems.get(position);

        holder.nameView.setText(object.label);
        holder.typeView.setText(object.type);
        holder.locationView.setText(object.label_1);

        return convertView;
    }

    static class SearchViewHolder {

        TextView nameView;
        TextView typeView;
        TextView locationView;

    }
}
