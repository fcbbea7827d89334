/*
 * Binds route Items to the platform's two-line list row, with the name on the first line and the
 * description on the second, and reuses any recycled row it is given.
 */
package com.evlazo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlazo.android.model.Item;

import java.util.List;

/**
 * Shows each route Item with its name and description.
 */
public class SelectRouteAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held as given, not copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private List<Item> mItems;

    public SelectRouteAdapter(Context context, List<Item> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Item getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when none is recycled; a recycled row is simply rebound.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Item item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getDescription());
        return view;
    }
}
