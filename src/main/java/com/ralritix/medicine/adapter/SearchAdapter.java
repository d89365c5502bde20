/*
 * Binds a list of Item_search entries to rows of the layout resource passed to the constructor,
 * putting each entry's title in search_title and its content in search_content.
 */
package com.ralritix.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralritix.medicine.R;
import com.ralritix.medicine.adapter.item.Item_search;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<Item_search> {
    public SearchAdapter(Context context, int resource, List<Item_search> item_searches) {
        super(context, resource, item_searches);
        this.resource = resource;
    }
    private final int resource;
    private String title;
    private String content;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item_search item_search = getItem(position);
        View view;
        // A recycled convertView is reused as it is; both text fields are set on every call, so no
        // text from an earlier position stays behind.
        if (convertView == null)
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        else
            view = convertView;
            TextView tv_title = (TextView) view.findViewById(R.id.search_title);
            TextView tv_content = (TextView) view.findViewById(R.id.search_content);
        tv_content.setText(item_search.getContent());
            tv_title.setText(item_search.getTitle());
        return view;
    }
}
