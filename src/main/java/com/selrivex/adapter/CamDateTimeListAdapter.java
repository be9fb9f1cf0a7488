/*
 * Lists recorded video time ranges for one camera of one bus and lets the user request playback of
 * any range. Each item's label holds a start and an end time joined by "--"; binding splits it and
 * shows both halves. The play button converts both halves to the request format and runs
 * AsyncPlayBackVideo. That task shows a blocking progress dialog, calls
 * AddonTrackApi.playVideoRepeat off the main thread, and on a success status opens
 * DateWiseVideoViewActivity with the returned video URL. The bus id and camera number are fixed
 * when the adapter is built and are shared by every row.
 */
package com.selrivex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.DateWiseVideoViewActivity;
import com.selrivex.R;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.model.videoCamArrayList.VideoCamList;
import com.selrivex.utils.Utility;
import com.selrivex.widget.CustomProgressDialog;

import java.util.List;

import org.json.JSONObject;

public class CamDateTimeListAdapter extends RecyclerView.Adapter<CamDateTimeListAdapter.CamVideoTimeList> {

    String busId;
    int camNo;
    Context context;

    List<VideoCamList> videoCamLists;

    /**
     * The list is kept by reference; busId and camNo are sent with every playback request this
     * adapter makes.
     */
    public CamDateTimeListAdapter(Context context, String busId, int camNo, List<VideoCamList> videoLists) {
        this.videoCamLists = videoLists;
        this.context = context;
        this.camNo = camNo;
        this.busId = busId;

    }

    @Override
    public CamVideoTimeList onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_cam_list, parent, false);
        return new CamVideoTimeList(view);
    }

    @Override
    public void onBindViewHolder(CamVideoTimeList holder, int position) {
        // The label must contain "--" followed by more text: split drops trailing empty strings,
        // so a label with no separator, or one ending in it, leaves a single element and temp[1]
        // throws ArrayIndexOutOfBoundsException.
        String[] temp = videoCamLists.get(position).getLabel().split("--");
        final String startDate = temp[0];
        final String endDate = temp[1];

        holder.txtStartDate.setText("" + startDate);
        holder.txtEndDate.setText("" + endDate);
        holder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the tap does nothing and shows no message.
                boolean isInternetAvailable = Utility.isInternetAvailable(context);
                if (isInternetAvailable) {
                    // Each tap starts a new task instance, because an AsyncTask runs only once.
                    // Both times are rewritten from dd-MM-yyyy HH:mm:ss to yyyy-MM-dd HH:mm:ss
                    // before they are sent, so the label halves must be in the first pattern.
                    new AsyncPlayBackVideo(camNo,
                            Utility.parseFormateDate(startDate, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
                            , Utility.parseFormateDate(endDate, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss")).execute();

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoCamLists.size();
    }

    class CamVideoTimeList extends RecyclerView.ViewHolder {
        AppCompatTextView txtStartDate, txtEndDate;
        AppCompatButton btnPlay;

        public CamVideoTimeList(View itemView) {
            super(itemView);
            txtStartDate = (AppCompatTextView) itemView.findViewById(R.id.txtStartDates);
            txtEndDate = (AppCompatTextView) itemView.findViewById(R.id.txtEndDates);
            btnPlay = (AppCompatButton) itemView.findViewById(R.id.btnPlayVideo);
        }
    }

    /**
     * As an inner class it reads busId and context from the adapter, while camNo and the two
     * converted times come through its constructor.
     */
    private class AsyncPlayBackVideo extends AsyncTask<Object, Integer, Object> {
        CustomProgressDialog dialog;
        int camNo;
        String startDate, endDate;

        AsyncPlayBackVideo(int camNo, String startDate, String endDate) {
            // The dialog has no title, a transparent window background and cannot be cancelled, so
            // the user cannot dismiss it before onPostExecute does.
            dialog = new CustomProgressDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);

            this.camNo = camNo;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Any exception from the request becomes null, which onPostExecute reports with the
            // generic retry message.
            try {
                return AddonTrackApi.playVideoRepeat(busId, camNo, startDate, endDate);
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // The result is parsed as JSON. Status success shows the message and opens
                    // playback with the url field, other statuses show the server's message, and
                    // bad JSON or a missing key falls to the catch.
                    JSONObject object = new JSONObject(result.toString());
                    if (object.getString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(context, "" + object.getString("message"), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(context, DateWiseVideoViewActivity.class);
                        intent.putExtra("videoUrl", object.getString("url"));
                        context.startActivity(intent);

                    } else {
                        Toast.makeText(context, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.msg_please_try_again), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.msg_please_try_again), Toast.LENGTH_SHORT).show();
            }
            // Dismissal comes last, and every path above reaches it because the catch takes any
            // Exception.
            dialog.dismiss();
        }
    }

}
