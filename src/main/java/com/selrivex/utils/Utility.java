package com.selrivex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.selrivex.R;
import com.selrivex.listener.OnConfirmDialogButtonListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Static helpers shared by the screens: messages, connectivity, date and time text, device
 * details, WKT positions, geocoding, map icons and image loading.
 */
public class Utility {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "HH:mm:ss";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long HOURS_48_IN_MILLIS = 48L * 60 * 60 * 1000;

    /*
     * Messages and connectivity
     */

    /**
     * Shows msg as a toast. Failures stay on screen longer than successes.
     */
    public static void showMessage(Context context, boolean isSuccess, String msg) {
        Toast.makeText(context, msg, isSuccess ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected() && netInfo.isAvailable());
    }

    /**
     * Same red-text snackbar as Header.showNoInternetAvailable, for callers that hold an Activity.
     */
    public static void showNoInternetAvailable(Activity activity) {
        Snackbar snackbar = Snackbar
                .make(activity.findViewById(android.R.id.content), activity.getString(R.string.msg_no_internet_available), Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();
    }

    /**
     * Asks to confirm message. Each button hands the dialog to the listener, which decides whether
     * to dismiss it.
     */
    public static void showConfirmDialog(Context context, String message, final OnConfirmDialogButtonListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick(dialog);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick(dialog);
                    }
                })
                .show();
    }

    /*
     * Dates and times
     */

    /**
     * Formats a date as "yyyy-MM-dd". month is zero-based like Calendar.MONTH. Out-of-range values
     * roll over as in a lenient Calendar: month 12 is January of the next year and month -1
     * December of the previous one.
     */
    public static String parseDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Rewrites value from inPattern to outPattern in the device time zone. Text that does not match
     * inPattern is returned unchanged.
     */
    public static String parseDate(String value, String inPattern, String outPattern) {
        try {
            Date date = new SimpleDateFormat(inPattern, Locale.getDefault()).parse(value);
            return new SimpleDateFormat(outPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Same conversion as parseDate(String, String, String).
     */
    public static String parseFormateDate(String value, String inPattern, String outPattern) {
        return parseDate(value, inPattern, outPattern);
    }

    /**
     * Returns null when value does not match pattern.
     */
    public static Date parseStringToDate(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Formats a 24-hour time as "HH:mm:ss", e.g. 9, 5, 0 gives "09:05:00".
     */
    public static String parseTime(int hour, int minute, int second) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Reads value as local time of the device time zone and writes the same instant in UTC. Text
     * that does not match inPattern is returned unchanged.
     */
    public static String getUTCTime(String value, String inPattern, String outPattern) {
        try {
            Date date = new SimpleDateFormat(inPattern, Locale.getDefault()).parse(value);
            SimpleDateFormat utcFormat = new SimpleDateFormat(outPattern, Locale.getDefault());
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return utcFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Adds hours (negative to subtract) to a "yyyy-MM-dd HH:mm:ss" value. Text that does not match
     * is returned unchanged.
     */
    public static String addHour(String dateTime, int hours) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(dateTime));
            calendar.add(Calendar.HOUR_OF_DAY, hours);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return dateTime;
        }
    }

    /**
     * Despite the name, returns true when the range from startDate to endDate is acceptable, i.e.
     * at most 48 hours ("yyyy-MM-dd HH:mm:ss"). Unreadable dates give false.
     */
    public static boolean isDiffGreatThan48Hours(String endDate, String startDate) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
        try {
            long diff = format.parse(endDate).getTime() - format.parse(startDate).getTime();
            return diff <= HOURS_48_IN_MILLIS;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /*
     * Device
     */

    /**
     * Manufacturer and model, e.g. "Samsung SM-G960F". The manufacturer is not repeated when the
     * model already starts with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase(Locale.ENGLISH).startsWith(manufacturer.toLowerCase(Locale.ENGLISH))) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * The device's current offset from UTC as "+HH:mm" or "-HH:mm", e.g. "+05:30".
     */
    public static String getTimeZone() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        int absMinutes = Math.abs(offsetMinutes);
        return (offsetMinutes < 0 ? "-" : "+") + String.format(Locale.ENGLISH, "%02d:%02d", absMinutes / 60, absMinutes % 60);
    }

    /**
     * A per-device id (Settings.Secure.ANDROID_ID; IMEI needs a privileged permission). When the
     * platform gives none, a random UUID is returned; callers store the result as PREF_Uuid_number,
     * so it stays the same afterwards.
     */
    public static String getDeviceIMEI(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.length() == 0) {
            androidId = UUID.randomUUID().toString();
        }
        return androidId;
    }

    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getDeviceHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Laid-out size of the row as {width, height}, so index 1 is the height. Call it after layout.
     */
    public static int[] getRecyclerViewCellHeightAndWidth(RecyclerView.ViewHolder holder) {
        return new int[]{holder.itemView.getWidth(), holder.itemView.getHeight()};
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isAvailablePlayService(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * True when every permission is already granted. Otherwise they are requested and the answer
     * arrives in the activity's onRequestPermissionsResult with requestCode.
     */
    public static boolean checkPermissionForAccess(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * Non-negative random number, used as a notification id.
     */
    public static int getRandomCode() {
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    /**
     * Speaks text with the platform text-to-speech engine in languageCode ("en", "fr"; empty keeps
     * the engine's language). The engine is released when the text has been spoken.
     */
    public static void playSoundForAttendance(final String text, final String languageCode, Context context) {
        final TextToSpeech[] speech = new TextToSpeech[1];
        speech[0] = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    if (languageCode != null && languageCode.length() > 0) {
                        speech[0].setLanguage(new Locale(languageCode));
                    }
                    speech[0].setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            speech[0].shutdown();
                        }

                        @Override
                        public void onError(String utteranceId) {
                            speech[0].shutdown();
                        }
                    });
                    speech[0].speak(text, TextToSpeech.QUEUE_FLUSH, null, "alert");
                }
            }
        });
    }

    public static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Whole part of a numeric text, so "45" gives 45 and "45.8" gives 45.
     */
    public static int stringtoint(String value) {
        return (int) Double.parseDouble(value);
    }

    /*
     * Maps and geocoding
     */

    /**
     * Parses WKT "POINT (lng lat)". The longitude comes first, so "POINT (72.5 23.0)" gives
     * LatLng(23.0, 72.5).
     */
    public static LatLng getLocationFromPoint(String point) {
        String[] lngLat = point.substring(point.indexOf('(') + 1, point.indexOf(')')).trim().split("\\s+");
        return new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
    }

    /**
     * Parses a geofence in WKT: "POINT (lng lat)" (a circle; the list holds its centre) or
     * "POLYGON ((lng lat, lng lat, ...))" (the outer ring in order, including the closing point
     * that repeats the first).
     */
    public static ArrayList<LatLng> getLocationFromGeofencePoint(String geofencePoint) {
        ArrayList<LatLng> points = new ArrayList<>();
        String upToFirstClose = geofencePoint.substring(0, geofencePoint.indexOf(')'));
        String ring = upToFirstClose.substring(upToFirstClose.lastIndexOf('(') + 1);
        for (String pair : ring.split(",")) {
            String[] lngLat = pair.trim().split("\\s+");
            points.add(new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
        }
        return points;
    }

    /**
     * Forward geocoding through the platform Geocoder. Returns null when nothing is found or the
     * lookup fails.
     */
    public static LatLng getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        try {
            List<Address> addresses = coder.getFromLocationName(strAddress, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverse-geocodes in the device language, using the application context, so it needs no
     * caller context. Returns "" when no address is known.
     */
    public static String getAddress(double latitude, double longitude) throws IOException {
        return getAddressLine(new Geocoder(Config.getMyApplication(), Locale.getDefault()), latitude, longitude);
    }

    /**
     * Reverse-geocodes in languageCode ("en", "fr"). Returns "" when no address is known.
     */
    public static String getAddress(double latitude, double longitude, String languageCode, Context context) throws IOException {
        return getAddressLine(new Geocoder(context, new Locale(languageCode)), latitude, longitude);
    }

    private static String getAddressLine(Geocoder geocoder, double latitude, double longitude) throws IOException {
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
        if (addresses == null || addresses.isEmpty()) {
            return "";
        }
        Address address = addresses.get(0);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(address.getAddressLine(i));
        }
        return builder.toString();
    }

    /**
     * One part of the address at a position: "City" gives the locality (town or city), "Locality"
     * the sub-locality (area within it). Returns "" when no address is known.
     */
    public static String getLatLngDetails(double latitude, double longitude, Context context, String detail) throws IOException {
        List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
        if (addresses == null || addresses.isEmpty()) {
            return "";
        }
        if (detail.equalsIgnoreCase("City")) {
            return addresses.get(0).getLocality();
        }
        return addresses.get(0).getSubLocality();
    }

    /**
     * Draws the drawable at its intrinsic size into a marker icon.
     */
    public static BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Renders label as a small name tag (dark text on a white, green-edged box) for a map marker.
     */
    public static Bitmap createDrawableFromView(Context context, String label) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(4 * density);
        background.setStroke((int) density, Color.GREEN);

        TextView textView = new TextView(context);
        textView.setText(label);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setPadding((int) (6 * density), (int) (3 * density), (int) (6 * density), (int) (3 * density));
        textView.setBackground(background);

        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(textView.getMeasuredWidth(), textView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        textView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Map pin for a vehicle whose picture is not known: a car, green with ignition "On", red with
     * "Off". See getVehiclePin(String, String, String).
     */
    @DrawableRes
    public static int getVehiclePin(String trackingType, String ignition) {
        return getVehiclePin(trackingType, null, ignition);
    }

    /**
     * Map pin by vehicle picture and ignition: green for "On", red for "Off". vehicleImage is the
     * keyword car, bus, person, bike, truck or ambulance, or an image URL whose file name is that
     * keyword (".../bus.png"); anything else is shown as a car. An ignition that is neither "On" nor
     * "Off" gives the neutral ic_car_pin. trackingType does not change the pin: callers have
     * already turned it into the ignition (type "1" reports it through speed).
     */
    @DrawableRes
    public static int getVehiclePin(String trackingType, String vehicleImage, String ignition) {
        boolean isOn = "On".equalsIgnoreCase(ignition);
        if (!isOn && !"Off".equalsIgnoreCase(ignition)) {
            return R.drawable.ic_car_pin;
        }
        switch (getVehicleImageKeyword(vehicleImage)) {
            case "bus":
                return isOn ? R.drawable.ic_marker_bus_green : R.drawable.ic_marker_bus_red;
            case "person":
                return isOn ? R.drawable.ic_man_pin_marker_green : R.drawable.ic_man_pin_marker_red;
            case "bike":
                return isOn ? R.drawable.ic_bike_green_marker : R.drawable.ic_red_markers_bike;
            case "truck":
                return isOn ? R.drawable.ic_marker_truck_green : R.drawable.ic_marker_truck_red;
            case "ambulance":
                return isOn ? R.drawable.ic_marker_ambulance_green : R.drawable.ic_marker_ambulance_red;
            default:
                return isOn ? R.drawable.ic_marker_car_green : R.drawable.ic_marker_car_red;
        }
    }

    /**
     * File name without path and extension, lower case: "https://x/img/Bus.png" gives "bus".
     */
    private static String getVehicleImageKeyword(String vehicleImage) {
        if (vehicleImage == null) {
            return "";
        }
        String name = vehicleImage.substring(vehicleImage.lastIndexOf('/') + 1);
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        return name.toLowerCase(Locale.ENGLISH);
    }

    /**
     * AC icon: "1" is on; any other value shown (callers hide "0", "" and "null") is off.
     */
    @DrawableRes
    public static int getVehicleAcIcon(String acStatus) {
        return "1".equals(acStatus) ? R.drawable.ic_ac_on : R.drawable.ic_ac_off;
    }

    /**
     * Icon of the selected Dashboard tab; "-1" is the All tab, any other tag a tracking type.
     */
    @DrawableRes
    public static int getVehicleCircleIcon(String tabTag) {
        return "-1".equals(tabTag) ? R.drawable.ic_all_active : R.drawable.ic_tab_vehicle_active;
    }

    /**
     * Icon of an unselected Dashboard tab; "-1" is the All tab.
     */
    @DrawableRes
    public static int getVehicleInactiveIcon(String tabTag) {
        return "-1".equals(tabTag) ? R.drawable.ic_all_inactive : R.drawable.ic_tab_vehicle_inactive;
    }

    @ColorRes
    public static int getTabCountColor(String tabTag) {
        return R.color.colorAccent;
    }

    @ColorRes
    public static int getTabCountInactiveColor(String tabTag) {
        return R.color.GrayLight1;
    }

    /**
     * Flag tint by alert type: green for ignition on (1) and ramp on (32), grey for ignition off (2)
     * and ramp off (33), orange for harsh braking (7) and acceleration (8), red for power cut (19),
     * light blue for any other alert.
     */
    @ColorRes
    public static int getFlagColor(int alertType) {
        switch (alertType) {
            case 1:
            case 32:
                return R.color.color_green;
            case 2:
            case 33:
                return R.color.GrayLight1;
            case 7:
            case 8:
                return R.color.colorAccent;
            case 19:
                return R.color.colorred;
            default:
                return R.color.light_blue;
        }
    }

    /*
     * Images and views
     */

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the profile picture with its corners rounded by cornerRadius dp.
     */
    public static void loadProfileImage(Context context, ImageView imageView, String url, int cornerRadius) {
        int radiusPx = (int) (cornerRadius * context.getResources().getDisplayMetrics().density);
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radiusPx))).into(imageView);
    }

    public static void loadProfileImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Shows progressBar while the image loads and hides it once the load succeeds or fails.
     */
    public static void loadProfileImage(Activity activity, AppCompatImageView imageView, String url, final ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(activity).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
    }

    /**
     * Styles a spinner drop-down row: row 0 is the "Select ..." placeholder and is greyed out.
     */
    public static void setDropDownView(Activity activity, View view, int position) {
        TextView textView = (TextView) view;
        textView.setTextColor(ContextCompat.getColor(activity, position == 0 ? R.color.GrayLight1 : R.color.Black));
    }

    /**
     * Grows the view from zero to its content height; it is VISIBLE from the start.
     */
    public static void expand(final View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // A height of 0 would be ignored on old versions, so it starts at 1 pixel.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view to nothing and then makes it GONE, with its height back to WRAP_CONTENT for
     * the next time it is shown.
     */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }
}
