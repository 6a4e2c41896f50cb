package com.sap.smp.client.android.afariaprovider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 *         This is the activity to be run on the certificate creation. This activity is started by the
 *         AfariaCertificateProvider and asks for the username and password for the Afaria server to retrieve the client certificate.
 *         On the button Click, the Certificate is retrieved in a background thread, and on success the activity is finished.
 *         In case of an error, an error message is shown on labeled TextView
 *         
 */
public class ProviderActivity extends Activity {

	private EditText unField;
	private EditText pwdField;
	private ProgressDialog progress;
	private TextView errorTextView;
	/**
	 * Set by the error callback on the background thread and read in onPostExecute; a non-null
	 * value keeps the activity open, and it is reset after being shown.
	 */
	private String errorMessage = null;
	/** The instance now on screen, so a running download reports to it after recreation. */
	private static ProviderActivity current;
	private static boolean downloading = false;

	public class CertProviderCompletionListener extends AfariaCertificateProvider.OnErrorListener {
		@Override
		public void onError(Throwable t) {
			// The text comes from the "error_message" string resource, so every failure shows the
			// same message whatever the cause.
			int errorStringId = ResourceIdResolver.getResourceId(ProviderActivity.this.getApplicationContext(), ResourceIdResolver.ResourceGroupEnum.string, 
					"error_message");
			errorMessage = ProviderActivity.this.getResources().getString(errorStringId);
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int layoutId = ResourceIdResolver.getResourceId(this, ResourceIdResolver.ResourceGroupEnum.layout, "cert_provider");
		setContentView(layoutId);
		
		int progressMessageResourceId = ResourceIdResolver.getResourceId(this, ResourceIdResolver.ResourceGroupEnum.string,
				"progress_message");
		String progressMessage = getString(progressMessageResourceId);
		progress = new ProgressDialog(this, 0);
		progress.setMessage(progressMessage);
		progress.setIndeterminate(true);
		current = this;
		if (downloading) {
			progress.show();
		}
		
		int unFildId = ResourceIdResolver.getResourceId(this, ResourceIdResolver.ResourceGroupEnum.id, "afariauser_input");
		int pwdFieldId = ResourceIdResolver.getResourceId(this, ResourceIdResolver.ResourceGroupEnum.id, "afariapassword_input");
		int errorViewId = ResourceIdResolver.getResourceId(this, ResourceIdResolver.ResourceGroupEnum.id, "cert_provider_error");
		unField = (EditText) findViewById(unFildId);
		pwdField = (EditText) findViewById(pwdFieldId);
		errorTextView = (TextView)findViewById(errorViewId);

		int getButtonId = ResourceIdResolver.getResourceId(this, ResourceIdResolver.ResourceGroupEnum.id, "cert_provider_get");
		Button getCertButton = (Button) findViewById(getButtonId);
		getCertButton.setOnClickListener(new View.OnClickListener() {
			// Launches a background thread to contact the Afaria server and download its certificate
			// Requires the network operation to be in a background thread not the main thread
			public void onClick(View v) {
				// The field values are read on the main thread before the task starts, because
				// views must not be touched from doInBackground.
				final String aUser = unField.getText().toString();
				final String aPwd = pwdField.getText().toString();
				
				new AsyncTask<Void, Void, Void>() {
					protected void onPreExecute() { 
						super.onPreExecute(); 
						downloading = true;
						progress.show(); 
					}
					
					protected Void doInBackground(Void... params) { 
						// The download runs synchronously within this call, so all errors have
						// been reported before onPostExecute checks errorMessage.
						AfariaCertificateProvider.downloadAfariaCertificate(aUser, aPwd, new CertProviderCompletionListener()); 
						return null;
					}

					protected void onPostExecute(Void result) { 
						super.onPostExecute(result); 
						downloading = false;
						ProviderActivity activity = current;
						if (activity == null) {
							return;
						}
						activity.progress.dismiss();
						if (errorMessage != null) {
							activity.errorTextView.setVisibility(View.VISIBLE);
							activity.errorTextView.setText(errorMessage);
							errorMessage = null;
						} else {
							// The activity closes only when no error was reported.
							activity.finish(); 
						}
					}
				}.execute();
			}
		});
	}

	/**
	 * Back is ignored, so the screen can be left only by a successful download.
	 */
	@Override public void onBackPressed() { }

	@Override protected void onDestroy() {
		progress.dismiss();
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
