/*
 * Runs one HTTP GET on a background thread with OkHttp and reports back through
 * AsyncRequestListener on the main thread. Callers add headers, then call make once, which stores
 * the listener and executes the task. onPreExecute fires onStart, doInBackground fetches the body,
 * and onPostExecute sends onSuccess for a successful response or onFailure otherwise. statusCode
 * and error are written by the worker thread and read only after it finishes.
 */
package tv.canli.turk.yeni.vendor;

import android.os.AsyncTask;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AsyncRequest extends AsyncTask<String, Void, byte[]> {

    private OkHttpClient client;
    private AsyncRequestListener listener;
    private Request.Builder builder;
    /**
     * The last HTTP status received; it stays 0 when the call throws before any response.
     */
    private int statusCode;
    private IOException error;

    public interface AsyncRequestListener {
        void onStart();

        void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

        void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
    }

    public AsyncRequest() {
        client = new OkHttpClient();
        builder = new Request.Builder();
        // Connect and read each give up after 30 seconds, which surfaces as an IOException and so
        // as onFailure.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public void addHeader(String header, String value) {
        builder.addHeader(header, value);
    }

    /**
     * The header is added rather than replaced, so a second call sends two User-Agent headers.
     */
    public void setUserAgent(String userAgent) {
        builder.addHeader("User-Agent", userAgent);
    }

    /**
     * An AsyncTask can execute only once, so each instance serves a single make call, and headers
     * must be added before it.
     */
    public void make(String url, AsyncRequestListener listener) {
        this.listener = listener;
        this.execute(url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected byte[] doInBackground(String... params) {
        byte[] responseBytes = null;
        try {
            Request request = getRequest(params[0]);
            Response response = client.newCall(request).execute();
            statusCode = response.code();
            // The body is read fully into memory, even for error statuses.
            responseBytes = response.body().bytes();
            // An error status such as 404 is a failure, whatever page comes with it.
            if (!response.isSuccessful()) responseBytes = null;
        } catch (IOException e) {
            e.printStackTrace();
            error = e;
        }

        return responseBytes;
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        super.onPostExecute(bytes);
        if (listener != null) {
            if (bytes != null) {
                // Headers are not passed on.
                listener.onSuccess(statusCode, null, bytes);
            } else {
                // The HTTP status, or 0 with the I/O failure as the cause.
                listener.onFailure(statusCode, null, null, error);
            }
        }
    }

    private Request getRequest(String url) {
        builder.url(url);
        return builder.build();
    }
}
