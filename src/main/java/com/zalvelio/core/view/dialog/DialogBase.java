/*
 * Base dialog fragment that builds the dialog through the superclass and then hands it to the
 * initDialog hook for subclasses to configure. Cancel, dismiss and destroy callbacks go to
 * optional listeners after the framework handling. Permission results pass through
 * EasyPermissions, which reports back to the empty onPermissionsGranted and onPermissionsDenied
 * that subclasses can override. The type parameter lets the listener setters chain with the
 * subclass type.
 */
package com.zalvelio.core.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class DialogBase<T> extends AppCompatDialogFragment implements EasyPermissions.PermissionCallbacks {
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    public interface OnDestroyListener {
        void onDestroy();
    }

    public static final String TAG = DialogBase.class.getSimpleName();

    public OnDestroyListener onDestroyListener;

    public DialogInterface.OnCancelListener onCancelListener;

    public DialogInterface.OnDismissListener onDismissListener;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // Runs after the dialog exists but before it is shown, so window settings made in
        // initDialog take effect.
        initDialog(dialog);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (onDestroyListener != null) {
            onDestroyListener.onDestroy();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
                DialogBase.this);
    }

    public T setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;

        // Unchecked cast: T must be the concrete subclass itself, or the caller gets a
        // ClassCastException on assignment.
        return (T) this;
    }

    public T setOnDestroyListener(OnDestroyListener onDestroyListener) {
        this.onDestroyListener = onDestroyListener;

        return (T) this;
    }

    public T setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;

        return (T) this;
    }

    public void initDialog(Dialog dialog) {

    }
}
