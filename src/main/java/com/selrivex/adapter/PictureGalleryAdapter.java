/*
 * Shows photos in a grid of square cells sized from the device screen. Each cell shows the GPS
 * time text, a progress bar while Picasso loads the photo, and the photo scaled to the cell size.
 * A tap on a photo is passed to the hosting Map activity with its position. updatePictureData
 * swaps in a new list and redraws the whole grid.
 */
package com.selrivex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.selrivex.Map;
import com.selrivex.R;
import com.selrivex.model.PictureList;
import com.selrivex.utils.Utility;

import java.util.List;

public class PictureGalleryAdapter extends RecyclerView.Adapter<PictureGalleryAdapter.ViewHolder> {
    Context context;

    private List<PictureList> pictureList;
    private int width;
    private int height;

    public PictureGalleryAdapter(Context context, List<PictureList> pictureList) {

        this.context = context;
        this.pictureList = pictureList;

        // The context must be an Activity, or these casts throw. On a 1080×1920 portrait screen
        // width becomes 360 and height 640, so the cell side stays 360. On a 1920×1080 landscape
        // screen the values are 640 and 360, so width drops to 360.
        width = Utility.getDeviceWidth((Activity) context) / 3; //number of columns of grid
        height = Utility.getDeviceHeight((Activity) context) / 3;

        // square cells: use the smaller of the two dimensions
        if (height < width) {
            width = height;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (LayoutInflater.from(parent.getContext())).inflate(R.layout.item_picture_gallery, parent, false);
        // Each row view is forced to a width × width square, whatever sizes the layout file sets.
        view.setLayoutParams(new RecyclerView.LayoutParams(width, width));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PictureList pictureListsRecords = pictureList.get(position);
        holder.txtDateTime.setText(pictureListsRecords.getGpsTime());
        // The loader is shown before every load, and both callbacks hide it, so it disappears on
        // success and on failure.
        holder.loader_img_item.setVisibility(View.VISIBLE);

        // Resizing to the cell side makes Picasso decode the photo at the size it will be shown
        // at.
        Picasso.with(context).load(pictureListsRecords.getPhotoPath())
                .resize(width, width).into(holder.img, new Callback() {
            @Override
            public void onSuccess() {
                holder.loader_img_item.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.loader_img_item.setVisibility(View.GONE);
            }
        });

        // The context must be the Map activity, or this cast throws ClassCastException when the
        // user taps. The position is the one captured when the row was bound.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Map) context).onImageClicked(holder.img, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return pictureList.size();
    }

    /**
     * Replaces the picture list and refreshes the grid.
     *
     * @param pictureList new picture list
     */
    public void updatePictureData(List<PictureList> pictureList) {
        this.pictureList = pictureList;
        // notifyDataSetChanged rebinds every visible cell, because the new list is not compared
        // with the old one.
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDateTime;
        ImageView img;
        ProgressBar loader_img_item;

        public ViewHolder(View itemView) {
            super(itemView);
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            img = itemView.findViewById(R.id.img);
            loader_img_item = itemView.findViewById(R.id.loader_img_item);
        }
    }
}
