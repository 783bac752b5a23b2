/*
 * Lists BrandObj rows by name and shows a letter heading above each row that is the first of its
 * initial. The initial is the first character of the brand's first field. getView asks positionOf
 * for that character and shows the heading only when the answer is the row's own position.
 */
package com.dordenex.yuegeche.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordenex.yuegeche.R;
import com.dordenex.yuegeche.obj.BrandObj;

import java.util.List;

/**
 * 品牌列表: a row per brand, its letter over the first brand of each letter
 */
public class IntentionAdapter extends NameListAdapter<BrandObj> {

    public IntentionAdapter(Context context, List<BrandObj> list, int layoutId) {
        super(context, list, layoutId);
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
    protected String nameOf(BrandObj item) {
        return item.getName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        TextView letterView = row.findViewById(R.id.tv_letter);
        String first = list.get(position).getFirst();
        // Example: with firsts A, A, B, row 1 gets positionOf('A') = 0, not 1, so its heading is
        // hidden.
        if (!TextUtils.isEmpty(first) && positionOf(first.charAt(0)) == position) {
            letterView.setText(first);
            letterView.setVisibility(View.VISIBLE);
        } else {
            // GONE is set explicitly because a recycled row may still show an earlier letter.
            letterView.setVisibility(View.GONE);
        }
        return row;
    }
}
