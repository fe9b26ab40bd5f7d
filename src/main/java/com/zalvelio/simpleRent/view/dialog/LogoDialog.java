/*
 * A two-button confirmation dialog whose title, message and button captions can be set before or
 * after it is shown. Each setter stores its value in a field and also updates the matching text
 * view if onCreate has already found it; onCreate applies whatever values were stored before
 * creation. Either button first calls the optional Listener and then dismisses the dialog. The
 * back key is consumed, so the buttons are the only way to close it.
 */
package com.zalvelio.simpleRent.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.zalvelio.simpleRent.R;

public class LogoDialog extends AppCompatDialog implements View.OnClickListener {


    /**
     * These stay null until onCreate looks them up; the setters rely on that null check to tell
     * whether the views exist yet.
     */
    public TextView cancelButton, doneButton, titleTextView, contentTextView;

    /**
     * Stored texts; a null value keeps whatever text the dialog_logo layout defines.
     */
    public String title, content, cancelButtonTile, doneButtonTitle;
    /**
     * Optional; when null, the buttons still dismiss the dialog.
     */
    public Listener listener;
    public int mWidth, mHeight;

    public LogoDialog(@NonNull Context context) {
        super(context);
    }

    public LogoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public LogoDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logo);

        titleTextView = findViewById(R.id.title_textview);
        if (null != title) {
            titleTextView.setText(title);
        }

        contentTextView = findViewById(R.id.content_textview);
        if (null != content) {
            contentTextView.setText(content);
        }

        // The ids are the layout's "_layout" views but are assigned to TextView fields, so the
        // layout must supply TextViews (or subclasses) under these ids.
        cancelButton = findViewById(R.id.cancel_layout);
        if (null != cancelButtonTile) {
            cancelButton.setText(cancelButtonTile);
        }
        cancelButton.setOnClickListener(this);

        doneButton = findViewById(R.id.done_layout);
        if (null != doneButtonTitle) {
            doneButton.setText(doneButtonTitle);
        }
        doneButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();

        // The callback runs while the dialog is still showing; dismiss follows whatever the
        // listener does.
        if (R.id.done_layout == id) {
            if (null != listener) {
                listener.doneAction();
            }
            dismiss();

        } else if (R.id.cancel_layout == id) {
            if (null != listener) {
                listener.cancelAction();
            }
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key leaves only the two buttons able to close the dialog.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * This overloads, rather than overrides, Dialog.setTitle(CharSequence), so only a String
     * argument reaches this text view; other CharSequence values go to the window title.
     */
    public void setTitle(String title) {
        this.title = title;
        if (null != titleTextView) {
            titleTextView.setText(title);
        }
    }

    public void setContent(String content) {
        this.content = content;
        if (null != contentTextView) {
            contentTextView.setText(content);
        }
    }

    public void setCancelButtonTitle(String cancelButtonTile) {
        this.cancelButtonTile = cancelButtonTile;
        if (null != cancelButton) {
            cancelButton.setText(cancelButtonTile);
        }
    }

    public void setDoneButtonTitle(String doneButtonTitle) {
        this.doneButtonTitle = doneButtonTitle;
        if (null != doneButton) {
            doneButton.setText(doneButtonTitle);
        }
    }

    /**
     * Callbacks invoked from onClick, each just before the dialog dismisses itself.
     */
    public interface Listener {

        void doneAction();

        void cancelAction();
    }
}
