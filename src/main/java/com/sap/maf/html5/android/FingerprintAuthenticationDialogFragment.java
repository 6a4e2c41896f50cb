/*
 * Shows a cancelable dialog and, while the fragment is resumed, listens for a fingerprint with the
 * cipher of the current stage. The host must set parent, stage and the cipher for that stage
 * before the dialog shows. On success the dialog closes, the authenticated cipher goes to
 * parent.tryEncrypt or tryDecrypt, and that result is passed on to onScannedEncrypt or
 * onScannedDecrypt. The cancel button and any error other than a cancellation report to parent.
 * onPause stops the listening, and each onResume starts it again with a new CancellationSignal.
 */
package com.sap.maf.html5.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import javax.crypto.Cipher;

/**
 * Dialog asking for the fingerprint; the authenticated cipher encrypts the passcode
 * (FINGERPRINT_ENCRYPT) or decrypts it (FINGERPRINT_DECRYPT) through the plugin.
 */
@SuppressWarnings("deprecation")
public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    public enum Stage {
        FINGERPRINT_ENCRYPT,
        FINGERPRINT_DECRYPT
    }

    private MAFLogonCoreCDVPlugin parent;
    private Stage stage;
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private CancellationSignal cancellationSignal;

    public void setParent(MAFLogonCoreCDVPlugin parent) {
        this.parent = parent;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setEncryptCipher(Cipher encryptCipher) {
        this.encryptCipher = encryptCipher;
    }

    public void setDecryptCipher(Cipher decryptCipher) {
        this.decryptCipher = decryptCipher;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Fingerprint")
                .setMessage("Touch the fingerprint sensor")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopListening();
                        // The stage name tells the parent which operation was cancelled.
                        parent.onCancelled(stage.name());
                    }
                })
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any stage other than FINGERPRINT_ENCRYPT uses decryptCipher.
        Cipher cipher = stage == Stage.FINGERPRINT_ENCRYPT ? encryptCipher : decryptCipher;
        // A CancellationSignal stays cancelled once cancelled, so each resume needs a new one.
        cancellationSignal = new CancellationSignal();
        FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // The dialog is closed before the parent gets the result.
                        dismissAllowingStateLoss();
                        // The cipher comes from the result, the one the sensor authenticated, not
                        // from the fields.
                        Cipher authenticated = result.getCryptoObject().getCipher();
                        if (stage == Stage.FINGERPRINT_ENCRYPT) {
                            parent.onScannedEncrypt(parent.tryEncrypt(authenticated));
                        } else {
                            parent.onScannedDecrypt(parent.tryDecrypt(authenticated));
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // FINGERPRINT_ERROR_CANCELED follows this fragment's own stopListening
                        // (cancel button or pause), so it is not reported as an error.
                        if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                            dismissAllowingStateLoss();
                            parent.onError();
                        }
                    }
                }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    private void stopListening() {
        // The null check lets stopListening run twice, for example from the cancel button and then
        // from onPause.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
