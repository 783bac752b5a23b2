/*
 * Callback given the clicked row's view and its position in the list.
 */
package com.dordenex.yuegeche.adapter;

import android.view.View;

public interface OnViewItemClickListener {
    void onItemClick(View view, int position);
}
