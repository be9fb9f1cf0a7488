package com.selrivex.listener;

import android.view.View;

/**
 * Edit or delete chosen from a row's menu; isEditClick is true for edit, false for delete.
 */
public interface OnRecyclerMenuItemClickListener {

    void onItemClick(View view, int position, boolean isEditClick);
}
