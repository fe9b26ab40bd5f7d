/*
 * Builds and shows an AlertDialog in one call, and returns it so the caller can dismiss it later.
 */
package com.zalvelio.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

    /**
     * A plain message box with one button; the listener (may be null) hears the button.
     */
    public static AlertDialog showDialog(Context context, String title, String message, String buttonText,
                                         DialogInterface.OnClickListener listener) {
        // A tap on the single positive button also closes the dialog, even when listener is null.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .create();
        dialog.show();
        return dialog;
    }
}
