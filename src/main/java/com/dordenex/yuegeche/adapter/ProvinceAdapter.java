package com.dordenex.yuegeche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenex.yuegeche.R;
import com.dordenex.yuegeche.obj.ProvinceVo;
import com.dordenex.yuegeche.util.PinyinUtil;

import java.util.List;

/**
 * 省份列表: a row per province
 */
public class ProvinceAdapter extends BaseAdapter {

    private final Context context;
    private final List<ProvinceVo> list;
    private final int layoutId;

    public ProvinceAdapter(Context context, List<ProvinceVo> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    /**
     * The first province whose pinyin initial is c, else -1.
     */
    public int getPositionForSection(char c) {
        for (int i = 0; i < list.size(); i++) {
            String pinyin = PinyinUtil.toPinyinString(list.get(i).getNameCn());
            if (!pinyin.isEmpty() && Character.toUpperCase(pinyin.charAt(0)) == c) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getNameCn());
        return convertView;
    }
}
