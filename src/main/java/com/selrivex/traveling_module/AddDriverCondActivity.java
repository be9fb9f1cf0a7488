/*
 * Collects a driver's or conductor's details on a form, lets the user pick a business branch from
 * a list loaded from the server, takes an ID proof and a license proof image from the gallery, and
 * submits everything once validation passes. onCreate builds the views and starts the branch
 * request, whose listener fills two parallel lists and the branch dropdown. Taps on the image
 * views open a chooser, and onActivityResult stores the picked files. Save runs isValid and then
 * loadAddDriverOrConductorNew, which sends the JSON details and both image paths. On a success
 * status it returns RESULT_OK and closes.
 */
package com.selrivex.traveling_module;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;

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

public class AddDriverCondActivity extends Header implements View.OnClickListener {
    private AppCompatEditText etName,etEmail,etMobileNo,etLicenseNumber,etInfo;
    private AppCompatImageView ivUploadImageIdProof,ivUploadImageLicenseProof;
    private AppCompatAutoCompleteTextView autocompleteAddress;
    private AppCompatRadioButton btnDriver,btnConductor;
    /**
     * Request codes passed to the gallery intent; onActivityResult compares against them to know
     * which proof image came back and which view and file field to update.
     */
    private static final int SELECTED_ID_PROOF = 777,SELECTED_LICENSE_PROOF=888;
    /**
     * Set only in onActivityResult after a successful pick, and null until then; isValid refuses
     * to save while either is null, so the upload call can read both paths.
     */
    private File custIdImgFile,custLicenseImgFile;

    AppCompatAutoCompleteTextView autoSelectBranch;
    /**
     * arrayListLabel and arrayListId are parallel: the same index pairs a branch label with its
     * id, e.g. branch_list [{id:4,label:"North"},{id:9,label:"South"}] gives ["North","South"] and
     * [4,9].
     */
    ArrayList<String> arrayListLabel;
    ArrayList<Integer> arrayListId;
    ArrayAdapter arrayAdapter;
    /**
     * Id of the chosen branch as a string, written by the dropdown item listener; it stays null
     * until the user picks an item.
     */
    private String Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);

        // The activity content is inflated into the parent layout with this title, so initViews
        // must run afterwards for findViewById to find the form views.
        setHeader(R.layout.activity_add_driver_cond, getString(R.string.AddDriverConductor), false);
        initViews();
    }

    private void initViews() {

        autoSelectBranch =findViewById(R.id.autoSelectBranchId);

        btnDriver=findViewById(R.id.btnDriver);
        btnConductor=findViewById(R.id.btnConductor);
        etName=findViewById(R.id.etName);
        etEmail=findViewById(R.id.etEmail);
        etMobileNo=findViewById(R.id.etMobileNo);
        autocompleteAddress = (AppCompatAutoCompleteTextView) findViewById(R.id.autocompleteAddress);
        // Address suggestions come from the places adapter; any typed text is still accepted,
        // since isValid only checks that the field is not empty.
        autocompleteAddress.setAdapter(new GooglePlacesAutocompleteAdapter(AddDriverCondActivity.this, android.R.layout.simple_dropdown_item_1line, false));
        ivUploadImageIdProof=findViewById(R.id.ivUploadImageIdProof);
        ivUploadImageLicenseProof=findViewById(R.id.ivUploadImageLicenseProof);
        etLicenseNumber=findViewById(R.id.etLicenseNumber);
        etInfo=findViewById(R.id.etInfo);
        findViewById(R.id.btnSave).setOnClickListener(this);

        ivUploadImageIdProof.setOnClickListener(this);
        ivUploadImageLicenseProof.setOnClickListener(this);

        // The branch list is requested as soon as the views exist; until the response arrives the
        // dropdown has no adapter and Id stays null.
        loadBusinessBranch();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSave:
                if (isValid()){
                    loadAddDriverOrConductorNew();
                }
                break;
            case R.id.ivUploadImageIdProof:
                uploadImage(true);
                break;
            case R.id.ivUploadImageLicenseProof:
                uploadImage(false);
                break;
        }

    }

    /**
     * ischeck true means ID proof and false means license proof; the matching request code travels
     * through the gallery intent back to onActivityResult.
     */
    private void uploadImage(final boolean ischeck) {
        final CharSequence[] mCharSequences = {"Choose From Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(AddDriverCondActivity.this);
        builder.setTitle("Add Photo");
        builder.setItems(mCharSequences, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The tapped item's text decides the action, so these literals must match the
                // strings in mCharSequences.
                if (mCharSequences[i].equals("Choose From Gallery")) {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    if (ischeck)
                        startActivityForResult(intent, SELECTED_ID_PROOF);
                    else
                        startActivityForResult(intent, SELECTED_LICENSE_PROOF);

                } else if (mCharSequences[i].equals("Cancel")) {
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }

    private void loadBusinessBranch() {
        // When offline the branch list is never requested, so no branch can be chosen and
        // validation will stop at the branch check.
        if (Utility.isInternetAvailable(this)) {
            AddonTrackApi.getBusinessBranch(this,branchNameDataResponseListener);
        } else {
            Utility.showNoInternetAvailable(this);
        }
    }
    private DataResponseListener branchNameDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String s) {
            Log.e("GET_BRANCH_NAME---->",s);
            try {
                JSONObject objData = new JSONObject(s);
                String status = objData.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    JSONArray jsonArray2 = objData.getJSONArray("branch_list");
                    // Both lists are recreated on each response, which keeps labels and ids
                    // aligned index by index.
                    arrayListLabel = new ArrayList<String>();
                    arrayListId = new ArrayList<Integer>();
                    for (int i =0; i < jsonArray2.length(); i++){
                        JSONObject object = jsonArray2.getJSONObject(i);
                        arrayListId.add(object.getInt("id"));
                        arrayListLabel.add(object.getString("label"));
                    }

                    arrayAdapter = new ArrayAdapter<String>(AddDriverCondActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayListLabel);
                    autoSelectBranch.setAdapter(arrayAdapter);
                    autoSelectBranch.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Showing the dropdown on touch lists every branch without typing;
                            // returning false lets the view still handle the touch normally.
                            autoSelectBranch.showDropDown();
                            return false;
                        }
                    });
                    autoSelectBranch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The id is found through the clicked label's text, not the position,
                            // because a filtered dropdown renumbers positions; e.g. typing "So"
                            // shows only "South" at position 0, whose label index 1 gives id 9.
                            // With duplicate labels indexOf returns the first, so the first
                            // matching id wins.
                            Id=String.valueOf(arrayListId.get(arrayListLabel.indexOf(String.valueOf(parent.getItemAtPosition(position)))));

                        }
                    });
                }else {
                    Toast.makeText(AddDriverCondActivity.this, objData.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(AddDriverCondActivity.this, getString(R.string.msg_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.msg_please_try_again));
        }
    };
    /**
     * Checks run in form order and stop at the first failure, so the user sees one message at a
     * time.
     */
    private boolean isValid() {
        if (etName.length()==0){
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.txt_enter_name));
            return false;
        }if (autoSelectBranch.length()==0||Id==null||!arrayListLabel.get(arrayListId.indexOf(Integer.valueOf(Id))).equals(autoSelectBranch.getText().toString())){
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.text_select_branch));
            autoSelectBranch.requestFocus();
            return false;
        }if (!btnDriver.isChecked()&&!btnConductor.isChecked()){
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.txt_select_driver_conductor));
            return false;
        }if (etEmail.getText().length()==0){
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.txt_enter_email));
            return false;
        }if (!etEmail.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")){
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.text_valid_email));
            return false;
        }if (etMobileNo.getText().length()==0){
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.txt_enter_mobile_no));
            return false;
        }if (etMobileNo.getText().length()!=10){
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.txt_enter_valid_mobile_no));
            return false;
        }if (autocompleteAddress.getText().length()==0){
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.txt_enter_address));
            return false;
        }if (custIdImgFile==null){
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.txt_upload_id_proof));
            return false;
        }if (custLicenseImgFile==null){
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.txt_upload_license_proof));
            return false;
        }if (etLicenseNumber.getText().length()==0){
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.txt_enter_license_number));
            return false;
        }if (etInfo.getText().length()==0){
            Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.txt_enter_info));
            return false;
        }
       return true;
    }
    /**
     * Builds the details JSON from the form, shows a progress dialog, and sends it with both image
     * paths; each callback dismisses the dialog before handling the result.
     */
    private void loadAddDriverOrConductorNew(   ) {
        JSONObject branchobject = new JSONObject();
        try {
            branchobject.put("brnach_ids",Id);
            branchobject.put("branch_DC_name",etName.getText().toString());
            branchobject.put("email_address",etEmail.getText().toString());
            branchobject.put("mobile_no",etMobileNo.getText().toString());
            branchobject.put("branch_DC_information",etInfo.getText().toString());
            branchobject.put("branch_dc_address",autocompleteAddress.getText().toString());
            // 1 marks a driver and 2 a conductor; isValid has already ensured one of the two
            // buttons is checked.
            branchobject.put("DC_type",btnDriver.isChecked()?1:2);
            branchobject.put("license_no",etLicenseNumber.getText().toString());

        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with whatever keys were
            // added before the failure.
            e.printStackTrace();
        }
        final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
        // The license image path is passed before the ID proof path; swapping these arguments
        // would attach each image to the wrong field.
        AddonTrackApi.getInstance().AddDriverConductor(branchobject.toString(), custLicenseImgFile.getAbsolutePath(),custIdImgFile.getAbsolutePath(), new DataResponseListenernew() {
            @Override
            public void onData_SuccessfulResponse(String s) {
                progressDialog.dismiss();
                try {
                    JSONObject objData = new JSONObject(s);
                    String status = objData.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        Toast.makeText(AddDriverCondActivity.this,objData.getString("message"), Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the calling screen that a record was added, and finish
                        // closes the form only after a success status.
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        Toast.makeText(AddDriverCondActivity.this, objData.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddDriverCondActivity.this, getString(R.string.msg_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onData_FailureResponse() {
                progressDialog.dismiss();
                Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.msg_please_try_again));
            }
        });
    }
    /**
     * Multipart variant of the submit: the same JSON is sent as the "branch_dc_details" form
     * field, while files are keyed "identity_proof_image" and "license_image", each added only
     * when non-null. The response goes to mMultipartDataAddReaponseListener.
     */
    private void loadAddDriverOrConductor() {

        JSONObject branchobject = new JSONObject();
        try {
            branchobject.put("brnach_ids",Id);
            branchobject.put("branch_DC_name",etName.getText().toString());
            branchobject.put("email_address",etEmail.getText().toString());
            branchobject.put("mobile_no",etMobileNo.getText().toString());
            branchobject.put("branch_DC_information",etInfo.getText().toString());
            branchobject.put("branch_dc_address",autocompleteAddress.getText().toString());
            branchobject.put("DC_type",btnDriver.isChecked()?1:2);
            branchobject.put("license_no",etLicenseNumber.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        HashMap<String, File> files = new HashMap<>();
        if (custIdImgFile != null)
            files.put("identity_proof_image", custIdImgFile);
        if (custLicenseImgFile != null)
            files.put("license_image", custLicenseImgFile);

        HashMap<String, String> data = new HashMap<>();
        data.put("branch_dc_details", branchobject.toString());


        // The upload target is the server base URL plus the add-branch-DC path, and the async task
        // runs the request off the main thread.
        PostMultipartDataAsync mPosMultipartDataAsyncTask = new PostMultipartDataAsync(this, AddonTrackApi.SERVER_URL + "/branchdc/addBranchDC", files, data, mMultipartDataAddReaponseListener);
        mPosMultipartDataAsyncTask.execute();

    }
    private OnDataFetchListener mMultipartDataAddReaponseListener = new OnDataFetchListener() {
        @Override
        public void onSuccess(String s) throws JSONException {
            Log.e("MultiPart Add Data --->", s);

            JSONObject objData = new JSONObject(s);
                    String status = objData.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        Toast.makeText(AddDriverCondActivity.this,objData.getString("message"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        Toast.makeText(AddDriverCondActivity.this, objData.getString("message"), Toast.LENGTH_SHORT).show();
                    }

            }
            @Override
            public void onFail(String s) {
                Utility.showMessage(AddDriverCondActivity.this, false, getString(R.string.msg_please_try_again));
            }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both proof pick codes share the same path lookup and differ only in which image view and
        // file field receive the result.
        if (requestCode==SELECTED_ID_PROOF||requestCode==SELECTED_LICENSE_PROOF) {
            if (resultCode == RESULT_OK) {
                // A cancelled pick or one without a content URI leaves the existing image and file
                // untouched.
                if (null != data) { // checking empty selection
                    if (null != data.getData()) { // checking data
                        try {
                            Uri selectedImage = data.getData();
                            String[] filePath = {MediaStore.Images.Media.DATA};
                            // Queries the MediaStore DATA column for the picked URI to get a file
                            // path string.
                            Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
                            String picturePath;
                            try {
                                // The cursor is closed in finally, so it is released even when
                                // reading the column throws.
                                cursor.moveToFirst();
                                picturePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                            } finally {
                                cursor.close();
                            }
                            // The decoded bitmap is not stored; the preview below is set from the
                            // URI instead.
                            BitmapFactory.decodeFile(picturePath);
                            if (requestCode==SELECTED_ID_PROOF) {
                                ivUploadImageIdProof.setImageURI(selectedImage);
                                // The File comes from the path that RealPathUtil resolves; this is
                                // the field isValid checks and the upload reads through
                                // getAbsolutePath.
                                custIdImgFile = new File(RealPathUtil.getRealPath(this, selectedImage));
                            } else {
                                ivUploadImageLicenseProof.setImageURI(selectedImage);
                                custLicenseImgFile = new File(RealPathUtil.getRealPath(this, selectedImage));
                            }
                        } catch (Exception e) {
                            // Any failure while resolving the image is only logged, so the file
                            // field keeps its previous value, or null, and validation still blocks
                            // the save if nothing was stored.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
