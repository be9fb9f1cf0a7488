package com.selrivex.api;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit service for the DataResponseListenernew methods of AddonTrackApi. Paths are relative
 * to RestClient's base URL (SERVER_URL + "/") and match the String or task method doing the same
 * job. A HashMap&lt;String, String&gt; given as @Body goes out as a JSON object, as the twin
 * methods send it. Every reply is handed over as raw text.
 */
public interface ApiInterface {

    /**
     * Same upload as addBranchDC. A null image part is left out.
     */
    @Multipart
    @POST("branchdc/addBranchDC")
    Call<ResponseBody> addDriverconductor(@PartMap HashMap<String, RequestBody> partMap,
                                          @Part MultipartBody.Part license_image,
                                          @Part MultipartBody.Part identity_proof_image);

    @Multipart
    @POST("branchdc/addDriver")
    Call<ResponseBody> addDriver(@PartMap HashMap<String, RequestBody> partMap,
                                 @Part MultipartBody.Part license_image,
                                 @Part MultipartBody.Part identity_proof_image);

    @Multipart
    @POST("branchcustomer/addBranchCustomer")
    Call<ResponseBody> AddBranchCustomer(@PartMap HashMap<String, RequestBody> partMap,
                                         @Part MultipartBody.Part identity_proof_image);

    @Multipart
    @POST("branchcustomer/updateBranchCustomer")
    Call<ResponseBody> UpdateBranchCustomer(@PartMap HashMap<String, RequestBody> partMap,
                                            @Part MultipartBody.Part identity_proof_image);

    @GET("branchdc/getDropDownDriver")
    Call<ResponseBody> getDropDownDriver();

    @POST("observation/getLastHistoryPlay")
    Call<ResponseBody> getLasthistoryplay(@Body HashMap<String, String> body);

    /**
     * path is the whole path, e.g. "/liveob/getById/12".
     */
    @GET
    Call<ResponseBody> getObservationById(@Url String path);

    @POST("pob/getPicture")
    Call<ResponseBody> getPicture(@Body HashMap<String, String> body);

    /**
     * A GET with the map as query, like the String getDeviceByBusiness.
     */
    @GET("businessdevice/getDeviceByBusinessMobile")
    Call<ResponseBody> getDeviceByBusiness(@QueryMap HashMap<String, String> query);

    @POST("vehicleservicemaster/getServiceAvailability")
    Call<ResponseBody> getServiceAvailability(@Body HashMap<String, String> body);

    @POST("device_token/addNew")
    Call<ResponseBody> AddGcmKey(@Body HashMap<String, String> body);

    @Multipart
    @POST("vehicledetail/addVehicleDetails")
    Call<ResponseBody> AddUpdateVehicleDetails(@PartMap HashMap<String, RequestBody> partMap,
                                               @Part MultipartBody.Part rc_book_photo,
                                               @Part MultipartBody.Part puc_image);

    /**
     * Each array element is one part; an empty array sends no part of that name.
     */
    @Multipart
    @POST("vehicleservicemaster/addVehicleServiceForMobile")
    Call<ResponseBody> addVehicleServiceNew(@PartMap HashMap<String, RequestBody> partMap,
                                            @Part MultipartBody.Part[] bill_image,
                                            @Part MultipartBody.Part[] repair_charge_image);

    @Multipart
    @POST("vehicleservicemaster/updateVehicleServiceForMobile")
    Call<ResponseBody> updateVehicleServiceNew(@PartMap HashMap<String, RequestBody> partMap,
                                               @Part MultipartBody.Part[] bill_image,
                                               @Part MultipartBody.Part[] repair_charge_image);

    @POST("sharedevice/createUrl")
    Call<ResponseBody> sharevehicle(@Body HashMap<String, String> body);

    @POST("observation/reportDownload")
    Call<ResponseBody> reportDownload(@Body HashMap<String, String> body);
}
