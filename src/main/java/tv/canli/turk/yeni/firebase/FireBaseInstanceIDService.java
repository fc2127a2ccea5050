package tv.canli.turk.yeni.firebase;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Handles token refresh by storing the newest token in default shared preferences under
 * "oldtoken"; any failure here is swallowed.
 */
public class FireBaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            // Overwrites the stored value, so "oldtoken" always holds the latest token.
            sp.edit().putString("oldtoken",refreshedToken).apply(); //son kullandığımız refresh taken yeni
        }catch (Exception e){
        }
    }
}
