/*
 * Builds and persists the customer, the device user agent, the device id and the session, and
 * reads them back. Each save makes a fresh AES key, stores it in base64 under one preference name,
 * then encrypts the JSON (or plain text) through EncryptionClass under a second name. Each getter
 * reverses this: it reads the stored "[b1, b2, ...]" text, parses it back into bytes, decrypts it
 * with the stored key and turns the JSON into a model with Gson. getSessionData starts and stores
 * a new session when none is stored. Failures are logged through FS and give a null result instead
 * of an exception.
 */
package com.zennonex.targetone;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.fullstory.FS;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.zennonex.targetone.Model.Customer;
import com.zennonex.targetone.Model.Session;
import com.zennonex.targetone.Model.UserAgent;
import com.zennonex.targetone.util.TargetOneSDKContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONObject;

public class CustomerProfile {


    /**
     * The canonical class name is used as the log tag.
     */
    private static final String TAG = CustomerProfile.class.getCanonicalName();

    /**
     * Overwrites the stored customer with one whose code, email and mobile are null;
     * setcustomerprofile still fills in the uuid.
     */
    public void removeCustomerProfile(Context context){
        Customer customer=new Customer();
        customer.setCustomerCode(null);
        customer.setEmail(null);
        customer.setMobileNo(null);
        setcustomerprofile(context, customer);
    }
    public void setcustomerprofile(Context context, Customer customer){
        EncryptionClass encryptionClass = new EncryptionClass(context);

        // Any uuid the caller set is replaced by the prefixed device id before saving.
        customer.setUuid(getclientCorrelatorId(context));

        try {
            // A new key is made on every save and stored under encodeCustomerKey before
            // encrypting, so getCustomer can decrypt only the most recent save.
            SecretKey secretKey=encryptionClass.generateKey();
            encryptionClass.setSecretKey(secretKey,context,context.getResources().getString(R.string.encodeCustomerKey));
            encryptionClass.encryptMsg(context,new Gson().toJson(customer,Customer.class),secretKey,context.getResources().getString(R.string.Customerdata));

        } catch (Exception e) {
            FS.log_e(TAG, "CustomerProfile:setcustomerprofile()"+ e);
        }
    }

    public void setUserAgent(Context context){

        EncryptionClass encryptionClass = new EncryptionClass(context);

        String OsVersion=Build.VERSION.RELEASE;

        DisplayMetrics displayMetrics = new DisplayMetrics();

        // The cast below needs an Activity; any other Context throws ClassCastException, which is
        // caught at the end, and then no user agent is stored.
        try {


            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            float screenWidth = displayMetrics.widthPixels;
            float screenHeight = displayMetrics.heightPixels;

            // COMPLEX_UNIT_PX returns the value unchanged, so these equal the raw pixel sizes; for
            // example 1080 by 2340 becomes "1080x2340".
            float actualScreenWidth= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,screenWidth,context.getResources().getDisplayMetrics());
            float actualScreenHeight= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,screenHeight,context.getResources().getDisplayMetrics());

            String timeZone = TimeZone.getDefault().getID();

            UserAgent userAgent = new UserAgent();

            userAgent.setCustomerDeviceOS("Android");
            userAgent.setCustomerDeviceOSVersion(OsVersion);
            userAgent.setCustomerDeviceType("Mobile");
            userAgent.setTimezone(timeZone);
            userAgent.setMobileDevice(true);
            userAgent.setScreenResolution("" + (int) actualScreenWidth + "x" + (int) actualScreenHeight);
            userAgent.setLanguage("us-en");
            // The app's versionCode as text, or "0" when the package cannot be found.
            userAgent.setBuild(getBuild(context) + "");
            userAgent.setManufacturer(getManufacturer());
            userAgent.setModel(getModel());

            // Starts a background lookup whose result goes to the "advertise_id" preference later;
            // it is not part of the user agent JSON saved below.
            getAdvertisingId(context);

            SecretKey secretKey=encryptionClass.generateKey();
            encryptionClass.setSecretKey(secretKey,context,context.getResources().getString(R.string.encodeUserAgentKey));

            encryptionClass.encryptMsg(context,new Gson().toJson(userAgent,UserAgent.class),secretKey,context.getResources().getString(R.string.UserAgentData));
        } catch (Exception e) {
            FS.log_e(TAG, "CustomerProfile:setUserAgent()"+ e);
        }
    }

    public void setclientCorrelatorId(Context context){
        EncryptionClass encryptionClass = new EncryptionClass(context);
        // Stores the raw ANDROID_ID, without the prefix that getclientCorrelatorId adds.
        String deviceuuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            SecretKey secretKey=encryptionClass.generateKey();
            encryptionClass.setSecretKey(secretKey,context,context.getResources().getString(R.string.encodeDeviceIdKey));
            encryptionClass.encryptMsg(context,deviceuuid,secretKey,context.getResources().getString(R.string.DeviceId));
        } catch (Exception e) {

        }
    }

//    #region - Get -> Customer -> UserAgent -> ClientCorrelatorId -> SessionData and DeviceToken
    public Customer getCustomer(Context context){

        EncryptionClass encryptionClass = new EncryptionClass(context);
        Gson gson = new Gson();
        // The stored text has the shape produced by Arrays.toString in EncryptionClass; when
        // nothing is stored the byte array stays empty.
        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        String customerString = sharedPreferences.getString(context.getResources().getString(R.string.Customerdata), null);
        Customer customer = null;
        byte[] customerArray={};
        if (customerString != null) {

            // Strips the brackets and splits on ", ". For example "[12, -5]" becomes "12" and
            // "-5", which become the bytes 12 and -5.
            String[] byteValues = customerString.substring(1, customerString.length() - 1).split(", ");

            customerArray= new byte[byteValues.length];
            for (int i = 0; i < byteValues.length; i++) {
                customerArray[i] = Byte.parseByte(byteValues[i]);
            }
        }

        try {
            // decryptMsg returns "" instead of throwing, so with nothing stored or a wrong key,
            // new JSONObject fails below and customer stays null.
            String data=encryptionClass.decryptMsg(customerArray,context,context.getResources().getString(R.string.encodeCustomerKey));
            JSONObject jsonObject=new JSONObject(data);
            customer=gson.fromJson(jsonObject.toString(),Customer.class);

        } catch (Exception e) {
            FS.log_e(TAG, "CustomerProfile:getCustomer()"+ e);
        }

        if (customer!=null){
            // The device token comes from the plain "__deviceToken" preference, not from the
            // encrypted entry that getDeviceToken reads, and is "" when absent.
            customer.setDeviceToken(sharedPreferences.getString("__deviceToken",""));
        }

        return customer;
    }
    public UserAgent getUserAgent(Context context){

        // Works the same way as getCustomer with the user agent keys, but adds no device token; it
        // returns null when the data is missing or cannot be decrypted.
        EncryptionClass encryptionClass = new EncryptionClass(context);
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        String userAgentString = sharedPreferences.getString(context.getResources().getString(R.string.UserAgentData), null);
        UserAgent userAgent = null;
        byte[] userAgentArray={};
        if (userAgentString != null) {
            String[] byteValues = userAgentString.substring(1, userAgentString.length() - 1).split(", ");

            userAgentArray= new byte[byteValues.length];
            for (int i = 0; i < byteValues.length; i++) {
                userAgentArray[i] = Byte.parseByte(byteValues[i]);
            }
        }

        try {
            String data=encryptionClass.decryptMsg(userAgentArray,context,context.getResources().getString(R.string.encodeUserAgentKey));
            JSONObject jsonObject=new JSONObject(data);
            userAgent=gson.fromJson(jsonObject.toString(),UserAgent.class);
        } catch (Exception e) {
            FS.log_e(TAG, "CustomerProfile:getUserAgent()"+ e);
        }

        return userAgent;
    }
    public String getclientCorrelatorId(Context context){
        String deviceuuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When a prefix is stored, it is joined with an underscore: prefix "ab" and id "123" give
        // "ab_123"; with no prefix the plain ANDROID_ID is returned.
        String uuidPrefix = TargetOneMobileSDK.getDataFromPref(context,"__UUID_PREFIX");

        if (uuidPrefix != null){
            deviceuuid = uuidPrefix + "_" + deviceuuid;
        }
        return deviceuuid;
    }

    public Session getSessionData(Context context){

        Session session;

        EncryptionClass encryptionClass = new EncryptionClass(context);
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        String sessionString = sharedPreferences.getString(context.getResources().getString(R.string.SessionData), null);

        byte[] sessionArray={};
        session = null;
        if (sessionString != null) {

            String[] byteValues = sessionString.substring(1, sessionString.length() - 1).split(", ");

            sessionArray= new byte[byteValues.length];
            for (int i = 0; i < byteValues.length; i++) {
                sessionArray[i] = Byte.parseByte(byteValues[i]);
            }
        }

        try {

            // Only a missing entry starts a new session. A stored entry that fails to decrypt or
            // parse is logged, and null is returned instead.
            if (sessionArray.length > 0) {

                String sessiondata = encryptionClass.decryptMsg(sessionArray, context, context.getResources().getString(R.string.encodeSessionKey));

                JSONObject jsonObject = new JSONObject(sessiondata);
                session = gson.fromJson(jsonObject.toString(), Session.class);
            }else
            {
                // No stored session yet, so start a new one
                session=getSetSession(context);
            }

        } catch (Exception e) {

            FS.log_e(TAG, "CustomerProfile:getSessionData()"+ e);
        }

        return session;

    }
    /**
     * Creates a session and stores it. The short correlation id from TimeService serves as both
     * the session key and the short-lived cookie, and the start time is formatted in UTC as
     * "yyyy-MM-dd HH:mm:ss" followed by " UTC".
     */
    private Session getSetSession(Context context){


        EncryptionClass encryptionClass = new EncryptionClass(context);
        Session session = new Session();
        String shortCorrolationId="";
        TimeService timeService = new TimeService();
        shortCorrolationId=timeService.setshortcorrelationid(context);
        String time;
        SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        ft.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();

        SingleTonClass.getInstance();
        // The start time is also kept in epoch milliseconds on SingleTonClass.startSessionTime.
        SingleTonClass.startSessionTime = date.getTime();
        time = ft.format(date)+" UTC";
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        @SuppressWarnings("deprecation")
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        session.setSessionKey(shortCorrolationId);
        session.setCustomerIPAddress(ip);
        session.setSessionStartTime(time);
        session.setLocale("en_US");
        session.setShortLivedCookie(shortCorrolationId);

        try {
            SecretKey secretKey = encryptionClass.generateKey();
            // The same key is stored under two names, and the session JSON and the start time are
            // encrypted separately, each under its own preference name.
            encryptionClass.setSecretKey(secretKey,context,context.getResources().getString(R.string.encodeSessionKey));
            encryptionClass.encryptMsg(context,new Gson().toJson(session,Session.class),secretKey,context.getResources().getString(R.string.SessionData));

            encryptionClass.setSecretKey(secretKey,context,context.getResources().getString(R.string.encodeSessionstarttimeKey));
            encryptionClass.encryptMsg(context,time,secretKey,context.getResources().getString(R.string.sessionstarttime));

        } catch (NoSuchAlgorithmException e) {
            // Failures are only printed, and the session is still returned even if it was not
            // stored, so the next getSessionData builds another one.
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
    public String getDeviceToken(Context context){

        EncryptionClass encryptionClass = new EncryptionClass(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        String devicetokenString = sharedPreferences.getString(context.getResources().getString(R.string.DeviceToken), null);
        String devicetoken = null;

        byte[] devicetokenArray={};
        if (devicetokenString != null) {

            String[] byteValues = devicetokenString.substring(1, devicetokenString.length() - 1).split(", ");

            devicetokenArray= new byte[byteValues.length];
            for (int i = 0; i < byteValues.length; i++) {
                devicetokenArray[i] = Byte.parseByte(byteValues[i]);
            }
        }

        try {
            // decryptMsg catches its own errors and returns "", so a missing or undecryptable
            // token gives "" here rather than null.
            devicetoken=encryptionClass.decryptMsg(devicetokenArray,context,context.getResources().getString(R.string.encodeDeviceToken));
        } catch (Exception e) {
            FS.log_e(TAG, "CustomerProfile:getDeviceToken()"+ e);
        }

        return devicetoken;

    }

    private int getBuild(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Uses the integer versionCode; 0 is returned when the package cannot be found.
            return pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            FS.log_d("Exception", "Unable to get app build");
            return 0;
        }
    }
    private String getModel() {

        String manufacturer = Build.MANUFACTURER;
        // Removes the manufacturer name from the model text, case-sensitively: "Maker" and "Maker
        // Z9" give " Z9", with the leading space kept.
        String model = Build.MODEL.replace(manufacturer, "");

        return model;
    }
    private String getManufacturer() {

        return Build.MANUFACTURER;
    }

    private void getAdvertisingId(Context context){

        // Runs off the main thread because the advertising id lookup blocks and may not be called
        // on the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (GooglePlayServicesNotAvailableException | IOException | GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }

                    String adID = null;
                    if (adInfo != null) {
                        adID = adInfo.getId();
                    } else {
                        // "0" is stored when Play services are missing or the lookup fails with an
                        // I/O or repairable error.
                        adID = "0";
                    }

                    SharedPreferences pref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("advertise_id",adID);
                    edit.apply();
                } catch (Exception e) {
                    FS.log_e(TAG," CustomerProfile:getAdvertisingId() :error while getting advertise id" + e);
                }
            }
        });

    }
//    #endregion
}
