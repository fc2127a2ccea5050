// Replacement for the NiceSpinner widget (not served here): shows the selected entry of its list;
// a tap opens the list, and a pick shows it and tells the OnItemSelectedListener its index.
// attachDataSource and setSelectedIndex don't call the listener.
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {
    private final List<Object> items = new ArrayList<>();
    private AdapterView.OnItemSelectedListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    public <T> void attachDataSource(List<T> dataset) {
        items.clear();
        items.addAll(dataset);
        setSelectedIndex(0);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int position) {
        if (position < 0 || position >= items.size()) {
            throw new IllegalArgumentException("Position must be lower than adapter count!");
        }
        setText(String.valueOf(items.get(position)));
    }

    private void showList() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSelectedIndex(which);
                        if (listener != null) {
                            // Parent is null and the view is the spinner itself, unlike the real
                            // widget's list, so a listener must not use parent; id equals the
                            // index.
                            listener.onItemSelected(null, NiceSpinner.this, which, which);
                        }
                    }
                })
                .show();
    }
}
