/*
 * Creates or edits one vehicle's detail record and sends it to the server through AddonTrackApi.
 * The record covers owner, chassis, engine, RC book, PUC, hypothecation and loan, permit and
 * insurance. onCreate picks edit mode when the launching intent carries a parcelled record, then
 * fetches the vehicle list and owner types to fill two spinners; in edit mode it also fills the
 * form and reloads the record by id. Choosing a vehicle reloads its detail, which replaces the
 * shared vehicleDetail model and refills the form. Saving copies the form into vehicleDetail and
 * posts it with any picked image files and remove flags; success returns RESULT_OK and closes the
 * screen.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrivex.adapter.PUCAdapter;
import com.selrivex.adapter.PermitAdapter;
import com.selrivex.adapter.VehicleAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.api.DataResponseListenernew;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.listener.OnDataFetchListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.Vehicle;
import com.selrivex.model.fms.VehicleList;
import com.selrivex.model.fms.VehicleModel;
import com.selrivex.model.vehicle_detail_model.OldPermitList;
import com.selrivex.model.vehicle_detail_model.OldPermitListResponse;
import com.selrivex.model.vehicle_detail_model.OldPucList;
import com.selrivex.model.vehicle_detail_model.OldPucListResponse;
import com.selrivex.model.vehicle_detail_model.OwnerTypeResponse;
import com.selrivex.model.vehicle_detail_model.ParameterTypeList;
import com.selrivex.model.vehicle_detail_model.VehicleDetailList;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;
import com.selrivex.widget.CustomProgressDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, spinner-selection and checkbox listener and dispatches on view
 * id, so initView registers almost every control against this instance. The hypothecation checkbox
 * is the exception and gets its own listener.
 */
public class AddVehicleDetailActivity extends Header implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {


    /**
     * Intent extra key for the parcelled record; its presence alone puts the screen into edit
     * mode.
     */
    protected static final String EXTRA_PARAMS_VEHICLE_DETAIL = "vehicle_detail";
    /**
     * Request code a caller can use to start this screen for a result; this class sets RESULT_OK
     * only after a successful save.
     */
    protected static final int REQUEST_CODE_ADD_VEHICLE_DETAIL = 1002;
    /**
     * Request code for the gallery pick; onActivityResult acts only on this code.
     */
    private static final int REQ_CODE_IMG = 1011;
    /**
     * The one model the form reads from and writes into. onCreate always assigns it, and server
     * responses in getVehicleDetailByIdResponseListener replace it as a whole.
     */
    VehicleDetailList vehicleDetail;
    private Activity mActivity;
    private Intent mIntent;
    private boolean isFromEdit = false;
    private AppCompatEditText edtChassisNumber, edtEngineNumber, edtRccBookNumber, edtPucNumber, txtPucRegDate, txtPucExpDate, edtBranchBank, edtLoanAmount, edtInstallments,
            txtInstallmentsDate, edtPermitNumber, txtPermitStartDate, txtPermitEndDate, edtInsuranceCompName, edtPolicyNumber, edtTotalAmount, edtFromDate, edtToDate,
            edtInsuranceDesc;
    private List<VehicleList> mVehicleLists;
    private VehicleAdapter mVehicleListArrayAdapter;
    private AppCompatSpinner spinnerVehicle, spinnerOwner;
    private final String TAG = FMSActivity.class.getSimpleName();
    /**
     * selectedImage records which image view started the gallery pick, so onActivityResult knows
     * whether the returned file is the PUC image or the RC book image.
     */
    private AppCompatImageView imgRcBookimg, imgPucImg, selectedImage;
    private AppCompatEditText edHypoByBank, edtOwnerName;
    /**
     * Files picked from the gallery for upload; null means no new image for that slot.
     */
    private File pucImage = null, rcBookImage = null;
    /**
     * Set when the user taps a remove button and sent with the save request. They are cleared
     * again when a new image is picked for that slot or when a reloaded record refills the form.
     */
    private boolean removePucImg = false, removeRcImg = false;
    private LinearLayout linHypo, linHeaderPuc, linHeaderPermit;
    private AppCompatCheckBox checkAddNewPuc, checkAddNewPermit, checkAddNewInsurance, checkHypothecation;
    private AppCompatTextView btnViewPuc, btnViewPermit, btnRemovePuc, btnRemoveRcBook;
    private AppCompatButton mBtnSave;
    private RadioGroup rgPermit;
    private RecyclerView recyclerPucList, recyclerPermitList;
    private PUCAdapter pucAdapter;
    private PermitAdapter permitAdapter;
    private List<OldPucList> oldPucLists;
    private List<OldPermitList> oldPermitLists;
    /**
     * vehicleSelectedPosition holds the last vehicle row acted on; onItemSelected compares against
     * it so reselecting the same row does not reload. It starts at 0, the placeholder row.
     */
    private int vehicleSelectedPosition = 0, ownerSelectedPosition = 0;
    private List<ParameterTypeList> ownerTypeList;
    /**
     * A plain ArrayAdapter renders each ParameterTypeList with its toString, so that method
     * controls the text shown in the owner spinner.
     */
    private ArrayAdapter ownerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent layout is set first; setHeader below is handed the actual form layout and the
        // title.
        setContentView(R.layout.layout_parent);
        mActivity = this;
        mIntent = getIntent();
        // In edit mode the parcelled record seeds the form at once, before the fresh copy arrives
        // from the server.
        if (mIntent.hasExtra(EXTRA_PARAMS_VEHICLE_DETAIL)) {
            isFromEdit = true;
            vehicleDetail = mIntent.getParcelableExtra(EXTRA_PARAMS_VEHICLE_DETAIL);

        } else {
            isFromEdit = false;
            // Add mode starts from an empty model so the setters called from onItemSelected and
            // isValidData have a target.
            vehicleDetail = new VehicleDetailList();
        }
        setHeader(R.layout.activity_add_vehicle_detail, mActivity.getString(R.string.txt_title_manage_vehicle_detail), false);
        // initView looks up the form's views, so it comes after setHeader, which receives the form
        // layout.
        initView();

        // allVehList must be filled before callGetFMSVehicleList, which iterates it to build the
        // id string.
        allVehList = AppPref.getAllVehicleList();
        mVehicleLists = new ArrayList<>();
        // The adapter wraps mVehicleLists itself, so the list response only needs to fill that
        // list and call notifyDataSetChanged.
        mVehicleListArrayAdapter = new VehicleAdapter(mActivity, R.layout.support_simple_spinner_dropdown_item, mVehicleLists);
        spinnerVehicle.setAdapter(mVehicleListArrayAdapter);


        ownerTypeList = new ArrayList<>();
        // The anonymous subclass changes only the dropdown rows, which Utility.setDropDownView
        // styles by position; the closed spinner keeps the default view.
        ownerAdapter = new ArrayAdapter<ParameterTypeList>(mActivity,
                android.R.layout.simple_list_item_1, ownerTypeList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                final View v = super.getDropDownView(position, convertView, parent);
                Utility.setDropDownView(mActivity, v, position);
                return v;
            }
        };
        spinnerOwner.setAdapter(ownerAdapter);
        // Both requests are asynchronous and may finish in any order relative to the edit-mode
        // reload below. For that reason the owner row is preselected in the owner-type response
        // and again in setVehicleDetailData.
        callGetFMSVehicleList();
        callGetOwnerType();
        if (isFromEdit) {
            // setVehicleDetail shows the parcelled values immediately; loadGetDetailById then
            // fetches the current record by its detail id and refills the form when it returns.
            setVehicleDetail();
            loadGetDetailById();
        }

    }

    private ArrayList<Vehicle> allVehList;

    /**
     * Binds every form view, makes the date fields picker-only, registers listeners and attaches
     * empty adapters to the two history lists. It must run before any method that touches these
     * fields.
     */
    private void initView() {
        spinnerVehicle = findViewById(R.id.spinnerVehicle);
        spinnerOwner = findViewById(R.id.spinnerOwner);
        edtOwnerName = findViewById(R.id.edtOwnerName);
        edtChassisNumber = findViewById(R.id.edtChassisNumber);
        edtEngineNumber = findViewById(R.id.edtEngineNumber);
        edtRccBookNumber = findViewById(R.id.edtRccBookNumber);
        imgRcBookimg = findViewById(R.id.imgRcBookimg);
        btnRemoveRcBook = findViewById(R.id.btnRemoveRcBook);
        checkAddNewPuc = findViewById(R.id.checkAddNewPuc);
        edtPucNumber = findViewById(R.id.edtPucNumber);
        imgPucImg = findViewById(R.id.imgPucImg);
        btnViewPuc = findViewById(R.id.btnViewPuc);
        btnRemovePuc = findViewById(R.id.btnRemovePuc);
        txtPucRegDate = findViewById(R.id.txtPucRegDate);
        txtPucExpDate = findViewById(R.id.txtPucExpDate);
        recyclerPucList = findViewById(R.id.recyclerPucList);
        linHeaderPuc = findViewById(R.id.linHeaderPuc);

        // context here and in the API calls is not declared in this class and comes from outside
        // it.
        recyclerPucList.setLayoutManager(new LinearLayoutManager(context));
        // Removing the key listener stops typing in the date field; a tap opens showDateDialog,
        // which writes the chosen date into the field.
        txtPucRegDate.setKeyListener(null);
        txtPucExpDate.setKeyListener(null);
        checkHypothecation = findViewById(R.id.checkHypothecation);
        linHypo = findViewById(R.id.linHypo);
        edHypoByBank = findViewById(R.id.edHypoByBank);
        edtBranchBank = findViewById(R.id.edtBranchBank);
        edtLoanAmount = findViewById(R.id.edtLoanAmount);
        edtInstallments = findViewById(R.id.edtInstallments);
        txtInstallmentsDate = findViewById(R.id.txtInstallmentsDate);
        txtInstallmentsDate.setKeyListener(null);
        checkAddNewPermit = findViewById(R.id.checkAddNewPermit);
        edtPermitNumber = findViewById(R.id.edtPermitNumber);
        btnViewPermit = findViewById(R.id.btnViewPermit);
        rgPermit = findViewById(R.id.rgPermit);
        txtPermitStartDate = findViewById(R.id.txtPermitStartDate);
        txtPermitEndDate = findViewById(R.id.txtPermitEndDate);
        recyclerPermitList = findViewById(R.id.recyclerPermitList);
        linHeaderPermit = findViewById(R.id.linHeaderPermit);
        recyclerPermitList.setLayoutManager(new LinearLayoutManager(context));
        txtPermitStartDate.setKeyListener(null);
        txtPermitEndDate.setKeyListener(null);
        // State permit is the default choice until a loaded record says otherwise.
        rgPermit.check(R.id.rbState);
        checkAddNewInsurance = findViewById(R.id.checkAddNewInsurance);
        edtInsuranceCompName = findViewById(R.id.edtInsuranceCompName);
        edtPolicyNumber = findViewById(R.id.edtPolicyNumber);
        edtTotalAmount = findViewById(R.id.edtTotalAmount);
        edtFromDate = findViewById(R.id.edtFromDate);
        edtToDate = findViewById(R.id.edtToDate);
        edtInsuranceDesc = findViewById(R.id.edtInsuranceDesc);
        edtFromDate.setKeyListener(null);
        edtToDate.setKeyListener(null);
        mBtnSave = findViewById(R.id.btnSave);

        mBtnSave.setOnClickListener(this);
        imgRcBookimg.setOnClickListener(this);
        imgPucImg.setOnClickListener(this);
        btnRemovePuc.setOnClickListener(this);
        btnRemoveRcBook.setOnClickListener(this);
        txtPucRegDate.setOnClickListener(this);
        txtPucExpDate.setOnClickListener(this);
        btnViewPuc.setOnClickListener(this);
        txtPermitStartDate.setOnClickListener(this);
        txtPermitEndDate.setOnClickListener(this);
        btnViewPermit.setOnClickListener(this);
        edtFromDate.setOnClickListener(this);
        edtToDate.setOnClickListener(this);
        txtInstallmentsDate.setOnClickListener(this);
        checkAddNewPermit.setOnCheckedChangeListener(this);
        checkAddNewPuc.setOnCheckedChangeListener(this);
        checkAddNewInsurance.setOnCheckedChangeListener(this);
        spinnerVehicle.setOnItemSelectedListener(this);
        spinnerOwner.setOnItemSelectedListener(this);
        // The hypothecation box only shows or hides the loan fields; isValidData copies those
        // fields whether or not they are visible.
        checkHypothecation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                linHypo.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        // Both history lists start empty, and an empty list is what makes the View buttons fetch
        // from the server.
        oldPucLists = new ArrayList<>();
        pucAdapter = new PUCAdapter(mActivity, oldPucLists);
        recyclerPucList.setAdapter(pucAdapter);
        oldPermitLists = new ArrayList<>();
        permitAdapter = new PermitAdapter(mActivity, oldPermitLists);
        recyclerPermitList.setAdapter(permitAdapter);
    }


    @Override
    public void onClick(View v) {
        // Each date field passes its own view id to showDateDialog, so the picked date is written
        // back into the field that was tapped.
        switch (v.getId()) {
            case R.id.txtPucRegDate:
                showDateDialog(v.getId(), getString(R.string.PUCRegisteredDate));
                break;
            case R.id.txtPucExpDate:
                showDateDialog(v.getId(), getString(R.string.PUCExpiryDate));
                break;
            case R.id.txtPermitStartDate:
                showDateDialog(v.getId(), getString(R.string.PermitStartDate));
                break;
            case R.id.txtPermitEndDate:
                showDateDialog(v.getId(), getString(R.string.PermitEndDate));
                break;
            case R.id.txtInstallmentsDate:
                showDateDialog(v.getId(), getString(R.string.InstallmentsDate));
                break;
            case R.id.edtFromDate:
                showDateDialog(v.getId(), getString(R.string.FromDate));
                break;
            case R.id.edtToDate:
                showDateDialog(v.getId(), getString(R.string.ToDate));
                break;
            case R.id.imgPucImg:
                // An existing image must be removed before a new one can be picked
                if (!isFromEdit || (vehicleDetail != null && vehicleDetail.getPucImage().isEmpty()) || btnRemovePuc.getVisibility() == View.GONE) {
                    selectedImage = imgPucImg;
                    callImage();
                }
                break;
            case R.id.imgRcBookimg:
                // Same rule as the PUC image, applied to the RC book photo and its remove button.
                if (!isFromEdit || (vehicleDetail != null && vehicleDetail.getRcBookPhoto().isEmpty()) || btnRemoveRcBook.getVisibility() == View.GONE) {
                    selectedImage = imgRcBookimg;
                    callImage();
                }
                break;
            case R.id.btnSave:
                // isValidData also copies every field into vehicleDetail, so it has to run before
                // the save call reads the model.
                if (isValidData()) {
                    callAddVehicleDetailNew();

                }

                break;

            case R.id.btnRemovePuc:
                // The flag asks the server to drop the stored image. The placeholder icon and the
                // hidden button then allow a new pick through the rule above.
                removePucImg = true;
                imgPucImg.setImageResource(R.drawable.ic_add_icon);
                btnRemovePuc.setVisibility(View.GONE);
                break;

            case R.id.btnRemoveRcBook:
                removeRcImg = true;
                imgRcBookimg.setImageResource(R.drawable.ic_add_icon);
                btnRemoveRcBook.setVisibility(View.GONE);
                break;

            case R.id.btnViewPuc:
                // The first tap shows the list; the next tap hides it because it is then visible.
                showHidePucList(recyclerPucList.getVisibility() == View.GONE);
                // Only an empty list triggers a fetch, so later toggles reuse the loaded rows
                // until setVehicleDetailData clears them for another record.
                if (oldPucLists.size() == 0) {
                    loadGetOldPucList();
                }
                break;
            case R.id.btnViewPermit:
                showHidePermitList(recyclerPermitList.getVisibility() == View.GONE);
                if (oldPermitLists.size() == 0) {
                    loadGetOldPermitByVehicleId();
                }
                break;
        }
    }

    /**
     * The list, its header row and the divider view with id viewPuc are always shown or hidden
     * together.
     */
    private void showHidePucList(boolean isShow) {
        recyclerPucList.setVisibility(isShow ? View.VISIBLE : View.GONE);
        linHeaderPuc.setVisibility(isShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.viewPuc).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Permit counterpart of showHidePucList, using the view with id viewPermit.
     */
    private void showHidePermitList(boolean isShow) {
        recyclerPermitList.setVisibility(isShow ? View.VISIBLE : View.GONE);
        linHeaderPermit.setVisibility(isShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.viewPermit).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.checkAddNewPuc:
                if (b) {
                    edtPucNumber.setText("");
                    txtPucRegDate.setText("");
                    txtPucExpDate.setText("");
                    imgPucImg.setImageResource(R.drawable.ic_add_icon);
                    btnRemovePuc.setVisibility(View.GONE);
                } else {
                    // Only the PUC number is guarded against null here; the other getters are
                    // passed to setText as they are.
                    edtPucNumber.setText(vehicleDetail.getPuc_no() != null ? vehicleDetail.getPuc_no() : "");
                    txtPucRegDate.setText(vehicleDetail.getPucRegisteredDate());
                    txtPucExpDate.setText(vehicleDetail.getPucEndDate());
                    // The stored image is restored only when the record has one; otherwise the
                    // placeholder icon set while checked stays in place.
                    if (!vehicleDetail.getPucImage().isEmpty()) {
                        Utility.loadImage(this, imgPucImg, vehicleDetail.getPucImage());
                        btnRemovePuc.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.checkAddNewPermit:
                if (b) {
                    rgPermit.check(R.id.rbState);
                    edtPermitNumber.setText("");
                    txtPermitStartDate.setText("");
                    txtPermitEndDate.setText("");

                } else {
                    // "1" selects state and any other value selects national, matching the "1"/"2"
                    // coding that isValidData writes.
                    rgPermit.check(vehicleDetail.getPermit().equalsIgnoreCase("1") ? R.id.rbState : R.id.rbNational);
                    edtPermitNumber.setText(vehicleDetail.getPermitNo());
                    txtPermitStartDate.setText(vehicleDetail.getPermitStartTime());
                    txtPermitEndDate.setText(vehicleDetail.getPermitEndTime());

                }

                break;

            case R.id.checkAddNewInsurance:
                if (b) {
                    edtInsuranceCompName.setText("");
                    edtPolicyNumber.setText("");
                    edtTotalAmount.setText("");
                    edtFromDate.setText("");
                    edtToDate.setText("");
                    edtInsuranceDesc.setText("");
                } else {
                    edtInsuranceCompName.setText(vehicleDetail.getInsuranceCompanyName());
                    edtPolicyNumber.setText(vehicleDetail.getPolicyNo());
                    edtTotalAmount.setText(vehicleDetail.getInsuranceAmount());
                    edtFromDate.setText(vehicleDetail.getInsuranceFromTime());
                    edtToDate.setText(vehicleDetail.getInsuranceToTime());
                    edtInsuranceDesc.setText(vehicleDetail.getInsuranceDescription());
                }
                break;
        }
    }

    /**
     * Opens the date picker at today's date. Utility.parseDate formats the chosen date and "
     * 00:00:00" is appended before the text goes into the field. tag is the fragment tag used when
     * showing the dialog.
     */
    private void showDateDialog(final int id, String tag) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // The target view is looked up by id when the date is set, so the same listener
                // code serves all seven date fields.
                AppCompatEditText mTextView = findViewById(id);
                String date = Utility.parseDate(year, monthOfYear, dayOfMonth) +
                        " 00:00:00";
                mTextView.setText(String.valueOf(date));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getFragmentManager(), tag);
    }


    /**
     * Starts the system gallery picker for images in external storage; the result comes back to
     * onActivityResult under REQ_CODE_IMG.
     */
    private void callImage() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, REQ_CODE_IMG);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_IMG) {
            Uri selectedImage = data.getData();
            // The Uri is turned into a file path through MediaStore. That path is decoded for the
            // preview and also kept as the File to upload.
            String img_path = getPath(selectedImage);
            Bitmap bitmap_1;
            bitmap_1 = BitmapFactory.decodeFile(img_path);
            File imgFile = new File(img_path);
            // this.selectedImage is the field set in onClick, not the local Uri of the same name
            // declared above.
            if (this.selectedImage != null) {
                this.selectedImage.setImageBitmap(bitmap_1);
                switch (this.selectedImage.getId()) {
                    case R.id.imgPucImg:
                        pucImage = imgFile;
                        // Picking a new image cancels any earlier remove request for the same
                        // slot.
                        removePucImg = false;
                        break;
                    case R.id.imgRcBookimg:
                        rcBookImage = imgFile;
                        removeRcImg = false;
                        break;
                }
            }

        }
    }

    /**
     * Queries the content resolver for the MediaStore DATA column of the Uri and returns the value
     * in the first row. The cursor is closed before returning.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor;
        cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(projection[0]);
        String picturePath = cursor.getString(column_index);
        cursor.close();
        return picturePath;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spinnerVehicle:
                VehicleList selectedVehicle = (VehicleList) adapterView.getItemAtPosition(i);
                // For example, if the edit-mode list response matches a vehicle at row 3, it sets
                // vehicleSelectedPosition to 3 before calling setSelection(3). The callback then
                // sees an unchanged position and does not reload. A user choosing a different row
                // updates the model and reloads that vehicle's detail.
                if (i != 0 && vehicleSelectedPosition != i) {
                    vehicleSelectedPosition = i;
                    // The vehicle id arrives as a string and is parsed to int. The detail response
                    // that follows replaces vehicleDetail as a whole.
                    vehicleDetail.setVehicleId(Integer.parseInt(selectedVehicle.getVehicleId()));
                    loadGetVehicleInfoByVehicleId(Integer.parseInt(selectedVehicle.getVehicleId()));
                }
                break;
            case R.id.spinnerOwner:
                ParameterTypeList selectedOwner = (ParameterTypeList) adapterView.getItemAtPosition(i);
                // Choosing the owner placeholder leaves the previously stored owner type
                // unchanged.
                if (i != 0)
                    vehicleDetail.setOwnerType(selectedOwner.getParameterId().toString());

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The only check is that a real vehicle row is chosen; otherwise it shows a message and
     * returns false. On success it also copies each form field into vehicleDetail as a side
     * effect, which the save call relies on.
     */
    private boolean isValidData() {
        if (spinnerVehicle.getSelectedItemPosition() <= 0) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_select_vehicle));
            return false;
        } else {
            vehicleDetail.setChassisNo(edtChassisNumber.getText().toString().trim());
            vehicleDetail.setRcBookNo(edtRccBookNumber.getText().toString().trim());
            vehicleDetail.setEngineNo(edtEngineNumber.getText().toString().trim());
            vehicleDetail.setPuc_no(edtPucNumber.getText().toString().trim());
            vehicleDetail.setOwnerName(edtOwnerName.getText().toString().trim());
            vehicleDetail.setPucRegisteredDate(txtPucRegDate.getText().toString().trim());
            vehicleDetail.setPucEndDate(txtPucExpDate.getText().toString().trim());
            vehicleDetail.setBranchOfBank(edtBranchBank.getText().toString().trim());
            vehicleDetail.setLoanAmount(edtLoanAmount.getText().toString().trim());
            vehicleDetail.setInstallments(edtInstallments.getText().toString().trim());
            vehicleDetail.setInstallmentsDate(txtInstallmentsDate.getText().toString().trim());
            vehicleDetail.setPermitNo(edtPermitNumber.getText().toString().trim());
            // National maps to "2"; any other checked state, including none, maps to "1".
            vehicleDetail.setPermit(rgPermit.getCheckedRadioButtonId() == R.id.rbNational ? "2" : "1");
            vehicleDetail.setPermitEndTime(txtPermitEndDate.getText().toString());
            vehicleDetail.setPermitStartTime(txtPermitStartDate.getText().toString());
            vehicleDetail.setHypothecationByBank(edHypoByBank.getText().toString().trim());
            vehicleDetail.setPolicyNo(edtPolicyNumber.getText().toString().trim());
            vehicleDetail.setInsuranceAmount(edtTotalAmount.getText().toString().trim());
            vehicleDetail.setInsuranceCompanyName(edtInsuranceCompName.getText().toString().trim());
            vehicleDetail.setInsuranceDescription(edtInsuranceDesc.getText().toString().trim());
            vehicleDetail.setInsuranceFromTime(edtFromDate.getText().toString().trim());
            vehicleDetail.setInsuranceToTime(edtToDate.getText().toString().trim());
        }
        return true;
    }

    /**
     * Joins business device ids with commas, for example ids 11, 12 and 13 give "11,12,13". The
     * separator starts empty, so there is no leading comma, and an empty list sends "".
     */
    private void callGetFMSVehicleList() {
        StringBuilder busDeviceIds = new StringBuilder();
        String seperator = "";
        for (Vehicle vehicle : allVehList) {
            busDeviceIds.append(seperator).append(vehicle.getBusinessDeviceId());
            seperator = ",";
        }
        AddonTrackApi.getFMSVehicleList(context, busDeviceIds.toString(), fmsVehicleListResponseListener);
    }

    /**
     * A success response fills the vehicle spinner. In edit mode it also preselects the stored
     * vehicle without triggering a reload.
     */
    DataResponseListener fmsVehicleListResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum ae, String object) {
            try {
                VehicleModel vehicleModel = new Gson().fromJson(object, VehicleModel.class);
                if (vehicleModel.getStatus().equalsIgnoreCase("success")) {
                    VehicleList vehicleList = new VehicleList();
                    vehicleList.setVehicleName(getString(R.string.selectdevice));
                    // The placeholder row has no vehicle id. That is why the match loop below
                    // checks for null and why onItemSelected ignores position 0.
                    mVehicleLists.add(vehicleList);
                    mVehicleLists.addAll(vehicleModel.getVehicleList());
                    mVehicleListArrayAdapter.notifyDataSetChanged();
                    // The stored int id is compared as a string, so a record with vehicle id 42
                    // matches the row whose id is "42".
                    if (isFromEdit) {
                        for (VehicleList vLists : mVehicleLists) {
                            if (vLists.getVehicleId() != null && vLists.getVehicleId().equalsIgnoreCase(String.valueOf(vehicleDetail.getVehicleId()))) {
                                // Assigning vehicleSelectedPosition inside the setSelection
                                // argument happens before the selection callback fires, which is
                                // what stops onItemSelected from reloading the same vehicle.
                                spinnerVehicle.setSelection(vehicleSelectedPosition = mVehicleLists.indexOf(vLists));
                                vehicleDetail.setVehicleId(Integer.parseInt(vLists.getVehicleId()));
                                break;
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                // Parse failures and unexpected nulls in the response end here and show the retry
                // message.
                ex.printStackTrace();
                Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum ae) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
        }
    };

    /**
     * Fetches owner types into ownerTypeList behind a placeholder row. In edit mode it preselects
     * the stored owner type.
     */
    private void callGetOwnerType() {
        AddonTrackApi.getOwnerType(context, new DataResponseListener() {
            @Override
            public void onData_SuccessfulResponse(AsynctasksEnum ae, String object) {
                try {
                    OwnerTypeResponse ownerTypeResponse = new Gson().fromJson(object, OwnerTypeResponse.class);
                    if (ownerTypeResponse.getStatus().equalsIgnoreCase("success")) {
                        ParameterTypeList parameterTypeList = new ParameterTypeList();
                        parameterTypeList.setParameterKey(getString(R.string.SelectOwner));
                        // Like the vehicle placeholder, this row has no parameter id, so the match
                        // loop below skips it.
                        ownerTypeList.add(parameterTypeList);
                        ownerTypeList.addAll(ownerTypeResponse.getParameterTypeList());
                        ownerAdapter.notifyDataSetChanged();
                        if (isFromEdit) {
                            for (ParameterTypeList parameterTypeListresponse : ownerTypeList) {
                                // The stored owner type is compared with each row's parameter id
                                // through equals. On a match the row is selected and the type is
                                // stored again as the id's string form.
                                if (parameterTypeListresponse.getParameterId() != null && parameterTypeListresponse.getParameterId().equals(vehicleDetail.getOwnerType())) {
                                    spinnerOwner.setSelection(ownerTypeList.indexOf(parameterTypeListresponse));
                                    vehicleDetail.setOwnerType(parameterTypeListresponse.getParameterId().toString());
                                    break;
                                }
                            }

                        }
                    } else {
                        // A non-success status shows the server's own message.
                        Utility.showMessage(mActivity, false, ownerTypeResponse.getMessage());
                    }

                } catch (Exception ex) {
                    // Here exceptions are only logged; unlike the vehicle list handler, no message
                    // is shown.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onData_FailureResponse(AsynctasksEnum ae) {
                Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
            }
        });
    }

    /**
     * A progress dialog covers the request and is dismissed on both success and failure. Add mode
     * sends true for all three add-new flags; edit mode sends the insurance, permit and PUC
     * checkbox states in that order. Both branches then post vehicleDetail, the picked files and
     * the remove flags.
     */
    private void callAddVehicleDetailNew() {
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.show();
        if (!isFromEdit) {
            AddonTrackApi.getInstance();
            AddonTrackApi.addVehicleDetailNew(mActivity, true, true, true, vehicleDetail, pucImage, rcBookImage, removeRcImg, removePucImg, new DataResponseListenernew() {
                @Override
                public void onData_SuccessfulResponse(String responseText) {
                    customProgressDialog.dismiss();
                    JSONObject response = null;
                    try {
                        response = new JSONObject(responseText);
                        // A response without a status field dismisses the dialog but shows
                        // nothing, and the screen stays open.
                        if (response.has("status")) {
                            if (response.getString("status").equalsIgnoreCase("success")) {
                                Toast.makeText(mActivity, response.getString("message"), Toast.LENGTH_SHORT).show();
                                // RESULT_OK tells the caller the record was saved before this
                                // screen closes.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(mActivity, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
                    }
                }

                @Override
                public void onData_FailureResponse() {
                    Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
                    customProgressDialog.dismiss();
                }
            });
        } else {
            AddonTrackApi.getInstance();
            AddonTrackApi.addVehicleDetailNew(mActivity,
                    checkAddNewInsurance.isChecked(), checkAddNewPermit.isChecked(), checkAddNewPuc.isChecked(), vehicleDetail, pucImage, rcBookImage, removeRcImg, removePucImg, new DataResponseListenernew() {
                        @Override
                        public void onData_SuccessfulResponse(String responseText) {
                            customProgressDialog.dismiss();
                            JSONObject response = null;
                            try {
                                response = new JSONObject(responseText);
                                if (response.has("status")) {
                                    if (response.getString("status").equalsIgnoreCase("success")) {
                                        Toast.makeText(mActivity, response.getString("message"), Toast.LENGTH_SHORT).show();
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        Toast.makeText(mActivity, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
                            }
                        }

                        @Override
                        public void onData_FailureResponse() {
                            Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
                            customProgressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Uses the same add-versus-edit flag choice as callAddVehicleDetailNew, but through
     * addVehicleDetail. The response goes to addVehicleNoteDataResponseListener, and no progress
     * dialog is shown.
     */
    private void callAddVehicleDetail() {
        if (!isFromEdit) {
            AddonTrackApi.addVehicleDetail(mActivity, true, true, true, vehicleDetail, pucImage, rcBookImage, removePucImg, removeRcImg, addVehicleNoteDataResponseListener);
        } else {
            AddonTrackApi.addVehicleDetail(mActivity, checkAddNewInsurance.isChecked(), checkAddNewPermit.isChecked(), checkAddNewPuc.isChecked(), vehicleDetail, pucImage, rcBookImage, removePucImg, removeRcImg, addVehicleNoteDataResponseListener);
        }
    }

    /**
     * onSuccess declares JSONException, so malformed responses are passed to whatever code invokes
     * it. onFail has an empty body.
     */
    OnDataFetchListener addVehicleNoteDataResponseListener = new OnDataFetchListener() {

        @Override
        public void onSuccess(String object) throws JSONException {
            JSONObject response = new JSONObject(object);
            if (response.has("status")) {
                if (response.getString("status").equalsIgnoreCase("success")) {
                    Toast.makeText(mActivity, response.getString("message"), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(mActivity, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onFail(String jsonobject) {

        }
    };

    /**
     * Writes vehicleDetail into the form. Each image slot shows either the remote image with its
     * remove button or the add placeholder with the button hidden; that visibility later decides
     * whether a tap may pick a new image.
     */
    private void setVehicleDetail() {
        edtOwnerName.setText(vehicleDetail.getOwnerName());
        edtChassisNumber.setText(vehicleDetail.getChassisNo());
        edtEngineNumber.setText(vehicleDetail.getEngineNo());
        edtRccBookNumber.setText(vehicleDetail.getRcBookNo());
        edtPucNumber.setText(vehicleDetail.getPuc_no() != null ? vehicleDetail.getPuc_no() : "");
        // TextUtils.isEmpty treats null and "" alike, so a record without an image URL falls to
        // the placeholder branch.
        if (!TextUtils.isEmpty(vehicleDetail.getPucImage())) {
            Utility.loadImage(this, imgPucImg, vehicleDetail.getPucImage());
            btnRemovePuc.setVisibility(View.VISIBLE);
        } else {
            imgPucImg.setImageResource(R.drawable.ic_add_icon);
            btnRemovePuc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(vehicleDetail.getRcBookPhoto())) {
            Utility.loadImage(this, imgRcBookimg, vehicleDetail.getRcBookPhoto());
            btnRemoveRcBook.setVisibility(View.VISIBLE);
        } else {
            imgRcBookimg.setImageResource(R.drawable.ic_add_icon);
            btnRemoveRcBook.setVisibility(View.GONE);
        }
        txtPucRegDate.setText(vehicleDetail.getPucRegisteredDate());
        txtPucExpDate.setText(vehicleDetail.getPucEndDate());
        edHypoByBank.setText(vehicleDetail.getHypothecationByBank());
        edtBranchBank.setText(vehicleDetail.getBranchOfBank());
        edtLoanAmount.setText(vehicleDetail.getLoanAmount());
        edtInstallments.setText(vehicleDetail.getInstallments());
        txtInstallmentsDate.setText(vehicleDetail.getInstallmentsDate());
        edtPermitNumber.setText(vehicleDetail.getPermitNo());
        ((AppCompatRadioButton) findViewById(vehicleDetail.getPermit().equalsIgnoreCase("1") ? R.id.rbState : R.id.rbNational)).setChecked(true);
        txtPermitStartDate.setText(vehicleDetail.getPermitStartTime());
        txtPermitEndDate.setText(vehicleDetail.getPermitEndTime());
        edtInsuranceCompName.setText(vehicleDetail.getInsuranceCompanyName());
        edtPolicyNumber.setText(vehicleDetail.getPolicyNo());
        edtTotalAmount.setText(vehicleDetail.getInsuranceAmount());
        edtFromDate.setText(vehicleDetail.getInsuranceFromTime());
        edtToDate.setText(vehicleDetail.getInsuranceToTime());
        edtInsuranceDesc.setText(vehicleDetail.getInsuranceDescription());

    }

    /**
     * Edit-mode reload by the record's detail id; without a connection only the no-internet
     * message appears and the parcelled values stay on screen.
     */
    private void loadGetDetailById() {
        if (Utility.isInternetAvailable(mActivity)) {
            AddonTrackApi.getVehicleInfo(context, vehicleDetail.getVehicleDetailId(), getVehicleDetailByIdResponseListener);
        } else {
            Utility.showNoInternetAvailable(mActivity);
        }
    }


    /**
     * Loads the detail for a newly chosen vehicle and shares the response listener with
     * loadGetDetailById.
     */
    private void loadGetVehicleInfoByVehicleId(int vehicleId) {
        if (Utility.isInternetAvailable(mActivity)) {
            AddonTrackApi.getVehicleInfoByVehicleId(context, vehicleId, getVehicleDetailByIdResponseListener);
        } else {
            Utility.showNoInternetAvailable(mActivity);
        }
    }


    /**
     * Both loadGetDetailById and loadGetVehicleInfoByVehicleId use this listener. A successful
     * response replaces vehicleDetail as a whole, so any values typed into the form but not yet
     * saved are overwritten through setVehicleDetailData.
     */
    DataResponseListener getVehicleDetailByIdResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum ae, String object) {
            // The whole response body is parsed as a VehicleDetailList. A non-success status is
            // ignored and the current form stays as it is.
            VehicleDetailList detailResponse = new Gson().fromJson(object, VehicleDetailList.class);
            if (detailResponse.getStatus().equalsIgnoreCase("success")) {
                vehicleDetail = detailResponse;
                setVehicleDetailData();
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum ae) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
        }

    };

    /**
     * The server's "true" flags decide whether the add-new checkboxes and View buttons appear. The
     * method then reselects the owner, clears and hides the history lists, drops picked images and
     * remove flags, and refills the form. That leaves no state from a previous vehicle.
     */
    private void setVehicleDetailData() {
        checkAddNewPuc.setVisibility(vehicleDetail.getShow_add_button_puc().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        checkAddNewPermit.setVisibility(vehicleDetail.getShow_add_button_permit().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        checkAddNewInsurance.setVisibility(vehicleDetail.getShow_add_button_insurance().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        btnViewPuc.setVisibility(vehicleDetail.getShow_add_button_puc().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        btnViewPermit.setVisibility(vehicleDetail.getShow_add_button_permit().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        // If the owner types have not loaded yet, no row matches and the spinner falls back to the
        // placeholder; the owner-type response preselects the row later in edit mode.
        boolean isOwnerSetDone = false;
        for (ParameterTypeList vTypes : ownerTypeList) {
            if (vTypes.getParameterId() != null && vTypes.getParameterId().equals(vehicleDetail.getOwnerType())) {
                spinnerOwner.setSelection(ownerTypeList.indexOf(vTypes));
                vehicleDetail.setOwnerType(vTypes.getParameterId().toString());
                isOwnerSetDone = true;
                break;
            }
        }
        // Clearing the cached histories makes the next View tap fetch them for the newly loaded
        // vehicle.
        oldPucLists.clear();
        oldPermitLists.clear();
        showHidePermitList(false);
        showHidePucList(false);
        rcBookImage = null;
        pucImage = null;
        removeRcImg = false;
        removePucImg = false;
        if (!isOwnerSetDone) {
            spinnerOwner.setSelection(0);
        }
        setVehicleDetail();
    }


    /**
     * Fetches earlier PUC entries for vehicleDetail's vehicle id and appends them to the list
     * shown under the PUC section.
     */
    private void loadGetOldPucList() {
        if (Utility.isInternetAvailable(context)) {
            AddonTrackApi.getOldPucByVehilceId(context, vehicleDetail.getVehicleId(), new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum ae, String object) {
                    OldPucListResponse oldPucListResponse = new Gson().fromJson(object, OldPucListResponse.class);
                    if (oldPucListResponse.getStatus().equalsIgnoreCase("success")) {
                        // Rows are appended, not replaced; onClick calls this only while the list
                        // is empty.
                        oldPucLists.addAll(oldPucListResponse.getOldPucList());
                        pucAdapter.notifyDataSetChanged();

                    } else {
                        Utility.showMessage(mActivity, false, oldPucListResponse.getMessage());
                    }

                }

                @Override
                public void onData_FailureResponse(AsynctasksEnum ae) {
                    Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
                }
            });
        } else {
            Utility.showNoInternetAvailable(mActivity);
        }
    }

    /**
     * Permit counterpart of loadGetOldPucList, filling oldPermitLists for the same vehicle id.
     */
    private void loadGetOldPermitByVehicleId() {
        if (Utility.isInternetAvailable(context)) {
            AddonTrackApi.getOldPermitByVehicleId(context, vehicleDetail.getVehicleId(), new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum ae, String object) {
                    OldPermitListResponse oldListResponse = new Gson().fromJson(object, OldPermitListResponse.class);
                    if (oldListResponse.getStatus().equalsIgnoreCase("success")) {
                        // As with the PUC history, rows are appended and the caller fetches only
                        // while the list is empty.
                        oldPermitLists.addAll(oldListResponse.getOldPermitList());
                        permitAdapter.notifyDataSetChanged();

                    } else {
                        Utility.showMessage(mActivity, false, oldListResponse.getMessage());
                    }
                }

                @Override
                public void onData_FailureResponse(AsynctasksEnum ae) {
                    Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
                }
            });
        } else {
            Utility.showNoInternetAvailable(mActivity);
        }
    }
}
