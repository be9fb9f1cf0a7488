/*
 * Shows a paged list of summary notifications that the user can expand, mark as read, multi-select
 * and delete through server calls. onCreate requests page 0, and initViews builds a SummaryAdapter
 * with an endless-scroll listener that requests later pages; each response replaces the rows for
 * page 0 or appends them for later pages. A row tap either toggles selection, when the adapter is
 * in selection mode, or expands the row, sending unread rows through a read request whose shared
 * callback does the expanding. The select-all and remove menu items work on notificationIdsList,
 * which has to stay in step with the selected flags on the adapter's rows. selectedPos,
 * currentPosition and previousPosition are shared by the tap handlers and the read callback so
 * that expanding one row collapses the row expanded before it.
 */
package com.selrivex;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrivex.adapter.NotificatioinAdapter;
import com.selrivex.adapter.SummaryAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.get_summary_notification_list.AllSummaryNotification;
import com.selrivex.model.get_summary_notification_list.GetSummaryNotificationListResponse;
import com.selrivex.utils.Utility;
import com.selrivex.utils.pagination.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its screen inside the parent layout through setHeader, and uses the context field
 * inherited from Header for its toasts.
 */
public class SummaryActivity extends Header {


    private RecyclerView recyclerNotifications;
    /**
     * Holds the most recently parsed page response; both list loaders overwrite it on each
     * success.
     */
    private GetSummaryNotificationListResponse getSummaryNotificationListResponse;
    private NotificatioinAdapter notificatioinAdapter;
    /**
     * selectedPos is the row last tapped, or the row whose read request just succeeded;
     * previousPosition is the row last expanded or collapsed, with -1 meaning none;
     * currentPosition is the row being toggled now.
     */
    private int selectedPos, previousPosition = -1, currentPosition;

    private boolean isSelectAllNotification;
    /**
     * Ids of the rows currently flagged selected; the remove action sends these to the server, so
     * each add or remove here is paired with a setSelected change on the same row.
     */
    ArrayList<Integer> notificationIdsList = new ArrayList<>();
    String notificationIds = "";

    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Last page number handed to onLoadMore by the scroll listener.
     */
    int currentpage = 0;
    private SummaryAdapter summaryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_summary, getString(R.string.txt_summary), true);
        // Page 0 is requested at start, and its success handler replaces the adapter's rows rather
        // than appending to them.
        getNotificationListNew(0);
        initViews();


    }

    private void initViews() {
        recyclerNotifications = findViewById(R.id.recyclerNotifications);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        // The scroll listener decides when the list nears its end and passes the next page number;
        // each call fetches that page so its rows are appended.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                currentpage = current_page;
                isIndex1 = false;
                getNotificationListNew(current_page);
            }
        };
        // Starts empty; rows arrive only through replaceAll or addAll in the page callback.
        summaryAdapter = new SummaryAdapter(new ArrayList<AllSummaryNotification>());

        recyclerNotifications.setLayoutManager(mLayoutManager);
        recyclerNotifications.setAdapter(summaryAdapter);
        recyclerNotifications.addOnScrollListener(endlessRecyclerOnScrollListener);
        summaryAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Stored before branching because the read callback looks up its row through
                // selectedPos.
                selectedPos = position;
                // In selection mode a tap toggles the row's selected flag and its id in
                // notificationIdsList; deselecting the last id leaves selection mode, so later
                // taps expand rows again.
                if (summaryAdapter.isSelectionMode()) {
                    if (!summaryAdapter.getList().get(position).isSelected()) {
                        summaryAdapter.getList().get(position).setSelected(true);
                        notificationIdsList.add(summaryAdapter.getList().get(position).getId());
                    } else {
                        summaryAdapter.getList().get(position).setSelected(false);
                        notificationIdsList.remove(summaryAdapter.getList().get(position).getId());
                        if (notificationIdsList.size() == 0) {
                            summaryAdapter.setSelectionMode(false);
                        }
                    }
                    // Only the tapped row is rebound, since a selection change does not touch
                    // other rows.
                    summaryAdapter.notifyItemChanged(position);
                    Log.d("notificationIds", "notificationIds : " + notificationIdsList.toString());
                } else {
                    if (!summaryAdapter.getList().get(position).getIsread()) {
                        // An unread row is not expanded here. The read request's callback expands
                        // it and marks it read, using the position requested here.
                        final int requestedPos = position;
                        AddonTrackApi.readNotification(SummaryActivity.this, summaryAdapter.getList().get(position).getId(), new DataResponseListener() {
                            @Override
                            public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String data) {
                                // Set again here because any tap made while the request was
                                // pending overwrites selectedPos.
                                selectedPos = requestedPos;
                                dataResponseReadNotificationListener.onData_SuccessfulResponse(asynctasksEnum, data);
                            }

                            @Override
                            public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
                                dataResponseReadNotificationListener.onData_FailureResponse(asynctasksEnum);
                            }
                        });
                    } else {
                        currentPosition = position;
                        // Accordion toggle: expanding this row collapses the one expanded before
                        // it, while tapping an expanded row only collapses it. For example, with
                        // previousPosition -1, tapping row 2 expands it and sets previousPosition
                        // to 2; tapping row 5 then expands 5, collapses 2, rebinds both and sets
                        // previousPosition to 5.
                        if (!summaryAdapter.getList().get(position).isShowAllContent()) {
                            summaryAdapter.getList().get(position).setShowAllContent(true);
                            if (previousPosition != currentPosition && previousPosition != -1) {
                                summaryAdapter.getList().get(previousPosition).setShowAllContent(false);
                            }
                        } else {
                            summaryAdapter.getList().get(position).setShowAllContent(false);
                        }
                        summaryAdapter.notifyItemChanged(position);
                        // The earlier row is rebound only when it is a different real row, because
                        // only then was its content flag changed above.
                        if (previousPosition != currentPosition && previousPosition != -1) {
                            summaryAdapter.notifyItemChanged(previousPosition);
                        }
                        // Recorded even when the row was just collapsed, so a later tap on another
                        // row sets this row's flag to false again.
                        previousPosition = currentPosition;
                    }
                }
            }
        });
    }

    private void getNotificationListNew(int current_page) {
        // Without a connection nothing is requested and no message is shown.
        if (Utility.isInternetAvailable(this)) {

            // The listener captures current_page so the response handler knows whether it belongs
            // to the first page.
            DataResponseListener dataResponseListener = new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String data) {


                    // Parse the JSON response

                    Gson gson = new Gson();
                    getSummaryNotificationListResponse = gson.fromJson(data, GetSummaryNotificationListResponse.class);
                    // A status other than success, in any letter case, leaves the list unchanged.
                    if (getSummaryNotificationListResponse.getStatus().equalsIgnoreCase("success")) {
                        // Page 0 replaces all rows, as on the first load; any later page is added
                        // after the rows already shown.
                        if (current_page == 0) {
                            summaryAdapter.replaceAll(getSummaryNotificationListResponse.getAllSummaryNotifications());
                        } else {
                            summaryAdapter.addAll(getSummaryNotificationListResponse.getAllSummaryNotifications());
                        }
                    }


                }

                @Override
                public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
                    Utility.showMessage(SummaryActivity.this, false, getString(R.string.msg_please_try_again));
                }
            };
            AddonTrackApi.getSummaryNotification(current_page, SummaryActivity.this, dataResponseListener);
        }
    }

    /**
     * Alternative flow that builds a NotificatioinAdapter from the response's notification list
     * and swaps it into the RecyclerView in place of the SummaryAdapter; its taps read and write
     * flags through getSummaryNotificationListResponse instead of summaryAdapter.
     */
    private void getNotificationList() {
        if (Utility.isInternetAvailable(this)) {

            DataResponseListener dataResponseListener = new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String data) {


                    // Parse the JSON response

                    Gson gson = new Gson();
                    getSummaryNotificationListResponse = gson.fromJson(data, GetSummaryNotificationListResponse.class);
                    if (getSummaryNotificationListResponse.getStatus().equalsIgnoreCase("success")) {
                        notificatioinAdapter = new NotificatioinAdapter(SummaryActivity.this, getSummaryNotificationListResponse.getAllSummaryNotifications(), null);
                        recyclerNotifications.setAdapter(notificatioinAdapter);
                        notificatioinAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                            @Override
                            public void OnItemClick(View view, int position) {

                                selectedPos = position;
                                if (notificatioinAdapter.isSelectionMode()) {
                                    if (!getSummaryNotificationListResponse.getAllSummaryNotifications().get(position).isSelected()) {
                                        getSummaryNotificationListResponse.getAllSummaryNotifications().get(position).setSelected(true);
                                        notificationIdsList.add(getSummaryNotificationListResponse.getAllSummaryNotifications().get(position).getId());
                                    } else {
                                        getSummaryNotificationListResponse.getAllSummaryNotifications().get(position).setSelected(false);
                                        notificationIdsList.remove(getSummaryNotificationListResponse.getAllSummaryNotifications().get(position).getId());
                                        if (notificationIdsList.size() == 0) {
                                            notificatioinAdapter.setSelectionMode(false);
                                        }
                                    }
                                    notificatioinAdapter.notifyItemChanged(position);
                                    Log.d("notificationIds", "notificationIds : " + notificationIdsList.toString());
                                } else {
                                    if (!getSummaryNotificationListResponse.getAllSummaryNotifications().get(position).getIsread()) {
                                        // Unlike the SummaryAdapter path, the shared read callback
                                        // is passed directly, so it acts on whatever selectedPos
                                        // holds when the response arrives.
                                        AddonTrackApi.readNotification(SummaryActivity.this, getSummaryNotificationListResponse.getAllSummaryNotifications().get(position).getId(), dataResponseReadNotificationListener);
                                    } else {
                                        currentPosition = position;
                                        if (!getSummaryNotificationListResponse.getAllSummaryNotifications().get(position).isShowAllContent()) {
                                            getSummaryNotificationListResponse.getAllSummaryNotifications().get(position).setShowAllContent(true);
                                            if (previousPosition != currentPosition && previousPosition != -1) {
                                                getSummaryNotificationListResponse.getAllSummaryNotifications().get(previousPosition).setShowAllContent(false);
                                            }
                                        } else {
                                            getSummaryNotificationListResponse.getAllSummaryNotifications().get(position).setShowAllContent(false);
                                        }
                                        notificatioinAdapter.notifyItemChanged(position);
                                        if (previousPosition != currentPosition && previousPosition != -1) {
                                            notificatioinAdapter.notifyItemChanged(previousPosition);
                                        }
                                        previousPosition = currentPosition;
                                    }
                                }
                            }
                        });
                    }


                }

                @Override
                public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
                    Utility.showMessage(SummaryActivity.this, false, getString(R.string.msg_please_try_again));
                }
            };
            // Always asks for page 1 and installs a fresh adapter, so no paging or appending
            // happens in this flow.
            AddonTrackApi.getSummaryNotification(1, SummaryActivity.this, dataResponseListener);
        }
    }

    public boolean isIndex1 = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification, menu);
        // Both items are made visible every time the menu is created.
        menu.findItem(R.id.selectAllNotification).setVisible(true);
        menu.findItem(R.id.removeNotification).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.selectAllNotification:
                // The select-all item is a toggle: the first press selects every loaded row and
                // enters selection mode, and the next press clears all selections and leaves it.
                if (!isSelectAllNotification) {
                    isSelectAllNotification = true;
                    summaryAdapter.setSelectionMode(true);
                    // Cleared first so ids already picked one by one are not added twice when
                    // every row is added below.
                    notificationIdsList.clear();
                    if (summaryAdapter.getList() != null && summaryAdapter != null) {

                        for (AllSummaryNotification allNotifications : summaryAdapter.getList()) {
                            allNotifications.setSelected(true);
                            notificationIdsList.add(allNotifications.getId());
                        }
                        Log.d("notificationIds", "notificationIds : " + notificationIdsList.toString());
                        summaryAdapter.notifyDataSetChanged();
                    }
                } else {
                    summaryAdapter.setSelectionMode(false);
                    isSelectAllNotification = false;
                    if (summaryAdapter.getList() != null && summaryAdapter != null) {
                        // When no ids are tracked, the rows keep their flags and are not rebound.
                        if (notificationIdsList.size() != 0) {
                            for (AllSummaryNotification allNotifications : summaryAdapter.getList()) {
                                allNotifications.setSelected(false);
                                notificationIdsList.remove(allNotifications.getId());
                            }
                            Log.d("notificationIds", "notificationIds : " + notificationIdsList.toString());
                            summaryAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case R.id.removeNotification:

                if (notificationIdsList.size() != 0) {
                    // The list's text form becomes a comma-separated id string; for ids 3 and 7,
                    // "[3, 7]" becomes "3, 7", with the space kept.
                    String ids = notificationIdsList.toString();
                    ids = ids.replace("[", "");
                    ids = ids.replace("]", "");
                    if (Utility.isInternetAvailable(this)) {
                        AddonTrackApi.removeNotification(this, ids, dataResponseRemoveNotification);
                    } else {
                        Utility.showNoInternetAvailable(this);
                    }
                } else {
                    Utility.showMessage(this, false, getString(R.string.txt_select_any_notification_first));
                }
                break;
        }

        // Both handled items still go on to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared callback for read requests; it acts on summaryAdapter's row at selectedPos, so
     * callers set selectedPos to the requested row before it runs.
     */
    DataResponseListener dataResponseReadNotificationListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String data) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                    // selectedPos is set to the requested row just before this runs, so the row
                    // updated is the one whose read was requested.
                    currentPosition = selectedPos;
                    // A collapsed row is expanded and marked read in one step, collapsing the
                    // previously expanded row; a row that is already expanded is collapsed
                    // instead, and its read flag is left as it was.
                    if (!summaryAdapter.getList().get(selectedPos).isShowAllContent()) {
                        summaryAdapter.getList().get(selectedPos).setShowAllContent(true);
                        summaryAdapter.getList().get(selectedPos).setIsread(true);
                        if (previousPosition != currentPosition && previousPosition != -1) {
                            summaryAdapter.getList().get(previousPosition).setShowAllContent(false);
                        }
                    } else {
                        summaryAdapter.getList().get(selectedPos).setShowAllContent(false);

                    }
                    summaryAdapter.notifyItemChanged(selectedPos);
                    if (previousPosition != currentPosition && previousPosition != -1) {
                        summaryAdapter.notifyItemChanged(previousPosition);
                    }
                    previousPosition = currentPosition;
                    // The server's message is shown whether or not the status is success; a
                    // missing status or message key throws JSONException, which is only logged.
                    Toast.makeText(SummaryActivity.this.context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SummaryActivity.this.context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(SummaryActivity.this, false, getString(R.string.msg_please_try_again));
        }
    };

    /**
     * Runs after the remove request; on success it drops every row still flagged selected from the
     * adapter.
     */
    DataResponseListener dataResponseRemoveNotification = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String data) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                    Toast.makeText(SummaryActivity.this.context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    // Walks from the end so that removing a row does not shift the rows still to
                    // be checked, and each notifyItemRemoved index matches the list at that
                    // moment.
                    for (int i = summaryAdapter.getList().size() - 1; i >= 0; i--) {
                        if (summaryAdapter.getList().get(i).isSelected()) {
                            summaryAdapter.getList().remove(i);
                            summaryAdapter.notifyItemRemoved(i);
                            // previousPosition follows its row: it becomes -1 if that row is
                            // removed, and it moves down one for each removed row above it. For
                            // example, with rows 1 and 6 selected and previousPosition 4, row 6
                            // leaves it at 4 and row 1 moves it to 3.
                            if (i == previousPosition) {
                                previousPosition = -1;
                            } else if (i < previousPosition) {
                                previousPosition--;
                            }
                        }
                    }
                    // Ids are cleared only on success; a non-success status leaves rows, ids and
                    // selection mode unchanged.
                    notificationIdsList.clear();
                    summaryAdapter.setSelectionMode(false);
                }
            } catch (JSONException e) {
                // A parse failure still leaves selection mode, though the selected flags and ids
                // stay as they were.
                summaryAdapter.setSelectionMode(false);
                e.printStackTrace();
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            // On a failed request selection mode is turned off, but the selected flags and ids are
            // kept.
            Utility.showMessage(SummaryActivity.this, false, getString(R.string.msg_please_try_again));
            summaryAdapter.setSelectionMode(false);
        }
    };

}
