package com.zenravel.mk_commons_plugin.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.PluginUtil;
import com.zenravel.mk_commons_plugin.api.protocols.ApiCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP call to the back end, shared by the API managers: made with HttpURLConnection on a
 * background thread, its JSON answer read with Gson, and its callback answered on the main thread.
 * Every request carries the API version and the device uuid; parameters are form-encoded.
 */
public class ApiClient {

    public static final String HEADER_API_VERSION = "X-MBV-ServerApi";
    public static final String HEADER_UUID = "X-MBV-Uuid";
    public static final String HEADER_CSRF_TOKEN = "X-CSRF-Token";
    public static final String API_VERSION = "1";
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String DELETE = "DELETE";

    /**
     * Used for both connecting and reading, so a stall at either stage fails after 20 s.
     */
    private static final int TIMEOUT_MS = 20000;
    /**
     * A cached pool gives each call an idle or new thread, with no bound on how many run at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String mBaseUrl;
    private final Gson mGson;
    /**
     * Callbacks are posted here, so they always run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The base URL ends with "/"; request paths are relative to it.
     */
    public ApiClient(String baseUrl, Gson gson) {
        // Kept as given. A base without its trailing "/" would be joined straight onto the first
        // path segment.
        mBaseUrl = baseUrl;
        mGson = gson;
    }

    /**
     * Gson as the back end writes its JSON: dates as "yyyy-MM-dd'T'HH:mm:ssZ".
     */
    public static GsonBuilder gsonBuilder() {
        return new GsonBuilder().setDateFormat(DATE_FORMAT);
    }

    /**
     * A request name followed by the given segments, each encoded: ("cart", "12", "coupons")
     * gives "cart/12/coupons".
     */
    public static String path(String requestName, String... segments) {
        StringBuilder path = new StringBuilder(requestName);
        for (String segment : segments) {
            // URLEncoder writes a space as "+", which is form encoding; in a path it must be
            // "%20". A "/" in a segment becomes "%2F", so it cannot add a level. A null segment
            // becomes the text "null".
            path.append('/').append(encode(String.valueOf(segment)).replace("+", "%20"));
        }
        return path.toString();
    }

    public <T> void call(IMobyContext context, String method, String path, Map<String, ?> query,
                         Map<String, ?> form, Type type, ApiCallback<T> callback) {
        // Sends no extra headers.
        call(context, method, path, query, form, null, type, callback);
    }

    /**
     * Starts the request and returns at once. The headers given with a value replace the default
     * ones of the same name. A type of Void ignores the answer's body and succeeds with null.
     */
    public <T> void call(IMobyContext context, final String method, final String path, Map<String, ?> query,
                         Map<String, ?> form, Map<String, String> headers, final Type type,
                         final ApiCallback<T> callback) {
        // Defaults go in first, so the given headers put in afterwards replace them.
        final Map<String, String> allHeaders = new HashMap<>();
        allHeaders.put(HEADER_API_VERSION, API_VERSION);
        // Read here, on the caller's thread, since it may create and save the uuid.
        allHeaders.put(HEADER_UUID, ApplicationUtils.getDeviceUuid(context));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // A null value keeps the default header rather than removing it.
                if (header.getValue() != null) {
                    allHeaders.put(header.getKey(), header.getValue());
                }
            }
        }
        // Query values are form-encoded, e.g. q = "a b" gives "?q=a+b". A null or empty map adds
        // no "?".
        final String url = mBaseUrl + path + (query == null || query.isEmpty() ? "" : "?" + formEncode(query));
        // A POST without parameters still sends its (empty) body.
        final String body = form != null ? formEncode(form) : POST.equals(method) ? "" : null;

        // The maps are encoded before the hand-off, so the caller may change them once call
        // returns.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // execute returns an ApiError instead of throwing, so the callback is always
                // answered.
                deliver(execute(method, url, body, allHeaders, type), callback);
            }
        });
    }

    private Object execute(String method, String url, String body, Map<String, String> headers, Type type) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only when there is a body. GET and DELETE without a form send none.
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The byte count of the encoded text. Form encoding is ASCII, so it equals the
                // text's length.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    // Closed even if the write fails, and that failure then reaches the
                    // IOException catch.
                    out.close();
                }
            }

            int status = connection.getResponseCode();
            // Any 2xx is a success, including 204 with an empty body.
            if (status >= 200 && status < 300) {
                String answer = read(connection.getInputStream());
                return parse(method, url, answer, type);
            }
            // getErrorStream may be null, and read turns that into an empty body.
            return serverError(status, read(connection.getErrorStream()));
        } catch (IOException | RuntimeException e) {
            return new ApiError(ApiError.NETWORK_ERROR, e.getLocalizedMessage(), e);
        } finally {
            if (connection != null) {
                // Disconnects in every case, including after an error status or an exception.
                connection.disconnect();
            }
        }
    }

    private Object parse(String method, String url, String answer, Type type) {
        // Void skips parsing, so an empty or non-JSON body still succeeds.
        if (type == Void.class) {
            return null;
        }
        try {
            // An empty body gives null from Gson, which is delivered as success(null).
            return mGson.fromJson(answer, type);
        } catch (RuntimeException e) {
            // The model adapters throw more than JsonParseException on a body they cannot read.
            return new ApiError(ApiError.INVALID_RESPONSE, "Unreadable answer to " + method + " " + url, e);
        }
    }

    /**
     * The back end's {"error_code", "message"}; a body of another form keeps the HTTP status as
     * the code.
     */
    private static ApiError serverError(int status, String answer) {
        String code = "HTTP_" + status;
        // An empty error body makes the code the message as well, e.g. "HTTP_500".
        String message = answer.isEmpty() ? code : answer;
        try {
            // A body that parses but is not an object, such as a bare word, keeps the raw text as
            // the message.
            JsonElement json = JsonParser.parseString(answer);
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                if (object.has("error_code") && !object.get("error_code").isJsonNull()) {
                    // getAsString throws on an object or array value. The catch then keeps the
                    // code and message set so far.
                    code = object.get("error_code").getAsString();
                }
                // Once the body is an object, a missing message falls back to the code, not the
                // raw body.
                message = object.has("message") && !object.get("message").isJsonNull()
                        ? object.get("message").getAsString() : code;
            }
        } catch (RuntimeException e) {
            // Not JSON: the raw body is the message.
        }
        return new ApiError(code, message, null);
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(final Object result, final ApiCallback<T> callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof ApiError) {
                    callback.error((ApiError) result);
                } else {
                    // Unchecked. A Type that does not match T fails with ClassCastException only
                    // once the callback receives the value.
                    callback.success((T) result);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // A missing stream reads as empty text.
        return in != null ? PluginUtil.readText(in) : "";
    }

    /**
     * Null values are left out; the others are sent as String.valueOf(value).
     */
    private static String formEncode(Map<String, ?> params) {
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            // Null keys are skipped as well as null values.
            if (param.getKey() == null || param.getValue() == null) {
                continue;
            }
            // An "&" goes only between pairs: a = 1 and b = "x y" give "a=1&b=x+y", in the map's
            // iteration order.
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            encoded.append(encode(param.getKey())).append('=').append(encode(String.valueOf(param.getValue())));
        }
        return encoded.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
