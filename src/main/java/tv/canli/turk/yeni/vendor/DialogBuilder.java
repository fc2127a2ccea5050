/*
 * AlertDialog builder that can place a single centred EditText as the dialog's view and hand it
 * back later, so the caller can read what was typed.
 */
package tv.canli.turk.yeni.vendor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class DialogBuilder extends AlertDialog.Builder {

    private EditText editText;

    public DialogBuilder(Context context) {
        super(context);
    }

    public AlertDialog.Builder addEditText() {
        // Defaults to number-only input.
        return addEditText(InputType.TYPE_CLASS_NUMBER);
    }

    public AlertDialog.Builder addEditText(int inputType) {
        editText = new EditText(this.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editText.setGravity(Gravity.CENTER);
        // Text alignment exists only from API 17, so older devices rely on the gravity set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        editText.setLayoutParams(lp);
        editText.setInputType(inputType);
        // The EditText replaces any view set earlier on this builder.
        this.setView(editText);
        return this;
    }

    /**
     * Null until addEditText has been called; each later call replaces it.
     */
    public EditText getEditText() {
        return editText;
    }
}
