/*
 * Runs each time its alarm fires: reads the event extras, calls TimeService to set the short
 * correlation id and the session start time, then schedules itself again. The interval comes from
 * the "shortcorrtime" value in the SDK's shared preferences. The current alarm is held in the
 * static ManageUserDetails.alarmManager and alarmIntent, so the previous one is cancelled before
 * the new one is set. The new alarm repeats with the same eventType, eventData, ruleName and
 * functionType, so the chain carries its event data forward.
 */
package com.zennonex.targetone.broadcastReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.fullstory.FS;
import com.zennonex.targetone.EncryptionClass;
import com.zennonex.targetone.ManageUserDetails;
import com.zennonex.targetone.R;
import com.zennonex.targetone.TimeService;
import com.zennonex.targetone.util.TargetOneSDKContext;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    EncryptionClass encryptionClass;
    SharedPreferences sharedPreferences;
    String eventType,eventData;
    String ruleName = "";
    String functionType = "";
    String TAG = AlarmReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        ruleName = "";
        encryptionClass = new EncryptionClass(context);
        sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);


        Toast.makeText(context,TAG,Toast.LENGTH_SHORT).show();
        FS.log_v("TAG", " " + TAG);

        if (intent != null) {
            // getString yields null for a key that is absent, so any of these four can be null.
            eventType = intent.getExtras().getString("eventType");
            eventData = intent.getExtras().getString("eventData");
            ruleName = intent.getExtras().getString("ruleName");
            functionType = intent.getExtras().getString("functionType");
        }

        FS.log_v("tag", "call to short fro alarmreceiver: " + System.currentTimeMillis());

        new TimeService().setshortcorrelationid(context);
        new TimeService().setsessionstarttime(context,eventType,eventData,ruleName,functionType);

        Calendar c = Calendar.getInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        // The preference key comes from a string resource; when nothing is stored the value is 0.
        long shortcorrtime = sharedPreferences.getLong(context.getResources().getString(R.string.shortcorrtime), 0);

        FS.log_v("shortcorrtime", "startAlarmManager: " + shortcorrtime);
        // Logged only; the alarm below uses a fresh System.currentTimeMillis() with the same
        // offset.
        long notificationTime = c.getTimeInMillis() + shortcorrtime;
        FS.log_v("notificationTime ", " " + notificationTime);
        // Cancelling the stored PendingIntent first keeps a single repeating alarm alive across
        // firings.
        if (ManageUserDetails.alarmManager != null && ManageUserDetails.alarmIntent != null) {
            ManageUserDetails.alarmManager.cancel(ManageUserDetails.alarmIntent);
        }

        ManageUserDetails.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm;
        // From API 26 on the intent carries an action as well as the explicit receiver class;
        // older versions use a plain explicit intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            intentAlarm = new Intent("com.zennonex.targetone.alarm.action.trigger");
            intentAlarm.setClass(context, AlarmReceiver.class);
        } else {
            intentAlarm = new Intent(context, AlarmReceiver.class);
        }

        intentAlarm.putExtra("eventType",eventType);

        // A null eventData is sent on as "{}", so the next firing receives an empty JSON object
        // string.
        if(eventData==null)
        {
            intentAlarm.putExtra("eventData","{}");

        }else{
            intentAlarm.putExtra("eventData",eventData);

        }

        intentAlarm.putExtra("ruleName",ruleName);
        intentAlarm.putExtra("functionType",functionType);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras; API 31 and later require a mutability flag, hence FLAG_IMMUTABLE.
        ManageUserDetails.alarmIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        long currentTime = System.currentTimeMillis();
        // With shortcorrtime 900000 the first firing is about 15 minutes from now and repeats
        // roughly every 15 minutes; being inexact, the system may batch or shift it.
        ManageUserDetails.alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, currentTime + shortcorrtime, shortcorrtime, ManageUserDetails.alarmIntent);
    }
}
