package com.torraro.retail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torraro.retail.models.RetailChannelNoGPS;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Drop-down of store groups for an AutoCompleteTextView. Typing keeps the groups whose name
 * contains the text, ignoring case; filtering with null or "" shows them all. Picking a row puts
 * the group's name, not its toString, into the field. getItem returns the row of the filtered
 * list, so positions from the click listener map to it directly.
 */
public class CustomAutoCompleteTextViewAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    private final int resource;
    /**
     * The caller's list itself, read again on every filtering.
     */
    private final List items;
    private List shownItems;
    private Filter filter;

    public CustomAutoCompleteTextViewAdapter(Context context, int resource, List items) {
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.items = items == null ? new ArrayList() : items;
        // Until the first filtering every item of the caller's list is shown.
        this.shownItems = this.items;
    }

    /**
     * Text shown for an item and written into the field when it is picked.
     */
    protected String getItemText(Object item) {
        String name = item instanceof RetailChannelNoGPS ? ((RetailChannelNoGPS) item).name : null;
        return name == null ? "" : name;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < shownItems.size() ? shownItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        TextView textView = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
        if (textView != null) {
            textView.setText(getItemText(getItem(position)));
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List all = new ArrayList(items);
                    List result;
                    if (constraint == null || constraint.length() == 0) {
                        result = all;
                    } else {
                        String query = constraint.toString().toLowerCase(Locale.getDefault()).trim();
                        result = new ArrayList();
                        for (Object item : all) {
                            if (getItemText(item).toLowerCase(Locale.getDefault()).contains(query)) {
                                result.add(item);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shownItems = results.values != null ? (List) results.values : new ArrayList();
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return getItemText(resultValue);
                }
            };
        }
        return filter;
    }
}
