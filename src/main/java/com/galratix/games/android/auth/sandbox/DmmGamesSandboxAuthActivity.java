/*
 * A sandbox login screen that takes a user id and password, sends a LoginRequest on a background
 * executor, and returns the user's unique and secure ids to the caller. A background
 * AuthResultTask waits for the response and checks it in order: transport error, then HTTP status,
 * then the success flag, then the user. On success it stores the credentials (or blanks them) and
 * finishes with RESULT_OK. Cancel, back, or any failure leaves the activity open with a status
 * message, or ends it with RESULT_CANCELED.
 */
package com.galratix.games.android.auth.sandbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import resources.Ids;
import resources.Layouts;
import resources.Strings;
import sandboxapi.SandboxApi.LoginRequest;
import sandboxapi.SandboxApi.LoginResponse;
import sandboxapi.SandboxApi.LoginResponse.LoginBody;
import sandboxapi.SandboxApi.LoginResponse.LoginBody.SandboxUser;

public class DmmGamesSandboxAuthActivity extends Activity {

	/**
	 * A single background thread; it is created in onCreate and shut down in onDestroy.
	 */
	private ExecutorService executor;
	
	private EditText userIdInput;
	private EditText passwordInput;
	private CheckBox saveCheckBox;
	private ProgressDialog progressDialog;
	private TextView statusText;

	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}
	};
	
	
	private View.OnClickListener loginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog is dismissed as soon as AuthResultTask starts running, before it waits on
			// the response.
			progressDialog.show();
			
			String userId = userIdInput.getText().toString();
			String password = passwordInput.getText().toString();
			boolean saveLogin = saveCheckBox.isChecked();
			
			
			LoginRequest request = new LoginRequest(userId, password);
			Future<LoginResponse> future = request.executeOn(executor);
			
			// AuthResultTask blocks on the future, so it is run on the executor rather than on the
			// UI thread.
			executor.submit(new AuthResultTask(saveLogin, userId, password, future));
		}
	};

	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		executor = Executors.newSingleThreadExecutor();
		
		setContentView(Layouts.activity_sandbox_auth);
		
		userIdInput = findViewById(Ids.user_id_input);
		passwordInput = findViewById(Ids.password_input);
		saveCheckBox = findViewById(Ids.save_check);
		statusText = findViewById(Ids.status_text);

		ImageButton loginButton = findViewById(Ids.login_button);
		Button cancelButton = findViewById(Ids.cancel_button);
		
		loginButton.setOnClickListener(loginListener);
		cancelButton.setOnClickListener(cancelListener);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		
		progressDialog.setMessage(getString(Strings.progress_message));
		
		loadSavedCredentials();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown stops new submissions but does not cancel tasks that were already submitted, so
		// a pending AuthResultTask can still run after this point.
		executor.shutdown();
		executor = null;
	}

	private void loadSavedCredentials() {
		SharedPreferences prefs = getSharedPreferences("sandbox_login", MODE_PRIVATE);
		
		boolean checked = prefs.getBoolean("Save_User_ID_Check", false);
		String savedUserId = "";
		String savedPassword = "";
		
		// Stored values are read only when the save flag is set; otherwise both fields start
		// empty.
		if(checked) {
			savedUserId = prefs.getString("Saved_User_ID", "");
			savedPassword = prefs.getString("Saved_Password", "");
		}
		
		saveCheckBox.setChecked(checked);
		userIdInput.setText(savedUserId);
		passwordInput.setText(savedPassword);
	}
	
	private void saveCredentials(String userId, String password, boolean checked) {
		SharedPreferences prefs = getSharedPreferences("sandbox_login", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("Save_User_ID_Check", checked);
		
		// Unchecking the box overwrites any previously saved id and password with empty strings,
		// rather than leaving them in place.
		if(!checked) {
			userId = "";
			password = "";
		}
		
		editor.putString("Saved_User_ID", userId);
		editor.putString("Saved_Password", password);
		// commit writes synchronously; this runs on the executor thread, not the UI thread.
		editor.commit();
	}
	
	/**
	 * Status updates come from the executor thread, so they are posted to the UI thread before the
	 * view is touched.
	 */
	private void showStatus(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				statusText.setText(resId);
			}
		});
	}
	
	private class AuthResultTask implements Runnable {

		private boolean saveLogin;
		private String userId;
		private String password;
	    private Future<LoginResponse> future;
	    
		public AuthResultTask(boolean saveLogin, String userId, String password, Future<LoginResponse> future) {
			this.saveLogin = saveLogin;
			this.userId = userId;
			this.password = password;
			this.future = future;
		}

		@Override
		public void run() {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});
				
				// Blocks until the login request completes; a failure inside the request surfaces
				// as an ExecutionException.
				LoginResponse result = future.get();
				
				if(result.getError() != null) {
					showStatus(Strings.connection_error);
					return;
				}
				
				int httpStatusCode = result.getStatusCode();
				
				// Integer division keeps only the hundreds digit, so 200 and 204 pass, while 302
				// gives 3 and 401 gives 4 and both fail.
				if((httpStatusCode / 100) != 2) {
					showStatus(Strings.login_failed);
					return;
				}
				
				LoginBody parsedResult = result.getBody();
				if(!parsedResult.isSuccess()) {
					showStatus(Strings.login_failed);
					return;
				}
				
				SandboxUser user = parsedResult.getUser();
				if(user == null) {					
					showStatus(Strings.login_failed);
					return;
				}

				
				// Credentials are saved only after every check has passed.
				saveCredentials(this.userId, this.password, this.saveLogin);
				
				// 成功した場合
				Intent data = new Intent();
				// These extra keys are the ones DmmGamesSandboxAuthIntentHelper.parseResult reads
				// back.
				data.putExtra("sandboxUniqueId", user.getUniqueId());
				data.putExtra("sandboxSecureId", user.getSecureId());
				setResult(RESULT_OK, data);
				finish();
				
			} catch (ExecutionException e) {
				e.printStackTrace();
				showStatus(Strings.connection_error);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
	}	
}
