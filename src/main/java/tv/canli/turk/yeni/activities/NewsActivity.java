/*
 * Downloads a news list from the url_football resource and shows it in a vertical RecyclerView. A
 * progress bar stays visible from onCreate until the request finishes, successfully or not. An
 * empty body or a network failure shows a short error toast, and interstitials requested through
 * ChannelsUtils go to the base activity.
 */
package tv.canli.turk.yeni.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.base.BaseActivity;
import tv.canli.turk.yeni.controller.NewsAdapter;
import tv.canli.turk.yeni.model.Channel;
import tv.canli.turk.yeni.model.News;
import tv.canli.turk.yeni.utils.ChannelsUtils;
import tv.canli.turk.yeni.vendor.JSONParser;

public class NewsActivity extends BaseActivity implements ChannelsUtils.InterstitialListener {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news);
        showHomeButton();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The spinner is shown before the request starts, and the response handler's onFinish
        // hides it.
        setLoading(true);
        getNews();
    }

    @Override
    public void onShowInterstitial(ChannelsUtils utils, Channel channel) {
        showInterstitial(utils, channel);
    }

    private void setupRecycler(ArrayList<News> news) {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter and layout manager are attached on each call, replacing any earlier list.
        NewsAdapter newsAdapter = new NewsAdapter(this, news, R.layout.item_news);
        recyclerView.setAdapter(newsAdapter);
    }

    private void setLoading(boolean val) {
        if (progressBar != null) {
            progressBar.setVisibility(val ? View.VISIBLE : View.GONE);
        }
    }

    public void getNews() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Connect and response timeouts are 120000 ms, two minutes each.
        httpClient.setConnectTimeout(2*60*1000);
        httpClient.setResponseTimeout(2*60*1000);
        httpClient.get(getString(R.string.url_football), new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                setLoading(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A successful response without a body gets the same networking error as a failed
                // request, and the list is never built.
                if (responseBody == null){
                    Toast.makeText(NewsActivity.this, getString(R.string.error_networking), Toast.LENGTH_SHORT).show();
                }else{
                    String response = new String(responseBody);

                    ArrayList<News> news = JSONParser.parseNews(response);

                    setupRecycler(news);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(NewsActivity.this, getString(R.string.error_networking), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
