/*
 * Records analytics events into an encrypted session stored in SharedPreferences and sends each
 * one through APIRequestClass, using the realtime request or the clickstream request, with device
 * location added when settings and permission allow. The event constructor saves the session
 * length and reschedules a repeating broadcast alarm that carries the latest event. It then either
 * asks TimeService to open a new session or, inside a live one, passes the event to
 * setSessionData. setSessionData either sends at once through set_getSession or goes through
 * getDeviceLocation, whose asynchronous callback geocodes the last known fix and saves it into the
 * session before sending. Every save encrypts the session with a key just made by generateKey, and
 * getSessionData parses and decrypts it again. Permission answers and activity results passed to
 * this object continue the flow: they either fetch the location or send without it.
 */
package com.zennonex.targetone;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fullstory.FS;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.zennonex.targetone.Interface.APIResponseInterface;
import com.zennonex.targetone.Model.Session;
import com.zennonex.targetone.VolleyAPIs.APIRequestClass;
import com.zennonex.targetone.broadcastReceiver.AlarmReceiver;
import com.zennonex.targetone.util.TargetOneSDKContext;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONObject;

public class ManageUserDetails extends AppCompatActivity {

    private static final String TAG = "ManageUserDetails";
    /**
     * Used for every preference, service and permission call. getDeviceLocation replaces it with
     * activity when it holds the Application, because the location callback is bound to an
     * Activity.
     */
    private Context context;
    /**
     * Set by the event constructor and by onCreate. The single-argument constructor leaves it
     * null.
     */
    Activity activity;
    EncryptionClass encryptionClass;
    TargetOne userDeviceDetails;
    APIResponseInterface apiResponseInterface;
    APIRequestClass apiRequestClass;
    /**
     * Request code for the location permission prompt, matched again in
     * onRequestPermissionsResult.
     */
    public final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2;
    /**
     * Request code that onActivityResult answers by fetching the location or by prompting for
     * permission.
     */
    public final int PERMISSIONS_REQUEST_GPS = 1;

    /**
     * These fields are static, so every instance shares them and the last one written wins.
     * startAlarmManager and a forwarded permission answer send whatever values are here when they
     * run; getDeviceLocation copies them first, so its callback sends the event it was called for.
     */
    private static String eventType, rule_name;
    /**
     * The last event payload. startAlarmManager puts "{}" in the intent when it is null.
     */
    private static JSONObject data;
    /**
     * "realtime" selects the realtime request; any other value selects the clickstream request.
     */
    private static String functionType = "";
    /**
     * Static, so a later instance can cancel the alarm that an earlier one scheduled before
     * setting its own.
     */
    public static AlarmManager alarmManager;
    public static PendingIntent alarmIntent;
    String api_call = "no";

    /**
     * Builds only the context, encryption and request helpers. It writes no event fields and
     * schedules no alarm, and it leaves activity and userDeviceDetails null.
     */
    public ManageUserDetails(Context cxt) {
        this.context = cxt;
        encryptionClass = new EncryptionClass(cxt);
        apiRequestClass = new APIRequestClass(apiResponseInterface);
    }

    public ManageUserDetails(Activity activity, Context context, APIResponseInterface apiResponseInterface, long sessionTime, JSONObject data, String eventType, String rule_name,
                             String functionType) {
        this.activity = activity;
        this.context = context;
        // These assignments go through this but hit the static fields, so every instance now sees
        // this event; startAlarmManager below reads them into the alarm intent.
        this.data = data;
        this.eventType = eventType;
        this.rule_name = rule_name;
        this.functionType = functionType;

        encryptionClass = new EncryptionClass(context);
        userDeviceDetails = new TargetOne(context);
        // A null listener leaves the field unset, but the request class on the next line receives
        // the parameter in either case.
        if (apiResponseInterface != null) {
            this.apiResponseInterface = apiResponseInterface;
        }
        apiRequestClass = new APIRequestClass(apiResponseInterface);

        // Must run before startAlarmManager, which reads this stored value back as the alarm delay
        // and repeat interval. sessionTime therefore sets both the session length and the alarm
        // period.
        setShortCorrTime(context, sessionTime);
        startAlarmManager();

        FS.log_v(TAG, "ManageUserDetails: startSessionTime " + SingleTonClass.startSessionTime);
        // With no session start held in memory there is no session yet. TimeService is told to set
        // a new short correlation id and session start time, and it receives the event details
        // too.
        if (SingleTonClass.startSessionTime == null) {
            new TimeService().setshortcorrelationid(context);
            new TimeService().setsessionstarttime(context, eventType, data.toString(), rule_name, functionType);
        } else {
            long startSessionTime = SingleTonClass.startSessionTime;
            FS.log_v(TAG, "ManageUserDetails: 30 mins later" + (startSessionTime + sessionTime));
            // Example: with a start of 1,000,000 ms and a sessionTime of 1,800,000, any current
            // time above 2,800,000 starts a new session.
            long currentTime = new Date().getTime();
            // the session has expired once the configured session time has passed since its start
            if (currentTime > (startSessionTime + sessionTime)) {
                new TimeService().setshortcorrelationid(context);
                new TimeService().setsessionstarttime(context, eventType, data.toString(), rule_name, functionType);
            } else {
                // Inside a live session the event is handled only if a stored session decrypts.
                // When getSessionData returns null, this constructor sends nothing.
                if (getSessionData(context) != null) {
                    setSessionData(context, eventType, data, rule_name, functionType);
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires context to be an Activity; the cast throws ClassCastException otherwise.
        this.activity = (Activity) context;
    }

    // Stores the event, then sends it either after fetching the location or directly with the current session
    public void setSessionData(final Context context, String eventType, JSONObject data, String rule_name, String functionNam) {
        // Overwrites the shared static fields, so the alarm, getDeviceLocation and a later
        // permission answer all see this event.
        this.data = data;
        this.eventType = eventType;
        this.rule_name = rule_name;
        this.functionType = functionNam;
        FS.log_v("setSessionData == ", " " + functionType + " " + eventType);
        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

        SharedPreferences sharedPreferences = this.context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);

        // Device registration and app launch events never wait for location. They take the final
        // branch and are sent at once.
        if (!eventType.equals("eventDeviceRegistration") && !eventType.equals("eventAppLaunch")) {
            // When EnableLocation reports location as off, the event is sent without any
            // permission check.
            if (new EnableLocation().getIsLocation(this.context)) {
                // "ask_permission_call" is set true only after a denial in
                // onRequestPermissionsResult. After that, permission is asked again only while the
                // GPS provider is on, and then the forwarded answer sends the event.
                if (sharedPreferences.getBoolean("ask_permission_call", false)) {
                    boolean gpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    if (gpsOn && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        getDeviceLocation();
                    } else if (gpsOn && this.context instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) this.context,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);

                    } else {
                        // With GPS off, or no activity to ask, no location can come, so the event is
                        // sent without one.
                        set_getSession();
                        // In every send in this class, "realtime" goes to realtimeapi, which also
                        // takes rule_name; any other functionType goes to clickstreamapi without
                        // it.
                        if (functionType.equals("realtime")) {
                            apiRequestClass.realtimeapi(this.context, data, eventType, rule_name);
                        } else {
                            apiRequestClass.clickstreamapi(this.context, data, eventType);
                        }
                    }
                } else {
                    // Before any denial has been recorded, a granted permission goes straight to
                    // the location lookup.
                    if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        getDeviceLocation();

                    } else {
                        // The prompt is raised only from an Activity context. Unlike the branch
                        // above, the event is sent now without location instead of waiting for the
                        // answer.
                        if (this.context instanceof Activity) {
                            ActivityCompat.requestPermissions((Activity) this.context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                        }
                        // Saves the session with the current correlation id, start time and IP
                        // before the request is made.
                        set_getSession();

                        if (functionType.equals("realtime")) {
                            apiRequestClass.realtimeapi(this.context, data, eventType, rule_name);
                        } else {
                            apiRequestClass.clickstreamapi(this.context, data, eventType);
                        }
                    }
                }
            } else {
                set_getSession();
                if (functionType.equals("realtime")) {
                    apiRequestClass.realtimeapi(this.context, data, eventType, rule_name);
                } else {
                    apiRequestClass.clickstreamapi(this.context, data, eventType);
                }
            }
        } else {
            set_getSession();
            if (functionType.equals("realtime")) {
                apiRequestClass.realtimeapi(this.context, data, eventType, rule_name);
            } else {
                apiRequestClass.clickstreamapi(this.context, data, eventType);
            }
        }
    }

    // Reads and decrypts the stored session; the bytes are kept as the text of a byte array
    public Session getSessionData(Context context) {
        Gson gson = new Gson();
        SharedPreferences sharePref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);

        // When the preference is missing, array stays empty and is still handed to decryptMsg.
        String encodedMsg = sharePref.getString(context.getResources().getString(R.string.SessionData), null);
        Session session = null;
        byte[] array = new byte[0];
        if (encodedMsg != null) {
            // Strips the surrounding brackets and splits on ", ". For example, "[12, -3, 7]" gives
            // the bytes 12, -3 and 7.
            String[] byteValues = encodedMsg.substring(1, encodedMsg.length() - 1).split(", ");
            array = new byte[byteValues.length];

            for (int i = 0; i < byteValues.length; i++) {
                array[i] = Byte.parseByte(byteValues[i]);
            }
        }

        // Any exception from decryption or parsing is printed and leaves session null, so callers
        // must handle a null result.
        try {
            String encrypttxt = encryptionClass.decryptMsg(array, context, context.getResources().getString(R.string.encodeSessionKey));
            // Null or empty plaintext also yields null.
            if (encrypttxt != null && encrypttxt.length() > 0) {

                JSONObject jsonObject = new JSONObject(encrypttxt);
                // Parsing through JSONObject first makes malformed text throw, and the catch below
                // handles it before Gson maps the fields onto Session.
                session = gson.fromJson(jsonObject.toString(), Session.class);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidParameterSpecException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return session;
    }

    //---------------get location of user for clickstream api------------------------
    public void getDeviceLocation() {
        // The listener registration below casts context to Activity, so an Application context is
        // swapped for the stored activity when one exists. Any other non-Activity context makes
        // the cast throw, and the final catch then sends the event without location.
        if(context instanceof Application && activity != null){
            context = activity;
        }
        // The callback sends this event, even if a later one has replaced the static fields by then.
        final JSONObject data = ManageUserDetails.data;
        final String eventType = ManageUserDetails.eventType, rule_name = ManageUserDetails.rule_name, functionType = ManageUserDetails.functionType;
        FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        try {

            // Returns without sending when permission is missing. Every caller in this class
            // reaches this method only after the permission check passed.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The listener is bound to the activity, so the Task API removes it if that activity
            // stops before the last known location arrives.
            mFusedLocationProviderClient.getLastLocation().addOnCompleteListener((Activity)context, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    if (task.isSuccessful()) {
                        Location currentLocation = task.getResult();
                        // getLastLocation can yield null when no fix is cached. The else branch
                        // then sends the event without location.
                        if (currentLocation != null) {
                            Double lat = currentLocation.getLatitude();
                            Double lon = currentLocation.getLongitude();
                            Geocoder geocoder = new Geocoder(ManageUserDetails.this.context, Locale.getDefault());
                            try {
                                // Asks for at most one address. An empty list makes get(0) throw,
                                // and like a Geocoder I/O failure this lands in the catch below,
                                // which sends without location.
                                List<Address> addressList = geocoder.getFromLocation(lat, lon, 1);
                                String city = addressList.get(0).getLocality();
                                String state = addressList.get(0).getAdminArea();
                                String country = addressList.get(0).getCountryName();

                                TimeService timeService = new TimeService();
                                String ShortCorrId = timeService.getshortcorrelationid(context);
                                String SessionStartTime = timeService.getsessionstarttime(context);
                                String ipAddress;
                                WifiManager wm = (WifiManager) ManageUserDetails.this.context.getSystemService(WIFI_SERVICE);
                                ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                                if (ipAddress.equals("0.0.0.0")) {
                                    try {
                                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                                            NetworkInterface intf = en.nextElement();

                                            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                                                InetAddress inetAddress = enumIpAddr.nextElement();
                                                if (!inetAddress.isLoopbackAddress()) {
                                                    ipAddress = inetAddress.getHostAddress();
                                                }
                                            }
                                        }
                                    } catch (SocketException ex) {
                                    }
                                }

                                // Unlike set_getSession, this path does not create a Session when
                                // none is stored. A null here throws on the next line, and the
                                // catch below sends through set_getSession instead.
                                Session session = getSessionData(ManageUserDetails.this.context);
                                session.setSessionKey(ShortCorrId);
                                session.setCustomerIPAddress(ipAddress);
                                session.setCity(city);
                                session.setState(state);
                                session.setCountry(country);
                                session.setLat(String.valueOf(lat));
                                session.setLong(String.valueOf(lon));
                                session.setShortLivedCookie(ShortCorrId);
                                session.setSessionStartTime(SessionStartTime);

                                FS.log_v("set session data ", " " + session.getCity() + " " + session.getState() + " " + session.getLat() + " " + session.getLong());
                                try {
                                    // The new key is stored under the same name that
                                    // getSessionData passes to decryptMsg, so the next read uses
                                    // the key of this save.
                                    SecretKey secretKey = encryptionClass.generateKey();
                                    encryptionClass.setSecretKey(secretKey, ManageUserDetails.this.context,
                                            ManageUserDetails.this.context.getResources().getString(R.string.encodeSessionKey));

                                    Gson gson = new Gson();
                                    String sesmsg = gson.toJson(session, Session.class);

                                    // Encryption failures are only printed; the event below is
                                    // still sent.
                                    encryptionClass.encryptMsg(ManageUserDetails.this.context, sesmsg, secretKey,
                                            ManageUserDetails.this.context.getResources().getString(R.string.SessionData));

                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                } catch (InvalidKeySpecException e) {
                                    e.printStackTrace();
                                } catch (InvalidKeyException e) {
                                    e.printStackTrace();
                                } catch (NoSuchPaddingException e) {
                                    e.printStackTrace();
                                } catch (BadPaddingException e) {
                                    e.printStackTrace();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (InvalidParameterSpecException e) {
                                    e.printStackTrace();
                                } catch (IllegalBlockSizeException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (functionType.equals("realtime")) {
                                    apiRequestClass.realtimeapi(ManageUserDetails.this.context, data, eventType, rule_name);

                                } else {
                                    apiRequestClass.clickstreamapi(ManageUserDetails.this.context, data, eventType);
                                }

                            } catch (Exception e) {

                                // Any failure after the fix arrives, including geocoding, a
                                // missing address or a missing session, falls back to the plain
                                // session save and send.
                                set_getSession();
                                if (functionType.equals("realtime")) {
                                    apiRequestClass.realtimeapi(ManageUserDetails.this.context, data, eventType, rule_name);

                                } else {
                                    apiRequestClass.clickstreamapi(ManageUserDetails.this.context, data, eventType);
                                }
                            }
                        } else {
                            set_getSession();
                            if (functionType.equals("realtime")) {
                                apiRequestClass.realtimeapi(ManageUserDetails.this.context, data, eventType, rule_name);

                            } else {
                                apiRequestClass.clickstreamapi(ManageUserDetails.this.context, data, eventType);
                            }
                        }
                    } else {
                        // A failed location task is treated the same as a missing fix.
                        set_getSession();
                        if (functionType.equals("realtime")) {
                            apiRequestClass.realtimeapi(ManageUserDetails.this.context, data, eventType, rule_name);

                        } else {
                            apiRequestClass.clickstreamapi(ManageUserDetails.this.context, data, eventType);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the Activity cast or the listener registration throws. The values
            // captured at entry are sent with the plain session.
            FS.log_e("", e.getMessage());
            set_getSession();
            if (functionType.equals("realtime")) {
                apiRequestClass.realtimeapi(context, data, eventType, rule_name);

            } else {
                apiRequestClass.clickstreamapi(context, data, eventType);
            }
        }
    }

    public void setShortCorrTime(Context context, Long shortCorrelationTime) {
        SharedPreferences sharePref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor myEditor = sharePref.edit();
        // Stored under the shortcorrtime key. startAlarmManager reads it back with 0 as the
        // default.
        myEditor.putLong(context.getResources().getString(R.string.shortcorrtime), shortCorrelationTime);
        myEditor.apply();
    }

    /**
     * Loads the stored session or starts an empty one, refreshes its key, IP, start time, locale
     * and cookie, and saves it encrypted again. Callers in this class ignore the returned object.
     */
    public Session set_getSession() {
        Session session = getSessionData(context);
        if (session == null) {
            session = new Session();
        }
        SingleTonClass.getInstance();
        TimeService timeService = new TimeService();
        String ShortCorrId = timeService.getshortcorrelationid(context);
        String SessionStartTime = timeService.getsessionstarttime(context);
        String ipAddress;
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        // without a Wi-Fi address, fall back to the last non-loopback interface address
        if (ipAddress.equals("0.0.0.0")) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                           ipAddress = inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException ex) {
            }
        }

        // The session key and the short-lived cookie both carry the same short correlation id.
        session.setSessionKey(ShortCorrId);
        session.setCustomerIPAddress(ipAddress);
        session.setSessionStartTime(SessionStartTime);
        // The locale is fixed to en_US here, while the location path keeps whatever locale was
        // stored.
        session.setLocale("en_US");
        session.setShortLivedCookie(ShortCorrId);

        try {
            // Each save makes and stores a new key before encrypting. Only the listed checked
            // exceptions are caught and printed, and the updated object is returned even after one
            // of them.
            SecretKey secretKey = encryptionClass.generateKey();
            encryptionClass.setSecretKey(secretKey, context, context.getResources().getString(R.string.encodeSessionKey));

            Gson gson = new Gson();
            String sesmsg = gson.toJson(session, Session.class);

            encryptionClass.encryptMsg(context, sesmsg, secretKey, context.getResources().getString(R.string.SessionData));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidParameterSpecException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return session;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the location request code is handled; any other code has no effect.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // getDeviceLocation sends whatever event the static fields hold when the
                    // answer arrives.
                    getDeviceLocation();
                } else {
                    // Casts context to Activity. Both outcomes of the rationale check do the same
                    // thing: record the denial, which moves setSessionData to its GPS-gated
                    // branch, and send the stored event without location. Empty grantResults from
                    // a cancelled prompt take this path too.
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        SharedPreferences permissionStatus = this.context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = permissionStatus.edit();
                        editor.putBoolean("ask_permission_call", true);  //Deny permission
                        editor.apply();

                        set_getSession();

                        if (functionType.equals("realtime")) {
                            apiRequestClass.realtimeapi(context, data, eventType, rule_name);

                        } else {
                            apiRequestClass.clickstreamapi(context, data, eventType);
                        }

                    } else {
                        SharedPreferences permissionStatus = ManageUserDetails.this.context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = permissionStatus.edit();
                        editor.putBoolean("ask_permission_call", true);    //Deny permission(Never ask again)
                        editor.apply();

                        set_getSession();

                        if (functionType.equals("realtime")) {
                            apiRequestClass.realtimeapi(context, data, eventType, rule_name);

                        } else {
                            apiRequestClass.clickstreamapi(context, data, eventType);
                        }
                    }
                }


                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only PERMISSIONS_REQUEST_GPS is handled. resultCode and the intent are ignored, and the
        // permission is checked afresh.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_GPS:
                if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                    getDeviceLocation();
                } else {
                    // Casts context to Activity. The answer returns through
                    // onRequestPermissionsResult under the fine location request code.
                    ActivityCompat.requestPermissions((Activity) this.context,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                }
                break;
        }
    }

    /**
     * Replaces the single repeating alarm, whose broadcast delivers the current static event to
     * AlarmReceiver.
     */
    public void startAlarmManager() {

        Calendar calendar = Calendar.getInstance();

        // The interval saved by setShortCorrTime, or 0 when nothing has been stored.
        long shortcorrtime = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE)
                .getLong(context.getResources().getString(R.string.shortcorrtime), 0);
        FS.log_v("shortcorrtime", "startAlarmManager: " + shortcorrtime);

        // Only logged; the schedule below reads System.currentTimeMillis() itself.
        long lastSyncTime = calendar.getTimeInMillis() + shortcorrtime;
        FS.log_v("notificationTime ", " " + lastSyncTime);

        // Cancels the schedule held in the static fields before building the new one.
        if (alarmManager != null && alarmIntent != null){
            alarmManager.cancel(alarmIntent);
        }
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i ;
        // From Android O on, the intent also carries an action string alongside the explicit
        // receiver class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            i = new Intent("com.zennonex.targetone.alarm.action.trigger", null, context, AlarmReceiver.class);
        } else {
            i = new Intent(context, AlarmReceiver.class);
        }
        // The extras copy the static event fields as they are at this moment.
        i.putExtra("eventType", eventType);
        if (data == null){
            i.putExtra("eventData", "{}");
        } else {
            i.putExtra("eventData", data.toString());
        }
        i.putExtra("ruleName", rule_name);
        i.putExtra("functionType", functionType);

        // A matching PendingIntent that already exists takes the extras just put.
        alarmIntent = PendingIntent.getBroadcast(context, 0, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        // Fires first about one interval from now and then roughly once per interval. With
        // 1,800,000 ms stored that is about every 30 minutes, and because the alarm is inexact the
        // system may shift or batch deliveries.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + shortcorrtime, shortcorrtime, alarmIntent);
    }


}
