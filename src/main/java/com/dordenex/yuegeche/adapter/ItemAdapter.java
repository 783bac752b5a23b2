/*
 * Adapts BrandObj items to cells showing each brand's name, relying on NameListAdapter for
 * inflation, recycling and clicks.
 */
package com.dordenex.yuegeche.adapter;

import android.content.Context;

import com.dordenex.yuegeche.obj.BrandObj;

import java.util.List;

/**
 * 品牌网格: a cell per brand name
 */
public class ItemAdapter extends NameListAdapter<BrandObj> {

    public ItemAdapter(Context context, List<BrandObj> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected String nameOf(BrandObj item) {
        return item.getName();
    }
}
