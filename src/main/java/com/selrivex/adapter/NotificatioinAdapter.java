/*
 * Shows notification rows in a RecyclerView, built from either a summary notification list or a
 * full notification list; the constructor takes both, and each method picks one of them by
 * checking which is non-null. onBindViewHolder styles each row by read state, expansion and
 * selection, and writes the message and time. For full notifications it also loads an image, a
 * video thumbnail or a YouTube thumbnail. ViewHolder forwards row clicks and long clicks to the
 * listener, and a long click also turns on selection mode. The youtubeVideoId field is shared by
 * every row and is overwritten by each url-type bind or thumbnail click just before it is read.
 */
package com.selrivex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrivex.R;
import com.selrivex.VideoViewActivity;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.get_all_notification_list.AllNotification;
import com.selrivex.model.get_summary_notification_list.AllSummaryNotification;
import com.selrivex.utils.Utility;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class NotificatioinAdapter extends RecyclerView.Adapter<NotificatioinAdapter.ViewHolder> {

    /**
     * Used for colour lookups, Glide requests and starting VideoViewActivity.
     */
    private Context context;
    private ArrayList<AllSummaryNotification> allSummaryNotifications;
    private ArrayList<AllNotification> allNotificationArrayList;
    /**
     * Must be set through setOnRecyclerItemClickListener before the user taps any row, because
     * ViewHolder calls it without a null check.
     */
    OnRecyclerItemClickListener onRecyclerItemClickListener;
    /**
     * Set to true by any long press, and cleared only through setSelectionMode.
     */
    private boolean isSelectionMode;
    /**
     * Scratch value written by extractYoutubeId calls in onBindViewHolder and in the thumbnail
     * click handler, then read at once by the same code.
     */
    String youtubeVideoId = "";

    public NotificatioinAdapter(Context context,
                                ArrayList<AllSummaryNotification> allSummaryNotifications, ArrayList<AllNotification> allNotificationArrayList) {
        this.context = context;
        this.allSummaryNotifications = allSummaryNotifications;
        this.allNotificationArrayList = allNotificationArrayList;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }


    @Override
    public NotificatioinAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notification, parent, false);

        return new NotificatioinAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final NotificatioinAdapter.ViewHolder holder, final int position) {
        // The summary list is checked first here, while getItemCount checks the full list first.
        if (allSummaryNotifications != null) {
            final AllSummaryNotification allNotification = allSummaryNotifications.get(position);

            // Unread rows get the visible dot and bold black text; read rows hide the dot and use
            // normal grey text. Each branch sets every one of these properties, so a rebind after
            // the read flag changes replaces all of the earlier styling.
            if (!allNotification.getIsread()) {
                holder.imgNotificationRead.setVisibility(View.VISIBLE);
                holder.tvNotificationDetails.setTypeface(holder.tvNotificationDetails.getTypeface(), Typeface.BOLD);
                holder.tvNotificationDetails.setTextColor(ContextCompat.getColor(context, R.color.Black));

                holder.tvNotificationTime.setTypeface(holder.tvNotificationTime.getTypeface(), Typeface.BOLD);
                holder.tvNotificationTime.setTextColor(ContextCompat.getColor(context, R.color.Black));

                // The layout must give imgNotificationRead a GradientDrawable background, or this
                // cast throws ClassCastException.
                GradientDrawable bgShape = (GradientDrawable) holder.imgNotificationRead.getBackground();
                bgShape.setColor(ContextCompat.getColor(context, R.color.btnColor));
            } else {
                holder.imgNotificationRead.setVisibility(View.GONE);
                // A null base typeface with NORMAL drops the bold set in the unread branch, which
                // a style change on the current typeface would not always undo.
                holder.tvNotificationDetails.setTypeface(null, Typeface.NORMAL);
                holder.tvNotificationDetails.setTextColor(ContextCompat.getColor(context, R.color.GrayLight1));

                holder.tvNotificationTime.setTypeface(null, Typeface.NORMAL);
                holder.tvNotificationTime.setTextColor(ContextCompat.getColor(context, R.color.GrayLight1));
            }

            // When expanded there is no ellipsis, minLines is 0 and maxLines is Integer.MAX_VALUE,
            // so the whole message shows. When collapsed the text is fixed at exactly two lines
            // and ends in an ellipsis.
            if (allNotification.isShowAllContent()) {
                holder.tvNotificationDetails.setEllipsize(null);
                holder.tvNotificationDetails.setMinLines(0);
                holder.tvNotificationDetails.setMaxLines(Integer.MAX_VALUE);
            } else {
                holder.tvNotificationDetails.setEllipsize(TextUtils.TruncateAt.END);
                holder.tvNotificationDetails.setMinLines(2);
                holder.tvNotificationDetails.setMaxLines(2);
            }

            // Both the title view and the whole row are marked selected so that any selector
            // backgrounds on either one show the selection.
            if (allNotification.isSelected()) {
                holder.tvNotification.setSelected(true);
                holder.itemView.setSelected(true);
            } else {
                holder.tvNotification.setSelected(false);
                holder.itemView.setSelected(false);
            }

            holder.tvNotificationDetails.setText(allNotification.getMessage());
            holder.tvNotificationTime.setText(Utility.parseDate(allNotification.getDateAndTime(),
                    "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));

        } else if (allNotificationArrayList != null) {
            final AllNotification allNotification = allNotificationArrayList.get(position);
            // Media is loaded only when the path is non-null and non-empty and the type is
            // non-null. Type matching ignores case, so "IMAGE" and "image" both match.
            if (allNotification.getNotification_image() != null && allNotification.getType() != null && !allNotification.getNotification_image().equalsIgnoreCase("")) {
                if (allNotification.getType().equalsIgnoreCase("image")) {
                    holder.imgNotification.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(allNotification.getNotification_image())
                            .into(holder.imgNotification);
                } else if (allNotification.getType().equalsIgnoreCase("video")) {
                    // For video, the same path is given to Glide for the thumbnail and is later
                    // passed as "path" when the thumbnail is tapped.
                    holder.relVideoThumb.setVisibility(View.VISIBLE);

                    RequestOptions options = new RequestOptions();
                    options.isMemoryCacheable();
                    Glide.with(context)
                            .setDefaultRequestOptions(options)
                            .load(allNotification.getNotification_image())
                            .into(holder.imgVideoThumbNotification);
                } else if (allNotification.getType().equalsIgnoreCase("url")) {
                    // Pulls the "v" parameter out of the stored URL. For a query of v=abc123&t=10
                    // the id is abc123, and the thumbnail request becomes
                    // img.youtube.com/vi/abc123/0.jpg.
                    try {
                        String urlForThumb = allNotification.getNotification_image();
                        youtubeVideoId = extractYoutubeId(urlForThumb);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        youtubeVideoId = null;
                    }
                    String urlForThumbResult = "http://img.youtube.com/vi/" + youtubeVideoId + "/0.jpg";
                    holder.relVideoThumb.setVisibility(View.VISIBLE);

                    RequestOptions options = new RequestOptions();
                    options.isMemoryCacheable();
                    Glide.with(context)
                            .setDefaultRequestOptions(options)
                            .load(urlForThumbResult)
                            .into(holder.imgVideoThumbNotification);
                }
            }

            // Set on every bind of a full notification. Only the "url" and "video" types start
            // playback; for any other type a tap does nothing.
            holder.relVideoThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The id is extracted again here instead of reusing the field, because another
                    // row's bind may have overwritten youtubeVideoId since this row was bound.
                    if (allNotification.getType().equalsIgnoreCase("url")) {
                        try {
                            String urlForThumb = allNotification.getNotification_image();
                            youtubeVideoId = extractYoutubeId(urlForThumb);

                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            youtubeVideoId = null;
                        }
                        // No FLAG_ACTIVITY_NEW_TASK is added, so context needs to be an Activity
                        // for startActivity to work.
                        Intent intent = new Intent(context, VideoViewActivity.class);
                        intent.putExtra("path", youtubeVideoId);
                        intent.putExtra("isYoutubeVideo", true);
                        context.startActivity(intent);
                    } else if (allNotification.getType().equalsIgnoreCase("video")) {
                        Intent intent = new Intent(context, VideoViewActivity.class);
                        intent.putExtra("path", allNotification.getNotification_image());
                        intent.putExtra("isYoutubeVideo", false);
                        context.startActivity(intent);
                    }
                }
            });

            if (allNotification.isShowAllContent()) {
                holder.tvNotificationDetails.setEllipsize(null);
                holder.tvNotificationDetails.setMinLines(0);
                holder.tvNotificationDetails.setMaxLines(Integer.MAX_VALUE);
            } else {
                holder.tvNotificationDetails.setEllipsize(TextUtils.TruncateAt.END);
                holder.tvNotificationDetails.setMinLines(2);
                holder.tvNotificationDetails.setMaxLines(2);
            }

            if (allNotification.isSelected()) {
                holder.tvNotification.setSelected(true);
                holder.itemView.setSelected(true);
            } else {
                holder.tvNotification.setSelected(false);
                holder.itemView.setSelected(false);
            }

            holder.tvNotificationDetails.setText(allNotification.getMessage());
            holder.tvNotificationTime.setText(Utility.parseDate(allNotification.getDateAndTime(),
                    "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy hh:mm a"));

        }


    }

    /**
     * Returns the value of the "v" query parameter of the given URL, or null if there is none.
     */
    public String extractYoutubeId(String url) throws MalformedURLException {
        // The URL constructor throws MalformedURLException for strings without a known protocol,
        // and callers handle that by falling back to a null id.
        String query = new URL(url).getQuery();
        if (query == null) {
            return null;
        }
        String[] param = query.split("&");
        String id = null;
        for (String row : param) {
            // A parameter written as "v" or "v=" splits into one element and is skipped. When
            // "v" appears more than once, the last value wins. Values are not URL-decoded.
            String[] param1 = row.split("=");
            if (param1[0].equals("v") && param1.length > 1) {
                id = param1[1];
            }
        }
        return id;
    }

    /**
     * Opens the path with an empty header map, takes a frame from MediaMetadataRetriever's default
     * time choice, and always releases the retriever in finally, on success and on failure. Any
     * exception is logged and rethrown as a Throwable whose message ends with the original
     * message.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());

        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView never reuses a
     * holder bound at one position for another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public int getItemCount() {

        // If both lists are non-null, the count comes from the full list.
        if (allNotificationArrayList != null) {
            return allNotificationArrayList.size();
        } else if (allSummaryNotifications != null) {
            return allSummaryNotifications.size();
        } else {
            return 0;
        }
    }




    public void setSelectionMode(boolean isSelectionMode) {
        this.isSelectionMode = isSelectionMode;
    }

    public boolean isSelectionMode() {
        return isSelectionMode;
    }


    /**
     * Registers itself as both click and long-click listener on the whole row view, so every row
     * forwards both gestures to onRecyclerItemClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        AppCompatTextView tvNotification, tvNotificationTime, tvNotificationDetails;
        AppCompatImageView imgNotificationRead, imgNotification, imgVideoThumbNotification;
        RelativeLayout relVideoThumb;

        public ViewHolder(View view) {
            super(view);
            tvNotification = view.findViewById(R.id.tvNotification);
            tvNotificationDetails = view.findViewById(R.id.tvNotificationDetails);
            tvNotificationTime = view.findViewById(R.id.tvNotificationTime);
            imgNotificationRead = view.findViewById(R.id.imgNotificationRead);
            imgNotification = view.findViewById(R.id.imgNotification);
            imgVideoThumbNotification = view.findViewById(R.id.imgVideoThumbNotification);
            relVideoThumb = view.findViewById(R.id.relVideoThumb);

            view.setOnLongClickListener(this);
            view.setOnClickListener(this);


        }


        @Override
        public boolean onLongClick(View v) {
            if (allSummaryNotifications != null) {
                isSelectionMode = true;
                // Uses the same OnItemClick callback as a plain click; the listener can tell a
                // long press apart only by reading isSelectionMode. getAdapterPosition can be
                // RecyclerView.NO_POSITION (-1) while the layout is being updated.
                onRecyclerItemClickListener.OnItemClick(v, getAdapterPosition());
                // Returning true consumes the long press, so the plain click handler does not fire
                // after it.
                return true;
            } else if (allNotificationArrayList != null) {
                isSelectionMode = true;
                onRecyclerItemClickListener.OnItemClick(v, getAdapterPosition());
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onClick(View view) {
            // The two checks are independent, so the listener is called once for each list that is
            // non-null.
            if (allSummaryNotifications != null) {
                onRecyclerItemClickListener.OnItemClick(view, getAdapterPosition());
            }
            if (allNotificationArrayList != null) {
                onRecyclerItemClickListener.OnItemClick(view, getAdapterPosition());
            }

        }
    }
}
