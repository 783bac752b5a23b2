package com.dordenex.yuegeche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenex.yuegeche.R;
import com.dordenex.yuegeche.obj.CtiesVo;

import java.util.List;

/**
 * 城市列表: a row per city
 */
public class AllCitysAdapter extends BaseAdapter {

    private final Context context;
    private final List<CtiesVo> list;
    private final int layoutId;
    private CityItemClickListener listener;

    public AllCitysAdapter(Context context, List<CtiesVo> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(CityItemClickListener listener) {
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
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
        return convertView;
    }
}
