/*
 * Builds a dialog from arguments stored at creation, so it can be rebuilt by the framework. Every
 * way of closing it ends in reportClosed: the positive button, the negative button, or cancelling.
 * reportClosed passes whether the close was positive, together with the stored id, to the host
 * activity when that activity implements the listener.
 */
package com.evlazo.android.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A dialog with a title, a text and one or two buttons. Its closing is reported with its id to
 * the activity, when that implements OnAlertDialogListener.
 */
public class AlertDialogFragment extends DialogFragment {

    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private static final String BUNDLE_KEY_TEXT = "BUNDLE_KEY_TEXT";
    private static final String BUNDLE_KEY_POSITIVE_BUTTON = "BUNDLE_KEY_POSITIVE_BUTTON";
    private static final String BUNDLE_KEY_NEGATIVE_BUTTON = "BUNDLE_KEY_NEGATIVE_BUTTON";
    private static final String BUNDLE_KEY_ID = "BUNDLE_KEY_ID";

    public interface OnAlertDialogListener {
        /**
         * neutral is always false from this class, since no neutral button is ever built.
         */
        void onAlertDialogClosed(boolean positive, boolean neutral, int id);
    }

    /**
     * A null negative button text gives a dialog with the positive button alone.
     */
    public static AlertDialogFragment newInstance(String title, String text, String positiveButton,
                                                  String negativeButton, int id) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        // The values go in the arguments rather than in fields, because the framework rebuilds the
        // fragment with its no-argument constructor and restores only its arguments.
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_TEXT, text);
        bundle.putString(BUNDLE_KEY_POSITIVE_BUTTON, positiveButton);
        bundle.putString(BUNDLE_KEY_NEGATIVE_BUTTON, negativeButton);
        bundle.putInt(BUNDLE_KEY_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String positiveButton = arguments.getString(BUNDLE_KEY_POSITIVE_BUTTON);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(arguments.getString(BUNDLE_KEY_TITLE))
                .setMessage(arguments.getString(BUNDLE_KEY_TEXT))
                .setPositiveButton(positiveButton == null ? getString(android.R.string.ok) : positiveButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reportClosed(true);
                            }
                        });
        String negativeButton = arguments.getString(BUNDLE_KEY_NEGATIVE_BUTTON);
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reportClosed(false);
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example with the back key, reports a negative close, so the host hears
        // of every dismissal.
        reportClosed(false);
    }

    private void reportClosed(boolean positive) {
        // A host that does not implement the listener, or a null activity after detach, is skipped
        // silently.
        if (getActivity() instanceof OnAlertDialogListener) {
            ((OnAlertDialogListener) getActivity()).onAlertDialogClosed(positive, false,
                    getArguments().getInt(BUNDLE_KEY_ID));
        }
    }
}
