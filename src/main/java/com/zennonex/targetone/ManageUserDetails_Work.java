/*
 * Records an analytics event with a session record and hands it to APIRequestClass, using
 * realtimeapi when functionType is "realtime" and clickstreamapi otherwise. The full constructor
 * stores the event in the shared static fields, saves the short correlation time, starts
 * TimeService with the event as intent extras, and calls setSessionData only when a stored session
 * can be read. setSessionData decides whether to try for a location fix. getDeviceLocation reads
 * the last known fused location, reverse-geocodes it and writes city, state, country and
 * coordinates into the session before sending. Every other path calls set_getSession, which
 * refreshes the session without location and hands it, with a newly generated key, to
 * EncryptionClass under the SessionData and encodeSessionKey names that getSessionData reads back.
 */
package com.zennonex.targetone;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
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
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONObject;

public class ManageUserDetails_Work extends AppCompatActivity {
    /**
     * These four are static, so every instance shares the last event passed to a constructor or to
     * setSessionData. getDeviceLocation copies them, so a pending location callback still sends
     * its own event.
     */
    private static JSONObject eventData;
    private static String eventType;
    private static String rule_name;
    /**
     * Starts as an empty string rather than null, so the equals checks do not throw before any
     * event has set it.
     */
    private static String functionType = "";
    private final Context context;
    /**
     * Request code sent with the fine-location prompt and matched in onRequestPermissionsResult.
     */
    public final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2;
    /**
     * Request code that onActivityResult reacts to, by fetching location or prompting for
     * permission.
     */
    public final int PERMISSIONS_REQUEST_GPS = 1;
    EncryptionClass encryptionClass;
    TargetOne userDeviceDetails;
    Activity activity;
    APIRequestClass apiRequestClass;
    APIResponseInterface apiResponseInterface;
    String api_call = "no";

    /**
     * Builds only the encryption helper and the request client: no event is stored, TimeService is
     * not started and userDeviceDetails stays null.
     */
    public ManageUserDetails_Work(Context context) {
        this.context = context;
        encryptionClass = new EncryptionClass(context);
        apiRequestClass = new APIRequestClass(apiResponseInterface);
    }

    /**
     * Each call overwrites the static event fields, so the arguments become the event that any
     * later location callback or permission result sends.
     */
    public ManageUserDetails_Work(final Context context, final APIResponseInterface apiResponseInterface, long shortcorrtime, JSONObject eventData, String eventType, String rule_name, String functionType) {

        this.context = context;
        this.eventData = eventData;
        this.eventType = eventType;
        this.rule_name = rule_name;
        this.functionType = functionType;

        encryptionClass = new EncryptionClass(context);
        userDeviceDetails = new TargetOne(context);
        // A null interface leaves the field as it was, but the request client below is built from
        // the argument itself.
        if (apiResponseInterface != null)
            this.apiResponseInterface = apiResponseInterface;

        apiRequestClass = new APIRequestClass(apiResponseInterface);

        // Stored through setShortCorrTime under the shortcorrtime resource key before TimeService
        // starts.
        setShortCorrTime(context, shortcorrtime);
        Intent intent = new Intent(context, TimeService.class);
        intent.putExtra("eventType", eventType);
        // A null event reaches TimeService as the empty object "{}", so the eventData extra is
        // always a JSON string.
        if (eventData == null)
            intent.putExtra("eventData", "{}");
        else
            intent.putExtra("eventData", eventData.toString());
        intent.putExtra("ruleName", rule_name);
        intent.putExtra("functionType", this.functionType);
        context.startService(intent);
        // getSessionData returns null whenever decryption or parsing throws; then the event goes
        // only to TimeService and nothing is sent from here.
        if (getSessionData(context) == null)
            return;

        setSessionData(context, eventType, eventData, rule_name, this.functionType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires that the context given to the constructor is an Activity; any other context
        // makes this cast throw ClassCastException.
        activity = (Activity) context;
    }


    /**
     * Registration and app-launch events skip location entirely. Other events try location only
     * when EnableLocation reports it enabled. Until "ask_permission_call" is set, the user is
     * prompted when GPS is on and the event goes without a location; after that, location is used
     * only if it was already granted.
     */
    public void setSessionData(Context context, String eventType, JSONObject eventData, String rule_name, String functionType) {
        this.eventType = eventType;
        this.eventData = eventData;
        this.rule_name = rule_name;
        this.functionType = functionType;

        FS.log_v("setSessionData == ", " " + functionType + " " + eventType);
        LocationManager manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        if (eventType.equals("eventDeviceRegistration") || eventType.equals("eventAppLaunch")) {

            set_getSession();
            // Any functionType other than "realtime" goes to clickstreamapi, which takes no rule
            // name.
            if (this.functionType.equals("realtime"))
                apiRequestClass.realtimeapi(this.context, eventData, eventType, rule_name);
            else
                apiRequestClass.clickstreamapi(this.context, eventData, eventType);

        } else {

            if (new EnableLocation().getIsLocation(this.context)) {
                // The flag is only ever set to true, in onRequestPermissionsResult after a denial,
                // and nothing here clears it.
                if (!sharedPreferences.getBoolean("ask_permission_call", false)) {
                    boolean gpsOn = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    // A fix is attempted only when both the GPS provider is on and fine location
                    // is already granted.
                    if (gpsOn && ContextCompat.checkSelfPermission(this.context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getDeviceLocation();
                    } else {
                        // The permission answer goes to the hosting activity, not to this object,
                        // and with GPS off no location can come, so the event is sent now without one.
                        if (gpsOn && this.context instanceof Activity) {
                            FS.log_v("context,", " " + this.context);
                            ActivityCompat.requestPermissions((Activity) this.context, new String[]{ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                        }
                        set_getSession();
                        if (this.functionType.equals("realtime"))
                            apiRequestClass.realtimeapi(this.context, eventData, eventType, rule_name);
                        else
                            apiRequestClass.clickstreamapi(this.context, eventData, eventType);
                    }
                } else {
                    // Once the flag is set, the GPS provider is not checked; if no last location
                    // exists, getDeviceLocation still sends the event without one.
                    if (ContextCompat.checkSelfPermission(this.context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getDeviceLocation();
                    } else {
                        set_getSession();
                        if (this.functionType.equals("realtime"))
                            apiRequestClass.realtimeapi(this.context, eventData, eventType, rule_name);
                        else
                            apiRequestClass.clickstreamapi(this.context, eventData, eventType);
                    }
                }
            } else {
                set_getSession();
                if (this.functionType.equals("realtime"))
                    apiRequestClass.realtimeapi(this.context, eventData, eventType, rule_name);
                else
                    apiRequestClass.clickstreamapi(this.context, eventData, eventType);
            }
        }
    }

    /**
     * Reads the stored session text, rebuilds the encrypted bytes, decrypts them with the key
     * stored under encodeSessionKey and maps the resulting JSON onto Session with Gson. Every
     * exception inside the try is printed and ends in a null return.
     */
    public Session getSessionData(Context context) {
        Gson gson = new Gson();
        SharedPreferences preferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        String jsonString = preferences.getString(context.getResources().getString(R.string.SessionData), null);
        // With nothing stored, this empty array is what goes to decryptMsg.
        byte[] encryptedBytes = {};
        if (jsonString != null) {
            // The stored value is a bracketed, comma-separated list of the encrypted bytes
            jsonString = jsonString.substring(1, jsonString.length() - 1);
            // Example: a stored "[12, -5, 7]" loses its brackets, splits on comma-space and yields
            // the bytes 12, -5 and 7; each piece must fit Byte.parseByte's range of -128 to 127.
            String[] array = jsonString.split(", ");
            encryptedBytes = new byte[array.length];
            for (int j = 0; j < array.length; j++) {
                encryptedBytes[j] = Byte.parseByte(array[j]);
            }
        }
        try {
            String decrypted = encryptionClass.decryptMsg(encryptedBytes, context, context.getResources().getString(R.string.encodeSessionKey));
            // Parsing into a JSONObject first means decrypted text that is not JSON ends in the
            // catch and returns null.
            JSONObject jsonObject = new JSONObject(decrypted);
            return gson.fromJson(jsonObject.toString(), Session.class);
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
        return null;
    }

    /**
     * Sends the event only from inside the completion callback, so callers return before the event
     * goes out. Every outcome of the task, success or failure, sends the event once, with or
     * without location.
     */
    public void getDeviceLocation() {
        FS.log_v("in device location ", "");
        FS.log_v("functionType==", " " + functionType + " " + eventType);
        final JSONObject eventData = ManageUserDetails_Work.eventData;
        final String eventType = ManageUserDetails_Work.eventType, rule_name = ManageUserDetails_Work.rule_name, functionType = ManageUserDetails_Work.functionType;
        final FusedLocationProviderClient fusedLocationProviderClient = LocationServices.
                getFusedLocationProviderClient(context);
        try {
            // Without the permission it returns without sending anything. Each caller here checks
            // or has just been granted the permission before calling.
            if (ActivityCompat.checkSelfPermission(context,
                    ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            Task<Location> task = fusedLocationProviderClient.getLastLocation();
            // The listener is scoped to context as an Activity; if the context is not one, the
            // cast throws and the outer catch sends the event without location.
            task.addOnCompleteListener((Activity) context, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {

                    FS.log_e("==== ", " " + task.isSuccessful());
                    // A failed task and a null result, meaning no cached fix, both fall back to
                    // set_getSession and a send without location.
                    if (task.isSuccessful()) {
                        Location location = task.getResult();
                        if (location != null) {
                            Geocoder geocoder;
                            List<Address> addresses;
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            geocoder = new Geocoder(context, Locale.getDefault());
                            try {
                                // Asks for at most one address. An empty or null result makes
                                // get(0) throw, and the inner catch sends the event without
                                // location.
                                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                                String city = addresses.get(0).getLocality();
                                String state = addresses.get(0).getAdminArea();
                                String country = addresses.get(0).getCountryName();
                                TimeService time = new TimeService();
                                String shortcorrid = time.getshortcorrelationid(context);
                                String sessionstarttime = time.getsessionstarttime(context);
                                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                                String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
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
                                // Builds on the stored session. If getSessionData returns null,
                                // the first setter throws and the inner catch falls back to
                                // set_getSession, so the location is lost.
                                Session session = getSessionData(context);
                                // The short correlation id serves as both the session key and the
                                // short-lived cookie; unlike set_getSession, this path leaves the
                                // locale as stored.
                                session.setSessionKey(shortcorrid);
                                session.setCustomerIPAddress(ipAddress);
                                session.setCity(city);
                                session.setState(state);
                                session.setCountry(country);
                                session.setLat(String.valueOf(latitude));
                                session.setLong(String.valueOf(longitude));
                                session.setShortLivedCookie(shortcorrid);
                                session.setSessionStartTime(sessionstarttime);

                                FS.log_v("set session data ", " " + session.getCity() + " " + session.getState() + " " + session.getLat() + " " + session.getLong());
                                FS.log_v("api_call ", " " + api_call);
                                try {
                                    // A new key is generated and saved on every update, so the key
                                    // and the session encrypted with it are replaced together.
                                    SecretKey secretKey = encryptionClass.generateKey();
                                    encryptionClass.setSecretKey(secretKey, context, context.getResources().getString(R.string.encodeSessionKey));
                                    Gson gson = new Gson();
                                    String json = gson.toJson(session, Session.class);
                                    encryptionClass.encryptMsg(context, json, secretKey, context.getResources().getString(R.string.SessionData));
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
                                // The send follows even when saving failed, because the exceptions
                                // above are only printed.
                                if (functionType.equals("realtime"))
                                    apiRequestClass.realtimeapi(context, eventData, eventType, rule_name);
                                else
                                    apiRequestClass.clickstreamapi(context, eventData, eventType);
                            } catch (Exception e) {

                                // Reached on any failure in geocoding, IP lookup or the session
                                // update; the event still goes out without location.
                                FS.log_v("functionType", " " + functionType);
                                set_getSession();
                                if (functionType.equals("realtime"))
                                    apiRequestClass.realtimeapi(context, eventData, eventType, rule_name);
                                else
                                    apiRequestClass.clickstreamapi(context, eventData, eventType);
                            }


                        } else {
                            set_getSession();
                            if (functionType.equals("realtime"))
                                apiRequestClass.realtimeapi(context, eventData, eventType, rule_name);
                            else
                                apiRequestClass.clickstreamapi(context, eventData, eventType);
                        }

                    } else {
                        set_getSession();
                        if (functionType.equals("realtime"))
                            apiRequestClass.realtimeapi(context, eventData, eventType, rule_name);
                        else
                            apiRequestClass.clickstreamapi(context, eventData, eventType);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when creating the client, checking the permission or registering the
            // listener throws.
            set_getSession();
            if (functionType.equals("realtime"))
                apiRequestClass.realtimeapi(context, eventData, eventType, rule_name);
            else
                apiRequestClass.clickstreamapi(context, eventData, eventType);
        }
    }

    /**
     * Writes shortcorrtime under the shortcorrtime resource key. The log runs before apply, so it
     * shows the value stored earlier, or 0 if there is none. A null Long would throw when putLong
     * unboxes it.
     */
    public void setShortCorrTime(Context context, Long shortcorrtime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String shortcorrtimekey = context.getResources().getString(R.string.shortcorrtime);
        editor.putLong(shortcorrtimekey, shortcorrtime);
        FS.log_v("set shortcorrtime", " " + sharedPreferences.getLong(shortcorrtimekey, 0));
        editor.apply();
    }

    /**
     * Refreshes the session without touching location: it loads the stored session or starts a new
     * one, overwrites key, cookie, start time, IP address and locale, then saves it under a new
     * key. City, state and coordinates from an earlier getDeviceLocation survive only when the
     * stored session decrypts.
     */
    public Session set_getSession() {
        Session session = getSessionData(this.context);
        if (session == null)
            session = new Session();
        TimeService time = new TimeService();
        String shortcorrid = time.getshortcorrelationid(this.context);
        String sessionstarttime = time.getsessionstarttime(this.context);
        WifiManager wm = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        // Same Wi-Fi address lookup and interface scan as in getDeviceLocation, with the same
        // fallbacks.
        String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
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
        session.setSessionKey(shortcorrid);
        session.setCustomerIPAddress(ipAddress);
        session.setSessionStartTime(sessionstarttime);
        // The locale is always the fixed value "en_US", not the device locale.
        session.setLocale("en_US");
        session.setShortLivedCookie(shortcorrid);

        // Only these checked exceptions are caught, unlike getDeviceLocation, so a runtime
        // exception while saving reaches the caller.
        try {

            SecretKey secretKey = encryptionClass.generateKey();
            encryptionClass.setSecretKey(secretKey, context, context.getResources().getString(R.string.encodeSessionKey));

            Gson gson = new Gson();
            String json = gson.toJson(session, Session.class);
            encryptionClass.encryptMsg(context, json, secretKey, context.getResources().getString(R.string.SessionData));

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
        // Returned even when saving failed; the callers here ignore the value.
        return session;
    }


    /**
     * Only PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION is handled. A grant calls getDeviceLocation,
     * which sends whatever event the static fields hold at that moment. A denial sets
     * ask_permission_call, so later events skip the prompt, and then sends that event without
     * location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                FS.log_v("here ", " " + grantResults.length);
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getDeviceLocation();
                } else {

                    // Both branches set the flag and send in the same way, so whether a rationale
                    // should be shown does not change the outcome.
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                            ACCESS_FINE_LOCATION)) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("ask_permission_call", true);
                        editor.apply();

                        set_getSession();

                        if (functionType.equals("realtime"))
                            apiRequestClass.realtimeapi(context, eventData, eventType, rule_name);
                        else
                            apiRequestClass.clickstreamapi(context, eventData, eventType);
                    } else {
                        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("ask_permission_call", true);
                        editor.apply();
                        set_getSession();
                        if (functionType.equals("realtime"))
                            apiRequestClass.realtimeapi(context, eventData, eventType, rule_name);
                        else
                            apiRequestClass.clickstreamapi(context, eventData, eventType);
                    }
                }
            }
        }
    }

    /**
     * resultCode is ignored: only the current permission state decides between fetching location
     * and prompting again with the code that onRequestPermissionsResult handles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_GPS: {
                if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    getDeviceLocation();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                }
                break;
            }
        }

    }


}
