/*
 * Static factories that create AlertDialogFragment instances from a title, a text, optional button
 * labels and a dialog id.
 */
package com.evlazo.android.service;

import com.evlazo.android.dialogfragment.AlertDialogFragment;

/**
 * Builds the app's alert dialogs.
 */
public class DialogService {

    /**
     * Id of a dialog that nobody waits for.
     */
    private static final int DIALOG_ID_NONE = -1;

    public static AlertDialogFragment getAlertDialog(String title, String text) {
        return getAlertDialog(title, text, DIALOG_ID_NONE);
    }

    public static AlertDialogFragment getAlertDialog(String title, String text, int id) {
        // Both button labels are passed as null.
        return AlertDialogFragment.newInstance(title, text, null, null, id);
    }

    public static AlertDialogFragment getAlertDialogWithCancelBtn(String title, String text, String cancelButton,
                                                                  String okButton, int id) {
        // newInstance takes the ok label before the cancel label, the reverse of this method's
        // parameter order.
        return AlertDialogFragment.newInstance(title, text, okButton, cancelButton, id);
    }
}
