package com.selrivex.listener;

import android.view.View;

/**
 * Click on a list row or on one of its views; position is the adapter position.
 */
public interface OnRecyclerItemClickListener {

    void OnItemClick(View view, int position);
}
