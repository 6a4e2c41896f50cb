/*
 * Shows one user-and-password dialog on the UI thread and blocks the calling thread on a latch
 * until OK or Cancel releases it. The single shared instance and the synchronized method queue
 * concurrent callers, so only one dialog shows at a time.
 */
package com.sap.mp.cordova.plugins.authProxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.concurrent.CountDownLatch;

/**
 * Asks the user for the credentials of a basic authentication challenge, one dialog at a time.
 */
class BasicAuthDialogManager {

    /**
     * Created eagerly. Because every caller shares it, the synchronized method serializes all
     * credential prompts in the process.
     */
    private static final BasicAuthDialogManager instance = new BasicAuthDialogManager();

    static BasicAuthDialogManager getInstance() {
        return instance;
    }

    /**
     * Shows the dialog on the UI thread and waits for it, so it must not be called on the UI thread.
     *
     * @return {user, password}, or null when the user cancelled
     */
    synchronized String[] getBasicAuthCredentials(final String host, final String realm, final String prefilledUsername,
            final String prefilledPassword) {
        final Activity activity = AuthProxy.getCordovaActivity();
        // A one-element array lets the UI-thread listener hand the answer back from the anonymous
        // class. It stays null when the user cancels.
        final String[][] credentials = new String[1][];
        // A count of one means either button releases the waiting thread.
        final CountDownLatch done = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText user = new EditText(activity);
                user.setHint("User");
                user.setText(prefilledUsername);
                final EditText password = new EditText(activity);
                password.setHint("Password");
                // Masks the typed password.
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                password.setText(prefilledPassword);
                LinearLayout fields = new LinearLayout(activity);
                fields.setOrientation(LinearLayout.VERTICAL);
                fields.addView(user);
                fields.addView(password);
                // The dialog is not cancelable, so it closes only through a button that counts the
                // latch down. A back press or outside touch would otherwise leave the caller
                // waiting forever.
                new AlertDialog.Builder(activity)
                        .setTitle(host)
                        .setMessage(realm)
                        .setView(fields)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fields are read at click time, so any edits to the prefilled
                                // values count.
                                credentials[0] = new String[] { user.getText().toString(), password.getText().toString() };
                                done.countDown();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                done.countDown();
                            }
                        })
                        .show();
            }
        });
        try {
            // If this ran on the UI thread, the posted runnable could never run while the thread
            // waits, and it would block for good.
            done.await();
        } catch (InterruptedException e) {
            // After an interrupt, whatever credentials[0] holds is returned, which is null unless
            // OK was already pressed.
            AuthProxy.clientLogger.logError("Interrupted while waiting for the credentials: " + e.toString());
        }
        return credentials[0];
    }
}
