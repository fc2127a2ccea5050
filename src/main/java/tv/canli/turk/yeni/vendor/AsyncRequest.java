package tv.canli.turk.yeni.vendor;

import android.os.AsyncTask;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * One-shot HTTP GET on an AsyncTask; an instance can run only once, so build a new one for every
 * request.
 */
public class AsyncRequest extends AsyncTask<String, Void, byte[]> {

    private OkHttpClient client;
    private AsyncRequestListener listener;
    private Request.Builder builder;

    public interface AsyncRequestListener {
        void onStart();

        void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

        void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
    }

    public AsyncRequest() {
        client = new OkHttpClient();
        builder = new Request.Builder();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public void addHeader(String header, String value) {
        builder.addHeader(header, value);
    }

    public void setUserAgent(String userAgent) {
        // Uses addHeader, so calling it twice sends two User-Agent headers.
        builder.addHeader("User-Agent", userAgent);
    }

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
            // The body is returned for any HTTP status, so a 404 page still counts as success.
            responseBytes = response.body().bytes();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return responseBytes;
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        super.onPostExecute(bytes);
        if (listener != null) {
            if (bytes != null) {
                // Status and headers are not passed on: success always reports 200 with null
                // headers.
                listener.onSuccess(200, null, bytes);
            } else {
                // Any I/O failure is reported as 401 with no body or cause.
                listener.onFailure(401, null, null, null);
            }
        }
    }

    private Request getRequest(String url) {
        builder.url(url);
        return builder.build();
    }
}
