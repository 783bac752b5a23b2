/*
 * Base for lists whose rows each show one name. Subclasses supply only nameOf. getView reuses a
 * recycled view when given one, fills its tv_name and attaches the current click listener. The
 * list is kept by reference, so getCount and getItem reflect later changes to it.
 */
package com.dordenex.yuegeche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenex.yuegeche.R;

import java.util.List;

/**
 * 列表适配器: a row of the given layout per item, its tv_name showing the item's name; once a
 * listener is set, a row click tells it the row's position.
 */
public abstract class NameListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final List<T> list;
    private final int layoutId;
    private OnViewItemClickListener listener;

    public NameListAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    protected abstract String nameOf(T item);

    public void setOnItemClickListener(OnViewItemClickListener listener) {
        this.listener = listener;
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
        // Ids are positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false so the parent's layout params apply while the list view itself
            // adds the row.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(nameOf(list.get(position)));
        // A listener set later only reaches rows bound after that; with no listener, the row's
        // click handler is left as it was.
        if (listener != null) {
            // The listener is copied so each row keeps the one set at bind time, even if the field
            // is replaced later.
            final OnViewItemClickListener rowListener = listener;
            convertView.setOnClickListener(v -> rowListener.onItemClick(v, position));
        }
        return convertView;
    }
}
