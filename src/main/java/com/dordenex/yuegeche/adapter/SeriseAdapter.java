package com.dordenex.yuegeche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenex.yuegeche.R;
import com.dordenex.yuegeche.obj.SeriseObj;

import java.util.List;

/**
 * 车系列表: a row per series
 */
public class SeriseAdapter extends BaseAdapter {

    private final Context context;
    private final List<SeriseObj> list;
    private final int layoutId;
    private OnViewItemClickListener listener;

    public SeriseAdapter(Context context, List<SeriseObj> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        convertView.findViewById(R.id.tv_letter).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getSeriesName());
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
        return convertView;
    }
}
