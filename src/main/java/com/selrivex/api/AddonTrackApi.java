/*
 * A client-side gateway to the tracking server: most methods turn their arguments into a request
 * body or query and hand it to one of several transports. Methods that return a String wait on
 * AddonTrackApiCall and return the raw response text, or null when anything throws. Void methods
 * build a JSONObject or a parameter map and start a GeneralAsync, GeneralGetAsync or
 * GeneralVehcleAsync task with only the path. The multipart variants instead take the full
 * SERVER_URL-prefixed URL, and the rest wrap a call from the shared Retrofit apiInterface in
 * GeneralRetrofit. State shared between calls is SERVER_URL, read at each call, plus the AppPref
 * keys PREF_BUSINESS_ID, PREF_Uuid_number and PREF_USER_TOKEN; the device id cached by addGcmKey
 * or AddGcmKey is the one logout later sends.
 */
package com.selrivex.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.GsonBuilder;
import com.selrivex.R;
import com.selrivex.async_tasks.GeneralAsync;
import com.selrivex.async_tasks.GeneralGetAsync;
import com.selrivex.async_tasks.GeneralVehcleAsync;
import com.selrivex.async_tasks.PostMultipartDataAsync;
import com.selrivex.async_tasks.PostMultipartWithImageArrayDataAsync;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.listener.OnDataFetchListener;
import com.selrivex.model.AddNewTour;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.TourInformation;
import com.selrivex.model.fms.repair_maintenance_model.GetVehicleServiceByIdResponse;
import com.selrivex.model.fms.repair_maintenance_model.RepairItemList;
import com.selrivex.model.vehicle_detail_model.VehicleDetailList;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no instance fields. The static methods can be called directly, but the Retrofit
 * methods declared without static (AddDriverConductor through getDeviceByBusiness) need an object,
 * normally taken from getInstance().
 */
public class AddonTrackApi {


    /**
     * Log tag used by the async helper methods when they print the path and body they are about to
     * send.
     */
    private static String TAG = "AddonTrackApi";
    /**
     * Read once, when the class loads, from the system property selrivex.server, falling back to
     * the literal default. Every synchronous and multipart method concatenates it at call time, so
     * assigning a new value to this public field affects the next call that builds a URL.
     */
    public static String SERVER_URL = System.getProperty("selrivex.server", "https://app.fleet-portal.example:8443");
    public static String VEHICLE_SHARE_URL = "https://app.fleet-portal.example";
    /**
     * Obtained once at class initialisation from the RestClient singleton. Every Retrofit-based
     * method, static or instance, shares this one interface object.
     */
    public static ApiInterface apiInterface = RestClient.getInstance().getApiInterface();

    // ----- singleton pattern ----- //
    public static AddonTrackApi addonTrackApi = null;

    /**
     * Creates the object on the first call and returns that same object afterwards. Since the
     * class carries no per-object state, which instance is returned matters only for reaching the
     * non-static Retrofit methods.
     */
    public static AddonTrackApi getInstance() {
        if (addonTrackApi == null) {
            addonTrackApi = new AddonTrackApi();
        }
        return addonTrackApi;
    }


    /**
     * Posts the sign-in JSON, made of device name, timezone offset, secret_key, the two
     * credentials and a version, to /user/signIn and returns the server's raw text. Any exception,
     * whether from building the JSONObject or from inside postWebserviceCall, is swallowed and
     * turned into null, so callers must treat null as a failed login.
     */
    public static String login(String username, String password) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/user/signIn";
            JSONObject parObj = new JSONObject();
            parObj.put("device_name", Utility.getDeviceName());
            parObj.put("offset", Utility.getTimeZone());
            parObj.put("secret_key", "YOUR_SECRET_KEY");
            parObj.put("username", username);
            parObj.put("password", password);
            // The version goes out as the JSON string "73", not as a number. checkForVersion sends
            // the same literal under app_version, so the two values have to change together.
            parObj.put("version", String.valueOf(73));
            resp = AddonTrackApiCall.postWebserviceCall(mainUrl, parObj.toString());
            return resp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts the date range, device id and email to /mailRequest with the dates exactly as passed.
     * getVehicleReport reaches the same path asynchronously; it runs the dates through
     * Utility.parseDate and also adds an interval.
     */
    public static String mailReq(String startDate, String endDate, String device_id, String emailid) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/mailRequest";
            JSONObject parObj = new JSONObject();
            parObj.put("start_date", startDate);
            parObj.put("end_date", endDate);
            parObj.put("device_id", device_id);
            parObj.put("email", emailid);

            resp = AddonTrackApiCall.postWebserviceCall(mainUrl, parObj.toString());
            return resp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends the mode as a JSON number under p_mode. If anything throws before the post completes,
     * the exception is dropped and resp is still null, so null is returned.
     */
    public static String setParkingMode(String business_device_id, int parking_mode) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/liveob/setParkingMode";

            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id", business_device_id);
            parObj.put("p_mode", parking_mode);
            Log.d("CPR_24_Oct_2016", "--->   " + "setParkingMode Called" + "");

            resp = AddonTrackApiCall.postWebserviceCall(mainUrl, parObj.toString());
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * Before registering the push token, makes sure a device id exists in AppPref. A blank stored
     * id is replaced by Utility.getDeviceIMEI and persisted, so later registrations and logout
     * reuse the same value. Any exception returns null.
     */
    public static String addGcmKey(Context context, String gcmKey) {
        String resp = null;
        String device_id = "";
        try {
            String mainUrl = SERVER_URL + "/device_token/addNew";
            // Because of trim(), a stored value made only of spaces counts as missing here.
            // AddGcmKey compares without trimming, so for it the same value counts as present.
            if (AppPref.getString("PREF_Uuid_number").trim().equalsIgnoreCase("")) {
                device_id = Utility.getDeviceIMEI(context);
                AppPref.putString("PREF_Uuid_number", device_id);
            } else {
                device_id = AppPref.getString("PREF_Uuid_number");
            }
            JSONObject parObj = new JSONObject();
            parObj.put("device_token", gcmKey);
            parObj.put("imei", device_id);
            parObj.put("device_name", Utility.getDeviceName());

            resp = AddonTrackApiCall.postWebserviceCall(mainUrl, parObj.toString());
        } catch (Exception e) {
            return null;
        }
        return resp;
    }

    /**
     * GET of /user/getInfo with no parameter map. Exceptions are swallowed, leaving null as the
     * result.
     */
    public static String getUserInfo() {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/user/getInfo";

            resp = AddonTrackApiCall.getWebserviceCall(mainUrl, null);
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * Synchronous counterpart of the instance getDeviceByBusiness. The business id comes from
     * PREF_BUSINESS_ID, and track_id is always sent as an empty string.
     */
    public static String getDeviceByBusiness() {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/businessdevice/getDeviceByBusinessMobile";

            // A LinkedHashMap keeps insertion order, so iteration always yields business_id before
            // track_id.
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
            paramsMap.put("business_id", AppPref.getString("PREF_BUSINESS_ID"));
            paramsMap.put("track_id", "");

            // These two Log.e calls print the URL and the stored business id at error level on
            // every call.
            Log.e("URL---->", mainUrl);
            Log.e("business_id---->", AppPref.getString("PREF_BUSINESS_ID"));
            resp = AddonTrackApiCall.getWebserviceCall(mainUrl, paramsMap);
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * The id is spliced into the path without encoding. For example, "42" becomes SERVER_URL +
     * "/observation/getById/42?is_full=true", so the id must not contain '/', '?' or spaces.
     */
    public static String getObservationById(String id) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/observation/getById/" + id + "?is_full=true";
            Log.e("URL--->", mainUrl);
            resp = AddonTrackApiCall.getWebserviceCall(mainUrl, null);
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * The query string is built by plain concatenation. For example, ("17", 2) gives
     * ".../cmd/locateNowVideo?business_device_id=17&logicalValue=2", so the id must not contain
     * '&' or '=' or it would split into extra parameters.
     */
    public static String getLocateNowVideo(String businessDeviceId, int logicalValue) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/cmd/locateNowVideo";
            mainUrl = mainUrl + "?business_device_id=" + businessDeviceId + "&logicalValue=" + logicalValue;
            Log.e("URL--->", mainUrl);
            resp = AddonTrackApiCall.getWebserviceCall(mainUrl, null);
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * Posts the device id and the caller's command string unchanged to /cmd/huabaoCommand. Which
     * command values exist is decided entirely by the caller.
     */
    public static String engineOnAndEngineOff(String business_deviceId, String command) {
        String resp = null;

        try {
            String mainUrl = SERVER_URL + "/cmd/huabaoCommand";
            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id", business_deviceId);
            parObj.put("command", command);
            Log.e("URL-->", mainUrl + " " + parObj.toString());
            resp = AddonTrackApiCall.postWebserviceCall(mainUrl, parObj.toString());
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * The caller picks the stream type and the logical value, and both timestamps are sent exactly
     * as given. Null comes back if building or posting fails.
     */
    public static String playbackVideo(String business_device_id, int logicalValue, int stream_type, String start_date, String end_date) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/cmd/playbackVideo";
            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id", business_device_id);
            parObj.put("logicalValue", logicalValue);
            parObj.put("streamType", stream_type);
            parObj.put("start_date", start_date);
            parObj.put("end_date", end_date);
            Log.e("URL-->", mainUrl + " " + parObj.toString());
            resp = AddonTrackApiCall.postWebserviceCall(mainUrl, parObj.toString());
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * Unlike playbackVideo and playVideoRepeat, this method shifts both timestamps with
     * Utility.addHour(..., -5) before posting. If addHour throws on a malformed date, the catch
     * returns null and nothing is sent.
     */
    public static String playbackVideoListAll(String business_device_id, String start_date, String end_date, int logicalValue) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/cmd/videoData";
            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id", business_device_id);
            parObj.put("start_date", Utility.addHour(start_date, -5));
            parObj.put("end_date", Utility.addHour(end_date, -5));
            parObj.put("logicalValue", logicalValue);
            Log.e("URL-->", mainUrl + " " + parObj.toString());
            resp = AddonTrackApiCall.postWebserviceCall(mainUrl, parObj.toString());
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * Same endpoint and body shape as playbackVideo, with streamType fixed at 1. Calling
     * playbackVideo(id, lv, 1, s, e) produces an identical body.
     */
    public static String playVideoRepeat(String business_device_id, int logicalValue, String start, String end) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/cmd/playbackVideo";
            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id", business_device_id);
            parObj.put("logicalValue", logicalValue);
            parObj.put("streamType", 1);
            parObj.put("start_date", start);
            parObj.put("end_date", end);
            Log.e("URL-->", mainUrl + " " + parObj.toString());
            resp = AddonTrackApiCall.postWebserviceCall(mainUrl, parObj.toString());
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * This overload is picked by its int argument. For example, ("42", 10) gives
     * "/observation/getByBusinessDeviceId/42/10?is_full=true". The one-argument static overload
     * targets /observation/getById instead, and the instance overload that takes a listener
     * targets /liveob/getById.
     */
    public static String getObservationById(String id, int record_limit) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/observation/getByBusinessDeviceId/" + id + "/" + record_limit + "?is_full=true";
            Log.e("URL--->", mainUrl);
            resp = AddonTrackApiCall.getWebserviceCall(mainUrl, null);
        } catch (Exception e) {
        }
        return resp;
    }


    /**
     * Blocking version of the request that the instance getObservationById(String,
     * DataResponseListenernew) sends through Retrofit; both use the /liveob/getById/ path with the
     * id appended.
     */
    public static String getLiveObservationById(String id) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/liveob/getById/" + id;
            Log.e("URL--->", mainUrl);
            resp = AddonTrackApiCall.getWebserviceCall(mainUrl, null);
        } catch (Exception e) {
        }
        return resp;
    }


    /**
     * Each date and time pair is joined with one space, so dates must be yyyy-MM-dd and times
     * HH:mm:ss for the joined text to match the pattern given to Utility.getUTCTime. A conversion
     * failure lands in the catch and yields null.
     */
    public static String getObservationByTime(String business_device_id, String startDate, String startTime, String endDate, String endTime) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/observation/getObservationByTime";
            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id", business_device_id);
            parObj.put("start_date", Utility.getUTCTime((startDate + " " + startTime), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
            parObj.put("end_date", Utility.getUTCTime((endDate + " " + endTime), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
            Log.e("URL-->", mainUrl + " " + parObj.toString());
            resp = AddonTrackApiCall.postWebserviceCall(mainUrl, parObj.toString());
        } catch (Exception e) {
        }
        return resp;
    }


    /**
     * Posts only the device id. Its Retrofit counterpart is the instance method
     * getLastHistoryplay, which sends the same single field.
     */
    public static String getLastPlayHistory(String business_device_id) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/observation/getLastHistoryPlay";
            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id", business_device_id);
            Log.e("URL--->", mainUrl);
            Log.e("business_device_id--->", business_device_id);
            Log.e("URL-->", mainUrl + " " + parObj.toString());
            resp = AddonTrackApiCall.postWebserviceCall(mainUrl, parObj.toString());
        } catch (Exception e) {
        }
        return resp;
    }


    /**
     * The only method here that uses putWebserviceCall. It sends the stored token and the cached
     * device id to /token/logOut and returns the raw response, or null on any exception.
     */
    public static String logout(Context context) {
        String resp = null;
        String device_id = "";
        try {
            String mainUrl = SERVER_URL + "/token/logOut";

            //IMEI_No
            if (AppPref.contains("PREF_USER_TOKEN")) {
                // The device id is read only when a token preference exists. Otherwise device_id
                // stays "" and the body carries an empty imei next to whatever getString returns
                // for the absent token.
                device_id = AppPref.getString("PREF_Uuid_number");
            }

            JSONObject parObj = new JSONObject();
            parObj.put("token", AppPref.getString("PREF_USER_TOKEN"));
            parObj.put("imei", device_id);

            resp = AddonTrackApiCall.putWebserviceCall(mainUrl, parObj.toString());
        } catch (Exception e) {
        }
        return resp;
    }


    /**
     * Generic sender for callers that supply their own path and body. DELETE_TASK is routed to
     * deleteWebserviceCall, which receives no task; every other task goes through
     * postWebserviceCall together with the task. A null json throws at the first log line, is
     * caught and printed, and the method returns null.
     */
    public static String mergeURL_Params_Post_Call(String URLpath, JSONObject json, AsynctasksEnum task) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + URLpath;

            Log.d("CTY_", "--->   " + task + " API URL = " + mainUrl);
            Log.d("CTY_", "--->   " + task + " Passing Params = " + json.toString());

            if (task == AsynctasksEnum.DELETE_TASK)
                resp = AddonTrackApiCall.deleteWebserviceCall(mainUrl, json.toString());
            else
                resp = AddonTrackApiCall.postWebserviceCall(mainUrl, json.toString(), task);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resp;
    }


    /**
     * Identical to mergeURL_Params_Post_Call except that it has no DELETE branch, so a DELETE_TASK
     * passed here is still sent through postWebserviceCall.
     */
    public static String Vehical_mergeURL_Params_Post_Call(String URLpath, JSONObject json, AsynctasksEnum task) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + URLpath;

            Log.d("CTY_", "--->   " + task + " API URL = " + mainUrl);
            Log.d("CTY_", "--->   " + task + " Passing Params = " + json.toString());


            resp = AddonTrackApiCall.postWebserviceCall(mainUrl, json.toString(), task);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resp;
    }

    /**
     * A null map is allowed. String concatenation logs it as "null", and the null is handed on to
     * getWebserviceCall in the same way the parameterless GETs in this class pass null.
     */
    public static String mergeURL_Params_Get_Call(String URLpath, LinkedHashMap<String, String> json) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + URLpath;

            Log.d("CTY_", "--->    API URL = " + mainUrl);
            Log.d("CTY_", "--->    Passing Params = " + json);

            resp = AddonTrackApiCall.getWebserviceCall(mainUrl, json);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resp;
    }

    /**
     * Parameterless GET of /alerttype/getNotDeleted. It returns the raw text, or null if the call
     * throws.
     */
    public static String getNotDeleted() {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/alerttype/getNotDeleted";

            resp = AddonTrackApiCall.getWebserviceCall(mainUrl, null);
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * The notification id becomes a path segment, so 7 gives "/notification/setReadAlertTrue/7".
     * The request is a GET with no parameter map.
     */
    public static String setReadAlertTrue(final int id) {
        String resp = null;
        try {
            String mainUrl = SERVER_URL + "/notification/setReadAlertTrue/" + id;

            resp = AddonTrackApiCall.getWebserviceCall(mainUrl, null);
        } catch (Exception e) {
        }
        return resp;
    }


    /**
     * Builds the same /pob/getPicture request as getPicture with the flag fixed to true. The id is
     * also passed to execute. The error branch casts context to Activity, so callers must pass an
     * Activity.
     */
    public static void apiName(Context context, Integer busienssDeviceId, DataResponseListener dataResponseListener){
        try {

            String mainUrl = "/pob/getPicture";

            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id",busienssDeviceId);
            Log.e(TAG, mainUrl + " " + parObj.toString());

            new GeneralAsync(context, AsynctasksEnum.GET_PICTURE_TASK,mainUrl,true, parObj, dataResponseListener)
                    .execute(busienssDeviceId);

        } catch (Exception e ){
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    /**
     * business_device_id is put as a number. If the Integer is null, JSONObject.put with a null
     * value drops the key, so the body is empty while execute still receives null. On failure,
     * context must be an Activity for the cast in the catch.
     */
    public static void getPicture(Context context, Integer busienssDeviceId,boolean loader, DataResponseListener dataResponseListener) {
        try {

            String apiPart = "/pob/getPicture";

            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id",busienssDeviceId);
            Log.e(TAG, apiPart + " " + parObj.toString());

            new GeneralAsync(context, AsynctasksEnum.GET_PICTURE_TASK,apiPart,loader, parObj, dataResponseListener)
                    .execute(busienssDeviceId);

        } catch (Exception e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    /**
     * The single id string goes under business_device_list, and a plain date D is sent as "D
     * 00:00:00". The caller must therefore pass only the date part, or the time would be doubled.
     */
    public static void getDailyReport( Context context,String busienssDeviceId , String date, DataResponseListener dataResponseListener) {
        try {

            String apiPart = "/observation/getDailyReportMobileOnly";

            JSONObject parObj = new JSONObject();
            parObj.put("business_device_list",busienssDeviceId);
            parObj.put("date", date+" "+"00:00:00");
            Log.e(TAG, apiPart + " " + parObj.toString());

            new GeneralAsync(context, AsynctasksEnum.GET_PICTURE_TASK,apiPart,true, parObj, dataResponseListener)
                    .execute(busienssDeviceId);

        } catch (Exception e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }


    /**
     * Same conversion as getObservationByTime, through Utility.getUTCTime, but sent asynchronously
     * to /vehicle/getFuelReport. execute() gets no arguments, and a failure shows the retry
     * message, which requires an Activity context.
     */
    public static void getFuelReport(Context context,String businessDeviceId, String startDate, String startTime, String endDate, String endTime, DataResponseListener dataResponseListener) {
        try {

            String mainUrl = "/vehicle/getFuelReport";

            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id",businessDeviceId);
            parObj.put("start_date", Utility.getUTCTime((startDate +" "+startTime),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));
            parObj.put("end_date", Utility.getUTCTime((endDate +" "+endTime),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));

            Log.e(TAG, mainUrl + " " + parObj.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_FUEL_REPORT_TASK,mainUrl,true, parObj, dataResponseListener)
                    .execute();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    /**
     * There is no try/catch. The id is appended straight into the query, for example
     * "...getFuelByBusinessDeviceForMobile?business_device_id=17", and the parameter map is null.
     */
    public static void getFuelByBusinessDeviceId(Context context, String business_device_id, DataResponseListener dataResponseListener) {
        String apiName ="/businessdevice/getFuelByBusinessDeviceForMobile"+"?business_device_id="+business_device_id;
        new GeneralGetAsync(context, AsynctasksEnum.GET_FUEL_BY_BUSINESS_DEVICE_ID,apiName,true,null,dataResponseListener).execute();
    }

    /**
     * Asynchronous GET of /cmd/locateNow with the id embedded in the query string, the same way
     * getLocateNowVideo builds its URL, but without a logical value.
     */
    public static void locateNow(Context context, String business_device_id, DataResponseListener dataResponseListener) {
        String api ="/cmd/locateNow"+"?business_device_id="+business_device_id;
        new GeneralGetAsync(context, AsynctasksEnum.GET_LOCATE_NOW, api,true,null,dataResponseListener).execute();
    }



    /**
     * Joins each date and time with a space and converts them through Utility.getUTCTime before
     * posting to /observation/getSpeedReport. Any failure prints the stack trace and shows the
     * retry message to the Activity.
     */
    public static void getSpeedReport(Context context, String busienssDeviceId, String startDate, String startTime, String endDate, String endTime,
                                      DataResponseListener dataResponseListener) {
        try {
            String URLPath = "/observation/getSpeedReport";
            JSONObject ipjson = new JSONObject();
            ipjson.put("business_device_id",busienssDeviceId);
            ipjson.put("start_date", Utility.getUTCTime(startDate +" "+startTime,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
            ipjson.put("end_date", Utility.getUTCTime(endDate +" "+endTime,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
            Log.e(TAG, URLPath + " " + ipjson.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_SPEED_REPORT_TASK, URLPath,true, ipjson, dataResponseListener)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    /**
     * Unlike getSpeedReport, this method passes the timestamps through Utility.parseDate rather
     * than Utility.getUTCTime. A failure is only printed; no message reaches the user.
     */
    public static void getAcReport(Context context, String busienssDeviceId, String startDate, String startTime, String endDate, String endTime,
                                   DataResponseListener dataResponseListener) {
        try {

            String URLPath = "/observation/getAcReport";

            JSONObject ipjson = new JSONObject();
            ipjson.put("business_device_id",busienssDeviceId);
            ipjson.put("start_date", Utility.parseDate(startDate +" "+startTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));
            ipjson.put("end_date",Utility.parseDate(endDate +" "+endTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));

            Log.e(TAG, URLPath + " " + ipjson.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_AC_REPORT_TASK, URLPath,true, ipjson, dataResponseListener)
                    .execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The geofence point and radius are forwarded as strings untouched, so the caller must already
     * have the point text in the "POINT (longitude latitude)" form that addNewGeofence builds.
     */
    public static void getGeoFenceReport(Context context, String busienssDeviceId, String startDate, String startTime, String endDate, String endTime,
                                         String geofencePoint, String circleDistance, DataResponseListener dataResponseListener) {
        try {

            String URLPath = "/observation/GetGeofenceVisitReport";

            JSONObject ipjson = new JSONObject();
            ipjson.put("business_device_id",busienssDeviceId);
            ipjson.put("start_date", Utility.parseDate(startDate +" "+startTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));
            ipjson.put("end_date",Utility.parseDate(endDate +" "+endTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));
            ipjson.put("geofence_point",geofencePoint);
            ipjson.put("circle_distance",circleDistance);

            Log.e(TAG, URLPath + " " + ipjson.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_AC_REPORT_TASK, URLPath,true, ipjson, dataResponseListener)
                    .execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One endpoint serves three reports; the type string chosen by the caller selects which. Dates
     * go through Utility.getUTCTime, as in getSpeedReport.
     */
    public static void getMileageOrTripOrIdleReport(Context context, String busienssDeviceId, String startDate, String startTime, String endDate, String endTime,
                                                    String type, DataResponseListener dataResponseListener) {
        try {

            String apiPart = "/observation/getMilageReport";

            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id",busienssDeviceId);
            parObj.put("start_date", Utility.getUTCTime(startDate +" "+startTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));
            parObj.put("end_date", Utility.getUTCTime(endDate +" "+endTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));
            parObj.put("type",type);
            Log.e(TAG, apiPart + " " + parObj.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_MILEAFGE_TRIP_IDLE_REPORT_TASK,apiPart,true, parObj, dataResponseListener)
                    .execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only method that uses GeneralVehcleAsync. startDate and endDate must already hold both
     * date and time, because the pattern passed to Utility.parseDate has a quoted space and no
     * separate time argument is joined on.
     */
    public static void getVehicleReport(Context context, String device_id, String startDate, String endDate, String emailid, int interval, DataResponseListener dataResponseListener) {

        Log.v("@@@@SelectDate", startDate+" @@@@ "+endDate);
        try {

            String mainUrl = "/mailRequest";

            JSONObject parObj = new JSONObject();
            parObj.put("device_id",device_id);
            parObj.put("start_date", Utility.parseDate(startDate,"yyyy-MM-dd' 'HH:mm:ss","yyyy-MM-dd' 'HH:mm:ss"));
            parObj.put("end_date", Utility.parseDate(endDate,"yyyy-MM-dd' 'HH:mm:ss","yyyy-MM-dd' 'HH:mm:ss"));
            parObj.put("interval",interval);
            parObj.put("email",emailid);
            Log.e(TAG, mainUrl + " " + parObj.toString());
            new GeneralVehcleAsync(context, AsynctasksEnum.GET_Vehicle_REPORT_TASK,mainUrl,true,parObj,dataResponseListener)
                    .execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same timestamp handling as getTemperatureReport, with an extra interval field. Both methods
     * tag the task GET_TEMPERATURE_REPORT_TASK, so the listener has to tell them apart by context.
     */
    public static void getTemperatureHourlyReport(Context context, String busienssDeviceId, String startDate, String startTime, String endDate, String endTime,
                                                  int interval, DataResponseListener dataResponseListener) {
        try {

            String apiPart = "/observation/getHourlyTemperatureReport";

            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id",busienssDeviceId);
            parObj.put("start_date", Utility.parseDate(startDate +" "+startTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));
            parObj.put("end_date",Utility.parseDate(endDate +" "+endTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));
            parObj.put("interval",interval);
            Log.e(TAG, apiPart + " " + parObj.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_TEMPERATURE_REPORT_TASK,apiPart,true, parObj, dataResponseListener)
                    .execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the device id and a parseDate-converted range to /observation/getTemperatureReport.
     * Failures are printed only.
     */
    public static void getTemperatureReport(Context context, String busienssDeviceId, String startDate, String startTime, String endDate, String endTime,
                                            DataResponseListener dataResponseListener) {
        try {
            String apiPart = "/observation/getTemperatureReport";

            JSONObject parObj = new JSONObject();
            parObj.put("business_device_id",busienssDeviceId);
            parObj.put("start_date", Utility.parseDate(startDate +" "+startTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));
            parObj.put("end_date",Utility.parseDate(endDate +" "+endTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"));

            Log.e(TAG, apiPart + " " + parObj.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_TEMPERATURE_REPORT_TASK,apiPart,true, parObj, dataResponseListener)
                    .execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asynchronous twin of Sharevehicle: the same four keys and the same Utility.getUTCTime
     * conversion of full timestamps, but results arrive through a DataResponseListener and
     * failures show the retry message.
     */
    public static void createUrlShare(Context context, String business_device_id, String startDate, String endDate, String shareTo, DataResponseListener dataResponseListener) {
        try {

            String URLPath = "/sharedevice/createUrl";

            JSONObject ipjson = new JSONObject();
            ipjson.put("business_device_id",business_device_id);
            ipjson.put("start_date", Utility.getUTCTime(startDate,"yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd' 'HH:mm:ss"));
            ipjson.put("end_date", Utility.getUTCTime(endDate,"yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd' 'HH:mm:ss"));
            ipjson.put("shared_to",shareTo);

            Log.e(TAG, URLPath + " " + ipjson.toString());
            new GeneralAsync(context, AsynctasksEnum.CREATE_SHARE_URL_TASK, URLPath,true, ipjson, dataResponseListener)
                    .execute();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    //GET GEOFENCE API..
    public static void getAllGeofenceByBusiness(Context context, DataResponseListener dataResponseListener) {

        // Any exception is dropped without a log or a message; the task then never starts, so the
        // listener is never called for this request.
        try {
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
            // The business id comes from the shared preference that was stored before, and is read
            // at the moment of the call.
            paramsMap.put("business_id", AppPref.getString("PREF_BUSINESS_ID"));

            new GeneralGetAsync(context, AsynctasksEnum.GET_ALL_GEOFENCE_BY_BUSINESS, "/geofence/getAllGeofenceByBusiness", true, paramsMap, dataResponseListener).execute();

        } catch (Exception e) {

        }
    }

    //ADD GEOFENCE API...
    public static void addNewGeofence(Context context, LatLng latlng, double circleDistance, String geofenceName, DataResponseListener dataResponseListener) {

        // Failures are dropped without a trace, like the other geofence helpers.
        try {
            JSONObject parts = new JSONObject();
            parts.put("geofence_name", geofenceName);
            // WKT order puts longitude before latitude. For example, latitude 12.5 and longitude
            // 77.25 become "POINT (77.25 12.5)".
            parts.put("geofence_point", "POINT (" + latlng.longitude + " " + latlng.latitude + ")");
            parts.put("circle_distance", circleDistance);
            // New geofences are always created active; this method offers no way to create an
            // inactive one.
            parts.put("is_active", true);

            new GeneralAsync(context, AsynctasksEnum.ADD_NEW_GEOFENCE,"/geofence/addNew", true, parts, dataResponseListener).execute();
        } catch (Exception e) {

        }
    }

    /**
     * Asynchronous GET whose only parameter is the device id, carried in a LinkedHashMap rather
     * than concatenated into the path.
     */
    public static void getGeofenceByDevice(Context context, String business_device_id, DataResponseListener dataResponseListener) {

        try {
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
            paramsMap.put("business_device_id", business_device_id);

            new GeneralGetAsync(context, AsynctasksEnum.GET_GEOFENCE_BY_DEVICE,"/device_geofence/getGeofenceByDevice", true, paramsMap, dataResponseListener).execute();

        } catch (Exception e) {

        }
    }

    /**
     * Tagged DELETE_TASK, and sends the device id and geofence id as a JSON body to
     * /device_geofence/removeGeofenceFromDevice.
     */
    public static void removeGeofenceFromDevice(Context context, String business_device_id, String geofence_id, DataResponseListener dataResponseListener) {

        try {
            JSONObject parts = new JSONObject();
            parts.put("business_device_id", business_device_id);
            parts.put("geofence_id", geofence_id);

            new GeneralAsync(context, AsynctasksEnum.DELETE_TASK,"/device_geofence/removeGeofenceFromDevice", true, parts, dataResponseListener).execute();
        } catch (Exception e) {

        }
    }

    /**
     * Sends both the stored business id and the device id, in that order, as GET parameters.
     */
    public static void getAllGeofenceNotInDevice(Context context, String business_device_id, DataResponseListener dataResponseListener) {

        try {
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
            paramsMap.put("business_id", AppPref.getString("PREF_BUSINESS_ID"));
            paramsMap.put("business_device_id", business_device_id);

            new GeneralGetAsync(context, AsynctasksEnum.GET_ALL_GEOFENCE_NOT_IN_DEVICE, "/geofence/getAllGeofenceNotInDevice",true, paramsMap, dataResponseListener).execute();

        } catch (Exception e) {

        }
    }

    /**
     * Mirror image of removeGeofenceFromDevice: the same two keys, posted to the assign path under
     * ASSIGN_GEOFENCE_TO_DEVICE.
     */
    public static void assignGeofenceToDevice(Context context, String business_device_id, String geofence_id, DataResponseListener dataResponseListener) {

        try {
            JSONObject parts = new JSONObject();
            parts.put("business_device_id", business_device_id);
            parts.put("geofence_id", geofence_id);

            new GeneralAsync(context, AsynctasksEnum.ASSIGN_GEOFENCE_TO_DEVICE,"/device_geofence/assignGeofenceToDevice", true, parts, dataResponseListener)
                    .execute();
        } catch (Exception e) {

        }
    }


    /**
     * Builds the tour body from the AddNewTour model plus separately passed address parts. Start
     * and end timestamps are formed as date + " " + time. Only JSONException is caught, so a null
     * newTour throws straight to the caller.
     */
    public static void addNewTour(Context context, AddNewTour newTour, String start_city_name, String start_locality, String start_address, String end_city_name, String end_locality, String end_address, String stoppage_list, DataResponseListener dataResponseListener) {
        try {

            String url = "/tour/addNew";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("business_branch_id", newTour.getBusinessBranchId());
            jsonObject.put("trip_type",newTour.getSelectedWay());
            jsonObject.put("tour_name",newTour.getBookingName());
            jsonObject.put("start_time", newTour.getStartDate() + " " + newTour.getStartTime());
            jsonObject.put("expected_end_time",newTour.getEndDate() + " " + newTour.getEndTime());
            jsonObject.put("rate_per_hour", newTour.getRatePerHour());
            jsonObject.put("total_pasenger", newTour.getNoOfPassenger());
            // Pickup and drop coordinates use the same longitude-first POINT text as
            // addNewGeofence.
            jsonObject.put("start_location","POINT (" + newTour.getPickupLongitude() + " " + newTour.getPickupLatitude() + ")");
            jsonObject.put("end_location", "POINT (" +newTour.getDropupLongitude() + " " + newTour.getDropupLatitude() + ")");
            jsonObject.put("city", start_city_name);
            jsonObject.put("locality", start_locality);
            jsonObject.put("start_address", start_address);
            jsonObject.put("end_city", end_city_name);
            jsonObject.put("end_locality", end_locality);
            jsonObject.put("end_address", end_address);
            jsonObject.put("advance_to_driver", newTour.getAdvanceToDriver());
            // stoppage_list must be valid JSON array text, at minimum "[]". An empty or malformed
            // string throws JSONException, which shows the retry message, and the request is never
            // sent.
            jsonObject.put("stoppage_list", new JSONArray(stoppage_list));

            Log.e(TAG, url + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.ADD_NEW_TOUR_TASK, url,true, jsonObject, dataResponseListener)
                    .execute();

        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    /**
     * Unlike addNewTour, start_time and expected_end_time are sent exactly as stored in
     * TourInformation, not rebuilt from separate date and time parts.
     */
    public static void tourUpdate(Context context, TourInformation tour, String tourId, String removePointId, String newPointList, DataResponseListener dataResponseListener) {
        try {

            String url = "/tour/update";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("business_branch_id", tour.getBusinessBranchId());
            jsonObject.put("tour_id", tourId);
            jsonObject.put("trip_type", tour.getTripType());
            jsonObject.put("tour_name", tour.getTourName());
            jsonObject.put("start_time", tour.getStartTime());
            jsonObject.put("expected_end_time", tour.getExpectedEndTime());
            jsonObject.put("rate_per_hour", tour.getRatePerHour());
            jsonObject.put("total_pasenger", tour.getTotalPassenger());
            jsonObject.put("city", tour.getCity());
            jsonObject.put("end_city", tour.getEndCity());
            jsonObject.put("locality",tour.getLocality());
            jsonObject.put("end_locality", tour.getEndLocality());
            jsonObject.put("start_address", tour.getStartLocation());
            jsonObject.put("end_address", tour.getEndLocation());
            jsonObject.put("start_location","POINT (" + tour.getStartLongitude() + " " + tour.getStartLatitude() + ")");
            jsonObject.put("end_location","POINT (" + tour.getEndLongitude() + " " + tour.getEndLatitide() + ")");
            // The ids of the stops to remove travel as a plain string, while the new stops on the
            // next line are parsed into a JSONArray and so must be valid array text.
            jsonObject.put("remove_stoppage_list",removePointId);
            jsonObject.put("stoppage_list", new JSONArray(newPointList));

            Log.e(TAG, url + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.UPDATE_TOUR_TASK, url,true, jsonObject, dataResponseListener)
                    .execute();

        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    /**
     * The single id string goes under business_device_list. Failures show the retry message, which
     * requires an Activity context.
     */
    public static void getAllVehicleForDropDown( Context context,String deviceId , DataResponseListener dataResponseListener ){
        try {
            String parts = "/tourvehicle/getAllVehicleForDropDown";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("business_device_list",deviceId);

            Log.e(TAG, parts + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_ALL_VEHICLE_FROM_DROPDOWN_TASK, parts, true, jsonObject, dataResponseListener )
                    .execute();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    /**
     * Same as getAllVehicleForDropDown, plus start_date and end_date passed through without
     * conversion.
     */
    public static void getAllVehicleForDropDownDateWise( Context context,String deviceId , String sdate , String edate , DataResponseListener dataResponseListener ){
        try {
            String parts = "/tourvehicle/getAllVehicleForDropDownDateWise";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("business_device_list",deviceId);
            jsonObject.put("start_date",sdate);
            jsonObject.put("end_date",edate);

            Log.e(TAG, parts + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_ALL_VEHICLE_FROM_DROPDOWN_TASK, parts, true, jsonObject, dataResponseListener )
                    .execute();

        } catch (Exception e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    /**
     * This overload is picked by its two date arguments and only delegates to
     * getAllVehicleForDropDownDateWise.
     */
    public static void getAllVehicleForDropDown( Context context,String deviceId , String sdate , String edate , DataResponseListener dataResponseListener ){
        getAllVehicleForDropDownDateWise(context, deviceId, sdate, edate, dataResponseListener);
    }

    /*DRIVER  API*/
    public static void getAllDriverConductor(Context context, String Branch_Id , String BusinessId , DataResponseListener dataResponseListener) {
        // Posts the branch and business ids. The catch shows the retry message without printing
        // the exception, so failures leave no stack trace.
        try {
            String parts = "/branchdc/getBranchDCDetails";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("branch_id", Branch_Id );
            jsonObject.put("business_id",BusinessId);

            Log.e(TAG, parts + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_ALL_DRIVER_CONDUCTOR_TASK, parts, true, jsonObject, dataResponseListener)
                    .execute();

        } catch (Exception e) {
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    /**
     * Date-bounded variant of getAllDriverConductor. The dates are sent unconverted, and it uses
     * the same task tag.
     */
    public static void getBranchDCDetailsDateWise(Context context, String Branch_Id , String BusinessId , String sdate , String edate , DataResponseListener dataResponseListener) {
        try {
            String parts = "/branchdc/getBranchDCDetailsDateWise";

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("branch_id", Branch_Id );
            jsonObject.put("business_id",BusinessId);
            jsonObject.put("start_date",sdate);
            jsonObject.put("end_date",edate);

            Log.e(TAG, parts + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_ALL_DRIVER_CONDUCTOR_TASK, parts, true, jsonObject, dataResponseListener)
                    .execute();

        } catch (Exception e) {
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }


    /**
     * Makes the same blocking GET of /user/getInfo as getUserInfo and returns the response text
     * directly rather than through the listener; the result is null on any exception.
     */
    public static String getBranchDC(Context context, DataResponseListener dataResponseListener) {

        String parts =null;
        try {
            String mainUrl = SERVER_URL + "/user/getInfo";

            parts = AddonTrackApiCall.getWebserviceCall(mainUrl, null);
        } catch (Exception e) {
        }
        return parts;
    }


    /**
     * No exception handling: a null jsonObject1 throws a NullPointerException at the log line,
     * straight to the caller.
     */
    public static void addTourVehicleForMaster( Context context, JSONObject jsonObject1 , DataResponseListener dataResponseListener ) {

            String parts = "/tourvehicle/addTourVehicleForMaster";
            Log.e(TAG, parts + " " + jsonObject1.toString());
            new GeneralAsync(context, AsynctasksEnum.ADD_TOUR_VEHICLE_TASK, parts, true, jsonObject1, dataResponseListener).execute();

    }


    /**
     * Adds or overwrites Tour_vehicle_deleted_list on the caller's own JSONObject before sending,
     * so the caller's object is changed by this call.
     */
    public static void updateTourVehicleForMaster(Context context, String toutr_vehicleList, JSONObject jsonObject, DataResponseListener dataResponseListener ) {
        try {
            jsonObject.put("Tour_vehicle_deleted_list", toutr_vehicleList);

            String parts = "/tourvehicle/UpdateTourVehicleForMaster";

            Log.e(TAG, parts + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.ADD_NEW_TOUR_TASK, parts, true, jsonObject, dataResponseListener).execute();
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }


    /**
     * The device id goes under business_device_list. A JSONException shows the retry message and
     * nothing is sent.
     */
    public static void getTourVehicleDetails(Context context, String deviceId, DataResponseListener dataResponseListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("business_device_list",deviceId);

            String URLPath = "/tourvehicle/getTourVehicleDetails";

            Log.e(TAG, URLPath + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_TOUR_VEHICLE_DETAILS_TASK,URLPath, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    /**
     * Deletion is tagged DELETE_TASK, and the id is put as a string under tour_vehicle_id.
     */
    public static void deleteTourVehicle(Context context, String id, DataResponseListener dataResponseListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tour_vehicle_id",id);

            String URLPath = "/tourvehicle/delete";

            Log.e(TAG, URLPath + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.DELETE_TASK,URLPath, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    /**
     * Parameterless asynchronous GET of the branch dropdown list; there is no try/catch.
     */
    public static void getBusinessBranch(Context context, DataResponseListener dataResponseListener) {
        String parts = "/branch/getAllBusinessBranchForDropdown";

        new GeneralGetAsync(context, AsynctasksEnum.GET_TOUR_INFORMATION_TASK, parts, true, null, dataResponseListener)
                .execute();
    }

    /**
     * Posts the branch and business ids for the customer list. A JSONException shows the retry
     * message.
     */
    public static void getBranchCustomerDetails(Context context, String branch_Id , String business_Id , DataResponseListener dataResponseListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("branch_id",branch_Id);
            jsonObject.put("business_id",business_Id);
            String url = "/branchcustomer/getBranchCustomerDetails";
            Log.e(TAG, url + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_CUSTOMER_INFORMATION_TASK, url, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }

    /**
     * The tour id is appended to the query without encoding, for example
     * "/tour/getTourByTourId?tour_id=5".
     */
    public static void getTourByTourId(Context context, String id, DataResponseListener dataResponseListener) {

        String parts = "/tour/getTourByTourId?tour_id=" + id;
        Log.e("URL---->", parts);
        new GeneralGetAsync(context, AsynctasksEnum.GET_TOUR_BY_ID_TASK, parts, true, null, dataResponseListener)
                .execute();
    }

    /**
     * Both calendar bounds are sent exactly as given, with no time-zone conversion.
     */
    public static void getTourCalendar(Context context, String sdate, String edate, DataResponseListener dataResponseListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start_date",sdate);
            jsonObject.put("end_date",edate);

            String url = "/tour/getTourCalendar";
            Log.e(TAG, url + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_SHOW_BOOK_CALENDAR_TASK, url, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }



    /**
     * Posts the id under business_device_list to /generalexpense/getMyVehicleExpence. A
     * JSONException shows the retry message, which requires an Activity context.
     */
    public static void getMyVehicleExpence( Context context,String deviceId  , DataResponseListener dataResponseListener ){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("business_device_list",deviceId);
            String URLPath = "/generalexpense/getMyVehicleExpence";

            Log.e(TAG, URLPath + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_ALL_GENERAL_EXPENSE,URLPath, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }



    /**
     * The tour id is concatenated into the query string, and the parameter map is null.
     */
    public static void getAllTourVehicleByTourId(Context context, String id, DataResponseListener dataResponseListener) {
        String parts = "/tourvehicle/getAllTourVehicleByTourId?tour_id=" + id;
        Log.e("URL--->", parts);
        new GeneralGetAsync(context, AsynctasksEnum.GET_VEHICLE_INFO_TASK, parts, true, null, dataResponseListener)
                .execute();
    }

    /*------------------------------------------------  API CALL FOR  DRIVER ------------------------------------------------*/

    public static void addBranchDC( Activity activity,String branch_dc_details, File identity_proof_image_file, File licenseImgFile, OnDataFetchListener onDataFetchListener ){
        // Multipart tasks receive the full URL, so the SERVER_URL prefix is added here, not by the
        // task.
        String url = AddonTrackApi.SERVER_URL + "/branchdc/addBranchDC";

        // Only the images that are not null become parts. With both null the map is empty, and the
        // request carries only branch_dc_details.
        HashMap<String, File> imagesMap = new HashMap<>();
        if(identity_proof_image_file !=null)
            imagesMap.put("identity_proof_image", identity_proof_image_file);
        if(licenseImgFile !=null)
            imagesMap.put("license_image", licenseImgFile);

        HashMap<String, String> otherParamsMap = new HashMap<>();
        otherParamsMap.put("branch_dc_details", branch_dc_details);

        new PostMultipartDataAsync(activity, url, imagesMap, otherParamsMap, onDataFetchListener).execute();
    }



    /**
     * Same body shape as getMyVehicleExpence, sent to /vehicleservicemaster/getFMSVehicleList.
     */
    public static void getFMSVehicleList(Context context, String businessDeviceId , DataResponseListener dataResponseListener ){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("business_device_list", businessDeviceId);
            String url = "/vehicleservicemaster/getFMSVehicleList";

            Log.e(TAG, url + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.GET_ALL_GENERAL_EXPENSE,url, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showMessage((Activity) context, false, context.getString(R.string.msg_please_try_again));
        }
    }


    /**
     * Sends every field as a multipart text field and the list of image files under the single key
     * expense_image.
     */
    public static void addGeneralExpense(Activity activity, ArrayList<File> imagefile , String vehicle_id , String repairId,String new_service_name,String quantity,
                                         String description ,String amount, OnDataFetchListener onDataFetchListener ){
        String url = AddonTrackApi.SERVER_URL + "/generalexpense/addGeneralExpense";

        HashMap<String, String> otherParamsMap = new HashMap<>();
        otherParamsMap.put("vehicle_id", vehicle_id);
        // A null repair id is sent as "0"; any other value, including "", is passed through
        // unchanged.
        otherParamsMap.put("repair_id", repairId==null ? "0":repairId);
        otherParamsMap.put("new_service_name", new_service_name);
        otherParamsMap.put("quantity", quantity);
        otherParamsMap.put("description", description);
        otherParamsMap.put("amount", amount);

        HashMap<String, ArrayList<File>> imagesMap1 = new HashMap<>();
        imagesMap1.put("expense_image",imagefile);
        new PostMultipartWithImageArrayDataAsync(activity, url, imagesMap1, otherParamsMap, onDataFetchListener).execute();
    }

    /**
     * Same fields as addGeneralExpense plus the expense id, converted with String.valueOf, for
     * example 12 becomes "12".
     */
    public static void updateGeneralExpense(Activity activity, ArrayList<File> imagefile , int general_expense_id, String vehicle_id , String repair_id,String new_service_name,String quantity,
                                            String description ,String amount, OnDataFetchListener onDataFetchListener ){
        String url = AddonTrackApi.SERVER_URL + "/generalexpense/updateGeneralExpense";

        HashMap<String, String> otherParamsMap = new HashMap<>();
        otherParamsMap.put("general_expense_id", String.valueOf(general_expense_id));
        otherParamsMap.put("vehicle_id", vehicle_id);
        otherParamsMap.put("repair_id", repair_id==null ? "0":repair_id);
        otherParamsMap.put("new_service_name", new_service_name);
        otherParamsMap.put("quantity", quantity);
        otherParamsMap.put("description", description);
        otherParamsMap.put("amount", amount);

        HashMap<String, ArrayList<File>> imagesMap1 = new HashMap<>();
        imagesMap1.put("expense_image",imagefile);

        new PostMultipartWithImageArrayDataAsync(activity, url, imagesMap1, otherParamsMap, onDataFetchListener).execute();
    }

    /**
     * Parameterless asynchronous GET of the repair types.
     */
    public static void getRepairType( Context context,DataResponseListener dataResponseListener ){
        String parts = "/repairtype/getRepairType";

        new GeneralGetAsync(context, AsynctasksEnum.GET_REPAIR_TYPE, parts, true, null, dataResponseListener).execute();
    }

    /**
     * The expense id and the image path go as GET parameters, in that order, because a
     * LinkedHashMap is used.
     */
    public static void removeExpenseImage(Context context, String imagePath, int general_expense_id, DataResponseListener dataResponseListener){
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("general_expense_id", String.valueOf(general_expense_id));
        paramsMap.put("image_path", imagePath);
        String url = "/generalexpense/removeimage";

        new GeneralGetAsync(context, AsynctasksEnum.REMOVE_IMAGE, url, true, paramsMap, dataResponseListener).execute();
    }

    /**
     * The id is sent as a JSON string, not a number, for example "12". A JSONException is only
     * printed.
     */
    public static void deleteGeneralExpense( Context context,int general_expense_id,DataResponseListener dataResponseListener ){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("general_expense_id",String.valueOf(general_expense_id));
            String url = "/generalexpense/deleteGeneralExpense";

            new GeneralAsync(context, AsynctasksEnum.DELETE_TASK, url, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * Posts the id under business_device_list. Failures are printed without a user message.
     */
    public static void getMyVehicleNote(Context context,String business_device_id, DataResponseListener dataResponseListener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("business_device_list",business_device_id);
            String url = "/vehiclenote/getMyVehicleNote";
            new GeneralAsync(context, AsynctasksEnum.GE_MY_VEHICLE_NOTE ,url, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the vehicle id and the note text. A JSONException is only printed.
     */
    public static void addVehicleNote(Context context, String vehicle_id , String note, DataResponseListener dataResponseListener ){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vehicle_id",vehicle_id);
            jsonObject.put("note",note);
            String url = "/vehiclenote/addVehicleNote";

            new GeneralAsync(context, AsynctasksEnum.ADD_VEHICLE_NOTE, url, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same tag as addVehicleNote. The note id is sent as a string alongside the vehicle id and the
     * text.
     */
    public static void updateVehicleNote(Context context, int vehicle_note_id , String vehicle_id , String note, DataResponseListener dataResponseListener ){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("note_id",String.valueOf(vehicle_note_id));
            jsonObject.put("vehicle_id",vehicle_id);
            jsonObject.put("note",note);
            String url = "/vehiclenote/updateVehicleNote";

            new GeneralAsync(context, AsynctasksEnum.ADD_VEHICLE_NOTE, url, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tagged DELETE_TASK, with the note id converted to a string.
     */
    public static void deleteVehicleNote(Context context, int node_id , DataResponseListener dataResponseListener ){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("note_id",String.valueOf(node_id));
            String url = "/vehiclenote/deleteVehicleNote";

            new GeneralAsync(context, AsynctasksEnum.DELETE_TASK, url, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the tour id to /tour/inactive; tourActive is its mirror and posts to /tour/active.
     */
    public static void tourInActive(Context context,String tour_id ,DataResponseListener dataResponseListener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tour_id",tour_id);
            String url = "/tour/inactive";
            Log.e(TAG, url + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.TOUR_INACTIVE_TASK, url, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Passes an empty LinkedHashMap rather than null, unlike the other parameterless GETs here.
     */
    public static void getServiceCenterName(Context context, DataResponseListener dataResponseListener ){
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        String url = "/vehicleservicemaster/getServiceCenterNameByBusinessId";
        new GeneralGetAsync(context, AsynctasksEnum.GET_SERVICE_CENTER_NAME, url, true, paramsMap, dataResponseListener).execute();
    }

    /**
     * Posts the vehicle id under business_device_list, tagged GE_MY_VEHICLE_NOTE.
     */
    public static void getServiceByVehicle(Context context, String vehicle_id , DataResponseListener dataResponseListener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("business_device_list",vehicle_id);
            String url1 = "/vehicleservicemaster/getServiceByVehicle";
            new GeneralAsync(context, AsynctasksEnum.GE_MY_VEHICLE_NOTE, url1, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Numeric fields of the response model are converted with String.valueOf before going into the
     * multipart text fields. The two file lists are sent under separate keys.
     */
    public static void addVehicleService( Activity activity, GetVehicleServiceByIdResponse data, ArrayList<RepairItemList> repairItemLists, ArrayList<File> serviceBillImageList ,ArrayList<File> repairChargeImageList,OnDataFetchListener onDataFetchListener ){
        String url = AddonTrackApi.SERVER_URL + "/vehicleservicemaster/addVehicleServiceForMobile";

        HashMap<String, String> otherParamsMap = new HashMap<>();
        otherParamsMap.put("vehicle_id", String.valueOf(data.getVehicleId()));
        otherParamsMap.put("service_center_name", data.getServiceCenterName());
        otherParamsMap.put("service_type", String.valueOf(data.getServiceType()));
        otherParamsMap.put("service_date", data.getServiceDate());
        otherParamsMap.put("total_amount", String.valueOf(data.getTotalAmount()));
        otherParamsMap.put("next_service_date", data.getNextServiceDate());
        otherParamsMap.put("next_service_km", String.valueOf(data.getNextServiceKm()));
        otherParamsMap.put("service_description", data.getServiceDescription());
        // Gson turns the repair list into JSON array text. An empty list gives "[]", and the list
        // must not be null, because toJsonTree(null) returns JsonNull, which getAsJsonArray
        // rejects.
        otherParamsMap.put("repair_list", new GsonBuilder().create().toJsonTree(repairItemLists).getAsJsonArray().toString());

        Log.d("passing param",otherParamsMap.toString());

        HashMap<String, ArrayList<File>> imagesMap1 = new HashMap<>();
        imagesMap1.put("bill_image",serviceBillImageList);
        imagesMap1.put("repair_charge_image",repairChargeImageList);
        new PostMultipartWithImageArrayDataAsync(activity, url, imagesMap1, otherParamsMap, onDataFetchListener).execute();
    }

  /**
   * The service id becomes a path segment, for example 9 gives ".../getVehicleServiceById/9", with
   * no parameter map.
   */
  public static void getVehicleServiceById( Context context, int vehicle_service_id, DataResponseListener dataResponseListener ){

        String url = "/vehicleservicemaster/getVehicleServiceById/"+vehicle_service_id;

        new GeneralGetAsync(context, AsynctasksEnum.REMOVE_IMAGE, url, true, null, dataResponseListener).execute();
    }

    /**
     * Same fields as addVehicleService plus the service id and the service_deleted_list string,
     * sent to the update path.
     */
    public static void updateVehicleService( Activity activity, int  vehicle_service_id, GetVehicleServiceByIdResponse data,ArrayList<RepairItemList> repairItemLists ,ArrayList<File> serviceBillImageList ,ArrayList<File> repairChargeImageList,String service_deleted_list ,OnDataFetchListener onDataFetchListener ){
        String url = AddonTrackApi.SERVER_URL + "/vehicleservicemaster/updateVehicleServiceForMobile";

        HashMap<String, String> otherParamsMap = new HashMap<>();
        otherParamsMap.put("vehicle_service_id", String.valueOf(vehicle_service_id));
        otherParamsMap.put("vehicle_id", String.valueOf(data.getVehicleId()));
        otherParamsMap.put("service_center_name", data.getServiceCenterName());
        otherParamsMap.put("service_type", String.valueOf(data.getServiceType()));
        otherParamsMap.put("service_date", data.getServiceDate());
        otherParamsMap.put("total_amount", String.valueOf(data.getTotalAmount()));
        otherParamsMap.put("next_service_date", data.getNextServiceDate());
        otherParamsMap.put("next_service_km", String.valueOf(data.getNextServiceKm()));
        otherParamsMap.put("service_description", data.getServiceDescription());
        otherParamsMap.put("service_deleted_list",service_deleted_list);
        otherParamsMap.put("repair_list", new GsonBuilder().create().toJsonTree(repairItemLists).getAsJsonArray().toString());

        HashMap<String, ArrayList<File>> imagesMap1 = new HashMap<>();
        imagesMap1.put("bill_image",serviceBillImageList);
        imagesMap1.put("repair_charge_image",repairChargeImageList);
        new PostMultipartWithImageArrayDataAsync(activity, url, imagesMap1, otherParamsMap, onDataFetchListener).execute();
    }



    /**
     * The service id and the image label go as ordered GET parameters to
     * /vehicleservicemaster/removeimage.
     */
    public static void removeServiceBillImage(Context context, String imageLabel, int vehicleServiceId, DataResponseListener dataResponseListener){
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("vehicle_service_id", String.valueOf(vehicleServiceId));
        paramsMap.put("image_path", imageLabel);
        String url = "/vehicleservicemaster/removeimage";

        new GeneralGetAsync(context, AsynctasksEnum.REMOVE_IMAGE, url, true, paramsMap, dataResponseListener).execute();
    }


    /**
     * Posts the tour id to /tour/active under ToUR_ACTIVE_TASK. Failures are only printed.
     */
    public static void tourActive(Context context,String tour_id ,DataResponseListener dataResponseListener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tour_id",tour_id);
            String url = "/tour/active";
            Log.e(TAG, url + " " + jsonObject.toString());
            new GeneralAsync(context, AsynctasksEnum.ToUR_ACTIVE_TASK, url, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts the id under business_device_list. A JSONException is only printed.
     */
    public static void getAllVehicleDetails(Context context,String business_device_id, DataResponseListener dataResponseListener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("business_device_list",business_device_id);
            String url = "/vehicledetail//getAllVehicleDetails";
            new GeneralAsync(context, AsynctasksEnum.GET_ALL_VEHICLE_DETAIL ,url, true, jsonObject, dataResponseListener)
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id travels as a GET parameter, not in the path, even though the path ends with '/'.
     */
    public static void getVehicleInfo(Context context, int  vehicledetail_id, DataResponseListener dataResponseListener) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("vehicledetail_id", String.valueOf(vehicledetail_id));
        String parts = "/vehicledetail/getInfo/";

        new GeneralGetAsync(context, AsynctasksEnum.GET_VEHICLE_INFO, parts, true, paramsMap, dataResponseListener).execute();
    }

    /**
     * Same path style as getVehicleInfo, but keyed by vehicle_id instead of vehicledetail_id.
     */
    public static void getVehicleInfoByVehicleId( Context context, int  vehicle_id, DataResponseListener dataResponseListener) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("vehicle_id",String.valueOf(vehicle_id));
        String parts = "/vehicledetail/getInfoByVehicleId/";

        new GeneralGetAsync(context, AsynctasksEnum.GET_VEHICLE_INFO, parts, true, paramsMap, dataResponseListener).execute();
    }

    /**
     * The parameter type is fixed inside the query string, and the parameter map is null.
     */
    public static void getOwnerType(Context context, DataResponseListener dataResponseListener){
        String mainUrl = "/general/getParameterTypeByPerticularType?parameter_type=owner_type";

        new GeneralGetAsync(context, AsynctasksEnum.GET_OWNER_TYPE, mainUrl, true, null, dataResponseListener).execute();
    }

    /**
     * The boxed vehicle id is concatenated into the query. A null Integer becomes the text "null"
     * in the URL.
     */
    public static void getOldPucByVehilceId(Context context, Integer vehicle_id, DataResponseListener dataResponseListener) {
        String apiPath = "/vehicledetail/getshowOldPucByVehicleId?vehicle_id="+vehicle_id;

        new GeneralGetAsync(context, AsynctasksEnum.GET_OLD_PUC_BY_VEHICLE_ID, apiPath, true, null, dataResponseListener).execute();

    }
    /**
     * Same shape as getOldPucByVehilceId, but the path is getshowOldPermitByVehicleId, and it
     * reuses that method's task tag.
     */
    public static void getOldPermitByVehicleId(Context context, Integer vehicle_id, DataResponseListener dataResponseListener) {
        String apiPath = "/vehicledetail/getshowOldPermitByVehicleId?vehicle_id="+vehicle_id;

        new GeneralGetAsync(context, AsynctasksEnum.GET_OLD_PUC_BY_VEHICLE_ID, apiPath, true, null, dataResponseListener).execute();

    }


    /**
     * The three boolean flags are sent as "true" or "false" text. Image files that are not null
     * are attached under rc_book_photo and puc_image.
     */
    public static void addVehicleDetail( Activity activity, boolean isChecked, boolean isCheckedPermit, boolean isCheckedPUC, VehicleDetailList vehicleDetailInfo,File pucImage , File carPhoto, boolean isRemoveImage, boolean isPucImage, OnDataFetchListener onDataFetchListener){

        String url = AddonTrackApi.SERVER_URL + "/vehicledetail/addVehicleDetails";

        // A LinkedHashMap keeps the text fields in the order they are put.
        LinkedHashMap<String, String> otherParamsMap = new LinkedHashMap<>();


        otherParamsMap.put("vehicle_id",String.valueOf(vehicleDetailInfo.getVehicleId()));
        otherParamsMap.put("add_insurance_information",String.valueOf(isChecked));
        otherParamsMap.put("add_permit_information",String.valueOf(isCheckedPermit));
        otherParamsMap.put("add_puc_information",String.valueOf(isCheckedPUC));
        otherParamsMap.put("chassis_no",vehicleDetailInfo.getChassisNo());
        otherParamsMap.put("rc_book_no",vehicleDetailInfo.getRcBookNo());
        otherParamsMap.put("engine_no",vehicleDetailInfo.getEngineNo());
        // String.valueOf turns a null PUC number into the text "null". addVehicleDetailNew calls
        // toString() instead, so it needs a value that is not null.
        otherParamsMap.put("puc_no",String.valueOf(vehicleDetailInfo.getPuc_no()));
        otherParamsMap.put("owner_type",String.valueOf(vehicleDetailInfo.getOwnerType()));
        otherParamsMap.put("owner_name",vehicleDetailInfo.getOwnerName());
        otherParamsMap.put("puc_registered_date",vehicleDetailInfo.getPucRegisteredDate());
        otherParamsMap.put("puc_end_date",vehicleDetailInfo.getPucEndDate());
        otherParamsMap.put("branch_of_bank",vehicleDetailInfo.getBranchOfBank());
        otherParamsMap.put("loan_amount",vehicleDetailInfo.getLoanAmount());
        otherParamsMap.put("hypothecation_by_bank",vehicleDetailInfo.getHypothecationByBank());
        otherParamsMap.put("installments",vehicleDetailInfo.getInstallments());
        otherParamsMap.put("installments_date",vehicleDetailInfo.getInstallmentsDate());
        otherParamsMap.put("permit_no",vehicleDetailInfo.getPermitNo());
        otherParamsMap.put("permit",vehicleDetailInfo.getPermit());
        otherParamsMap.put("permit_end_date",vehicleDetailInfo.getPermitEndTime());
        otherParamsMap.put("permit_start_date",vehicleDetailInfo.getPermitStartTime());
        otherParamsMap.put("insurance_company_name",vehicleDetailInfo.getInsuranceCompanyName());
        otherParamsMap.put("policy_no",vehicleDetailInfo.getPolicyNo());
        otherParamsMap.put("insurance_amount",vehicleDetailInfo.getInsuranceAmount());
        otherParamsMap.put("insurance_from_date",vehicleDetailInfo.getInsuranceFromTime());
        otherParamsMap.put("insurance_to_date",vehicleDetailInfo.getInsuranceToTime());
        otherParamsMap.put("insurance_description",vehicleDetailInfo.getInsuranceDescription());
        // The keys is_reomve_rc_book_image and is_reomve_puc_image are sent exactly with this
        // spelling; renaming them changes the field names the server receives.
        otherParamsMap.put("is_reomve_rc_book_image",String.valueOf(isRemoveImage));
        otherParamsMap.put("is_reomve_puc_image",String.valueOf(isPucImage));


        HashMap<String, File> imagesMap = new HashMap<>();
        if(carPhoto !=null)
            imagesMap.put("rc_book_photo", carPhoto);
        if(pucImage !=null)
            imagesMap.put("puc_image", pucImage);

        new PostMultipartDataAsync(activity, url, imagesMap, otherParamsMap, onDataFetchListener).execute();


    }


    /**
     * Posts the detail id as a number under vehicleDetail_id, tagged DELETE_TASK. Failures are
     * dropped silently.
     */
    public static void deleteVehicleDetail(Context context, int   VehicleDetail_id, DataResponseListener dataResponseListener) {
        try {
            JSONObject parts = new JSONObject();
            parts.put("vehicleDetail_id", VehicleDetail_id);

            new GeneralAsync(context, AsynctasksEnum.DELETE_TASK,"/vehicledetail/delete", true, parts, dataResponseListener)
                    .execute();
        } catch (Exception e) {

        }
    }


    /**
     * Passes false as the flag, unlike most async calls in this class, which pass true. The
     * Retrofit overload below is picked when the listener is a DataResponseListenernew.
     */
    public static void getServiceAvailability(Context context, String id, DataResponseListener dataResponseListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("business_device_list", id);
            new GeneralAsync(context, AsynctasksEnum.GET_SERVICE_AVAILABILITY, "/vehicleservicemaster/getServiceAvailability", false, jsonObject, dataResponseListener).execute();
        } catch (Exception e) {

        }
    }

    /**
     * Both values are fixed literals. app_version must stay in step with the version sent by
     * login.
     */
    public static void checkForVersion(Context context, DataResponseListener dataResponseListener) {
        try {
            LinkedHashMap<String, String> data = new LinkedHashMap<>();
            data.put("app_version", String.valueOf(73));
            data.put("application_id", "5");
            new GeneralGetAsync(context, AsynctasksEnum.CHECK_VERSION, "/application/checkForVersion", false, data, dataResponseListener).execute();
        } catch (Exception e) {

        }
    }


    //GET NOTIFICATION...
    public static void getSummaryNotification(final int pos, Context context, DataResponseListener dataResponseListener) {
        // The caller's position becomes the page number, with a fixed page size of 10. For
        // example, pos 2 requests page 2 with at most 10 entries.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", AppPref.getString("PREF_BUSINESS_ID"));
            jsonObject.put("page", pos);
            jsonObject.put("limit", 10);
            new GeneralAsync(context, AsynctasksEnum.GET_SUMMARY_NOTIFICATION_LIST_TASK, "/summary/getSummaryNotifications", true, jsonObject, dataResponseListener).execute();
        } catch (Exception e) {

        }
    }

    /**
     * Posts the stored business id under business_id. Failures are dropped silently.
     */
    public static void getNotifications(Context context, DataResponseListener dataResponseListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("business_id", AppPref.getString("PREF_BUSINESS_ID"));
            String url = "/notification/getNotifications";
            new GeneralAsync(context, AsynctasksEnum.GET_NOTIFICATION_LIST_TASK, url
                    , true, jsonObject, dataResponseListener).execute();
        } catch (Exception e) {

        }
    }

    /**
     * Adds a fixed DeviceType of 2 next to the business id.
     */
    public static void getnotificationByBusinessId(Context context, DataResponseListener dataResponseListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("business_id", AppPref.getString("PREF_BUSINESS_ID"));
            jsonObject.put("DeviceType", 2);

            String url = "/system_notification/getnotificationByBusinessId";
            new GeneralAsync(context, AsynctasksEnum.GET_NOTIFICATION_LIST_TASK, url
                    , true, jsonObject, dataResponseListener).execute();
        } catch (Exception e) {

        }
    }

    /**
     * The business id is sent under the key id here, as in getSummaryNotification, not under
     * business_id.
     */
    public static void getMailNotifications(Context context, DataResponseListener dataResponseListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", AppPref.getString("PREF_BUSINESS_ID"));
            String url = "/notification/getMailReqNotification";
            new GeneralAsync(context, AsynctasksEnum.GET_NOTIFICATION_LIST_TASK, url
                    , true, jsonObject, dataResponseListener).execute();
        } catch (Exception e) {

        }
    }


    //API FOR TO READ THE NOTIFICATION...
    public static void readNotification(Context context, int notification_id, DataResponseListener dataResponseListener) {
        // The notification id is put as a JSON number. Failures are printed only.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notification_id", notification_id);
            String apiName = "/summary/readNotification";
            new GeneralAsync(context, AsynctasksEnum.READ_NOTIFICATION_TASK, apiName, true, jsonObject, dataResponseListener).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //API FOR REMOVE ALL SELECTED NOTIFICATION...
    public static void removeNotification(Context context, String lIdList, DataResponseListener dataResponseListener) {
        // The ids arrive already joined into one string and are sent as that single field.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notification_ids", lIdList);
            String apiName = "/summary/deleteNotifications";
            new GeneralAsync(context, AsynctasksEnum.REMOVE_NOTIFICATION_TASK, apiName, true, jsonObject, dataResponseListener).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //UPDATE ODOMETER API...
    public static void updateBusinessDevice(Context context, String deviceAlias, int odometer, int businessDeviceId, DataResponseListener dataResponseListener) {

        // The alias, odometer and device id are all sent in one body. Only JSONException is
        // caught.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_alias", deviceAlias);
            jsonObject.put("odometer",odometer);
            jsonObject.put("business_device_id", businessDeviceId);
            new GeneralAsync(context, AsynctasksEnum.UPDATE_ODOMETER_TASK, "/businessdevice/updateBusinessDevice", true, jsonObject, dataResponseListener).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /*------------------------------------------------  API CALL FOR  CUSTOMER ------------------------------------------------*/

    public static void addBranchCustomerForMaster(Context context,String business_branch_id,String tour_id ,String email_address ,String mobile_no ,String branch_customer_address ,String branch_customer_information ,String advance_from_customer ,String total_passenger,DataResponseListener dataResponseListener ) {
        // Every field, including the advance amount and the passenger count, is sent as a string
        // exactly as passed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("business_branch_id",business_branch_id);
            jsonObject.put("tour_id",tour_id);
            jsonObject.put("email_address",email_address);
            jsonObject.put("mobile_no",mobile_no);
            jsonObject.put("branch_customer_address",branch_customer_address);
            jsonObject.put("branch_customer_information",branch_customer_information);
            jsonObject.put("advance_from_customer",advance_from_customer);
            jsonObject.put("total_passenger",total_passenger);

            new GeneralAsync(context, AsynctasksEnum.ADD_NEW_CUSTOMER, "/branchcustomer/addBranchCustomerForMaster", true, jsonObject, dataResponseListener).execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Instance method: call it through getInstance(). An empty path leaves its part null, so
     * Retrofit receives null for that image. A null path throws at length(). The same requestBody
     * map goes to both the Retrofit call and GeneralRetrofit.
     */
    public void AddDriverConductor(String branch_dc_details, String filePath,String idfilePath, DataResponseListenernew dataResponseListenernew) {
        MultipartBody.Part licensephoto = null;
        MultipartBody.Part identityfhoto = null;

        HashMap<String, RequestBody> requestBody = new HashMap<>();
        requestBody.put("branch_dc_details", MultipartUtil.createPartFromString(branch_dc_details));

        if (filePath.length() > 0) {
            licensephoto = MultipartUtil.prepareFilePart("license_image", filePath);
        }

        if (idfilePath.length() > 0) {
            identityfhoto = MultipartUtil.prepareFilePart("identity_proof_image", idfilePath);
        }

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.addDriverconductor(requestBody,licensephoto,identityfhoto), requestBody, dataResponseListenernew);
        generalRetrofit.call();
    }


    /**
     * Same as AddDriverConductor, except that the details are sent under co_driver_details and the
     * call is apiInterface.addDriver.
     */
    public void AddDriver(String adddriver_details, String filePath,String idfilePath, DataResponseListenernew dataResponseListenernew) {
        MultipartBody.Part licensephoto = null;
        MultipartBody.Part identityfhoto = null;

        HashMap<String, RequestBody> requestBody = new HashMap<>();
        requestBody.put("co_driver_details", MultipartUtil.createPartFromString(adddriver_details));

        if (filePath.length() > 0) {
            licensephoto = MultipartUtil.prepareFilePart("license_image", filePath);
        }

        if (idfilePath.length() > 0) {
            identityfhoto = MultipartUtil.prepareFilePart("identity_proof_image", idfilePath);
        }

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.addDriver(requestBody,licensephoto,identityfhoto), requestBody, dataResponseListenernew);
        generalRetrofit.call();
    }

    /**
     * Only an exact "" skips the identity image. Any other value, including null, reaches
     * MultipartUtil.prepareFilePart.
     */
    public void AddCustomer(String branchCustomerDetails, String idfilePath, DataResponseListenernew dataResponseListenernew) {
        MultipartBody.Part identityfhoto = null;

        HashMap<String, RequestBody> requestBody = new HashMap<>();
        requestBody.put("branch_customer_details", MultipartUtil.createPartFromString(branchCustomerDetails));

        if (!"".equals(idfilePath)) {
            identityfhoto = MultipartUtil.prepareFilePart("identity_proof_image", idfilePath);
        }

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.AddBranchCustomer(requestBody,identityfhoto), requestBody, dataResponseListenernew);
        generalRetrofit.call();
    }

    /**
     * Same part layout and empty-path rule as AddCustomer, but it calls UpdateBranchCustomer.
     */
    public void UpdateCustomer(String branchCustomerDetails, String idfilePath, DataResponseListenernew dataResponseListenernew) {
        MultipartBody.Part identityfhoto = null;

        HashMap<String, RequestBody> requestBody = new HashMap<>();
        requestBody.put("branch_customer_details", MultipartUtil.createPartFromString(branchCustomerDetails));

        if (!"".equals(idfilePath)) {
            identityfhoto = MultipartUtil.prepareFilePart("identity_proof_image", idfilePath);
        }

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.UpdateBranchCustomer(requestBody,identityfhoto), requestBody, dataResponseListenernew);
        generalRetrofit.call();
    }

    /**
     * Has no request map, so GeneralRetrofit receives null as its body.
     */
    public void getDropdownDriver(DataResponseListenernew dataResponseListenernew) {

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.getDropDownDriver(),  null, dataResponseListenernew);
        generalRetrofit.call();


    }


    /**
     * Retrofit twin of getLastPlayHistory, sending the same single business_device_id field.
     */
    public void getLastHistoryplay(String business_device_id, DataResponseListenernew dataResponseListenernew) {
        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("business_device_id", business_device_id);

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.getLasthistoryplay(requestBody), requestBody, dataResponseListenernew);
        generalRetrofit.call();

    }

    /**
     * The relative path is built here and passed whole to the interface method, for example
     * "/liveob/getById/42". The map is given only to GeneralRetrofit.
     */
    public void getObservationById(String business_device_id, DataResponseListenernew dataResponseListenernew) {
        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("business_device_id", business_device_id);

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.getObservationById("/liveob/getById/"+business_device_id), requestBody, dataResponseListenernew);
        generalRetrofit.call();

    }

    /**
     * Retrofit twin of the static getPicture, but here the id is a String rather than an Integer.
     */
    public void getPicture(String business_device_id, DataResponseListenernew dataResponseListenernew) {
        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("business_device_id",business_device_id);

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.getPicture(requestBody), requestBody, dataResponseListenernew);
        generalRetrofit.call();

    }



    /**
     * Sends the same two fields as the synchronous getDeviceByBusiness, with track_id always
     * empty.
     */
    public void getDeviceByBusiness( DataResponseListenernew dataResponseListenernew) {
        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("business_id", AppPref.getString("PREF_BUSINESS_ID"));
        requestBody.put("track_id", "");

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.getDeviceByBusiness(requestBody), requestBody, dataResponseListenernew);
        generalRetrofit.call();

    }

    /**
     * This static overload is chosen when the listener is a DataResponseListenernew. It sends the
     * id under business_device_list through Retrofit.
     */
    public static void getServiceAvailability( String id, DataResponseListenernew dataResponseListenernew) {
        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("business_device_list", id);

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.getServiceAvailability(requestBody), requestBody, dataResponseListenernew);
        generalRetrofit.call();
    }

    /**
     * Retrofit twin of addGcmKey: it caches or reuses the device id in AppPref, then registers the
     * token.
     */
    public static void AddGcmKey(Context context, String TokenNumber, DataResponseListenernew dataResponseListenernew) {
        String device_id = "";

        // Without trim(), a stored value made only of spaces counts as present here, and is sent
        // as the imei.
        if (AppPref.getString("PREF_Uuid_number").equalsIgnoreCase("")) {
            device_id = Utility.getDeviceIMEI(context);
            AppPref.putString("PREF_Uuid_number", device_id);
        } else {
            device_id = AppPref.getString("PREF_Uuid_number");
        }

        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("device_token", TokenNumber);
        requestBody.put("imei", device_id);
        requestBody.put("device_name",Utility.getDeviceName());

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.AddGcmKey(requestBody), requestBody, dataResponseListenernew);
        generalRetrofit.call();

    }



    /**
     * Every field becomes a RequestBody through MultipartUtil.createPartFromString, and image
     * parts are created only for files that are not null. The same requestBody map is handed to
     * both the Retrofit call and GeneralRetrofit.
     */
    public static void addVehicleDetailNew(Activity activity, boolean isChecked, boolean isCheckedPermit, boolean isCheckedPUC, VehicleDetailList vehicleDetailInfo, File pucImage , File carPhoto, boolean isRemoveImage, boolean isPucImage, DataResponseListenernew dataResponseListenernew) {

        HashMap<String, RequestBody> requestBody = new HashMap<>();
        requestBody.put("vehicle_id", MultipartUtil.createPartFromString(String.valueOf(vehicleDetailInfo.getVehicleId())));
        requestBody.put("add_insurance_information", MultipartUtil.createPartFromString(String.valueOf(isChecked)));
        requestBody.put("add_permit_information", MultipartUtil.createPartFromString(String.valueOf(isCheckedPermit)));
        requestBody.put("add_puc_information", MultipartUtil.createPartFromString(String.valueOf(isCheckedPUC)));
        requestBody.put("chassis_no", MultipartUtil.createPartFromString(vehicleDetailInfo.getChassisNo()));
        requestBody.put("rc_book_no", MultipartUtil.createPartFromString(vehicleDetailInfo.getRcBookNo()));
        requestBody.put("engine_no", MultipartUtil.createPartFromString(vehicleDetailInfo.getEngineNo()));
        // getPuc_no() must not be null here, since toString() is called on it directly.
        requestBody.put("puc_no", MultipartUtil.createPartFromString(vehicleDetailInfo.getPuc_no().toString()));
        requestBody.put("owner_type", MultipartUtil.createPartFromString(String.valueOf(vehicleDetailInfo.getOwnerType())));
        requestBody.put("owner_name", MultipartUtil.createPartFromString(vehicleDetailInfo.getOwnerName()));
        requestBody.put("puc_registered_date", MultipartUtil.createPartFromString(vehicleDetailInfo.getPucRegisteredDate()));
        requestBody.put("puc_end_date", MultipartUtil.createPartFromString(vehicleDetailInfo.getPucEndDate()));
        requestBody.put("branch_of_bank", MultipartUtil.createPartFromString(vehicleDetailInfo.getBranchOfBank()));
        requestBody.put("loan_amount", MultipartUtil.createPartFromString(vehicleDetailInfo.getLoanAmount()));
        requestBody.put("hypothecation_by_bank", MultipartUtil.createPartFromString(vehicleDetailInfo.getHypothecationByBank()));
        requestBody.put("installments", MultipartUtil.createPartFromString(vehicleDetailInfo.getInstallments()));
        requestBody.put("installments_date", MultipartUtil.createPartFromString(vehicleDetailInfo.getInstallmentsDate()));
        requestBody.put("permit_no", MultipartUtil.createPartFromString(vehicleDetailInfo.getPermitNo()));
        requestBody.put("permit", MultipartUtil.createPartFromString(vehicleDetailInfo.getPermit()));
        requestBody.put("permit_end_date", MultipartUtil.createPartFromString(vehicleDetailInfo.getPermitEndTime()));
        requestBody.put("permit_start_date", MultipartUtil.createPartFromString(vehicleDetailInfo.getPermitStartTime()));
        requestBody.put("insurance_company_name", MultipartUtil.createPartFromString(vehicleDetailInfo.getInsuranceCompanyName()));
        requestBody.put("policy_no", MultipartUtil.createPartFromString(vehicleDetailInfo.getPolicyNo()));
        requestBody.put("insurance_amount", MultipartUtil.createPartFromString(vehicleDetailInfo.getInsuranceAmount()));
        requestBody.put("insurance_from_date", MultipartUtil.createPartFromString(vehicleDetailInfo.getInsuranceFromTime()));
        requestBody.put("insurance_to_date", MultipartUtil.createPartFromString(vehicleDetailInfo.getInsuranceToTime()));
        requestBody.put("insurance_description", MultipartUtil.createPartFromString(vehicleDetailInfo.getInsuranceDescription()));
        requestBody.put("is_reomve_rc_book_image", MultipartUtil.createPartFromString(String.valueOf(isRemoveImage)));
        requestBody.put("is_reomve_puc_image", MultipartUtil.createPartFromString(String.valueOf(isPucImage)));


        // Both parts start as null, and each is filled only when its file is given. The interface
        // call then receives null for any missing image.
        MultipartBody.Part carimage = null;
        MultipartBody.Part pucimage = null;

        if (carPhoto != null) {
            carimage = MultipartUtil.prepareFilePart("rc_book_photo", carPhoto);
        }

        if (pucImage != null) {
            pucimage = MultipartUtil.prepareFilePart("puc_image", pucImage);
        }

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.AddUpdateVehicleDetails(requestBody,carimage,pucimage),  requestBody, dataResponseListenernew);
        generalRetrofit.call();



    }


    /**
     * Retrofit twin of addVehicleService. The repair list is converted to JSON array text in the
     * same way, so it must not be null.
     */
    public static void addVehicleServiceNew( Activity activity, GetVehicleServiceByIdResponse data, ArrayList<RepairItemList> repairItemLists, ArrayList<File> serviceBillImageList , ArrayList<File> repairChargeImageList, DataResponseListenernew dataResponseListenernew ){

        HashMap<String, RequestBody> requestBody = new HashMap<>();
        requestBody.put("vehicle_id", MultipartUtil.createPartFromString(String.valueOf(data.getVehicleId())));
        requestBody.put("service_center_name", MultipartUtil.createPartFromString(data.getServiceCenterName()));
        requestBody.put("service_type", MultipartUtil.createPartFromString(String.valueOf(data.getServiceType())));
        requestBody.put("service_date", MultipartUtil.createPartFromString(data.getServiceDate()));
        requestBody.put("total_amount", MultipartUtil.createPartFromString(String.valueOf(data.getTotalAmount())));
        requestBody.put("next_service_date", MultipartUtil.createPartFromString(data.getNextServiceDate()));
        requestBody.put("next_service_km", MultipartUtil.createPartFromString(String.valueOf(data.getNextServiceKm())));
        requestBody.put("service_description", MultipartUtil.createPartFromString(data.getServiceDescription()));
        requestBody.put("repair_list", MultipartUtil.createPartFromString(new GsonBuilder().create().toJsonTree(repairItemLists).getAsJsonArray().toString()));

        // Each array is sized to its list, so an empty list gives a zero-length array with no
        // parts. A null list throws at size().
        MultipartBody.Part[] billImage = new MultipartBody.Part[serviceBillImageList.size()];
        for (int index = 0; index < serviceBillImageList.size(); index++)
            billImage[index] = MultipartUtil.prepareFilePart("bill_image", serviceBillImageList.get(index));

        MultipartBody.Part[] chargeBillImage = new MultipartBody.Part[repairChargeImageList.size()];
        for (int index = 0; index < repairChargeImageList.size(); index++)
            chargeBillImage[index] = MultipartUtil.prepareFilePart("repair_charge_image", repairChargeImageList.get(index));


        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.addVehicleServiceNew(requestBody,billImage,chargeBillImage),  requestBody, dataResponseListenernew);
        generalRetrofit.call();

    }


    /**
     * Retrofit twin of updateVehicleService. The service id and the deleted-list string are added
     * to the same fields used by addVehicleServiceNew.
     */
    public static void updateVehicleServicenew( Activity activity, int  vehicle_service_id, GetVehicleServiceByIdResponse data, ArrayList<RepairItemList> repairItemLists , ArrayList<File> serviceBillImageList ,ArrayList<File> repairChargeImageList,String service_deleted_list , DataResponseListenernew dataResponseListenernew ){

        HashMap<String, RequestBody> requestBody = new HashMap<>();
        requestBody.put("vehicle_service_id", MultipartUtil.createPartFromString(String.valueOf(vehicle_service_id)));
        requestBody.put("vehicle_id", MultipartUtil.createPartFromString(String.valueOf(data.getVehicleId())));
        requestBody.put("service_center_name", MultipartUtil.createPartFromString(data.getServiceCenterName()));
        requestBody.put("service_type", MultipartUtil.createPartFromString(String.valueOf(data.getServiceType())));
        requestBody.put("service_date", MultipartUtil.createPartFromString(data.getServiceDate()));
        requestBody.put("total_amount", MultipartUtil.createPartFromString(String.valueOf(data.getTotalAmount())));
        requestBody.put("next_service_date", MultipartUtil.createPartFromString(data.getNextServiceDate()));
        requestBody.put("next_service_km", MultipartUtil.createPartFromString(String.valueOf(data.getNextServiceKm())));
        requestBody.put("service_description", MultipartUtil.createPartFromString(data.getServiceDescription()));
        requestBody.put("service_deleted_list", MultipartUtil.createPartFromString(service_deleted_list));
        requestBody.put("repair_list", MultipartUtil.createPartFromString(new GsonBuilder().create().toJsonTree(repairItemLists).getAsJsonArray().toString()));


        // Every bill image becomes a part with the same name, bill_image, and each charge image
        // uses repair_charge_image, so the server receives repeated fields rather than indexed
        // ones.
        MultipartBody.Part[] billImage = new MultipartBody.Part[serviceBillImageList.size()];
        for (int index = 0; index < serviceBillImageList.size(); index++)
            billImage[index] = MultipartUtil.prepareFilePart("bill_image", serviceBillImageList.get(index));


        MultipartBody.Part[] chargeBillImage = new MultipartBody.Part[repairChargeImageList.size()];
        for (int index = 0; index < repairChargeImageList.size(); index++)
            chargeBillImage[index] = MultipartUtil.prepareFilePart("repair_charge_image", repairChargeImageList.get(index));


        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.updateVehicleServiceNew(requestBody,billImage,chargeBillImage),  requestBody, dataResponseListenernew);
        generalRetrofit.call();

    }


    /**
     * Retrofit twin of createUrlShare. The business_id argument is sent under the key
     * business_device_id.
     */
    public static void Sharevehicle(String business_id,String start_date, String end_date, String shareTo, DataResponseListenernew dataResponseListenernew){

        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("business_device_id", business_id);
        // String.valueOf turns a null result from getUTCTime into the literal text "null" instead
        // of failing.
        requestBody.put("start_date", String.valueOf(Utility.getUTCTime(start_date,"yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd' 'HH:mm:ss")));
        requestBody.put("end_date", String.valueOf(Utility.getUTCTime(end_date,"yyyy-MM-dd' 'HH:mm:ss", "yyyy-MM-dd' 'HH:mm:ss")));
        requestBody.put("shared_to", shareTo);

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.sharevehicle(requestBody),  requestBody, dataResponseListenernew);
        generalRetrofit.call();
    }




    /**
     * Sends the device id and the range converted by Utility.getUTCTime. Both timestamps must be
     * full "yyyy-MM-dd HH:mm:ss" values.
     */
    public static void reportDownload(String business_id,String start_date, String end_date, DataResponseListenernew dataResponseListenernew){

        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("business_device_id", business_id);
        requestBody.put("start_date", String.valueOf(Utility.getUTCTime(start_date,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd' 'HH:mm:ss")));
        requestBody.put("end_date", String.valueOf(Utility.getUTCTime(end_date,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd' 'HH:mm:ss")));

        GeneralRetrofit generalRetrofit = new GeneralRetrofit(apiInterface.reportDownload(requestBody),  requestBody, dataResponseListenernew);
        generalRetrofit.call();
    }




}
