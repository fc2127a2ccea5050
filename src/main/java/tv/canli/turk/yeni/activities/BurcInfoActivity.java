/*
 * Shows the text for one zodiac sign. An image resource, a title and a URL arrive as extras. The
 * page at the URL is fetched asynchronously, and the first paragraph of its HTML is shown, or an
 * error text if nothing usable arrives. The progress bar is hidden on both success and failure.
 */
package tv.canli.turk.yeni.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.base.BaseActivity;

public class BurcInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burc_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent i = getIntent();
        ImageView imageView = (ImageView) findViewById(R.id.imageview_zodiac_wall );
        // 0 is the default when the extra is absent, and in that case the layout's own image is
        // kept.
        int resId = i.getIntExtra("image",0);
        String caption = i.getStringExtra("title");
        String url = i.getStringExtra("url");
        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbarLayout.setTitle(caption);
        if (resId != 0) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, resId));
        }
        getBurcData(url);
    }
    
    private void getBurcData(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Both timeouts are 120000 ms, which is two minutes.
        client.setConnectTimeout(120000);
        client.setResponseTimeout(120000);
        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        final TextView textView = (TextView)findViewById(R.id.textview_burc_info);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.INVISIBLE);
                // Decodes with the platform default charset. The non-greedy pattern takes only the
                // first <p> element, and because '.' does not match line breaks, a paragraph that
                // spans lines gives no match.
                String html = new String(responseBody);
                Pattern pattern = Pattern.compile("<p>(.*?)</p>");
                Matcher matcher = pattern.matcher(html);
                if(matcher.find()) {
                   String text = matcher.group(1);
                   // Strips that exact character sequence and literal "<br />" tags from the
                   // extracted paragraph. Other inner markup is left as is.
                   text = text.replaceAll("\u00c2\ufffd","");
                   text = text.replaceAll("<br />","");
                   textView.setText(text);
                } else {
                    // With no match, the data error text is shown.
                    textView.setText(getString(R.string.error_data));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                progressBar.setVisibility(View.INVISIBLE);
                textView.setText(getString(R.string.error_networking));
            }
        });
    }
}
