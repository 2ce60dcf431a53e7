/*
 * Sends JSON requests tagged with device details to the configured app URL and turns the replies
 * into JSON values for callbacks. The single instance is created on the first getInstance call. It
 * reads the serial, MAC and AppConfig once into static fields and initialises Networking. Each
 * post call then re-reads the activation code, adds identity fields to the caller's object,
 * XOR-encodes the text with the app id and sends it as the "json" form field. Replies are
 * XOR-decoded with the same key, trimmed and parsed for ApiCallback or ApiCallback2, and any
 * failure goes to onError.
 */
package com.dream.tv;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.network.Networking;
import com.network.common.Priority;
import com.network.error.ApiError;
import com.network.interfaces.OkHttpResponseListener;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient
{

    /**
     * Set by getInstance on first use and never reset here, so the constructor's device reads
     * happen once per process.
     */
    private static ApiClient instance;
    /**
     * Serial, MAC and config are assigned only in the constructor, while activationCode is also
     * reassigned at the start of each post method.
     */
    private static String serialNumber;
    private static String macAddress;
    private static AppConfig appConfig;
    private static String activationCode;

    private ApiClient()
    {

        // On API levels above 14, the thread that first calls getInstance gets a permit-all
        // policy, so StrictMode does not flag disk or network work on that thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // getDeviceSerial caches its result in preferences, so once stored the same value comes
        // back on later launches.
        serialNumber = AppSettings.getDeviceSerial(Application.getAppContext());
        // Comes from eth0, or from wlan0 when eth0 gives nothing or the fixed address checked in
        // getDefaultMac; it is "" when no interface matches.
        macAddress=AppSettings.getNetworkMac(Application.getAppContext());
        appConfig = new AppConfig();
        activationCode = AppSettings.getPrefs(Application.getAppContext()).getString("SP_VAR_ACTIVATION_CODE", "");
        // Networking must be set up before any request is built; the constructor is private and
        // only getInstance calls it, so every instance has passed this line.
        Networking.initialize(Application.getAppContext());

    }


    public static ApiClient getInstance()
    {
        if (instance != null)
            return instance;
        else
        {
            instance = new ApiClient();
            return instance;
        }
    }

    // XORs each character of data with the key, repeating the key as needed
    public String xorCipher(String data, String cipher)
    {
        // A null input or key returns null rather than throwing.
        if(data == null || cipher == null)
            return null;

        // An empty key makes i % keys_len divide by zero, which is caught and gives null, unless
        // data is also empty, in which case the loop never runs and "" is returned.
        try {
            char[] keys = cipher.toCharArray();
            char[] data_arr = data.toCharArray();

            int data_len = data_arr.length;
            int keys_len = keys.length;
            char[] result_arr = new char[data_len];

            for (int i = 0; i < data_len; i++) {
                // The key repeats by index modulo its length, so with a 3-character key, data
                // index 4 uses keys[1]; XOR undoes itself, so the same call with the same key
                // decodes the reply.
                result_arr[i] = (char) (data_arr[i] ^ keys[i % keys_len]);
            }
            return new String(result_arr);

        } catch (Exception ignored) { }

        return null;
    }

    public void postJsonArray(final JSONObject data, final ApiCallback callback)
    {
        // Re-read on every call so that a code saved after this instance was built is still sent.
        activationCode = AppSettings.getPrefs(Application.getAppContext()).getString("SP_VAR_ACTIVATION_CODE", "");

        // put overwrites any existing sn, model, group, code or mac entry and changes the caller's
        // own JSONObject.
        try
        {
            data.put("sn", serialNumber);
            data.put("model", Build.MODEL);
            data.put("group", appConfig.getVersionCode());
            data.put("code", activationCode);
            data.put("mac", macAddress);
        }
        catch (JSONException e)
        {
            // A failed put is only printed; the request still goes out with the fields added
            // before it.
            e.printStackTrace();
        }

        // The user agent joins packageSuffix, model and Android release with single spaces, so for
        // example "tv", "X1" and "9" give "tv X1 9".
        Networking.post(appConfig.getAppUrl())
                .addBodyParameter("json", xorCipher(data.toString(), appConfig.getAppId()))
                .setPriority(Priority.HIGH)
                .setUserAgent(appConfig.packageSuffix + " " + Build.MODEL + " " + Build.VERSION.RELEASE)
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener()
                {
                    @Override
                    public void onError(ApiError error)
                    {
                        Log.e("ERROR: ", error.getDetail());
                        callback.onError(error);
                    }

                    @Override
                    public void onResponse(Response okHttpResponse)
                    {
                        try
                        {
                            // string() reads the whole body into memory; if body() is null, the
                            // call throws and the catch below handles it like a parse failure.
                            String data = okHttpResponse.body().string();
                            Log.i("Encoded RESPONSE: ", data + " end");
                            // trim removes characters up to U+0020 from both ends; a null decode
                            // throws here and is reported through onError.
                            data = xorCipher(data, appConfig.getAppId()).trim();
                            Log.i("Decoded RESPONSE: ", data + " end");

                            // Any exception from here, including one thrown inside the caller's
                            // onLoaded, reaches the catch and becomes an onError call.
                            callback.onLoaded(new JSONArray(data));

                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                            // The exception message fills both the detail and the body of a fresh
                            // ApiError.
                            ApiError error = new ApiError();
                            error.setDetail(exception.getMessage());
                            error.setBody(exception.getMessage());
                            callback.onError(error);
                        }
                    }
                });
    }



    /**
     * Same request flow as postJsonArray, but the decoded reply must be a JSON object and goes to
     * ApiCallback2.onSuccess.
     */
    public void postJsonObject(final JSONObject data, final ApiCallback2 callback)
    {
        activationCode = AppSettings.getPrefs(Application.getAppContext()).getString("SP_VAR_ACTIVATION_CODE", "");

        try
        {
            data.put("sn", serialNumber);
            data.put("model", Build.MODEL);
            data.put("group", appConfig.getVersionCode());
            data.put("code", activationCode);
            data.put("mac", macAddress);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Only the field names are logged, the payload carries the activation code
        Log.e("PAYLOAD---------", "" + data.names());
        Networking.post(appConfig.getAppUrl())
                .addBodyParameter("json", xorCipher(data.toString(), appConfig.getAppId()))
                .setPriority(Priority.HIGH)
                .setUserAgent(appConfig.packageSuffix + " " + Build.MODEL + " " + Build.VERSION.RELEASE)
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener()
                {
                    @Override
                    public void onError(ApiError error)
                    {
                        Log.e("ERROR: ", error.getDetail());
                        callback.onError(error);
                    }

                    @Override
                    public void onResponse(Response okHttpResponse)
                    {
                        try
                        {
                            String data = okHttpResponse.body().string();
                            Log.i("Encoded RESPONSE: ", data + " end");
                            data = xorCipher(data,appConfig.getAppId()).trim();
                            Log.i("Decoded RESPONSE: ", data + " end");
                            Log.i("RESPONSE: ", data);
                            // A reply that parses only as an array, or not at all, throws
                            // JSONException and goes to onError instead.
                            callback.onSuccess(new JSONObject(data));

                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                            ApiError error = new ApiError();
                            error.setDetail(exception.getMessage());
                            error.setBody(exception.getMessage());
                            callback.onError(error);
                        }
                    }
                });
    }


    /**
     * onError receives library failures and any exception raised while reading, decoding, parsing
     * or handling the reply.
     */
    public interface ApiCallback
    {
        void onLoaded(JSONArray result);

        void onError(ApiError error);
    }

    public interface ApiCallback2
    {
        void onSuccess(JSONObject result);

        void onError(ApiError error);
    }

}
