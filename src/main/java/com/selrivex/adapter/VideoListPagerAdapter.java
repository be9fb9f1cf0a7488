package com.selrivex.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.selrivex.R;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.custom.vlcLiveStreamVideo.VlcListener;
import com.selrivex.custom.vlcLiveStreamVideo.VlcVideoLibrary;
import com.selrivex.utils.Constant;
import com.selrivex.utils.Utility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;

/**
 * Full-screen pager with one live video page per channel. Each page, when created, asks the API to
 * start its channel's stream and then plays it through VLC, like one tile of
 * StreamVideoListAdapter. A page's player is stopped when the pager drops the page.
 */
public class VideoListPagerAdapter extends PagerAdapter implements VlcListener {

    private Context mContext;
    private String buss_device_id, device_Imei_no;
    private int chanelNo;
    /**
     * Passed to every player created in instantiateItem.
     */
    private String[] options = {":fullscreen"};
    /**
     * The player of each page that currently exists, keyed by page position.
     */
    private Map<Integer, VlcVideoLibrary> libraryMap;

    /**
     * pos is the page the caller opens the pager at. The caller moves the pager there itself with
     * setCurrentItem, so the adapter does not use it.
     */
    public VideoListPagerAdapter(Context mContext, String buss_device_id, String device_Imei_no, int chanelNo, int pos) {
        this.mContext = mContext;
        this.buss_device_id = buss_device_id;
        this.device_Imei_no = device_Imei_no;
        this.chanelNo = chanelNo;
        libraryMap = new HashMap<Integer, VlcVideoLibrary>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated unattached, then added to the container below. The returned layout is the page
        // key that isViewFromObject matches.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.adapter_video_pager, container, false);
        SurfaceView videoView = (SurfaceView) layout.findViewById(R.id.viewVideoStreamPager);

        VlcVideoLibrary libVlc = new VlcVideoLibrary(mContext, this, videoView);
        libVlc.setOptions(Arrays.asList(options));
        libraryMap.put(position, libVlc);

        // With no network, no request is sent and the surface stays empty. Channels are 1-based.
        if (Utility.isInternetAvailable(mContext)) {
            new AsyncLocateNowVideo(position + 1, libVlc).execute();
        }

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        VlcVideoLibrary libVlc = libraryMap.remove(position);
        if (libVlc != null) {
            libVlc.stop();
        }
        // Removes the same view that instantiateItem added.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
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

    private class AsyncLocateNowVideo extends AsyncTask<Object, Integer, Object> {

        int position;
        private final VlcVideoLibrary vlcVideoLibrary;

        AsyncLocateNowVideo(int pos, VlcVideoLibrary libVlc) {
            this.position = pos;
            this.vlcVideoLibrary = libVlc;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            try {
                // Any failure returns null, which onPostExecute turns into a try-again message.
                return AddonTrackApi.getLocateNowVideo(buss_device_id, position);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            try {
                if (object != null) {
                    JSONObject j1 = new JSONObject(object.toString());

                    // Only a "success" status, matched case-insensitively, starts playback.
                    if (j1.getString("status").equalsIgnoreCase("success")) {

                        Toast.makeText(mContext, "" + j1.getString("message"), Toast.LENGTH_SHORT).show();

                        // Playback starts 3000 ms after the success reply, as in the tile grid.
                        // The URL is Constant.videoUrl, the IMEI, a dash and the channel.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A page the pager dropped meanwhile is not started.
                                if (libraryMap.containsValue(vlcVideoLibrary)) {
                                    vlcVideoLibrary.play(Constant.videoUrl + device_Imei_no + "-" + position);
                                    Log.d("video url pager :", Constant.videoUrl + device_Imei_no + "-" + position);
                                }
                            }
                        }, 3000);

                    }
                } else {
                    Utility.showMessage(mContext, false, mContext.getString(R.string.msg_please_try_again));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
