/*
 * Shows text in a custom toast layout through one reused Toast instance, so each showToast swaps
 * the previous toast's view and cancelToast acts on the last one shown. Gravity is fixed to
 * center, and the offsets and margins are read from the toast on the first call and reapplied on
 * every later call.
 */
package com.evlazo.android.service;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evlazo.android.R;

public class ToastService {

    /**
     * Created lazily by the first showToast and reused for the life of this service object.
     */
    private Toast toast = null;

    /**
     * -1 means the defaults have not been captured yet; only defaultToastGravity is checked for
     * it.
     */
    private int defaultToastGravity = -1;
    private int defaultToastYOffSet = -1;
    private int defaultToastXOffSet = -1;
    private float defaultToastHorizontalMargin = -1;
    private float defaultToastVerticalMargin = -1;

    public Toast showToast(Context context, String text, int duration) {

        // Both branches inflate a fresh layout on each call; the else branch keeps the existing
        // Toast and only replaces its view.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (toast == null) {

            View toastLayout = inflater.inflate(R.layout.ui_toast_layout, null);
            TextView toastText = toastLayout.findViewById(R.id.toast_text);
            toastText.setText(text);

            toast = new Toast(context);
            toast.setView(toastLayout);
        } else {
            View toastLayout = inflater.inflate(R.layout.ui_toast_layout, null);
            TextView toastText = toastLayout.findViewById(R.id.toast_text);
            toastText.setText(text);
            toast.setView(toastLayout);
        }

        // On the first call, gravity is fixed to CENTER and the toast's initial x/y offsets and
        // margins are recorded, so every later toast is placed the same way.
        if (defaultToastGravity == -1) {
            defaultToastGravity = Gravity.CENTER;
            defaultToastXOffSet = toast.getXOffset();
            defaultToastYOffSet = toast.getYOffset();
            defaultToastHorizontalMargin = toast.getHorizontalMargin();
            defaultToastVerticalMargin = toast.getVerticalMargin();
        }

        return showToast(context, text, duration, defaultToastGravity, defaultToastXOffSet, defaultToastYOffSet,
                defaultToastHorizontalMargin, defaultToastVerticalMargin);
    }

    /**
     * Relies on the public overload having created the toast first; the context and text arguments
     * are not used here.
     */
    private Toast showToast(Context context, String text, int duration, int gravity, int xOffSet, int yOffSet, float horizontalMargin, float verticalMargin) {

        toast.setGravity(gravity, xOffSet, yOffSet);
        toast.setMargin(horizontalMargin, verticalMargin);
        toast.setDuration(duration);

        toast.show();

        return toast;
    }

    /**
     * Does nothing before the first toast has been created.
     */
    public void cancelToast() {
        if (toast != null)
            toast.cancel();
    }
}
