package com.dordenex.yuegeche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenex.yuegeche.R;
import com.dordenex.yuegeche.obj.BrandObj;

import java.util.List;

/**
 * 品牌网格: a cell per brand name
 */
public class ItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<BrandObj> list;
    private final int layoutId;

    public ItemAdapter(Context context, List<BrandObj> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        return convertView;
    }
}
