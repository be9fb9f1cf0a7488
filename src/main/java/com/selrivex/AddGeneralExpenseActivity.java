/*
 * Android screen that adds a general vehicle expense, or edits one when it is started with an
 * expense extra. On creation it fills two spinners from two asynchronous server calls. Each list
 * gets a placeholder row at position 0, and the expense list also gets a trailing "Other" row. In
 * edit mode the stored vehicle and repair are selected once those lists arrive. Up to three
 * gallery images are picked into slots and tracked both per slot and in one upload list. Save
 * reads the fields, validates them and sends an add or update request, closing with RESULT_OK on
 * success.
 */
package com.selrivex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.selrivex.adapter.VehicleAdapter;
import com.selrivex.adapter.VehicleRepairTypeAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.listener.OnDataFetchListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.Vehicle;
import com.selrivex.model.fms.GeneralExpenseListModel;
import com.selrivex.model.fms.RepairTypeList;
import com.selrivex.model.fms.RepairVehicleTypeModel;
import com.selrivex.model.fms.VehicleList;
import com.selrivex.model.fms.VehicleModel;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as click listener and spinner selection listener for all of its own widgets,
 * dispatching on view id.
 */
public class AddGeneralExpenseActivity extends Header implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Key of the parcelable expense extra; its presence alone switches the screen into edit mode.
     */
    protected static final String EXTRA_PARAMS_EXPENSE_DETAIL = "expense_detail";
    private static final int REQ_CODE = 11;
    /**
     * Request code of the gallery pick; onActivityResult handles only results carrying this code.
     */
    private static final int REQ_CODE_IMG = 1011;
    protected static final int REQUEST_CODE_ADD_GENERAL_EXPENSE = 1001;
    /**
     * Set only in edit mode and null otherwise; its three image fields hold stored server URLs and
     * are set to "" when an image is removed.
     */
    GeneralExpenseListModel generalExpenseListModel;
    private AppCompatSpinner mSpVehicle, mSpExpenseName;
    private AppCompatEditText mEdtQuantity, mEdtTotlaAmount, mEdtVehicleNote, mEdtAddNewRepairItem;
    private AppCompatButton mBtnSave;
    private AppCompatTextView btnRemoveFirst, btnRemoveSecond, btnRemoveThird;
    private AppCompatImageView mImgExpenseImageFirst, mImgExpenseImageTwo, mImgExpenseImageThree, selectedImage;
    private boolean isFromEdit = false;
    private Activity mActivity;
    private Intent mIntent;
    /**
     * Last file picked from the gallery, replaced on each pick.
     */
    private File mExpenseImageFile;
    /**
     * Slot tag written by an image tap and read by onActivityResult to route the returned picture,
     * since the picker intent carries no slot information.
     */
    private String whichImageSelect;
    private String quantity;
    private String amount;
    private String description;
    /**
     * Repair and vehicle ids stay null until a non-placeholder row is selected or the edit
     * preselection sets them.
     */
    private String repair_id;
    private String vehicle_id;
    private String new_service_name;
    private List<VehicleList> mVehicleLists;
    private VehicleAdapter mVehicleListArrayAdapter;
    private VehicleRepairTypeAdapter mRepairListArrayAdapter;
    private List<RepairTypeList> mRepairTypeLists;
    private final String TAG = FMSActivity.class.getSimpleName();
    private ArrayList<Vehicle> allVehList;
    /**
     * Files sent on save; slot one's file is kept at index 0 and the others are appended.
     */
    private ArrayList<File> mImageFileList;
    /**
     * File currently held by each of the three slots, so that picking a slot again replaces its
     * entry in mImageFileList instead of adding a second one.
     */
    private File[] mSlotImageFiles = new File[3];
    /**
     * Parses the vehicle response; on "success" it appends a placeholder and then the server
     * vehicles, so server entry i shows at spinner position i+1.
     */
    DataResponseListener mOnSpeedReportDataListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
            Log.e("FMS Response--->", response);
            try {
                Gson gson = new Gson();
                VehicleModel vehicleModel = gson.fromJson(response, VehicleModel.class);
                if (vehicleModel.getStatus().equalsIgnoreCase("success")) {
                    VehicleList list = new VehicleList();
                    // The placeholder has no vehicle id, which is why the match below checks for
                    // null and why position 0 counts as nothing chosen.
                    list.setVehicleName(getString(R.string.label_select_vehicle));
                    mVehicleLists.add(list);
                    mVehicleLists.addAll(vehicleModel.getVehicleList());
                    mVehicleListArrayAdapter.notifyDataSetChanged();
                    // Runs after notifyDataSetChanged so the index passed to setSelection exists
                    // in the adapter; ids are compared as strings, ignoring case.
                    if (isFromEdit) {
                        for (VehicleList vehicleData : mVehicleLists) {
                            if (vehicleData.getVehicleId() != null && vehicleData.getVehicleId().equalsIgnoreCase(String.valueOf(generalExpenseListModel.getVehicleId()))) {
                                mSpVehicle.setSelection(mVehicleLists.indexOf(vehicleData));
                                vehicle_id = vehicleData.getVehicleId();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parsing or lookup exception, such as a missing status, ends here with the
                // retry message, and the spinner stays empty.
                Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        mActivity = this;
        mIntent = getIntent();
        isFromEdit = mIntent.hasExtra(EXTRA_PARAMS_EXPENSE_DETAIL);
        if (isFromEdit) {
            generalExpenseListModel = mIntent.getParcelableExtra(EXTRA_PARAMS_EXPENSE_DETAIL);
        }
        // initView follows this call because it is the call that is given the content layout whose
        // views initView looks up.
        setHeader(R.layout.activity_add_general_expense, getString(R.string.txt_title_add_general_expense), false);
        initView();
        mImageFileList = new ArrayList<>();
        // Supplies the device ids that callGetFMSVehicleList joins into its request.
        allVehList = AppPref.getAllVehicleList();
        mVehicleLists = new ArrayList<>();
        mVehicleListArrayAdapter = new VehicleAdapter(mActivity, R.layout.support_simple_spinner_dropdown_item, mVehicleLists);
        mSpVehicle.setAdapter(mVehicleListArrayAdapter);

        mRepairTypeLists = new ArrayList<>();
        mRepairListArrayAdapter = new VehicleRepairTypeAdapter(mActivity, R.layout.support_simple_spinner_dropdown_item, mRepairTypeLists);
        mSpExpenseName.setAdapter(mRepairListArrayAdapter);
        callGetFMSVehicleList();
        callGetRepairType();
        if (isFromEdit) {
            // Fills text fields and stored images now; spinner selections for edit mode wait for
            // the two network responses.
            setExpenseData();
        }

    }


    private void initView() {
        mSpVehicle = findViewById(R.id.spVehicle);
        mSpExpenseName = findViewById(R.id.spExpenseName);
        mEdtQuantity = findViewById(R.id.edtQuantity);
        mEdtTotlaAmount = findViewById(R.id.edtTotlaAmount);
        mEdtVehicleNote = findViewById(R.id.edtVehicleNote);
        mEdtAddNewRepairItem = findViewById(R.id.edtAddNewRepairItem);
        mBtnSave = findViewById(R.id.btnSave);
        btnRemoveFirst = findViewById(R.id.btnRemoveFirst);
        btnRemoveSecond = findViewById(R.id.btnRemoveSecond);
        btnRemoveThird = findViewById(R.id.btnRemoveThird);
        mBtnSave.setOnClickListener(this);
        btnRemoveFirst.setOnClickListener(this);
        btnRemoveSecond.setOnClickListener(this);
        btnRemoveThird.setOnClickListener(this);
        mSpExpenseName.setOnItemSelectedListener(this);
        mSpVehicle.setOnItemSelectedListener(this);
        mImgExpenseImageFirst = findViewById(R.id.imgExpenseImageFirst);
        mImgExpenseImageFirst.setOnClickListener(this);
        mImgExpenseImageTwo = findViewById(R.id.imgExpenseImageSecond);
        mImgExpenseImageTwo.setOnClickListener(this);
        mImgExpenseImageThree = findViewById(R.id.imgExpenseImageThird);
        mImgExpenseImageThree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSave:
                // readUIData copies the text into the fields that callAddGeneralExpense sends,
                // while isValidData checks the widgets themselves.
                readUIData();
                if (isValidData()) {
                    callAddGeneralExpense();
                }
                break;
            case R.id.imgExpenseImageFirst:
                // In add mode the picker always opens; in edit mode it opens only when the slot
                // has no stored server image, so a stored image must be removed before it can be
                // replaced.
                whichImageSelect = "camera_first";
                if (!isFromEdit) {
                    callImage();
                } else if (generalExpenseListModel != null) {
                    if (generalExpenseListModel.getExpenseImage1().isEmpty()) {
                        callImage();
                    }
                }
                break;
            case R.id.imgExpenseImageSecond:
                whichImageSelect = "camera_second";
                if (!isFromEdit) {
                    callImage();
                } else if (generalExpenseListModel != null) {
                    if (generalExpenseListModel.getExpenseImage2().isEmpty()) {
                        callImage();
                    }
                }


                break;
            case R.id.imgExpenseImageThird:
                whichImageSelect = "camera_third";

                if (!isFromEdit) {
                    callImage();
                } else if (generalExpenseListModel != null) {
                    if (generalExpenseListModel.getExpenseImage3().isEmpty()) {
                        callImage();
                    }
                }

                break;

            case R.id.btnRemoveFirst:
                // The remove button's id is kept as the image's tag so the asynchronous success
                // callback knows which button to hide.
                selectedImage = mImgExpenseImageFirst;
                selectedImage.setTag(v.getId());
                // Passes the stored URL; loadRemoveImage sends only its last path segment.
                loadRemoveImage(generalExpenseListModel.getExpenseImage1());
                break;
            case R.id.btnRemoveSecond:
                selectedImage = mImgExpenseImageTwo;
                selectedImage.setTag(v.getId());
                loadRemoveImage(generalExpenseListModel.getExpenseImage2());

                break;
            case R.id.btnRemoveThird:
                selectedImage = mImgExpenseImageThree;
                selectedImage.setTag(v.getId());
                loadRemoveImage(generalExpenseListModel.getExpenseImage3());
                break;
        }
    }

    /**
     * All four values are read even when the new-item field is hidden, and all are sent as they
     * are.
     */
    private void readUIData() {
        this.new_service_name = mEdtAddNewRepairItem.getText().toString();
        this.quantity = mEdtQuantity.getText().toString();
        this.description = mEdtVehicleNote.getText().toString();
        this.amount = mEdtTotlaAmount.getText().toString();

    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing its message. Position 0
     * in either spinner is the placeholder row. The vehicle test uses <= 0, so an unset spinner at
     * -1 also fails.
     */
    private boolean isValidData() {
        if (TextUtils.isEmpty(mEdtQuantity.getText().toString())) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_enter_quantity));
            mEdtQuantity.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mEdtTotlaAmount.getText().toString())) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_enter_total));
            mEdtTotlaAmount.requestFocus();
            return false;
        } else if (mEdtAddNewRepairItem.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mEdtAddNewRepairItem.getText().toString())) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_enter_repair_item));
            mEdtAddNewRepairItem.requestFocus();
            return false;
        } else if (mSpVehicle.getSelectedItemPosition() <= 0) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_select_vehicle));
            return false;
        } else if (mSpExpenseName.getSelectedItemPosition() == 0) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_select_expense));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the system picker for external images; the chosen slot was already recorded in
     * whichImageSelect by the caller.
     */
    private void callImage() {

        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, REQ_CODE_IMG);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppCompatImageView imgCurrent = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_IMG) {
                mExpenseImageFile = null;
                String selectedImagePath = getPath(data.getData());
                Bitmap map = BitmapFactory.decodeFile(selectedImagePath);
                mExpenseImageFile = new File(selectedImagePath);
                if (whichImageSelect.equals("camera_first")) {
                    imgCurrent = mImgExpenseImageFirst;
                    // The first image goes to the front of the list and the others to its end;
                    // all are sent under one key, so slots may be picked in any order.
                    mImageFileList.remove(mSlotImageFiles[0]);
                    mSlotImageFiles[0] = mExpenseImageFile;
                    mImageFileList.add(0, mExpenseImageFile);
                } else if (whichImageSelect.equals("camera_second")) {
                    imgCurrent = mImgExpenseImageTwo;
                    mImageFileList.remove(mSlotImageFiles[1]);
                    mSlotImageFiles[1] = mExpenseImageFile;
                    mImageFileList.add(mExpenseImageFile);
                } else if (whichImageSelect.equals("camera_third")) {
                    imgCurrent = mImgExpenseImageThree;
                    mImageFileList.remove(mSlotImageFiles[2]);
                    mSlotImageFiles[2] = mExpenseImageFile;
                    mImageFileList.add(mExpenseImageFile);
                }
                // The preview is shown only when whichImageSelect matched one of the three slot
                // tags.
                if (imgCurrent != null) {
                    imgCurrent.setImageBitmap(map);
                }
            }
        }
    }


    /**
     * Queries the MediaStore DATA column for the URI and reads the first row's value as a file
     * path.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(projection[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }

    /**
     * Joins business device ids with commas, with the separator empty before the first id.
     * Example: ids 12, 15 and 20 give "12,15,20"; an empty vehicle list sends "".
     */
    private void callGetFMSVehicleList() {
        StringBuilder stringBuilder = new StringBuilder();
        String newVId = "";
        for (Vehicle bean : allVehList) {
            stringBuilder.append(newVId);
            stringBuilder.append(bean.getBusinessDeviceId());
            newVId = ",";
        }

        AddonTrackApi.getFMSVehicleList(this.context, stringBuilder.toString(), mOnSpeedReportDataListener);
    }

    /**
     * Builds the expense list as a placeholder, then the server repair types, then an "Other" row.
     * A failed call or a parse exception leaves the spinner empty and shows no message.
     */
    DataResponseListener mOnRepairTypeDataListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
            try {
                Gson gson = new Gson();
                RepairVehicleTypeModel vehicleModel = gson.fromJson(response, RepairVehicleTypeModel.class);
                if (vehicleModel.getStatus().equalsIgnoreCase("success")) {
                    RepairTypeList list = new RepairTypeList();
                    list.setServiceName(getString(R.string.SelectExpenseName));
                    mRepairTypeLists.add(list);
                    mRepairTypeLists.addAll(vehicleModel.getRepairTypeList());
                    RepairTypeList list2 = new RepairTypeList();
                    // This row's repair id is not set here, so the edit preselection below never
                    // matches it; selecting it reveals the new-item field.
                    list2.setServiceName("Other");
                    mRepairTypeLists.add(list2);
                    mRepairListArrayAdapter.notifyDataSetChanged();
                    if (isFromEdit) {
                        for (RepairTypeList repairData : mRepairTypeLists) {
                            if (repairData.getRepairId() != null && repairData.getRepairId().equalsIgnoreCase(String.valueOf(generalExpenseListModel.getRepairId()))) {
                                mSpExpenseName.setSelection(mRepairTypeLists.indexOf(repairData));
                                repair_id = repairData.getRepairId();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {

        }
    };

    /**
     * Unlike the vehicle request, this request is sent only after a connectivity check and
     * otherwise shows the no-internet notice.
     */
    private void callGetRepairType() {
        if (Utility.isInternetAvailable(mActivity)) {
            AddonTrackApi.getRepairType(this.context, mOnRepairTypeDataListener);
        } else {
            Utility.showNoInternetAvailable(mActivity);
        }
    }


    /**
     * Both requests send the same fields and upload list; update also sends the expense id from
     * the edit extra. Both report to the same listener.
     */
    private void callAddGeneralExpense() {
        if (!isFromEdit) {
            AddonTrackApi.addGeneralExpense(mActivity, mImageFileList, vehicle_id, repair_id, new_service_name, quantity, description, amount, mOnAddExpenseDataFetchListener);
        } else {
            AddonTrackApi.updateGeneralExpense(mActivity, mImageFileList, generalExpenseListModel.getGeneralExpenseId(), vehicle_id, repair_id, new_service_name, quantity, description, amount, mOnAddExpenseDataFetchListener);
        }
    }

    /**
     * Acts only when the reply has a "status" key. "success" shows the server message, sets
     * RESULT_OK so the caller can react, and closes; any other status shows the message and keeps
     * the form open. onFail does nothing.
     */
    OnDataFetchListener mOnAddExpenseDataFetchListener = new OnDataFetchListener() {
        @Override
        public void onSuccess(String pResultJson) throws JSONException {
            JSONObject jsonObject = new JSONObject(pResultJson);
            if (jsonObject.has("status")) {
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                    Toast.makeText(mActivity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(mActivity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        public void onFail(String pResultJson) {

        }
    };

    /**
     * Sends only the file name, the text after the last "/". Example: ".../uploads/exp_9.jpg"
     * sends "exp_9.jpg", together with the expense id.
     */
    private void loadRemoveImage(String url) {
        String[] parts = url.split("/");
        AddonTrackApi.removeExpenseImage(mActivity, parts[parts.length - 1], generalExpenseListModel.getGeneralExpenseId(), new DataResponseListener() {
            @Override
            public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        // Success resets the slot to the add icon, hides its remove button and
                        // clears the model's URL, so that tapping the slot opens the picker again.
                        selectedImage.setImageResource(R.drawable.ic_add_icon);
                        // The tag holds the remove button's id, stored in onClick before the
                        // request.
                        findViewById((Integer) selectedImage.getTag()).setVisibility(View.GONE);
                        switch (selectedImage.getId()) {
                            case R.id.imgExpenseImageFirst:
                                generalExpenseListModel.setExpenseImage1("");
                                break;
                            case R.id.imgExpenseImageSecond:
                                generalExpenseListModel.setExpenseImage2("");
                                break;
                            case R.id.imgExpenseImageThird:
                                generalExpenseListModel.setExpenseImage3("");
                                break;
                        }

                    } else {
                        // A non-success status shows the server message and leaves the image, its
                        // button and the model unchanged.
                        Toast.makeText(mActivity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
                Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
            }
        });


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spVehicle:
                VehicleList objVehicle = (VehicleList) parent.getItemAtPosition(position);
                if (position != 0)
                    vehicle_id = objVehicle.getVehicleId();
                break;
            case R.id.spExpenseName:
                String newRepId = mSpExpenseName.getSelectedItem().toString();
                // Shows the new-item field when the selected item's string form equals "other" in
                // any case, and hides it otherwise.
                mEdtAddNewRepairItem.setVisibility(newRepId.equalsIgnoreCase("other") ? View.VISIBLE : View.GONE);
                RepairTypeList objRepair = (RepairTypeList) parent.getItemAtPosition(position);
                if (position != 0)
                    repair_id = objRepair.getRepairId();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Only non-empty stored URLs are loaded, and only their remove buttons are made visible.
     */
    private void setExpenseData() {
        mEdtQuantity.setText(String.valueOf(generalExpenseListModel.getQuantity()));
        mEdtTotlaAmount.setText(String.valueOf(generalExpenseListModel.getAmount()));
        mEdtVehicleNote.setText(generalExpenseListModel.getDescription());

        if (!generalExpenseListModel.getExpenseImage1().isEmpty()) {
            Utility.loadImage(mActivity, mImgExpenseImageFirst, generalExpenseListModel.getExpenseImage1());
            btnRemoveFirst.setVisibility(View.VISIBLE);
        }
        if (!generalExpenseListModel.getExpenseImage2().isEmpty()) {
            Utility.loadImage(mActivity, mImgExpenseImageTwo, generalExpenseListModel.getExpenseImage2());
            btnRemoveSecond.setVisibility(View.VISIBLE);
        }
        if (!generalExpenseListModel.getExpenseImage3().isEmpty()) {
            Utility.loadImage(mActivity, mImgExpenseImageThree, generalExpenseListModel.getExpenseImage3());
            btnRemoveThird.setVisibility(View.VISIBLE);
        }
    }


}
