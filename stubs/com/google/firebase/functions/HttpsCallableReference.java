package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Functions' HttpsCallableReference (no registry serves it): call(data)
 * posts {"data": data} as JSON to &lt;firebase.functions.url&gt;/&lt;name&gt; off the main thread and
 * answers the reply's "result". No URL set or no answer: FirebaseFunctionsException UNAVAILABLE;
 * an error status or a reply without "result": INTERNAL.
 */
public class HttpsCallableReference {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(final Object data) {
        return Tasks.call(EXECUTOR, new Callable<HttpsCallableResult>() {
            @Override
            public HttpsCallableResult call() throws Exception {
                return new HttpsCallableResult(post(data));
            }
        });
    }

    private Object post(Object data) throws FirebaseFunctionsException, JSONException {
        // The URL comes only from the system property; the real SDK builds it from project and
        // region.
        String baseUrl = System.getProperty(FirebaseFunctions.URL_PROPERTY);
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new FirebaseFunctionsException("No functions URL set (" + FirebaseFunctions.URL_PROPERTY + ")",
                    FirebaseFunctionsException.Code.UNAVAILABLE, null, null);
        }
        JSONObject body = new JSONObject();
        body.put("data", JSONObject.wrap(data));

        int status;
        String reply;
        try {
            // No timeout is set here; the real callable gives up after 70 seconds by default.
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/" + name).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // No auth or instance-ID headers are sent, unlike the real SDK.
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            reply = in == null ? "" : readAll(in);
            connection.disconnect();
        } catch (IOException e) {
            throw new FirebaseFunctionsException("No answer from " + baseUrl,
                    FirebaseFunctionsException.Code.UNAVAILABLE, null, e);
        }
        // Every non-200 status becomes INTERNAL here; the real SDK maps statuses such as 404 to
        // NOT_FOUND.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new FirebaseFunctionsException("HTTP " + status + ": " + reply,
                    FirebaseFunctionsException.Code.INTERNAL, null, null);
        }
        JSONObject json = new JSONObject(reply);
        if (!json.has("result")) {
            throw new FirebaseFunctionsException("The answer of " + name + " holds no result",
                    FirebaseFunctionsException.Code.INTERNAL, null, null);
        }
        return decode(json.get("result"));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static Object decode(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(decode(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
