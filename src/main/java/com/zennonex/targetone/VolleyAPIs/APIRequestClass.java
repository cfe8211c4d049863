/*
 * Builds JSON event payloads from device, customer and session data read through CustomerProfile,
 * then posts them with Volley to an events URL assembled from three stored preference values.
 * clickstreamapi and realtimeapi each gather the data and store the payload, URL, event type,
 * context and a main-looper Handler in instance fields. Each then starts api_call or
 * real_time_api_call, which read those fields. Failed posts are sent again from the Handler every
 * 10 seconds until a per-instance counter runs out, and outcomes reach the APIResponseInterface
 * given to the constructor. Accepted (202) replies to certain event types also write flags to
 * shared preferences or clear the stored customer.
 */
package com.zennonex.targetone.VolleyAPIs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.app.NotificationManagerCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fullstory.FS;
import com.zennonex.targetone.CustomerProfile;
import com.zennonex.targetone.Interface.APIResponseInterface;
import com.zennonex.targetone.Model.Customer;
import com.zennonex.targetone.Model.Session;
import com.zennonex.targetone.Model.UserAgent;
import com.zennonex.targetone.TargetOneMobileSDK;
import com.zennonex.targetone.util.DemoConfig;
import com.zennonex.targetone.util.TargetOneSDKContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class APIRequestClass {


    /**
     * Receives every outcome. It is null after the no-arg constructor; api_call tolerates that
     * because each of its onCallback calls sits in a try, but the success path of
     * real_time_api_call does not.
     */
    APIResponseInterface apiResponseInterface;
    /**
     * Payload built by the latest clickstreamapi or realtimeapi call. Every retry re-sends this
     * same object, so a second call on one instance replaces what pending retries will send.
     */
    JSONObject json;
    RequestQueue requestQueue;
    /**
     * Set only after a URL has been built; the two send methods read it first thing, so calling
     * them before clickstreamapi or realtimeapi throws.
     */
    Context context;
    String url;
    /**
     * Attempt number for api_call, starting at 1 and raised only on errors, never reset. Once five
     * posts have failed it reaches 6, and every later api_call on this instance sends nothing.
     */
    int count = 1;
    /**
     * Error counter for real_time_api_call; it starts at 0, so that path allows six posts, and
     * like count it is never reset.
     */
    int count_realtime = 0;
    /**
     * Bound to the context's main looper, so retries run on the main thread after their delay.
     */
    Handler handler;
    /**
     * Chooses the side effects in api_call's 202 branch and is used in log tags.
     */
    String eventType;

    /**
     * Each request's Volley policy: one attempt, since the 10-second retries above do the retrying.
     */
    public static final int DEFAULT_MAX_RETRIES = 0;
    /**
     * Each attempt waits up to 60 seconds before Volley reports an error and the next 10-second
     * retry is scheduled.
     */
    public static final int DEFAULT_TIMEOUT_MS = 60000;
    /**
     * With zero Volley retries this multiplier is never applied.
     */
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    /**
     * Leaves apiResponseInterface null.
     */
    public APIRequestClass() {
    }

    public APIRequestClass(APIResponseInterface apiResponseInterface) {
        this.apiResponseInterface = apiResponseInterface;
    }

    // builds the clickstream request, stores it in the fields and calls api_call()
    public void clickstreamapi(Context context, JSONObject eventData, String event_type) {

        UserAgent userAgent = null;
        Customer customer = null;
        CustomerProfile customerProfile = null;
        Session session = null;
        String app_Version = null;

        // Each source is read in its own try, so one failed read does not skip the others; a part
        // that stays null shows up later as a missing or partial JSON block.
        try {
            customerProfile = new CustomerProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Device data is read fresh from the context on every call, unlike realtimeapi, which
            // takes the UserAgent stored by CustomerProfile.
            userAgent = UserAgent.getUserAgentInfo(context);
        } catch (Exception ignored) {
        }

        try {
            customer = customerProfile.getCustomer(context);
        } catch (Exception e) {
        }

        try {
            session = customerProfile.getSessionData(context);
        } catch (Exception e) {
        }

        SharedPreferences settings = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        // A missing advertise_id preference yields "0".
        String advertiseid = settings.getString("advertise_id", "0");
        // This call sits outside any try, so userAgent must be non-null here or the method throws
        // before any request is built.
        userAgent.setAdvertisingId(advertiseid);


        JSONObject jsonUserAgent = null;
        // org.json put with a null value removes the key. Getters that return null, such as
        // getBuild, whose field getUserAgentInfo never sets, therefore leave their key out rather
        // than writing null.
        try {
            jsonUserAgent = new JSONObject();
            jsonUserAgent.put("customerDeviceOs", userAgent.getCustomerDeviceOS());
            jsonUserAgent.put("customerDeviceOsVersion", userAgent.getCustomerDeviceOSVersion());
            jsonUserAgent.put("customerDeviceType", userAgent.getCustomerDeviceType());
            jsonUserAgent.put("timezone", userAgent.getTimezone());
            jsonUserAgent.put("isMobileDevice", userAgent.getMobileDevice());
            jsonUserAgent.put("screenResolution", userAgent.getScreenResolution());
            jsonUserAgent.put("language", userAgent.getLanguage());
            jsonUserAgent.put("build", userAgent.getBuild());
            jsonUserAgent.put("manufacturer", userAgent.getManufacturer());
            jsonUserAgent.put("model", userAgent.getModel());
            jsonUserAgent.put("advertisingId", userAgent.getAdvertisingId());
            FS.log_d("notification is enabled: ",
                    " " + NotificationManagerCompat.from(context).areNotificationsEnabled());
            // Notification permission is read live on every event and sent as a boolean.
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                jsonUserAgent.put("deviceEnabledNotification", true);
            } else {
                jsonUserAgent.put("deviceEnabledNotification", false);
            }

        } catch (Exception e) {
            // If any put throws, the keys after it are missing, but the partial object is still
            // sent.
            e.printStackTrace();
        }

        // The client correlator id serves both as clientCorrelatorId and as the customer uuid in
        // this payload, whereas realtimeapi sends customer.getUuid().
        String client = customerProfile.getclientCorrelatorId(context);

        JSONObject jsonCustomer = null;
        try {
            // If customer is null, the first customer getter throws after uuid was put, so the
            // customer block holds only uuid.
            jsonCustomer = new JSONObject();
            jsonCustomer.put("uuid", client);
            jsonCustomer.put("customerCode", customer.getCustomerCode());
            jsonCustomer.put("email", customer.getEmail());
            jsonCustomer.put("mobile", customer.getMobileNo());
            jsonCustomer.put("deviceToken", customer.getDeviceToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonSession = null;
        try {
            // A null session throws on the first getter, leaving an empty session object in the
            // payload.
            jsonSession = new JSONObject();
            jsonSession.put("sessionKey", session.getSessionKey());
            jsonSession.put("customerIPAddress", session.getCustomerIPAddress());
            jsonSession.put("city", session.getCity());
            jsonSession.put("state", session.getState());
            jsonSession.put("country", session.getCountry());
            jsonSession.put("lat", session.getLat());
            jsonSession.put("lon", session.getLong());
            jsonSession.put("cookieId", session.getCookieId());
            jsonSession.put("sessionStartTime", session.getSessionStartTime());
            jsonSession.put("locale", session.getLocale());
            jsonSession.put("shortLivedCookie", session.getShortLivedCookie());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject clickstreamRequest = new JSONObject();
        // Milliseconds since the epoch, as a decimal string.
        String requestTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
        // The app's display label is sent as srcType.
        String appname = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();


        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_Version = packageInfo.versionName;
            FS.log_d("versionName ", " " + app_Version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Minute precision in UTC with a literal " UTC" suffix, so a clock time of 14:05:59 is
        // written as the date plus "14:05 UTC" and the seconds are dropped. A new SimpleDateFormat
        // is made per call because instances are not thread-safe.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dt.setTimeZone(TimeZone.getTimeZone("UTC"));
        String event_time = dt.format(new Date()) + " UTC";

        try {
            // All top-level keys go in one try, so a failure partway leaves the later keys, such
            // as eventData, unset while the request is still sent.
            clickstreamRequest.put("sdkVersion", DemoConfig.VERSION_NAME);
            clickstreamRequest.put("appVersion", app_Version);
            clickstreamRequest.put("srcId", "MobileApp");
            clickstreamRequest.put("srcType", appname);
            clickstreamRequest.put("clientCorrelatorId", client);
            clickstreamRequest.put("requestTime", requestTime);
            clickstreamRequest.put("userAgent", jsonUserAgent);
            clickstreamRequest.put("session", jsonSession);
            clickstreamRequest.put("customer", jsonCustomer);
            clickstreamRequest.put("eventDateTime", event_time);
            clickstreamRequest.put("eventData", eventData);

            //adding header data
            JSONObject jsonObject = TargetOneMobileSDK.getInstance().getEventHeader(context);
            // Only a non-null header object is added.
            if (jsonObject != null) {
                clickstreamRequest.put("eventHeader", jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        requestQueue = RequestQueueSingleton.getInstance(context).getRequestQueue();


        // event_type is appended before the placeholders are substituted, so the replacements
        // below also act on the event name.
        String url = "https://URL_PREFIX.events-api.example/CONTEXT/rest/events/TENANT_HASH/" + event_type;
        String TENANT_HASH = TargetOneMobileSDK.getDataFromPref(context, "__TENANT_HASH");
        String CONTEXT_PATH = TargetOneMobileSDK.getDataFromPref(context, "__CONTEXT_PATH");
        String URL_PREFIX = TargetOneMobileSDK.getDataFromPref(context, "__URL_PREFIX");

        // Until init has stored all three values there is nowhere to send to, so no request is made.
        if (TENANT_HASH == null || URL_PREFIX == null || CONTEXT_PATH == null) {
            return;
        }
        // Each replace rewrites every occurrence in the whole string, in the order TENANT_HASH,
        // URL_PREFIX, CONTEXT, so a stored value or an event name containing a later placeholder
        // word is rewritten too. For example, prefix "abc", context "t1", hash "h42" and event
        // "eventLogin" give a host starting with abc and the path /t1/rest/events/h42/eventLogin.
        url = url.replace("TENANT_HASH", TENANT_HASH).replace("URL_PREFIX", URL_PREFIX).replace("CONTEXT", CONTEXT_PATH);

        // These fields are the only input api_call reads, so they are set only after the URL
        // check. On an early return, the fields from a previous call stay in place.
        this.context = context;
        this.json = clickstreamRequest;
        this.url = url;
        this.eventType = event_type;
        // A new Handler is made per call. Retries queued on an earlier Handler still fire and call
        // api_call, which then reads the new fields.
        handler = new Handler(context.getMainLooper());

        api_call();


    }

    //api_call_for_real_time_data
    public void realtimeapi(Context context, JSONObject eventData, String event_type, String realtimeparam) {


        UserAgent userAgent = null;
        Customer customer = null;
        Session session = null;
        String app_Version = null;
        CustomerProfile customerProfile = null;

        try {
            customerProfile = new CustomerProfile();
        } catch (Exception ignored) {
        }

        try {
            // Unlike clickstreamapi, the user agent comes from CustomerProfile's stored UserAgent,
            // and no advertisingId, build, manufacturer or model keys are sent.
            userAgent = customerProfile.getUserAgent(context);
        } catch (Exception ignored) {
        }

        try {
            customer = customerProfile.getCustomer(context);
        } catch (Exception ignored) {
        }

        try {
            session = customerProfile.getSessionData(context);
        } catch (Exception e) {
        }

        JSONObject jsonUserAgent = null;
        try {
            // If userAgent is null, the first getter throws, leaving an empty userAgent object
            // with no deviceEnabledNotification key.
            jsonUserAgent = new JSONObject();
            jsonUserAgent.put("customerDeviceOs", userAgent.getCustomerDeviceOS());
            jsonUserAgent.put("customerDeviceOsVersion", userAgent.getCustomerDeviceOSVersion());
            jsonUserAgent.put("customerDeviceType", userAgent.getCustomerDeviceType());
            jsonUserAgent.put("timezone", userAgent.getTimezone());
            jsonUserAgent.put("isMobileDevice", userAgent.getMobileDevice());
            jsonUserAgent.put("screenResolution", userAgent.getScreenResolution());
            jsonUserAgent.put("language", userAgent.getLanguage());
            FS.log_d("not enabled ", " " + NotificationManagerCompat.from(context).areNotificationsEnabled());
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                jsonUserAgent.put("deviceEnabledNotification", true);
            } else {
                jsonUserAgent.put("deviceEnabledNotification", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonCustomer = null;
        try {
            jsonCustomer = new JSONObject();
            // uuid here comes from the Customer object, not from the client correlator id.
            jsonCustomer.put("uuid", customer.getUuid());
            jsonCustomer.put("customerCode", customer.getCustomerCode());
            jsonCustomer.put("email", customer.getEmail());
            jsonCustomer.put("mobile", customer.getMobileNo());
            jsonCustomer.put("deviceToken", customer.getDeviceToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonSession = null;
        try {
            jsonSession = new JSONObject();
            jsonSession.put("sessionKey", session.getSessionKey());
            jsonSession.put("customerIPAddress", session.getCustomerIPAddress());
            jsonSession.put("city", session.getCity());
            jsonSession.put("state", session.getState());
            jsonSession.put("country", session.getCountry());
            jsonSession.put("lat", session.getLat());
            jsonSession.put("lon", session.getLong());
            jsonSession.put("cookieId", session.getCookieId());
            jsonSession.put("sessionStartTime", session.getSessionStartTime());
            jsonSession.put("locale", session.getLocale());
            jsonSession.put("shortLivedCookie", session.getShortLivedCookie());
        } catch (Exception e) {
            e.printStackTrace();
        }


        JSONObject clickstreamRequest = new JSONObject();
        // page is always sent as an empty object.
        JSONObject jsonPage = new JSONObject();
        String client = customerProfile.getclientCorrelatorId(context);
        String requestTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
        String appname = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();


        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_Version = packageInfo.versionName;
            FS.log_d("versionName ", " " + app_Version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dt.setTimeZone(TimeZone.getTimeZone("UTC"));
        String event_time = dt.format(new Date()) + " UTC";


        try {
            clickstreamRequest.put("sdkVersion", DemoConfig.VERSION_NAME);
            clickstreamRequest.put("appVersion", app_Version);
            clickstreamRequest.put("srcId", "MobileApp");
            clickstreamRequest.put("srcType", appname);
            clickstreamRequest.put("clientCorrelatorId", client);
            clickstreamRequest.put("requestTime", requestTime);
            clickstreamRequest.put("userAgent", jsonUserAgent);
            clickstreamRequest.put("session", jsonSession);
            clickstreamRequest.put("customer", jsonCustomer);
            clickstreamRequest.put("page", jsonPage);
            clickstreamRequest.put("eventDateTime", event_time);
            clickstreamRequest.put("eventData", eventData);
            // There is no null check here, but putting null simply removes the key, so the result
            // matches clickstreamapi.
            clickstreamRequest.put("eventHeader", TargetOneMobileSDK.getInstance().getEventHeader(context));

        } catch (Exception e) {
            e.printStackTrace();
        }

        requestQueue = RequestQueueSingleton.getInstance(context).getRequestQueue();


        String TENANT_HASH = TargetOneMobileSDK.getDataFromPref(context, "__TENANT_HASH");
        String CONTEXT_PATH = TargetOneMobileSDK.getDataFromPref(context, "__CONTEXT_PATH");
        String URL_PREFIX = TargetOneMobileSDK.getDataFromPref(context, "__URL_PREFIX");
        // As in clickstreamapi, no request is made until init has stored all three values.
        if (TENANT_HASH == null || URL_PREFIX == null || CONTEXT_PATH == null) {
            return;
        }
        // Same template as clickstreamapi, with realtimeparam added as one more path segment;
        // event "eventX" with param "p1" ends the path with /eventX/p1, and both are appended
        // before the placeholders are replaced.
        String base_url = "https://URL_PREFIX.events-api.example/CONTEXT/rest/events/TENANT_HASH/" + event_type + "/" + realtimeparam;
        base_url = base_url.replace("TENANT_HASH", TENANT_HASH)
                .replace("URL_PREFIX", URL_PREFIX)
                .replace("CONTEXT", CONTEXT_PATH);

        // Same field hand-over as clickstreamapi, but the send goes through real_time_api_call and
        // its own counter.
        this.context = context;
        this.json = clickstreamRequest;
        this.url = base_url;
        this.eventType = event_type;
        handler = new Handler(context.getMainLooper());

        real_time_api_call();


    }


    /**
     * Posts json to url once per call while count is at most 5, and every failure schedules
     * another call 10 seconds later. Trace: failures at count 1, 2, 3 and 4 raise it to 2, 3, 4
     * and 5, and reaching 5 fires the failure callback. The fifth post, sent with count 5, fails
     * to 6 without a callback, and the call it schedules sends nothing. So there are at most five
     * posts, and failure is reported after the fourth.
     */
    public void api_call() {

        FS.log_d(eventType + " url ", " " + url);


        // One editor per attempt is captured by both listeners; each branch calls apply, which
        // writes asynchronously.
        SharedPreferences shared_pref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_pref.edit();
        if (count <= 5) {
            Map<String, String> headers = new HashMap();
            headers.put("Content-Type", "application/json");
            //access_token
            String accessToken = TargetOneMobileSDK.getDataFromPref(context, "__ACCESS_TOKEN");
            // The access_token header is sent only when a non-blank token is stored.
            if (accessToken != null && accessToken.trim().length() > 0) {
                headers.put("access_token", accessToken);
            }

            FS.log_d(eventType + " json object ", " " + this.json.toString());

            final ServerStatusRequestObject request = new ServerStatusRequestObject(Request.Method.POST,
                    url, headers, json.toString(),
                    new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {

                            // The success listener receives the response as an Object and casts it
                            // to int, so it expects a boxed Integer status code.
                            int responsecode = (int) response;

                            FS.log_d(eventType + " StatusCode", "" + response);
                            String status_message = "";
                            try {
                                // Every status that reaches this listener is reported, not only
                                // 200 or 202, with a null body and an empty message; an exception
                                // from the listener is swallowed so the preference writes below
                                // still run.
                                apiResponseInterface.onCallback(responsecode, null, "");
                            } catch (Exception e) {
                            }

                            // Only 200 and 202 are stored under StatusCode; any other status here
                            // is reported but stored nowhere and logged with an empty message.
                            if (responsecode == 200) {
                                status_message = "The request is successful.";
                                editor.putString("StatusCode", String.valueOf(responsecode));
                                editor.apply();
                            } else if (responsecode == 202) {
                                status_message = "Request accepted.";
                                editor.putString("StatusCode", String.valueOf(responsecode));
                                editor.apply();


                                if (eventType.equals("eventDeviceRegistration")) {
                                    // An accepted registration sets all three flags together; the
                                    // error listener sets reg_initiated back to false.
                                    editor.putBoolean("device_registration", true);

                                    editor.putBoolean("flag_reinstall", true);

                                    editor.putBoolean("reg_initiated", true);
                                    editor.apply();
                                }
                                if (eventType.equals("eventXiaomiRegistration")) {
                                    editor.putBoolean("xiaomi_device_registration", true);
                                    editor.apply();
                                }


                                //removing customer data on logout
                                if (eventType.equals("eventLogout")) {
                                    // The stored customer is cleared only after the server
                                    // accepted the logout.
                                    CustomerProfile customerProfile = new CustomerProfile();
                                    customerProfile.removeCustomerProfile(context);
                                }

                                if (eventType.equals("eventAppNotification")) {

                                    try {
                                        // Copies eventData.clickUrl from the sent payload into the
                                        // static DemoConfig.deeplinkurl; a missing key throws
                                        // JSONException, which is printed, and the old value is
                                        // kept.
                                        JSONObject data = json.getJSONObject("eventData");
                                        DemoConfig.deeplinkurl = data.getString("clickUrl");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            FS.log_d("message", status_message);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // statusCode stays 0 and message stays empty when Volley got no
                            // response at all, as on a timeout or a lost connection.
                            int statusCode = 0;
                            String message = "";

                            if (eventType.equals("eventDeviceRegistration")) {
                                // Written at once, also for errors without a status code, so the
                                // next token hand-over registers again.
                                editor.putBoolean("reg_initiated", false);
                                editor.apply();
                            }

                            // Raised before the check below, so the callback fires on the failure
                            // that brings count to 5.
                            count++;

                            if (error.networkResponse != null) {
                                statusCode = error.networkResponse.statusCode;
                                message = error.getMessage();
                            }
                            try {
                                if (count == 5) {
                                    apiResponseInterface.onCallback(statusCode, null, message);
                                }
                            } catch (Exception e) {
                            }

                            // A failure without a response leaves the last stored StatusCode
                            // unchanged.
                            if (statusCode != 0) {
                                editor.putString("StatusCode", String.valueOf(statusCode));
                                editor.apply();
                            }

                            // The retry is always posted; once count exceeds 5, the scheduled
                            // api_call returns without sending.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    api_call();
                                }
                            }, 10000);
                        }
                    }
            );
            request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        }
    }

    /**
     * Same retry scheme as api_call, but on count_realtime starting at 0. Failures raise it from 1
     * to 5 and the callback fires at 5; a sixth post then fails to 6 silently, and the next
     * scheduled call sends nothing, so up to six posts are made.
     */
    public void real_time_api_call() {

        FS.log_d(eventType + " url ", " " + url);

        SharedPreferences shared_pref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_pref.edit();

        if (count_realtime <= 5) {
            Map<String, String> headers = new HashMap();
            headers.put("Content-Type", "application/json");

            // JsonObjectRequest sends json as the body and parses the reply into the JSONObject
            // passed to the success listener.
            final JsonObjectRequest request =
                    new JsonObjectRequest(
                            Request.Method.POST,
                            url, json,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    FS.log_d("", response.toString());
                                    // Success reports status 0 with the parsed body, unlike
                                    // api_call, which reports the HTTP status. This call is not in
                                    // a try, so apiResponseInterface must be set.
                                    apiResponseInterface.onCallback(0, response, "");
                                    if (response != null) {
                                        // A non-null reply is stored as StatusCode 202, whatever
                                        // the actual HTTP status was.
                                        editor.putString("StatusCode", String.valueOf(202));
                                        editor.apply();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    int statuscode = 0;
                                    String error_message = "";
                                    if (error.networkResponse != null) {
                                        statuscode = error.networkResponse.statusCode;
                                        error_message = error.getMessage();
                                    }


                                    count_realtime++;
                                    try {
                                        if (count_realtime == 5) {
                                            apiResponseInterface.onCallback(statuscode, null, error_message);
                                        }
                                    } catch (Exception e) {
                                    }

                                    if (statuscode != 0) {
                                        editor.putString("StatusCode", String.valueOf(statuscode));
                                        editor.apply();
                                    }

                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            real_time_api_call();
                                        }
                                    }, 10000);

                                }
                            }

                    ) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("Content-Type",
                                    "application/json; charset=utf-8");

                            return params;
                        }
                    };
            request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        }

    }

}
