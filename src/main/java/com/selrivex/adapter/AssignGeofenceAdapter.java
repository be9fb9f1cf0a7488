/*
 * Shows geofences as checkbox rows and keeps a multi-selection keyed by row position in a
 * SparseBooleanArray. Row clicks are only forwarded to the listener, so the caller toggles
 * selection through switchSelectedState. Binding reads the selection back to set each checkbox.
 * Selected positions are turned into a comma list of geofence ids or used to remove rows. Because
 * selection is by position, it stays correct only while the list order is unchanged.
 */
package com.selrivex.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.assign_geofence_model.GeofenceListItem;

import java.util.ArrayList;
import java.util.List;

public class AssignGeofenceAdapter extends RecyclerView.Adapter<AssignGeofenceAdapter.ViewHolder> {
    private final List<GeofenceListItem> geofenceList;
    /**
     * Holds only selected positions mapped to true; deselecting deletes the key, so size() equals
     * the selected count.
     */
    private SparseBooleanArray mSelectedItems;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    public AssignGeofenceAdapter(List<GeofenceListItem> geofenceList) {
        this.geofenceList = geofenceList;
        mSelectedItems = new SparseBooleanArray();
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_assign_geofence, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.checkGeofenceName.setText(String.format("%s - Owner :-  %s",
                geofenceList.get(position).getGeofenceName(),
                geofenceList.get(position).getOwnerName()));
        // The checkbox mirrors the stored selection on every bind, which also resets recycled
        // rows.
        holder.checkGeofenceName.setChecked(isSelected(position));
    }

    @Override
    public int getItemCount() {
        return geofenceList.size();
    }

    public boolean isSelected(int pos) {
        return getSelectedItems().contains(pos);
    }

    public void switchSelectedState(int position) {
        // get returns false for a missing key, so an unselected position is added and a selected
        // one removed.
        if (mSelectedItems.get(position)) {
            mSelectedItems.delete(position);
        } else {
            mSelectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void switchAllItem(boolean isSelect) {
        for (int i = 0; i < getItemCount(); i++) {
            if (isSelect) {
                mSelectedItems.put(i, true);
            } else {
                mSelectedItems.delete(i);
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelectedState() {
        // Positions are copied before clearing so exactly the previously selected rows are
        // rebound.
        List<Integer> selection = getSelectedItems();
        mSelectedItems.clear();
        for (Integer pos : selection) {
            notifyItemChanged(pos);
        }
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so the returned positions are sorted.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(mSelectedItems.size());
        for (int i = 0; i < mSelectedItems.size(); ++i) {
            items.add(mSelectedItems.keyAt(i));
        }
        return items;
    }

    public String getSelectedIds() {
        List<Integer> listIds = getSelectedItems();
        StringBuilder geofenceIds = new StringBuilder();
        String str = "";
        for (int i = 0; i < listIds.size(); i++) {
            // Selected positions 0 and 2 holding ids 7 and 9 give "7,9"; no selection gives an
            // empty string.
            geofenceIds.append(str).append(geofenceList.get(listIds.get(i)).getGeofenceId());
            str = ",";
        }
        return geofenceIds.toString();
    }

    public void removeSelectedItems() {
        List<Integer> selection = getSelectedItems();
        mSelectedItems.clear();
        // Removes from the highest position down so earlier removals don't shift the indexes still
        // to come: with 1 and 3 selected, 3 goes first, then 1. The int cast picks remove by index
        // rather than remove by object.
        for (int i = selection.size() - 1; i >= 0; --i) {
            geofenceList.remove((int) selection.get(i));
        }
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return mSelectedItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkGeofenceName;

        public ViewHolder(View itemView) {
            super(itemView);
            checkGeofenceName = itemView.findViewById(R.id.checkGeofenceName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null) {
                        // getAdapterPosition is read at click time, so the reported position
                        // matches the row's current place in the list.
                        onRecyclerItemClickListener.OnItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
