/*
 * Adapts SeriseObj items to rows showing each series name, with clicks handled by NameListAdapter.
 */
package com.dordenex.yuegeche.adapter;

import android.content.Context;

import com.dordenex.yuegeche.obj.SeriseObj;

import java.util.List;

/**
 * 车系列表: a row per series
 */
public class SeriseAdapter extends NameListAdapter<SeriseObj> {

    public SeriseAdapter(Context context, List<SeriseObj> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected String nameOf(SeriseObj item) {
        return item.getSeriesName();
    }
}
