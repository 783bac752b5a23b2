package com.dordenex.yuegeche.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenex.yuegeche.R;
import com.dordenex.yuegeche.obj.BrandObj;

import java.util.List;

/**
 * 品牌列表: a row per brand, its letter over the first brand of each letter
 */
public class IntentionAdapter extends BaseAdapter {

    private final Context context;
    private final List<BrandObj> list;
    private final int layoutId;
    private OnViewItemClickListener listener;

    public IntentionAdapter(Context context, List<BrandObj> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The first position whose first letter is c, else -1.
     */
    public int positionOf(char c) {
        for (int i = 0; i < list.size(); i++) {
            String first = list.get(i).getFirst();
            if (!TextUtils.isEmpty(first) && first.charAt(0) == c) {
                return i;
            }
        }
        return -1;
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
        BrandObj brand = list.get(position);
        TextView letterView = convertView.findViewById(R.id.tv_letter);
        String first = brand.getFirst();
        if (!TextUtils.isEmpty(first) && positionOf(first.charAt(0)) == position) {
            letterView.setText(first);
            letterView.setVisibility(View.VISIBLE);
        } else {
            letterView.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(brand.getName());
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
        return convertView;
    }
}
