package com.evlazo.android.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the app's framework fragments: gives every text the app's typeface.
 */
public class BaseFragment extends Fragment {

    private static final String FONT_PATH = "fonts/DejaVuSans.ttf";

    private static Typeface sTypeface;

    /**
     * Sets the app's typeface on every TextView (buttons and edit fields too) in the tree.
     */
    protected void overrideFonts(Context context, View view) {
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                overrideFonts(context, viewGroup.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(sTypeface);
        }
    }
}
