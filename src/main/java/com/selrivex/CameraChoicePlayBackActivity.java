/*
 * Shows recorded camera time entries for playback. The entries come from the VideoCamList
 * parcelable extra and are handed to CamDateTimeListAdapter together with the business device id
 * and camera number stored in preferences.
 */
package com.selrivex;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.adapter.CamDateTimeListAdapter;
import com.selrivex.model.videoCamArrayList.VideoCamList;
import com.selrivex.utils.AppPref;

import java.util.ArrayList;
import java.util.List;

public class CameraChoicePlayBackActivity extends Header {

    RecyclerView rvVideoCamTimeList;
    AppCompatTextView txtUrl;
    String url = "";
    List<VideoCamList> videoCamList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_camera_choice_play_back, "", false);
        videoCamList = new ArrayList<>();
        // The intent's list replaces the empty list created just above;
        // getParcelableArrayListExtra returns null when the extra is absent.
        videoCamList = getIntent().getParcelableArrayListExtra("VideoCamList");
        rvVideoCamTimeList = findViewById(R.id.rvVideoCamTimeList);
        txtUrl = findViewById(R.id.txtUrl);
        // The URL text view is hidden on this screen.
        txtUrl.setVisibility(View.GONE);
        CamDateTimeListAdapter camAdapter = new CamDateTimeListAdapter(CameraChoicePlayBackActivity.this, AppPref.getString("PREF_BUSINESS_DEVICE_ID"), AppPref.getInt("PREF_CAM_NO"), videoCamList);
        LinearLayoutManager llm = new LinearLayoutManager(CameraChoicePlayBackActivity.this);
        rvVideoCamTimeList.setLayoutManager(llm);
        rvVideoCamTimeList.setAdapter(camAdapter);
    }
}
