/*
 * Callback told which city row was clicked, and at which position.
 */
package com.dordenex.yuegeche.adapter;

import android.view.View;

public interface CityItemClickListener {
    void onItemClick(View view, int position);
}
