/*
 * Backs a list view with FoodItem search results, one stock text row per food showing its name.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import db.dbmodel.FoodItem;

import java.util.ArrayList;

/**
 * Rows of the food search: one FoodItem name each; getItem gives the FoodItem.
 */
public class FoodResultAdapter extends BaseAdapter {

    /**
     * Held by reference rather than copied, so edits to the caller's list show after a
     * data-changed notice.
     */
    private ArrayList<FoodItem> list;
    private Context context;

    public FoodResultAdapter(ArrayList<FoodItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, which is not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only a missing one is inflated; the text is always reset,
        // and simple_list_item_1 is a plain TextView, which the cast relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
