/*
 * Provides a base for dialogs built on a stored context: subclasses create and show a Dialog in
 * the five-argument showNormalDialog. The three-argument form passes null text and no negative
 * listener.
 */
package com.lornera.elementlib.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public abstract class ElementDialog {
    protected final String TAG = ElementDialog.class.getSimpleName();
    protected final Context context;

    protected Dialog dialog;

    public ElementDialog(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when no dialog is stored or the stored one is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public abstract Dialog showNormalDialog(String title, String msg, String text, View.OnClickListener positiveButtonListener, View.OnClickListener negativeButtonListener);

    public Dialog showNormalDialog(String title, String msg, View.OnClickListener okClickListener) {
        return showNormalDialog(title, msg, null, okClickListener, null);
    }
}
