/*
 * Runs a background timer that regenerates an encrypted short correlation id and session start
 * time, and sends session data once after each app launch. onCreate reads the period from the
 * stored short correlation time and schedules TimeDisplayTimerTask with no initial delay. Each
 * tick posts to the main thread, where setshortcorrelationid and then setsessionstarttime write
 * fresh values. onStartCommand fills the event fields that a tick hands to
 * ManageUserDetails.setSessionData. The firstapplaunch flag, set true by the launch routine and
 * cleared here, allows one send per launch. The two getters parse the stored byte lists back and
 * decrypt them.
 */
package com.zennonex.targetone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fullstory.FS;
import com.zennonex.targetone.util.TargetOneSDKContext;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONObject;

/**
 * A service class is also called as a background timer which is used to set and change the short correlation id
 * which is used over a small period of time.
 */
public class TimeService extends Service {
    EncryptionClass encryptionClass;
    /**
     * The service is its own context, so preference and resource lookups through this field work
     * once the service has been created.
     */
    Context context = this;
    SharedPreferences sharedPreferences;
    /**
     * The tick period in milliseconds, copied from the stored short correlation time. For example,
     * a stored 1800000 gives a new id and start time every 30 minutes.
     */
    public long NOTIFY_INTERVAL = 0;


    @Override
                public IBinder onBind(Intent arg0) {
                    return null;
                }

                @Override
                public void onCreate() {
                    // ruleName is reset so that ticks running before any onStartCommand carry an
                    // empty rule. eventType and eventData stay null until a start intent arrives.
                    ruleName = "";

                    // refresh the short correlation id and session start time every NOTIFY_INTERVAL ms

                    encryptionClass = new EncryptionClass(context);
                    sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
                    NOTIFY_INTERVAL = sharedPreferences.getLong(context.getResources().getString(R.string.shortcorrtime), 0);

                    // Cancel previous timer
                    if (mTimer != null) {
                        mTimer.cancel();
                    } else {
                        mTimer = new Timer(); // Create a new timer if necessary
                    }

                    // Schedule the new timer
                    mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
                }

                /**
                 * This Handler binds to the main Looper, so tick work runs there rather than on the
                 * Timer thread, whatever thread builds this object with new.
                 */
                private final Handler mHandler = new Handler(Looper.getMainLooper());
                private Timer mTimer = null;

                @Override
                public void onDestroy() {
                    // The timer thread would otherwise outlive the service and keep rewriting the ids.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    super.onDestroy();
                }

                @Override
                public int onStartCommand(Intent intent, int flags, int startId) {
                    // A null intent, as when the system restarts the service, keeps the previous
                    // event fields. A non-null intent must carry extras, because they are read
                    // without a check. The default return from super lets the system restart the
                    // service after killing it.
                    if (intent != null) {
                      eventType = intent.getExtras().getString("eventType");
                      eventData = intent.getExtras().getString("eventData");
                        ruleName = intent.getExtras().getString("ruleName");
                      functionType = intent.getExtras().getString("functionType");
                        FS.log_v("eventType ", " "+eventType+ " "+functionType);
                    }
                    return super.onStartCommand(intent, flags, startId);
                }
                String eventType;
                String eventData;
                String ruleName = "";
                String functionType = "";

                /**
                 * Runs on the Timer's own thread and only posts to mHandler. The preference writes
                 * therefore run one after another on the main thread, the same thread where
                 * onStartCommand sets the fields they read.
                 */
                class TimeDisplayTimerTask extends TimerTask {
                    @Override
                    public void run() {
                        // run on the handler's thread
                        mHandler.post(new Runnable() {

                            @Override

                            public void run() {
                                    // The id is refreshed before the start time, and only the
                                    // start-time step can send session data.
                                    setshortcorrelationid(context);
                                    setsessionstarttime(context, eventType, eventData, ruleName, functionType);

                            }
                        });
                    }
                }

                    /**
                     * A method setshortcorrelationid which is used to set the shortcorrelationid  along with shortcorrelationid key
                     * to shared prefrences and used as a valid for short correlation id period before getting expired.
                     */
                    public String setshortcorrelationid(Context context) {
                        // Builds a 50-character id from the 36 uppercase letters and digits using
                        // SecureRandom, which gives about 258 bits of randomness (50 × log2 36 ≈
                        // 50 × 5.17). A new key is generated for every id and stored under
                        // encodeShortCorrIdKey. The encrypted id is stored under ShortCorrId, and
                        // getshortcorrelationid needs both. Crypto failures are only printed, and
                        // the plain id is returned either way, so the return value can differ from
                        // the stored one.
                        encryptionClass = new EncryptionClass(context);
                        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
                        char[] shortCorrIdchars = chars.toCharArray();

                        Random random = new SecureRandom();
                        char[] result = new char[50];
                        for (int i = 0; i < result.length; i++) {
                            int randomCharIndex = random.nextInt(shortCorrIdchars.length);
                            result[i] = shortCorrIdchars[randomCharIndex];
                        }
                        try {
                            SecretKey secretKey = encryptionClass.generateKey();
                            encryptionClass.setSecretKey(secretKey, context, context.getResources().getString(R.string.encodeShortCorrIdKey));
                            encryptionClass.encryptMsg(context, new String(result), secretKey, context.getResources().getString(R.string.ShortCorrId));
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
                        } catch (IllegalBlockSizeException e) {
                            e.printStackTrace();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (InvalidParameterSpecException e) {
                            e.printStackTrace();
                        }
                       return new String(result);
                    }

                    /**
                     * Formats the current time in UTC to the minute and appends " UTC", giving
                     * "yyyy-MM-dd HH:mm UTC". It encrypts that text under a new key, just as for
                     * the id. Each call makes its own formatter, so no formatter state is shared
                     * between ticks.
                     */
                    public String setsessionstarttime(Context context, String eventType, String eventData, String ruleName, String functionType){
                        encryptionClass = new EncryptionClass(context);
                        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
                        ManageUserDetails manageUserDetails = new ManageUserDetails(context);
                        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date now = new Date();
                        String sessionstarttime = formatter.format(now);
                        // The live session is timed from here, as CustomerProfile.getSetSession does.
                        SingleTonClass.startSessionTime = now.getTime();
                        sessionstarttime = sessionstarttime + " " + "UTC";
                        try {
                            SecretKey secretKey = encryptionClass.generateKey();
                            encryptionClass.setSecretKey(secretKey, context, context.getResources().getString(R.string.encodeSessionstarttimeKey));
                            encryptionClass.encryptMsg(context,sessionstarttime, secretKey,context.getResources().getString(R.string.sessionstarttime));
                            // Send the session data only once after each app launch
                              Boolean firstAppLaunch = sharedPreferences.getBoolean("firstapplaunch", true);
                              if(firstAppLaunch == true) {
                                  SharedPreferences.Editor editor = sharedPreferences.edit();
                                  editor.putBoolean("firstapplaunch", false);
                                  editor.apply();
                                  JSONObject data_object = null;
                                  // An eventData that is null or not valid JSON leaves data_object
                                  // null, and setSessionData then receives null.
                                  try {
                                      data_object = new JSONObject(eventData);
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  }
                                  manageUserDetails.setSessionData(context, eventType, data_object, ruleName, functionType );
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
                        } catch (IllegalBlockSizeException e) {
                            e.printStackTrace();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (InvalidParameterSpecException e) {
                            e.printStackTrace();
                        }
                        return  sessionstarttime;
                    }
            /**
             * Expects the stored text in the form "[b1, b2, ...]". The brackets are cut and each
             * ", "-separated value is parsed as a signed byte, so "[12, -5, 7]" gives {12, -5, 7}.
             * With nothing stored, an empty array is passed to decryptMsg. Any exception from
             * decryption yields the empty string.
             */
            public String getshortcorrelationid(Context context){
                // this method is used to get the decrypted shortcorrelation id
                String shortCorrId = "";
                encryptionClass = new EncryptionClass(context);
                SharedPreferences sharedpref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
                String storedText = sharedpref.getString(context.getResources().getString(R.string.ShortCorrId), null);
                byte[] encryptedBytes = new byte[0];
                if (storedText != null) {
                    // Dropping the first and last characters removes the enclosing brackets, and
                    // splitting on ", " matches the separator between values.
                    storedText = storedText.substring(1, storedText.length() - 1);
                    String[] byteValues = storedText.split(", ");
                    encryptedBytes = new byte[byteValues.length];
                    for (int i = 0; i < byteValues.length; i++) {
                        encryptedBytes[i] = Byte.parseByte(byteValues[i]);
                    }
                }
                try {
                    shortCorrId = encryptionClass.decryptMsg(encryptedBytes, context,  context.getResources().getString(R.string.encodeShortCorrIdKey));
                    return shortCorrId;
                }catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return shortCorrId;
        }

            /**
             * Uses the same parsing and failure handling as getshortcorrelationid, but with the
             * sessionstarttime entry and its encodeSessionstarttimeKey key.
             */
            public  String getsessionstarttime(Context context){
                    // this method is used to get the decrypted session start time
                    String sessionStartTime = "";
                    encryptionClass = new EncryptionClass(context);
                    SharedPreferences sharedpref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
                    String storedText = sharedpref.getString(context.getResources().getString(R.string.sessionstarttime), null);
                    byte[] encryptedBytes = new byte[0];
                    if (storedText != null) {
                        storedText = storedText.substring(1, storedText.length() - 1);
                        String[] byteValues = storedText.split(", ");
                        encryptedBytes = new byte[byteValues.length];
                        for (int i = 0; i < byteValues.length; i++) {
                            encryptedBytes[i] = Byte.parseByte(byteValues[i]);
                        }
                    }
                    try {
                        // Returns the decrypted "yyyy-MM-dd HH:mm UTC" text written by
                        // setsessionstarttime, or the empty string if decryption throws.
                        sessionStartTime = encryptionClass.decryptMsg(encryptedBytes, context,  context.getResources().getString(R.string.encodeSessionstarttimeKey));
                        return sessionStartTime;
                    }catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                    } catch (BadPaddingException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalBlockSizeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return sessionStartTime;
            }
}
