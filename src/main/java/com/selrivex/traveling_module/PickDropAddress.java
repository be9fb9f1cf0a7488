/*
 * Lets the user review and edit either a pickup or a drop address before returning it to the
 * screen that started this one. The address is made of street text, locality, city and a
 * coordinate pair. onCreate reads one of four launch modes from the intent extras and fills the
 * shared fields and flags; init then binds the views so the form can be prefilled. Tapping the
 * location text opens LocatoinMap with a request code chosen by the mode, and onActivityResult
 * takes the returned address and coordinates, looks up city and locality through Utility, and
 * refills the form. Saving checks the form and packs text and coordinates into a result intent
 * before finishing.
 */
package com.selrivex.traveling_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.selrivex.Header;
import com.selrivex.R;
import com.selrivex.utils.Utility;

import java.io.IOException;

/**
 * One set of form views serves both the pickup and the drop side; the mode flags below decide
 * which side's keys are read at launch and written on save.
 */
public class PickDropAddress extends Header implements View.OnClickListener {

    Intent intent;
    /**
     * Set only in the edit modes, from a parcelable extra; it is null when the caller sent the
     * coordinates as two strings instead.
     */
    LatLng myPickupLatLng, myDropupLatLang;
    /**
     * Coordinates stay as strings throughout: they are passed to the map screen, read back from it
     * and returned on save without converting back from double.
     */
    String myPickUpLatitude, myPickUpLongitude,
            myDropupLatitiude, myDropupLongitude,
            myStartAddress, myEndAddress,
            myStartCity, myEndCity, myStartLocality, myEndLocality;
    GoogleApiClient mGoogleApiClient;
    /**
     * True for a new entry (launched with isFromPick or isFromDrop, or after a 111 or 112 result);
     * the map screen is then opened with codes 109 to 112.
     */
    private boolean isPickup = false;
    private boolean isDropup = false;
    /**
     * True when editing an existing point; taps on the location text then use codes 114 and 113,
     * and save also returns the LatLng extra.
     */
    private boolean isFromEditPickup = false;
    private boolean isFromEditDropup = false;
    private String startLocation, endLocation;
    /**
     * Shared by every result branch and starting at 0.0; a result with an empty coordinate string
     * keeps the last parsed values, and zero is read as no point chosen.
     */
    private double lat, lng;
    private boolean pickDetails = false;
    private boolean dropDetails = false;
    AppCompatTextView tvLocation;
    AppCompatEditText etAddress, etLocality, etCity;
    AppCompatButton btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);

        intent = getIntent();

        // Edit mode for pickup: coordinates come as a LatLng parcelable or, when that is absent,
        // as two string extras, and either way end up as strings.
        if (intent.hasExtra("isPickupUpdate")) {
            setHeader(R.layout.activity_pick_drop_address, "Pickup Address", false);
            myPickupLatLng = intent.getParcelableExtra("my_pickup_latlng");
            if (myPickupLatLng != null) {
                myPickUpLatitude = String.valueOf(myPickupLatLng.latitude);
                myPickUpLongitude = String.valueOf(myPickupLatLng.longitude);
            } else {
                // These strings go straight into Double.parseDouble below, so the caller must send
                // both as parseable numbers when no LatLng is given.
                myPickUpLatitude = intent.getStringExtra("my_update_pickup_lat");
                myPickUpLongitude = intent.getStringExtra("my_update_pickup_lng");
            }

            // Resolve the readable address of the existing pickup point
            Double startLat = Double.parseDouble(myPickUpLatitude);
            Double startLng = Double.parseDouble(myPickUpLongitude);
            // A failed lookup is only logged; startLocation then stays null and the fill step
            // below leaves tvLocation with its layout text.
            try {
                startLocation = Utility.getAddress(startLat, startLng);
            } catch (IOException e) {
                e.printStackTrace();
            }
            myStartCity = intent.getStringExtra("pickup_city");
            myStartLocality = intent.getStringExtra("pickup_locality");
            myStartAddress = intent.getStringExtra("pickup_address");
            isFromEditPickup = true;
        }

        if (intent.hasExtra("isDropupUpdate")) {
            setHeader(R.layout.activity_pick_drop_address, "Dropup Address", false);
            myDropupLatLang = intent.getParcelableExtra("my_dropup_latlng");
            if (myDropupLatLang != null) {
                myDropupLatitiude = String.valueOf(myDropupLatLang.latitude);
                myDropupLongitude = String.valueOf(myDropupLatLang.longitude);
            } else {
                // Extras are matched by exact key, so the sender must use these exact strings,
                // including "my_update_dropkup_lat".
                myDropupLatitiude = intent.getStringExtra("my_update_dropkup_lat");
                myDropupLongitude = intent.getStringExtra("my_update_dropup_lng");
            }

            // Resolve the readable address of the existing drop point
            Double endLat = Double.parseDouble(myDropupLatitiude);
            Double endLng = Double.parseDouble(myDropupLongitude);
            // As with pickup, a failed lookup leaves endLocation null and tvLocation is not
            // overwritten.
            try {
                endLocation = Utility.getAddress(endLat, endLng);
            } catch (IOException e) {
                e.printStackTrace();
            }
            myEndCity = intent.getStringExtra("dropup_city");
            myEndLocality = intent.getStringExtra("dropup_locality");
            myEndAddress = intent.getStringExtra("dropup_address");

            isFromEditDropup = true;
        }

        // New-entry mode: everything, including the readable location text, arrives as extras, so
        // no geocoding runs on this path.
        if (intent.hasExtra("isFromPick")) {

            setHeader(R.layout.activity_pick_drop_address, "Pickup Address", false);
            myStartCity = intent.getStringExtra("pickup_city");
            myStartLocality = intent.getStringExtra("pickup_locality");
            myStartAddress = intent.getStringExtra("pickup_address");
            startLocation = intent.getStringExtra("my_pickup_location");
            myPickUpLatitude = intent.getStringExtra("pickup_latitude");
            myPickUpLongitude = intent.getStringExtra("pickup_longitude");
            isPickup = true;
        }
        // The four checks are independent rather than else-if; if several mode extras are present,
        // the last matching setHeader title wins and more than one flag ends up true.
        if (intent.hasExtra("isFromDrop")) {

            setHeader(R.layout.activity_pick_drop_address, "Dropup Address", false);
            myEndCity = intent.getStringExtra("dropup_city");
            myEndLocality = intent.getStringExtra("dropup_locality");
            myEndAddress = intent.getStringExtra("dropup_address");
            endLocation = intent.getStringExtra("my_dropup_location");
            myDropupLatitiude = intent.getStringExtra("dropup_latitude");
            myDropupLongitude = intent.getStringExtra("dropup_longitude");
            isDropup = true;
        }

        // init assigns the view fields, so it must run before the fill blocks below, which would
        // otherwise call setText on null fields.
        init();

        // Both sides write the same three EditTexts; if a pickup flag and a drop flag are both
        // true, the drop block runs second and its values are what shows.
        if (isPickup || isFromEditPickup) {
            etCity.setText(myStartCity);
            etLocality.setText(myStartLocality);
            etAddress.setText(myStartAddress);
            if (startLocation != null) {
                tvLocation.setText(startLocation);
            }
        }
        if (isDropup || isFromEditDropup) {
            etCity.setText(myEndCity);
            etLocality.setText(myEndLocality);
            etAddress.setText(myEndAddress);
            if (endLocation != null) {
                tvLocation.setText(endLocation);
            }
        }
    }

    /**
     * Binds the form views by id and routes both the save button and the location text to onClick,
     * which tells them apart by view id.
     */
    private void init() {
        etAddress = (AppCompatEditText) findViewById(R.id.et_address);
        etCity = (AppCompatEditText) findViewById(R.id.et_city);
        etLocality = (AppCompatEditText) findViewById(R.id.et_locality);
        tvLocation = (AppCompatTextView) findViewById(R.id.tv_pickdrop_address);
        btnSave = (AppCompatButton) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // No setResult is called here, so the starter receives the default canceled result and
        // none of the edits.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Trim makes an address of only spaces count as empty; this check runs first, so
                // with both fields blank only the address message shows.
                if (etAddress.getText().toString().trim().length() <= 0) {
                    Utility.showMessage(PickDropAddress.this, false, getString(R.string.text_address));
                } else if (tvLocation.getText().toString().equalsIgnoreCase("")) {
                    Utility.showMessage(PickDropAddress.this, false, getString(R.string.text_select_valid_address));
                } else {
                    // Booking is named as the target, but the intent is only handed to setResult,
                    // so it just carries data back to whichever activity started this one.
                    Intent intent = new Intent(PickDropAddress.this, Booking.class);
                    if (isPickup || isFromEditPickup) {
                        intent.putExtra("my_pickup_address", etAddress.getText().toString());
                        intent.putExtra("my_pickup_city", etCity.getText().toString());
                        intent.putExtra("my_pickup_locality", etLocality.getText().toString());
                        // The LatLng is added only in edit mode and may be null there when the
                        // coordinates arrived as strings; the string lat and long extras are sent
                        // in every case.
                        if (isFromEditPickup) {
                            intent.putExtra("my_pickup_latlng", myPickupLatLng);
                        }
                        intent.putExtra("my_pickup_lat", myPickUpLatitude);
                        intent.putExtra("my_pickup_long", myPickUpLongitude);
                        intent.putExtra("my_pickup_location", tvLocation.getText().toString());
                        setResult(RESULT_OK, intent);
                    }
                    // If both sides are flagged, both key sets go into the same intent and the
                    // second setResult passes the same object again.
                    if (isDropup || isFromEditDropup) {
                        intent.putExtra("my_dropup_address", etAddress.getText().toString());
                        intent.putExtra("my_dropup_city", etCity.getText().toString());
                        intent.putExtra("my_dropup_locality", etLocality.getText().toString());
                        if (isFromEditDropup) {
                            intent.putExtra("my_dropup_latlng", myDropupLatLang);
                        }
                        intent.putExtra("my_dropup_lat", myDropupLatitiude);
                        intent.putExtra("my_dropup_long", myDropupLongitude);
                        intent.putExtra("my_dropup_location", tvLocation.getText().toString());
                        setResult(RESULT_OK, intent);
                    }
                    // finish runs even when no flag is true; no result was set then, so the
                    // starter gets a canceled result.
                    finish();
                }
                break;

            case R.id.tv_pickdrop_address:

                // Code 109 reopens the map at an existing pickup text and 111 asks for a new one;
                // onActivityResult uses the code to know which side and which case to update.
                if (isPickup) {
                    Intent intent = new Intent(PickDropAddress.this, LocatoinMap.class);
                    if (tvLocation.getText().length() != 0) {
                        intent.putExtra("fromPickupAddress", "fromPickupAddress");
                        intent.putExtra("pickup_address", tvLocation.getText().toString());
                        // Coordinates are sent only when both are known, so the map screen gets a
                        // full pair or none.
                        if (myPickUpLatitude != null && myPickUpLongitude != null) {
                            intent.putExtra("start_latitude", myPickUpLatitude);
                            intent.putExtra("start_longitude", myPickUpLongitude);
                        }
                        startActivityForResult(intent, 109);
                    } else {
                        intent.putExtra("newPickupAddress", "newPickupAddress");
                        startActivityForResult(intent, 111);
                    }

                }
                // Same choice for the drop side: 110 when location text exists, 112 when it is
                // empty.
                if (isDropup) {
                    Intent intent = new Intent(PickDropAddress.this, LocatoinMap.class);
                    if (tvLocation.getText().length() != 0) {
                        intent.putExtra("fromDropupAddress", "fromDropupAddress");
                        intent.putExtra("dropup_address", tvLocation.getText().toString());
                        if (myDropupLatitiude != null && myDropupLongitude != null) {
                            intent.putExtra("end_latitude", myDropupLatitiude);
                            intent.putExtra("end_longitude", myDropupLongitude);
                        }

                        startActivityForResult(intent, 110);
                    } else {
                        intent.putExtra("newDropupAddress", "newDropupAddress");
                        startActivityForResult(intent, 112);
                    }
                }
                // Edit modes use one code per side (114 pickup, 113 drop) whether or not text
                // exists; only the extra tells the map screen whether to start from an existing
                // address.
                if (isFromEditPickup) {
                    Intent intent = new Intent(PickDropAddress.this, LocatoinMap.class);
                    if (tvLocation.getText().length() != 0) {
                        intent.putExtra("fromPickupAddress", "fromPickupAddress");
                        intent.putExtra("pickup_address", tvLocation.getText().toString());
                        if (myPickUpLatitude != null && myPickUpLongitude != null) {
                            intent.putExtra("start_latitude", myPickUpLatitude);
                            intent.putExtra("start_longitude", myPickUpLongitude);
                        }
                    } else {
                        intent.putExtra("newPickupAddress", "newPickupAddress");
                    }

                    startActivityForResult(intent, 114);
                }
                if (isFromEditDropup) {
                    Intent intent = new Intent(PickDropAddress.this, LocatoinMap.class);
                    if (tvLocation.getText().length() != 0) {
                        intent.putExtra("fromDropupAddress", "fromDropupAddress");
                        intent.putExtra("dropup_address", tvLocation.getText().toString());
                        if (myDropupLatitiude != null && myDropupLongitude != null) {
                            intent.putExtra("end_latitude", myDropupLatitiude);
                            intent.putExtra("end_longitude", myDropupLongitude);
                        }
                    } else {
                        intent.putExtra("newDropupAddress", "newDropupAddress");
                    }

                    startActivityForResult(intent, 113);

                }
                break;
        }
    }

    /**
     * Six request codes, each handled the same way: read address and coordinates from data, look
     * up city and locality, then refill the form. Results other than RESULT_OK leave the form
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pickup chosen after reopening the map at an existing pickup address.
        if (requestCode == 109 && resultCode == RESULT_OK) {
            myStartAddress = data.getStringExtra("pickup_address");
            myPickUpLongitude = data.getStringExtra("pickup_long");
            myPickUpLatitude = data.getStringExtra("pickup_lat");

            // Both strings must be non-empty for lat and lng to change; otherwise the shared
            // fields keep the previous values. Example: "12.5" and "77.25" parse to 12.5 and
            // 77.25, both nonzero, so the lookups below run.
            if (!myPickUpLatitude.equalsIgnoreCase("") && !myPickUpLongitude.equalsIgnoreCase("")) {
                lat = Double.parseDouble(myPickUpLatitude);
                lng = Double.parseDouble(myPickUpLongitude);
            }
            try {
                // Zero in either coordinate, or an empty address, counts as no selection: city,
                // locality and the location text are cleared instead of looked up.
                if (lat != 0 && lng != 0 && !myStartAddress.equalsIgnoreCase("")) {
                    // Each getLatLngDetails call may throw IOException. If either lookup fails,
                    // city and locality are both cleared.
                    String city = Utility.getLatLngDetails(lat, lng, PickDropAddress.this, "City");
                    etCity.setText(city);
                    String locality = Utility.getLatLngDetails(lat, lng, PickDropAddress.this, "Locality");
                    etLocality.setText(locality);
                } else {
                    etCity.setText("");
                    etLocality.setText("");
                    tvLocation.setText("");
                }
            } catch (IOException e) {
                e.printStackTrace();
                etCity.setText("");
                etLocality.setText("");
            }
            // Address text is applied after the lookups, so it is written even when they failed;
            // an empty address keeps the previous etAddress text, while tvLocation was already
            // cleared above.
            if (!myStartAddress.equalsIgnoreCase("")) {
                tvLocation.setText(myStartAddress);
                etAddress.setText(myStartAddress);
            }
        }
        // Drop-side twin of the 109 branch, reading the dropup keys and writing the end fields.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            myEndAddress = data.getStringExtra("dropup_address");
            myDropupLongitude = data.getStringExtra("dropup_long");
            myDropupLatitiude = data.getStringExtra("dropup_lat");

            if (!myDropupLatitiude.equalsIgnoreCase("") && !myDropupLongitude.equalsIgnoreCase("")) {
                lat = Double.parseDouble(myDropupLatitiude);
                lng = Double.parseDouble(myDropupLongitude);
            }
            try {
                if (lat != 0 && lng != 0 && !myEndAddress.equalsIgnoreCase("")) {
                    String city = Utility.getLatLngDetails(lat, lng, PickDropAddress.this, "City");
                    etCity.setText(city);
                    String locality = Utility.getLatLngDetails(lat, lng, PickDropAddress.this, "Locality");
                    etLocality.setText(locality);
                } else {
                    etCity.setText("");
                    etLocality.setText("");
                    tvLocation.setText("");
                }

            } catch (IOException e) {
                e.printStackTrace();
                etCity.setText("");
                etLocality.setText("");
            }
            if (!myEndAddress.equalsIgnoreCase("")) {
                tvLocation.setText(myEndAddress);
                etAddress.setText(myEndAddress);
            }
        }
        // Pickup chosen as a new point because the location text was empty at the time of the tap.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            myStartAddress = data.getStringExtra("pickup_address");
            myPickUpLongitude = data.getStringExtra("pickup_long");
            myPickUpLatitude = data.getStringExtra("pickup_lat");

            if (!myPickUpLatitude.equalsIgnoreCase("") && !myPickUpLongitude.equalsIgnoreCase("")) {
                lat = Double.parseDouble(myPickUpLatitude);
                lng = Double.parseDouble(myPickUpLongitude);
            }
            try {
                if (lat != 0 && lng != 0 && !myStartAddress.equalsIgnoreCase("")) {
                    String city = Utility.getLatLngDetails(lat, lng, PickDropAddress.this, "City");
                    etCity.setText(city);
                    String locality = Utility.getLatLngDetails(lat, lng, PickDropAddress.this, "Locality");
                    etLocality.setText(locality);

                } else {
                    etCity.setText("");
                    etLocality.setText("");
                    tvLocation.setText("");
                }
            } catch (IOException e) {
                e.printStackTrace();
                etCity.setText("");
                etLocality.setText("");
            }
            if (!myStartAddress.equalsIgnoreCase("")) {
                tvLocation.setText(myStartAddress);
                etAddress.setText(myStartAddress);
            }
            // Leaves the form in new-entry pickup mode: save then omits the LatLng extra, and
            // later taps go through the 109 or 111 launch path instead of 114.
            isPickup = true;
            isFromEditPickup = false;
        }
        // Drop chosen as a new point; same steps as 111, using the dropup keys.
        if (requestCode == 112 && resultCode == RESULT_OK) {
            myEndAddress = data.getStringExtra("dropup_address");
            myDropupLongitude = data.getStringExtra("dropup_long");
            myDropupLatitiude = data.getStringExtra("dropup_lat");

            if (!myDropupLatitiude.equalsIgnoreCase("") && !myDropupLongitude.equalsIgnoreCase("")) {
                lat = Double.parseDouble(myDropupLatitiude);
                lng = Double.parseDouble(myDropupLongitude);
            }
            try {
                if (lat != 0 && lng != 0 && !myEndAddress.equalsIgnoreCase("")) {
                    String city = Utility.getLatLngDetails(lat, lng, PickDropAddress.this, "City");
                    etCity.setText(city);
                    String locality = Utility.getLatLngDetails(lat, lng, PickDropAddress.this, "Locality");
                    etLocality.setText(locality);
                } else {
                    etCity.setText("");
                    etLocality.setText("");
                    tvLocation.setText("");
                }

            } catch (IOException e) {
                e.printStackTrace();
                etCity.setText("");
                etLocality.setText("");
            }
            // This branch checks for null rather than empty, so an empty address overwrites
            // etAddress with empty text too.
            if (myEndAddress != null) {
                tvLocation.setText(myEndAddress);
                etAddress.setText(myEndAddress);
            }

            // Moves the form to new-entry drop mode, as 111 does for pickup.
            isFromEditDropup = false;
            isDropup = true;
        }
        // Result of editing an existing pickup. The flags are unchanged, so save still sends the
        // LatLng received at launch beside the new string coordinates.
        if (requestCode == 114 && resultCode == RESULT_OK) {
            myStartAddress = data.getStringExtra("pickup_address");
            myPickUpLongitude = data.getStringExtra("pickup_long");
            myPickUpLatitude = data.getStringExtra("pickup_lat");

            if (!myPickUpLatitude.equalsIgnoreCase("") && !myPickUpLongitude.equalsIgnoreCase("")) {
                lat = Double.parseDouble(myPickUpLatitude);
                lng = Double.parseDouble(myPickUpLongitude);
            }
            try {
                if (lat != 0 && lng != 0 && !myStartAddress.equalsIgnoreCase("")) {
                    String city = Utility.getLatLngDetails(lat, lng, PickDropAddress.this, "City");
                    etCity.setText(city);
                    String locality = Utility.getLatLngDetails(lat, lng, PickDropAddress.this, "Locality");
                    etLocality.setText(locality);
                } else {
                    etCity.setText("");
                    etLocality.setText("");
                    tvLocation.setText("");
                }
            } catch (IOException e) {
                e.printStackTrace();
                etCity.setText("");
                etLocality.setText("");
            }
            if (myStartAddress != null) {
                tvLocation.setText(myStartAddress);
                etAddress.setText(myStartAddress);
            }
        }
        // Result of editing an existing drop; same handling as 114 with the end fields, and the
        // drop LatLng from launch is likewise kept for save.
        if (requestCode == 113 && resultCode == RESULT_OK) {
            myEndAddress = data.getStringExtra("dropup_address");
            myDropupLongitude = data.getStringExtra("dropup_long");
            myDropupLatitiude = data.getStringExtra("dropup_lat");

            if (!myDropupLatitiude.equalsIgnoreCase("") && !myDropupLongitude.equalsIgnoreCase("")) {
                lat = Double.parseDouble(myDropupLatitiude);
                lng = Double.parseDouble(myDropupLongitude);
            }
            try {
                if (lat != 0 && lng != 0 && !myEndAddress.equalsIgnoreCase("")) {
                    String city = Utility.getLatLngDetails(lat, lng, PickDropAddress.this, "City");
                    etCity.setText(city);
                    String locality = Utility.getLatLngDetails(lat, lng, PickDropAddress.this, "Locality");
                    etLocality.setText(locality);
                } else {
                    etCity.setText("");
                    etLocality.setText("");
                    tvLocation.setText("");
                }
            } catch (IOException e) {
                e.printStackTrace();
                etCity.setText("");
                etLocality.setText("");
            }
            if (myEndAddress != null) {
                tvLocation.setText(myEndAddress);
                etAddress.setText(myEndAddress);
            }
        }
    }
}
