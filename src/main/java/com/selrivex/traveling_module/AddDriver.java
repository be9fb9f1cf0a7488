/*
 * Screen for registering a driver or co-driver under a business branch. On creation it wires the
 * form, connects a Places client for address autocomplete and requests the branch list; the branch
 * response fills two parallel lists that map a chosen label back to the branch id held in Id.
 * Picking an address stores its coordinates, and picking gallery images for the ID and license
 * proofs stores their files. Save runs isValid first, and only a full pass sends the JSON details
 * and both file paths through AddonTrackApi, closing with RESULT_OK when the server reports
 * success.
 */
package com.selrivex.traveling_module;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.selrivex.Header;
import com.selrivex.R;
import com.selrivex.adapter.GooglePlacesAutocompleteAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.api.DataResponseListenernew;
import com.selrivex.async_tasks.PostMultipartDataAsync;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.listener.OnDataFetchListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.utils.RealPathUtil;
import com.selrivex.utils.Utility;
import com.selrivex.widget.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDriver extends Header implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Adapter over arrayListLabel, rebuilt each time a branch list arrives.
     */
    ArrayAdapter arrayAdapter;
    /**
     * Branch labels and ids are held as parallel lists, so index i in one belongs with index i in
     * the other. Both stay null until a successful branch response.
     */
    ArrayList<String> arrayListLabel;
    ArrayList<Integer> arrayListId;
    /**
     * Selected branch id as text, set only by picking from the branch dropdown; null until then,
     * and kept even if the user later edits the field.
     */
    private String Id;
    AppCompatAutoCompleteTextView autoSelectBranch;
    private AppCompatRadioButton btnDriver, btnConductor;
    private AppCompatEditText etName, etEmail, etMobileNo, etInfo, etLicenseNumber, edPassword, edInterval;
    private AppCompatAutoCompleteTextView autocompleteAddress;
    private AppCompatImageView ivUploadImageIdProof, ivUploadImageLicenseProof;
    /**
     * Request codes that tell onActivityResult which proof image the gallery returned.
     */
    private static final int SELECTED_ID_PROOF = 777;
    private static final int SELECTED_LICENSE_PROOF = 888;
    /**
     * Files behind the chosen proof images; null until a pick resolves, and isValid refuses to
     * save while either is null.
     */
    private File custIdImgFile;
    private File custLicenseImgFile;
    /**
     * Coordinates sent with the driver record. They start at fixed defaults and change only when
     * an address suggestion is picked, so a typed but unpicked address is saved with whatever
     * values were last set.
     */
    private Double longitute = 72.5713621, latitute = 23.022505;
    GoogleApiClient mGoogleApiClient;
    private AppCompatRadioButton rbMale,rbFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        // The form layout is placed inside the shared parent layout by Header, so the views can
        // only be looked up after this call.
        setHeader(R.layout.activity_add_driver, getString(R.string.AddDriverConductor), false);
        initViews();
    }

    private void initViews() {
        autoSelectBranch = (AppCompatAutoCompleteTextView) findViewById(R.id.autoSelectBranchId);
        btnDriver = (AppCompatRadioButton) findViewById(R.id.btnDriver);
        btnConductor = (AppCompatRadioButton) findViewById(R.id.btnConductor);
        etName = (AppCompatEditText) findViewById(R.id.etName);
        etEmail = (AppCompatEditText) findViewById(R.id.etEmail);
        etMobileNo = (AppCompatEditText) findViewById(R.id.etMobileNo);
        autocompleteAddress = (AppCompatAutoCompleteTextView) findViewById(R.id.autocompleteAddress);
        ivUploadImageIdProof = (AppCompatImageView) findViewById(R.id.ivUploadImageIdProof);
        ivUploadImageLicenseProof = (AppCompatImageView) findViewById(R.id.ivUploadImageLicenseProof);
        etLicenseNumber = (AppCompatEditText) findViewById(R.id.etLicenseNumber);
        etInfo = (AppCompatEditText) findViewById(R.id.etInfo);
        edPassword = findViewById(R.id.edPassword);
        edInterval = findViewById(R.id.edInterval);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        AppCompatButton btnSend = (AppCompatButton) findViewById(R.id.btnSave);
        btnSend.setOnClickListener(this);
        ivUploadImageIdProof.setOnClickListener(this);
        ivUploadImageLicenseProof.setOnClickListener(this);


        // Places client for geo data and place detection; enableAutoManage ties it to this
        // activity's lifecycle and routes unresolvable connection errors to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(this, this)
                .build();
        mGoogleApiClient.connect();

        // Suggestions come from this adapter, and each item carries a place id that is resolved to
        // coordinates on click.
        final GooglePlacesAutocompleteAdapter adapter = new GooglePlacesAutocompleteAdapter(AddDriver.this, android.R.layout.simple_dropdown_item_1line, false);
        autocompleteAddress.setAdapter(adapter);

        autocompleteAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Non-cancelable dialog that blocks the form until the place lookup answers; both
                // result branches dismiss it.
                final CustomProgressDialog dialog = new CustomProgressDialog(AddDriver.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.show();
                Places.GeoDataApi.getPlaceById(mGoogleApiClient, adapter.getItem(position).getPlaceId())
                        .setResultCallback(new ResultCallback<PlaceBuffer>() {
                            @Override
                            public void onResult(PlaceBuffer places) {
                                // On success the first place in the buffer supplies the
                                // coordinates.
                                if (places.getStatus().isSuccess()) {
                                    final Place myPlace = places.get(0);
                                    LatLng queriedLocation = myPlace.getLatLng();
                                    latitute = queriedLocation.latitude;
                                    longitute = queriedLocation.longitude;
                                    Log.i("PLACE NAME :- ", "Place found: " + myPlace.getName());
                                    dialog.dismiss();
                                } else {

                                    // When the lookup fails, the text in the address field is
                                    // geocoded instead, so the coordinates still follow what the
                                    // user sees.
                                    LatLng queriedLocation = Utility.getLocationFromAddress(AddDriver.this, autocompleteAddress.getText().toString());
                                    latitute = queriedLocation.latitude;
                                    longitute = queriedLocation.longitude;
                                    dialog.dismiss();
                                }
                                // The buffer is released after use whatever the outcome.
                                places.release();

                            }
                        });
            }
        });
        // The branch list is requested last, once the views it fills have been found.
        loadBusinessBranch();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // Nothing is sent unless every check in isValid passes, which also guarantees both
                // image files are non-null for the request.
                if (isValid()) {
                    loadAddDriverOrConductorNew();
                }
                break;
            case R.id.ivUploadImageIdProof:
                uploadImage(true);
                break;
            case R.id.ivUploadImageLicenseProof:
                uploadImage(false);
                break;
            default:
                break;
        }
    }

    /**
     * Offers a gallery pick; flag true targets the ID proof with code 777, false the license proof
     * with code 888, and the picked image comes back through onActivityResult.
     */
    private void uploadImage(boolean flag) {
        final CharSequence[] mCharSequences = {"Choose From Gallery", "Cancel"};    // create a menuOption Array
        // create a dialog for showing the optionsMenu
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // set the items in builder
        builder.setTitle("Add Photo");
        builder.setItems(mCharSequences, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Options are matched by their text, so these strings must stay identical to the
                // entries in mCharSequences.
                if (mCharSequences[which].equals("Choose From Gallery")) {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    if (flag) {
                        startActivityForResult(intent, SELECTED_ID_PROOF);
                    } else {
                        startActivityForResult(intent, SELECTED_LICENSE_PROOF);
                    }
                } else if (mCharSequences[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void loadBusinessBranch() {
        // Without a connection only a notice is shown; the branch dropdown stays empty and Id
        // stays null, so isValid rejects any save.
        if (Utility.isInternetAvailable(this))
            AddonTrackApi.getBusinessBranch(this, branchNameDataResponseListener);
        else
            Utility.showNoInternetAvailable(this);
    }

    /**
     * Parses a reply with status and branch_list entries of id and label; on success it fills the
     * parallel lists and wires the dropdown, otherwise it shows the server's message.
     */
    private DataResponseListener branchNameDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
            Log.e("GET_BRANCH_NAME---->", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("branch_list");
                    // The lists are recreated rather than appended to, so a repeated response
                    // replaces the old entries.
                    arrayListLabel = new ArrayList<>();
                    arrayListId = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        arrayListId.add(jsonObject1.getInt("id"));
                        arrayListLabel.add(jsonObject1.getString("label"));

                    }
                    arrayAdapter = new ArrayAdapter<String>(AddDriver.this, android.R.layout.simple_spinner_dropdown_item, arrayListLabel);
                    autoSelectBranch.setAdapter(arrayAdapter);
                    // Any touch opens the full dropdown; returning false lets the view still
                    // handle the touch normally, such as focusing and placing the cursor.
                    autoSelectBranch.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            autoSelectBranch.showDropDown();
                            return false;
                        }
                    });
                    autoSelectBranch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Maps the clicked label back to its id through the label's first
                            // index. Example: labels North and South with ids 4 and 9; clicking
                            // South finds index 1 and sets Id to "9". With duplicate labels the
                            // first matching id wins.
                            Id = String.valueOf(arrayListId.get(arrayListLabel.indexOf(String.valueOf(parent.getItemAtPosition(position)))));

                        }
                    });
                } else {
                    Toast.makeText(AddDriver.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(AddDriver.this, getString(R.string.msg_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(AddDriver.this, false, getString(R.string.msg_please_try_again));
        }
    };

    /**
     * Checks the fields in a fixed order and reports only the first failure, returning true only
     * when every check passes.
     */
    private boolean isValid() {
        if (etName.length() == 0) {
            Utility.showMessage(AddDriver.this, false, getString(R.string.txt_enter_name));
            return false;
        } else if (autoSelectBranch.length() == 0 || Id == null || !arrayListLabel.get(arrayListId.indexOf(Integer.valueOf(Id))).equals(autoSelectBranch.getText().toString())) {
            Utility.showMessage(AddDriver.this, false, getString(R.string.text_select_branch));
            autoSelectBranch.requestFocus();
            return false;
        } else if (etEmail.getText().length() == 0) {
            Utility.showMessage(this, false, getString(R.string.txt_enter_email));
            return false;
        } else if (edPassword.getText().length() == 0) {
            Utility.showMessage(this, false, getString(R.string.please_enter_password));
            return false;
        } else if (edInterval.getText().length() == 0) {
            Utility.showMessage(this, false, getString(R.string.please_enter_interval));
            return false;
        } else if (!etEmail.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            Utility.showMessage(this, false, getString(R.string.text_valid_email));
            return false;
        } else if (etMobileNo.getText().length() == 0) {
            Utility.showMessage(this, false, getString(R.string.txt_enter_mobile_no));
            return false;
        } else if (etMobileNo.getText().length() != 10) {
            Utility.showMessage(this, false, getString(R.string.txt_enter_valid_mobile_no));
            return false;
        } else if (autocompleteAddress.getText().length() == 0) {
            Utility.showMessage(this, false, getString(R.string.txt_enter_address));
            return false;
        } else if (custIdImgFile == null) {
            Utility.showMessage(this, false, getString(R.string.txt_upload_id_proof));
            return false;
        } else if (custLicenseImgFile == null) {
            Utility.showMessage(this, false, getString(R.string.txt_upload_license_proof));
            return false;
        } else if (etLicenseNumber.getText().length() == 0) {
            Utility.showMessage(this, false, getString(R.string.txt_enter_license_number));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the driver record as JSON and hands it to AddonTrackApi with the license file path
     * first and the ID proof path second. It relies on isValid having run, since both files are
     * dereferenced here.
     */
    private void loadAddDriverOrConductorNew() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("business_branch_id", Id);
            jsonObject.put("co_driver_name", etName.getText().toString());
            jsonObject.put("email_address", etEmail.getText().toString());
            jsonObject.put("mobile_no", etMobileNo.getText().toString());
            jsonObject.put("password", edPassword.getText().toString());
            jsonObject.put("interval", edInterval.getText().toString());
            jsonObject.put("co_driver_address", autocompleteAddress.getText().toString());
            jsonObject.put("license_no", etLicenseNumber.getText().toString());
            // Anything other than the male button being checked, including neither, is sent as
            // female.
            jsonObject.put("sex", rbMale.isChecked() ? "male" : "female");
            // The point text puts longitude before latitude; with the defaults it reads POINT
            // (72.5713621 23.022505).
            jsonObject.put("location", "POINT (" + longitute + " " + latitute + ")");


        } catch (JSONException e) {
            // A JSON error is only logged; the request still goes out with whichever keys were
            // added before it.
            e.printStackTrace();
        }

        // Dismissed in both the success and the failure callback.
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.show();

        AddonTrackApi.getInstance().AddDriver(jsonObject.toString(), custLicenseImgFile.getAbsolutePath(), custIdImgFile.getAbsolutePath(), new DataResponseListenernew() {
            @Override
            public void onData_SuccessfulResponse(String response) {
                customProgressDialog.dismiss();
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // Status is compared case-insensitively; on success the caller receives
                    // RESULT_OK and this screen closes, otherwise the server's message is shown
                    // and the form stays open.
                    if (jsonObject1.getString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(AddDriver.this, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(AddDriver.this, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply leaves the form open with a retry message.
                    Toast.makeText(AddDriver.this, getString(R.string.msg_please_try_again), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onData_FailureResponse() {
                customProgressDialog.dismiss();
                // A transport failure likewise keeps the form and its entered data for another
                // attempt.
                Utility.showMessage(AddDriver.this, false, getString(R.string.msg_please_try_again));
            }
        });


    }

    private void loadAddDriverOrConductor() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("brnach_ids", Id);
            jsonObject.put("branch_DC_name", etName.getText().toString());
            jsonObject.put("email_address", etEmail.getText().toString());
            jsonObject.put("mobile_no", etMobileNo.getText().toString());
            jsonObject.put("branch_DC_information", etInfo.getText().toString());
            jsonObject.put("branch_dc_address", autocompleteAddress.getText().toString());
            jsonObject.put("DC_type", btnDriver.isChecked() ? 1 : 2);
            jsonObject.put("license_no", etLicenseNumber.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, File> images = new HashMap<>();
        if (custIdImgFile != null) {
            images.put("identity_proof_image", custIdImgFile);
        }
        if (custLicenseImgFile != null) {
            images.put("license_image", custLicenseImgFile);
        }

        HashMap<String, String> mDataParams = new HashMap<>();
        mDataParams.put("branch_dc_details", jsonObject.toString());

        new PostMultipartDataAsync(AddDriver.this, AddonTrackApi.SERVER_URL + "/branchdc/addBranchDC", images, mDataParams,
                mMultipartDataAddReaponseListener).execute();
    }

    private OnDataFetchListener mMultipartDataAddReaponseListener = new OnDataFetchListener() {
        @Override
        public void onSuccess(String response) throws JSONException {
            Log.e("MultiPart Add Data --->", response);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                Toast.makeText(AddDriver.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(AddDriver.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(String error) {
            Utility.showMessage(AddDriver.this, false, getString(R.string.msg_please_try_again));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Proceeds only for either proof request code, RESULT_OK and a non-null Uri; anything
        // else, such as a cancelled pick, is ignored.
        if (((requestCode == SELECTED_ID_PROOF) || (requestCode == SELECTED_LICENSE_PROOF)) && (resultCode == RESULT_OK) && (null != data) && (data.getData() != null)) {
            Uri selectedImage = null;

            try {
                selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Reads the media DATA column for the picked image; the cursor is closed in
                // finally even when reading fails.
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                String picturePath;
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                BitmapFactory.decodeFile(picturePath);

                // The request code decides which preview and which file to update; the stored file
                // path comes from RealPathUtil, not from the column read above.
                if (requestCode == SELECTED_ID_PROOF) {
                    ivUploadImageIdProof.setImageURI(selectedImage);
                    custIdImgFile = new File(RealPathUtil.getRealPath(AddDriver.this, selectedImage));
                } else {
                    ivUploadImageLicenseProof.setImageURI(selectedImage);
                    custLicenseImgFile = new File(RealPathUtil.getRealPath(AddDriver.this, selectedImage));
                }

            } catch (Exception e) {
                // Any failure is only logged and leaves the earlier file for that proof unchanged,
                // so a failed first pick keeps it null and saving stays blocked.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("connected ", " ----  CONNECTED");
    }

    @Override
    public void onConnectionSuspended(int i) {
        // The auto-managed client restores the connection by itself.
        Log.w("PLACES", "Connection suspended: " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Failures are only logged; no message reaches the user.
        Log.e("PLACES", "Connection failed: " + connectionResult.getErrorCode());
    }

    @Override
    protected void onStop() {
        // Disconnects the Places client each time the screen stops, before the base class runs its
        // own stop handling.
        mGoogleApiClient.disconnect();
        super.onStop();
    }
}
