/*
 * Shows one video surface per channel. Each bind creates a VLC player for its row, records it in
 * libraryMap under the row position, and, if the network is up, starts a background request asking
 * the server to begin that channel's stream. On a "success" reply, a toast shows the server's
 * message and playback of the stream URL is scheduled 3 seconds later on the main thread. That
 * playback is skipped if the row has since been bound to a newer player. closeAllView cancels
 * pending requests, drops scheduled plays and stops every recorded player.
 */
package com.selrivex.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.custom.vlcLiveStreamVideo.VlcListener;
import com.selrivex.custom.vlcLiveStreamVideo.VlcVideoLibrary;
import com.selrivex.listener.OnClickListener;
import com.selrivex.utils.Constant;
import com.selrivex.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;

public class StreamVideoListAdapter extends RecyclerView.Adapter<StreamVideoListAdapter.StreamVideoListViewHolder>
        implements VlcListener {

    Context mContext;
    OnClickListener onClickListener;
    String buss_device_id, device_Imei_no;
    private int chanelNo;
    /**
     * Passed to every player created in onBindViewHolder.
     */
    private String[] options = {":fullscreen"};
    /**
     * Keyed by 0-based row position, holding only the newest player for each row.
     */
    Map<Integer, VlcVideoLibrary> libraryMap;
    /**
     * Bound to the main looper so delayed plays run on the UI thread and can all be removed at
     * once by closeAllView.
     */
    private final Handler playHandler = new Handler(Looper.getMainLooper());
    /**
     * A task is added when its request starts and removed in onPostExecute, so the list holds only
     * requests still in flight.
     */
    private final List<AsyncLocateNowVideo> pendingTasks = new ArrayList<AsyncLocateNowVideo>();

    public StreamVideoListAdapter(Context mContext, String buss_device_id, String device_Imei_no, int chanelNo) {
        this.chanelNo = chanelNo;
        this.mContext = mContext;
        this.buss_device_id = buss_device_id;
        this.device_Imei_no = device_Imei_no;
        libraryMap = new HashMap<Integer, VlcVideoLibrary>();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public StreamVideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stream_video_list, parent, false);
        return new StreamVideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StreamVideoListViewHolder holder, final int position) {
        // A new player is created on every bind, including when a row is scrolled back into view.
        final VlcVideoLibrary libVlc = new VlcVideoLibrary(mContext, this, holder.videoView);
        libVlc.setOptions(Arrays.asList(options));

        // The latest player created for each position is kept and the previous one is stopped;
        // closeAllView stops the players in this map.
        VlcVideoLibrary previous = libraryMap.put(position, libVlc);
        if (previous != null) {
            previous.stop();
        }

        // Without a network connection, no request is sent and the new player stays idle.
        if (Utility.isInternetAvailable(mContext)) {
            // Method for Streaming video
            AsyncLocateNowVideo task = new AsyncLocateNowVideo(position + 1, holder.videoView, libVlc);
            pendingTasks.add(task);
            // execute() runs AsyncTasks on the shared serial executor, so the requests for
            // different channels run one after another.
            task.execute();

        }
        holder.imgFullVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound, not the holder's current
                // adapter position.
                onClickListener.OnClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chanelNo;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onBuffering(MediaPlayer.Event event) {

    }

    @Override
    public void onError() {

    }


    /**
     * Order matters here. A task cancelled before it finishes does not get onPostExecute, so it
     * cannot post a new play. Removing the handler's callbacks then drops plays already scheduled,
     * and only then are the players stopped.
     */
    public void closeAllView() {
        for (AsyncLocateNowVideo task : pendingTasks) {
            task.cancel(false);
        }
        pendingTasks.clear();
        playHandler.removeCallbacksAndMessages(null);
        for (VlcVideoLibrary libVlc : libraryMap.values()) {
            libVlc.stop();
        }
    }


    class StreamVideoListViewHolder extends RecyclerView.ViewHolder {

        SurfaceView videoView;
        AppCompatImageView imgFullVideo;

        public StreamVideoListViewHolder(View itemView) {
            super(itemView);
            videoView = (SurfaceView) itemView.findViewById(R.id.viewVideoStreamMultiple);
            imgFullVideo = (AppCompatImageView) itemView.findViewById(R.id.imgVideoFullScreen);

        }

    }

    private class AsyncLocateNowVideo extends AsyncTask<Object, Integer, Object> {

        int position;
        SurfaceView videoView;
        private final VlcVideoLibrary vlcVideoLibrary;

        AsyncLocateNowVideo(int pos, SurfaceView videoView, VlcVideoLibrary libVlc) {
            this.position = pos;
            this.videoView = videoView;
            this.vlcVideoLibrary = libVlc;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... objects) {
            try {
                // position here is the 1-based channel number. Any exception becomes null, which
                // onPostExecute reports as a retry message.
                return AddonTrackApi.getLocateNowVideo(buss_device_id, position);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // The task removes itself from the pending list whether or not the request succeeded.
            pendingTasks.remove(this);
            try {
                if (object != null) {
                    JSONObject j1 = new JSONObject(object.toString());

                    // A reply without a "status" field throws a JSONException, which the catch
                    // below prints. A status other than success shows nothing.
                    if (j1.getString("status").equalsIgnoreCase("success")) {

                        Toast.makeText(mContext, "" + j1.getString("message"), Toast.LENGTH_SHORT).show();

                        // The 3000 ms delay gives the server time to start the stream before the
                        // player connects.
                        playHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // position - 1 maps the channel back to the map key; channel 2
                                // checks key 1. If the row was rebound during the delay, the map
                                // holds a newer player and this one does not play.
                                if (libraryMap.get(position - 1) != vlcVideoLibrary) {
                                    return;
                                }
                                // The URL is Constant.videoUrl, then the device IMEI, a hyphen and
                                // the channel number, so the second row's URL ends in "-2".
                                vlcVideoLibrary.play(Constant.videoUrl + device_Imei_no + "-" + position);
                                Log.d("video url stream :", Constant.videoUrl + device_Imei_no + "-" + position);
                            }
                        }, 3000);

                    }
                } else {
                    // Reached only when the request threw. The cast requires the adapter's context
                    // to be an Activity.
                    Utility.showMessage((Activity) mContext, false, mContext.getString(R.string.msg_please_try_again));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

}
