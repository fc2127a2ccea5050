/*
 * Builds two alert dialogs on DialogBuilder. The update prompt is shown at once, and its positive
 * button opens the given site in a viewer. The sleep-timer dialog is returned as an unshown
 * builder, so the caller decides when to display it. It reads its text field only when OK is
 * pressed, and it offers a cancel button only when the app's manager already holds a timer.
 */
package tv.canli.turk.yeni.vendor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import tv.canli.turk.yeni.App;
import tv.canli.turk.yeni.R;

/**
 * The app's ready-made dialogs: the update prompt and the sleep-timer input.
 */
public class Dialog {

    /**
     * Implemented by the caller of Sleep. onSubmit receives the field itself, so parsing the
     * minutes is left to the implementer. getApp supplies the App whose timer state decides
     * whether the extra button is added.
     */
    public interface TimerListener {
        void onSubmit(EditText input);

        App getApp();
    }

    /**
     * Update prompt with the given icon; its button opens the download site.
     */
    public static AlertDialog show(final Context context, int icon, final String site) {
        return new DialogBuilder(context)
                .setIcon(icon)
                .setTitle(R.string.app_name)
                .setMessage(context.getString(R.string.downloadFor, context.getString(R.string.app_name), "Google Play"))
                .setPositiveButton("İndir", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When no app can handle the link, the exception is printed and the click
                        // ends there.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(site)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("Daha sonra", null)
                .show();
    }

    /**
     * Asks for the sleep time in minutes and hands the field to the listener; while a timer runs
     * it can also be cancelled here.
     */
    public static AlertDialog.Builder Sleep(Context context, final TimerListener listener) {
        final DialogBuilder builder = new DialogBuilder(context);
        // The field is added before the title and message are set. The same builder is kept so
        // that the OK handler can read the field's text later.
        builder.addEditText();
        builder.setTitle(R.string.sleep_mode)
                .setMessage(R.string.text_minutes)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSubmit(builder.getEditText());
                    }
                });
        // Checked once, while building. A timer started or stopped after this call does not change
        // which buttons the dialog has.
        final App app = listener.getApp();
        if (app != null && app.getManager() != null && app.getManager().getTimer() != null) {
            builder.setNeutralButton("Zamanlayıcıyı kapat", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    app.cancelTimer();
                }
            });
        }
        return builder;
    }
}
