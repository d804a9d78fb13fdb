/*
 * Collects user name, password and branch, checks that none is empty, then asks the
 * Mob_GetUser_LMS service to sign the user in on a background thread. attemptLogin validates the
 * form and starts a UserLoginTask. The task is kept in mAuthTask, so further taps are ignored
 * while a request runs, and showProgress swaps the form for a spinner. On the worker thread the
 * task posts the credentials, parses the reply and, on success, writes the user's details to
 * shared preferences. Back on the UI thread it shows its message and, on success, closes this
 * screen and opens MenuActivity.
 */
package com.rennerio.hondalms;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rennerio.hondalms.model.LoggedUser;
import com.rennerio.hondalms.utils.CommonUtils;
import com.rennerio.hondalms.utils.Constants;
import com.rennerio.hondalms.utils.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	
	// UI references.
	private EditText mUsernameView;
	private EditText mPasswordView;
	private EditText mBranchView;
	private View mProgressView;
	private View mLoginFormView;
	private Button mSignInButton;
	private TextView txtError;
	DatabaseHelper dbHelper;
	/**
	 * Non-null only while a login request is running; attemptLogin checks it to block overlapping
	 * requests, and both onPostExecute and onCancelled set it back to null.
	 */
	private UserLoginTask mAuthTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		//creating database
		dbHelper = DatabaseHelper.getInstance(this);
		// Prepares the local database once at startup, opening and closing it straight away; an
		// IOException is only printed, so the login form is still set up.
		try {
			dbHelper.createDataBase();
			dbHelper.openDataBase();
			dbHelper.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Set up the login form.
		mUsernameView = findViewById(R.id.email);
		mPasswordView = findViewById(R.id.password);
		mBranchView = findViewById(R.id.branch);

		mSignInButton = findViewById(R.id.email_sign_in_button);
		txtError = findViewById(R.id.txtError);
		
		mLoginFormView = findViewById(R.id.login_form);
		mProgressView = findViewById(R.id.login_progress);
		
		mSignInButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});
			
	}
	

		/**
		 * Attempts to sign in the account specified by the login form.
		 * If there are form errors (missing fields), the
		 * errors are presented and no actual login attempt is made.
		 */
		public void attemptLogin() {
			// A tap while a request is in flight does nothing.
			if (mAuthTask != null) {
				return;
			}
	
			// Reset errors.
			mUsernameView.setError(null);
			mPasswordView.setError(null);
			mBranchView.setError(null);
			txtError.setText("");
	
			// Store values at the time of the login attempt.
			String email = mUsernameView.getText().toString();
			String password = mPasswordView.getText().toString();
			String branch = mBranchView.getText().toString();
	
			boolean cancel = false;
			View focusView = null;
	
			// Check for empty fields.
			if (TextUtils.isEmpty(email)) {
				mUsernameView.setError(getString(R.string.error_field_required));
				focusView = mUsernameView;
				cancel = true;
			}
			else if (TextUtils.isEmpty(password)) {
				mPasswordView.setError(getString(R.string.error_field_required));
				focusView = mPasswordView;
				cancel = true;
			}
			else if (TextUtils.isEmpty(branch)) {
				mBranchView.setError(getString(R.string.error_field_required));
				focusView = mBranchView;
				cancel = true;
			}
			
			
			if (cancel) {
				// There was an error; don't attempt login and focus the first
				// form field with an error.
				focusView.requestFocus();
			} else {
				// Show a progress spinner, and kick off a background task to
				// perform the user login attempt.
				showProgress(true);
				// The guard field is set before execute, so a second tap arriving before the task
				// finishes is rejected.
				mAuthTask = new UserLoginTask(email, password, branch);
				mAuthTask.execute((Void) null);
			}
		}
		
		/**
		 * Shows the progress UI and hides the login form.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
		public void showProgress(final boolean show) {
			// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
			// for very easy animations. If available, use these APIs to fade-in
			// the progress spinner.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				int shortAnimTime = getResources().getInteger(
						android.R.integer.config_shortAnimTime);
	
				// The form is hidden or shown at once while its alpha fades; the end listener
				// applies the same visibility again when the fade finishes.
				mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
				mLoginFormView.animate().setDuration(shortAnimTime)
						.alpha(show ? 0 : 1)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								mLoginFormView.setVisibility(show ? View.GONE
										: View.VISIBLE);
							}
						});
	
				mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
				mProgressView.animate().setDuration(shortAnimTime)
						.alpha(show ? 1 : 0)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								mProgressView.setVisibility(show ? View.VISIBLE
										: View.GONE);
							}
						});
			} else {
				// The ViewPropertyAnimator APIs are not available, so simply show
				// and hide the relevant UI components.
				mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
				mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			}
		}
	
		/**
		 * 	Represents an asynchronous login task used to authenticate
		 * 	the user.
		 */
		public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
			
			private final String mEmail;
			private final String mPassword;
			private final String mBranch;
			private String errorMsg="";
	
			UserLoginTask(String email, String password, String branch) {
				// Every apostrophe is removed from all three inputs before they are sent or
				// stored, so a user name O'Neil goes out as ONeil.
				mEmail = email.replace("'", "");
				mPassword = password.replace("'", "");
				mBranch = branch.replace("'", "");
			}
	
			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean result= false;
				
				// Runs on a worker thread; each branch below fills errorMsg, so onPostExecute
				// always has text to show.
				if(CommonUtils.isNetworkAvailable(LoginActivity.this)){
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair("pUserName", mEmail));
					// The password is passed through CommonUtils.encryptData before sending;
					// pUserType is always U, and the app version is sent with every request.
					nameValuePairs.add(new BasicNameValuePair("pPassword", CommonUtils.encryptData(mPassword)));
					nameValuePairs.add(new BasicNameValuePair("pUserType", "U"));
					nameValuePairs.add(new BasicNameValuePair("pBranch", mBranch));
					nameValuePairs.add(new BasicNameValuePair("pAppVersion", String.valueOf(CommonUtils.getAppVersion(getApplicationContext()))));
					
					String resText = CommonUtils.getHttpResponse(Constants.servPath + "/Mob_GetUser_LMS", nameValuePairs);
					
					if(resText != null) {
						// Json Response ---------------------------
						try {
							JSONObject jObject = CommonUtils.getJsonObjectFromXmlResponse(resText);
							
							// The string false in Result, in any letter case, means rejection, and
							// Data then holds the server's message. Any other value is taken as
							// success, with Data holding the user record. A missing key makes
							// getString throw JSONException, which ends in the format-error
							// branch.
							if(jObject.getString("Result").equalsIgnoreCase("false")){
								errorMsg = jObject.getString("Data");
								result = false;
							}
							else {
								//getting user details
								LoggedUser loggedUser = LoggedUser.setLoggedUserFromJson(jObject.getString("Data"));
								// Preferences are written here on the worker thread, before
								// onPostExecute starts MenuActivity, so the menu can read them at
								// once.
								saveUserDetailsInPref(loggedUser);
								result = true;
								errorMsg = "Login Success";
							}
					        
						} catch (JSONException e1) {
							e1.printStackTrace();
							result = false;
							errorMsg = "Response format Error";
						}
						// Json Response End -----------------------
						}
					else{
						result = false;
						errorMsg = "Response Error";
					}
					}
				else {
					result = false;
					errorMsg = "Internet connection failure";
					}
						
					return result;
				}
	
			@Override
			protected void onPostExecute(final Boolean success) {
				
				// Clearing the guard first lets the user try again after a failure.
				mAuthTask = null;
				showProgress(false);
				txtError.setText(errorMsg);
				
				// finish removes the login screen, so pressing back from the menu does not return
				// here.
				if (success) {
					finish();
					Intent i = new Intent(LoginActivity.this, MenuActivity.class);
					startActivity(i);
				} 
			}
	
			@Override
			protected void onCancelled() {
				mAuthTask = null;
				showProgress(false);
			}
			
			private void saveUserDetailsInPref(LoggedUser loggedUser) {
				
				// The branch stored is the one typed, with apostrophes removed, not a value from
				// the server reply; the logged-in flag is stored as the string true.
				SharedPreferences shpref = getSharedPreferences(Constants.sharedPref, MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = shpref.edit();
				
				prefEditor.putString(Constants.key_UserID, loggedUser.getUserID());
				prefEditor.putString(Constants.key_UserName, loggedUser.getUserName());
				prefEditor.putString(Constants.key_RoleID, loggedUser.getRoleID());
				prefEditor.putString(Constants.key_EmpID, loggedUser.getEmpID());
				prefEditor.putString(Constants.key_BranchCode, mBranch);
				prefEditor.putString(Constants.key_LoggedInStatus, "true");
				// Also copied into the static Constants.userBranch, which is shared across the
				// whole process.
				Constants.userBranch = mBranch;
				
				// commit writes synchronously; this method is only called from doInBackground, so
				// the wait happens off the UI thread.
				prefEditor.commit();
			}
		}


}
