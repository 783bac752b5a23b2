/*
 * Adapts a list of CtiesVo to rows of the given layout, each row showing the city's name, and lets
 * a CityItemClickListener receive row clicks.
 */
package com.dordenex.yuegeche.adapter;

import android.content.Context;

import com.dordenex.yuegeche.obj.CtiesVo;

import java.util.List;

/**
 * 城市列表: a row per city
 */
public class AllCitysAdapter extends NameListAdapter<CtiesVo> {

    public AllCitysAdapter(Context context, List<CtiesVo> list, int layoutId) {
        super(context, list, layoutId);
    }

    public void setOnItemClickListener(CityItemClickListener listener) {
        // The method reference turns the city listener into the base listener type, so clicks
        // reach it unchanged.
        super.setOnItemClickListener(listener::onItemClick);
    }

    @Override
    protected String nameOf(CtiesVo item) {
        return item.getName();
    }
}
