/*
 * Contact form that pre-fills the user's email, checks that the name, message and email fields are
 * filled, and posts them as form parameters to the contact URL. A non-cancelable progress dialog
 * is shown during the request. That same dialog then turns into a success or error alert with an
 * OK button. Email lookup first goes through UserEmailFetcher.getEmailWithPermission, and the
 * permission callback retries with getEmail.
 */
package tv.canli.turk.yeni.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import tv.canli.turk.yeni.R;
import tv.canli.turk.yeni.activities.base.BaseActivity;
import tv.canli.turk.yeni.utils.UserEmailFetcher;

public class ContactActivity extends BaseActivity {

    private EditText nameET;
    private EditText emailET;
    private EditText messageET;
    private SweetAlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.contact_us);
        }

        nameET = (EditText)findViewById(R.id.edittext_name);
        emailET = (EditText)findViewById(R.id.edittext_email);
        messageET = (EditText)findViewById(R.id.edittext_message);

        fillEmail();

        Button sendMessageButton = (Button)findViewById(R.id.button_submit_message);
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSend();
            }
        });
    }

    /**
     * A null result leaves the field empty for the user to type.
     */
    private void fillEmail() {
        String email = UserEmailFetcher.getEmailWithPermission(this);
        if (email != null) {
            emailET.setText(email);
        }
    }

    /**
     * The request code is not checked, so any permission result whose first entry is granted
     * triggers the email lookup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            String email = UserEmailFetcher.getEmail(this);
            if (email != null) {
                emailET.setText(email);
            }

        }
    }

    /**
     * All errors are cleared first so stale markers vanish. Every empty field is then flagged, and
     * focus goes to the last failing check. With name and email both empty, both show errors and
     * email gets focus. The email is only checked for emptiness, not for its format.
     */
    private void attemptSend() {
        emailET.setError(null);
        nameET.setError(null);
        messageET.setError(null);
        View focusView = null;

        String email = emailET.getText().toString();
        String name = nameET.getText().toString();
        String message = messageET.getText().toString();

        boolean cancel = false;

        if (TextUtils.isEmpty(name)) {
            nameET.setError(getString(R.string.required_field));
            focusView = nameET;
            cancel = true;
        }
        if (TextUtils.isEmpty(message)) {
            messageET.setError(getString(R.string.required_field));
            focusView = messageET;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            emailET.setError(getString(R.string.required_field));
            focusView = emailET;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because each check sets both.
        if (cancel) {
            focusView.requestFocus();
        } else {
            send(name, email, message);
        }
    }

    private void send(String name, String email, String message) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("email", email);
        params.put("message", message);

        // The dialog is kept in a field so the response callbacks can change it in place. It
        // cannot be cancelled until a response arrives.
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText(getString(R.string.please_wait));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(120000);
        client.setResponseTimeout(120000);
        client.post(getString(R.string.url_contact),
                params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The progress dialog becomes a success alert; it is made cancelable again
                        // so the user can dismiss it.
                        loadingDialog.setTitleText(getString(R.string.thank_you_for_feedback))
                                .setConfirmText(getString(R.string.dialog_ok))
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        loadingDialog.setCancelable(true);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        // Any failure, whether network or server status, shows the same error
                        // alert.
                        loadingDialog.setTitleText(getString(R.string.contact_server_error))
                                .setConfirmText(getString(R.string.dialog_ok))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        loadingDialog.setCancelable(true);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
