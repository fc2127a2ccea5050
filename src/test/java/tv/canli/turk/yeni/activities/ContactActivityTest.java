/*
 * Drives ContactActivity against the local Backend. With GET_ACCOUNTS granted and a Google account
 * present, the e-mail field must already be filled when the activity starts. A submit with an
 * empty message must flag that field and send nothing. After the message is filled, the test polls
 * until the Backend has recorded a post to the contact path, then compares the posted form fields
 * with what was entered.
 */
package tv.canli.turk.yeni.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import tv.canli.turk.yeni.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.canli.turk.yeni.TestSupport.settle;
import static tv.canli.turk.yeni.TestSupport.startBackend;
import static tv.canli.turk.yeni.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    @Test
    public void refusesAnEmptyFieldAndPostsAFullForm() throws Exception {
        // The permission and the account are set up before the activity is built, because the test
        // expects the e-mail field to be filled as soon as setup returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("izleyici@example.org", "com.google"));
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.edittext_name);
        EditText email = (EditText) activity.findViewById(R.id.edittext_email);
        EditText message = (EditText) activity.findViewById(R.id.edittext_message);
        assertEquals("izleyici@example.org", email.getText().toString());

        name.setText("Ayşe");
        activity.findViewById(R.id.button_submit_message).performClick();
        // A fixed wait instead of a poll, because the check is that no request arrives. 200 ms of
        // looper time gives any stray post the chance to show up.
        settle(200);
        assertEquals(activity.getString(R.string.required_field), message.getError().toString());
        assertTrue(Backend.received("/canlitv/contact.php").isEmpty());

        message.setText("Kanal Bir donuyor.");
        activity.findViewById(R.id.button_submit_message).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Backend.received("/canlitv/contact.php").isEmpty();
            }
        });
        // Entry 0 is the first recorded post. The refused submit must not have added one, so this
        // entry is the full form.
        Map<String, String> form = Backend.received("/canlitv/contact.php").get(0);
        assertEquals("Ayşe", form.get("name"));
        assertEquals("izleyici@example.org", form.get("email"));
        assertEquals("Kanal Bir donuyor.", form.get("message"));
    }
}
