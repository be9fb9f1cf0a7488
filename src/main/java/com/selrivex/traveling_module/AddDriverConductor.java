/*
 * Activity with a form for adding a driver or conductor: it collects name, contact details, type,
 * licence number, an optional branch and two gallery images, then uploads them through
 * AddonTrackApi.addBranchDC. On creation it wires the views and requests the branch list, whose
 * listener fills two parallel lists (ids and labels) and the dropdown adapter. Picked images
 * return through onActivityResult, are resolved to file paths by getPath, and are kept in
 * identityImage and licenseImage for the upload. Save runs isValid and then
 * loadAddDriverConductor, which maps the chosen label back to its id; a success reply sets
 * RESULT_OK and finishes the activity.
 */
package com.selrivex.traveling_module;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.selrivex.Header;
import com.selrivex.R;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.listener.OnDataFetchListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.DriverConductorResponse;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDriverConductor extends Header implements View.OnClickListener {
	public static final int REQUEST_CODE_ADD_DRIVER_CONDUCTOR=1010 ;
	AppCompatImageView ivIdentityimage,ivLicenceImg;
	DriverConductorResponse driverConductorResponse;
	private AppCompatEditText edName, edEmail, edAddress, edInformation, edMobileNumber, edLicenceNumber;
	private AutoCompleteTextView acSelectBranch;
	private RadioGroup rgType;
	private static final int REQ_CODE_IMG_IDENTITY = 1011;// gallery code
	public static final int REQ_CODE_IMG_LICENSE = 1012;
	/**
	 * Stay null until a gallery pick succeeds, and are passed to addBranchDC whether or not they
	 * were set.
	 */
	private File identityImage, licenseImage;
	/**
	 * Parallel to arrayListLabel: index i of one belongs to index i of the other. Both stay null
	 * until a successful branch response arrives.
	 */
	private ArrayList<Integer> arrayListId;
	private ArrayList<String> arrayListLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_parent);
		setHeader(R.layout.activity_add_driver_conductor, getString(R.string.title_add_driver_conductor), false);
		driverConductorResponse = new DriverConductorResponse();
		initViews();
	}

	private void initViews() {
		edName = (AppCompatEditText) findViewById(R.id.edName);
		acSelectBranch = (AutoCompleteTextView) findViewById(R.id.acSelectBranch);
		edEmail = (AppCompatEditText) findViewById(R.id.edEmail);
		edMobileNumber = (AppCompatEditText) findViewById(R.id.edMobileNumber);
		edAddress = (AppCompatEditText) findViewById(R.id.edAddress);
		FrameLayout frameIdentity = (FrameLayout) findViewById(R.id.frameIdentity);
		FrameLayout frameLicence = (FrameLayout) findViewById(R.id.frameLicence);
		edLicenceNumber = (AppCompatEditText) findViewById(R.id.edLicenceNumber);
		edInformation = (AppCompatEditText) findViewById(R.id.edInformation);
		AppCompatButton btnSave = (AppCompatButton) findViewById(R.id.btnSave);

		ivIdentityimage = (AppCompatImageView) findViewById(R.id.ivIdentityimage);
		ivLicenceImg = (AppCompatImageView) findViewById(R.id.ivLicenceImg);

		rgType = (RadioGroup) findViewById(R.id.rgType);

		//Setting listeners
		btnSave.setOnClickListener(this);
		frameIdentity.setOnClickListener(this);
		frameLicence.setOnClickListener(this);
		acSelectBranch.setOnClickListener(this);
		// A null key listener stops typing in the field, so its text can only come from a dropdown
		// choice and so matches an entry in arrayListLabel.
		acSelectBranch.setKeyListener(null);

		// Only the "Business Admin" role chooses a branch. For others the field is hidden, and
		// that visibility later decides both validation and which branch id is sent.
		if(!AppPref.getUser().getRoleName().equalsIgnoreCase("Business Admin")){
			acSelectBranch.setVisibility(View.GONE);
		}
		loadBusinessBranch();


	}


	private void loadBusinessBranch() {
		// Without a connection a message is shown and the dropdown stays empty.
		if (Utility.isInternetAvailable(this))
			AddonTrackApi.getBusinessBranch(this,branchNameDataResponseListener);
		else
			Utility.showNoInternetAvailable(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.frameIdentity:
				// The picked image comes back in onActivityResult, told apart by the request code.
				Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickPhoto, REQ_CODE_IMG_IDENTITY);
				break;

			case R.id.frameLicence:
				Intent pickPhoto1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickPhoto1, REQ_CODE_IMG_LICENSE);
				break;
			case R.id.btnSave:
				if (isValid()) {
					loadAddDriverConductor();
				}
				break;
			case R.id.acSelectBranch:
				acSelectBranch.showDropDown();
				break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure with its message. Email is optional but
	 * must be well formed if given: an empty email passes, "abc" fails.
	 */
	private boolean isValid() {
		if (TextUtils.isEmpty(edName.getText().toString().trim())) {
			Utility.showMessage(this, false, getString(R.string.msg_enter_name));
			return false;
		} else if (acSelectBranch.getVisibility()== View.VISIBLE && TextUtils.isEmpty(acSelectBranch.getText().toString().trim())) {
			Utility.showMessage(this, false, getString(R.string.msg_select_branch));
			return false;
		} else if (rgType.getCheckedRadioButtonId() == -1) {
			Utility.showMessage(this, false, getString(R.string.msg_select_type_dc));
			return false;
		}  else if (TextUtils.isEmpty(edMobileNumber.getText().toString().trim())) {
			Utility.showMessage(this, false, getString(R.string.msg_enter_name));
			return false;
		}else if (!TextUtils.isEmpty(edEmail.getText().toString().trim())
				&& !Utility.isEmail(edEmail.getText().toString().trim())) {
			Utility.showMessage(this, false, getString(R.string.ms_enter_valid_email));
			return false;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves the earlier image and file unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE_IMG_IDENTITY) {
				// The content Uri is turned into a filesystem path so that BitmapFactory can
				// decode it and a File can be built for the upload.
				String photoPath = getPath(data.getData());

				Bitmap bitmapLogo = BitmapFactory.decodeFile(photoPath);
				identityImage= new File(photoPath);

				ivIdentityimage.setImageBitmap(bitmapLogo);
			} else if (requestCode == REQ_CODE_IMG_LICENSE) {
				String photoPath = getPath(data.getData());

				Bitmap bitmapLogo = BitmapFactory.decodeFile(photoPath);
				ivLicenceImg.setImageBitmap(bitmapLogo);



				licenseImage = new File(photoPath);

			}

		}
	}

	/**
	 * Queries the MediaStore DATA column for the Uri and reads it from the first row. The finally
	 * block closes the cursor even when reading throws.
	 */
	public String getPath(Uri uri)
	{
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		try {
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndex(projection[0]));
		} finally {
			cursor.close();
		}
	}


	private void loadAddDriverConductor() {

		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("branch_DC_name",edName.getText().toString().trim()); //branch_DC_name
			jsonObject.put("email_address",edEmail.getText().toString().trim());//email_address
			jsonObject.put("mobile_no",edMobileNumber.getText().toString().trim()); //mobile_no
			jsonObject.put("branch_dc_address",edAddress.getText().toString().trim());//branch_dc_address
			jsonObject.put("branch_DC_information",edInformation.getText().toString().trim());//branch_DC_information
			// "1" when the driver button is checked, "0" for any other checked button.
			jsonObject.put("DC_type",(rgType.getCheckedRadioButtonId()==R.id.btn_driver)?"1":"0"); //call toward driver radio;DC_type
			jsonObject.put("license_no",edLicenceNumber.getText().toString().trim()); //license no;license_no
			// With the branch field visible, the label text is found in arrayListLabel and the id
			// at the same index is taken from arrayListId. For example, labels [North, South] with
			// ids [4, 9] turn "South" into index 1 and id 9. With the field hidden, the user's own
			// branch id from AppPref is sent.
			jsonObject.put("brnach_ids",(acSelectBranch.getVisibility()== View.VISIBLE)?arrayListId.get(arrayListLabel.indexOf(acSelectBranch.getText().toString().trim())):AppPref.getUser().getBranchId());//brnach_ids
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AddonTrackApi.addBranchDC(AddDriverConductor.this, jsonObject.toString(), identityImage, licenseImage, new OnDataFetchListener() {
			@Override
			public void onSuccess(String response) throws JSONException {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.getString("status").equalsIgnoreCase("success")) {
					Toast.makeText(AddDriverConductor.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Utility.showMessage(AddDriverConductor.this, false, jsonObject.getString("message"));
				}
			}

			@Override
			public void onFail(String error) {
				// Network or call failure shows a generic retry message and keeps the entered
				// data.
				Utility.showMessage(AddDriverConductor.this, false, getString(R.string.msg_please_try_again));
			}
		});


	}


	DataResponseListener branchNameDataResponseListener = new DataResponseListener() {
		@Override
		public void onData_SuccessfulResponse(AsynctasksEnum asyncTask, String response) {
			try {
				JSONObject jsonObject=new JSONObject(response);
				if(jsonObject.getString("status").equalsIgnoreCase("success")){
					JSONArray jsonArray=jsonObject.getJSONArray("branch_list");
					// Both lists are rebuilt on each response, replacing earlier contents in step.
					arrayListLabel =new ArrayList<>();
					arrayListId=new ArrayList<>();
					for(int i=0 ; i<jsonArray.length();i++){
						JSONObject jsonObject1=jsonArray.getJSONObject(i);
						arrayListId.add(jsonObject1.getInt("id"));
						arrayListLabel.add(jsonObject1.getString("label"));
					}

					// The adapter shows labels in the same order as the ids, which keeps the index
					// lookup on save valid.
					ArrayAdapter<String> arrayAdapter=new ArrayAdapter<>(AddDriverConductor.this,android.R.layout.simple_spinner_dropdown_item, arrayListLabel);
					acSelectBranch.setAdapter(arrayAdapter);
				}else{
					// On a non-success status the server message is toasted and the lists are left
					// as they were.
					Toast.makeText(AddDriverConductor.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key shows the generic retry message.
				e.printStackTrace();
				Utility.showMessage(AddDriverConductor.this, false, getString(R.string.msg_please_try_again));
			}
		}

		@Override
		public void onData_FailureResponse(AsynctasksEnum asyncTask) {
			Utility.showMessage(AddDriverConductor.this, false, getString(R.string.msg_please_try_again));

		}
	};
}
