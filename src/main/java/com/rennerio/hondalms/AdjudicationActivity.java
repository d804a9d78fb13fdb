/*
 * Shows an adjudication form and, when its save button is pressed, runs a background task that
 * posts a survey save to the server's Mob_SaveSurvey endpoint. The task reads 21 answer values and
 * 21 score values from the local CriteriaQsnAns table and adds the form's eleven text fields. It
 * also adds survey, member, branch, user and timestamp values, then sends everything as one
 * URL-encoded form. onCreate must run first, because it binds the views, the database helper and
 * the two ids from the launching intent that the task reads later. The task shows a non-cancelable
 * progress dialog, then dismisses it and shows a success or retry toast depending on whether a
 * response body came back.
 */
package com.rennerio.hondalms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rennerio.hondalms.utils.CommonUtils;
import com.rennerio.hondalms.utils.Constants;
import com.rennerio.hondalms.utils.DatabaseHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Holds the form views and the ids of the survey and member being adjudicated; all network and
 * database work is done by the inner task, not here.
 */
public class AdjudicationActivity extends Activity {

	/**
	 * Assigned in onCreate; the save task opens it before its queries and closes it right after,
	 * so it is not held open between saves.
	 */
	private DatabaseHelper dhelper = null;
	/**
	 * The eleven free-text inputs; their contents are sent unvalidated, so an empty field goes to
	 * the server as an empty string.
	 */
	EditText etNA, etNS, etNBI, etRem, etMA, etLiv, etRent, etEdu,
			etTele, etOthLn, etNDI;
	Button btnSave;
	/**
	 * The empty-string defaults are replaced in onCreate by getStringExtra, which yields null when
	 * the launching intent lacks the extra.
	 */
	String MemberId = "";
	String SurveyId = "";

	/**
	 * Runs before any save can start, since the save button only gets its listener here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_adjudication);

		dhelper = DatabaseHelper.getInstance(this);

		etNA = findViewById(R.id.etNA);
		etNS = findViewById(R.id.etNS);
		etNBI = findViewById(R.id.etNBI);
		etRem = findViewById(R.id.etRem);
		etMA = findViewById(R.id.etMA);
		etLiv = findViewById(R.id.etLiv);
		etRent = findViewById(R.id.etRent);
		etEdu = findViewById(R.id.etEdu);
		etTele = findViewById(R.id.etTele);
		etOthLn = findViewById(R.id.etOthLn);
		etNDI = findViewById(R.id.etNDI);
		btnSave = findViewById(R.id.btn_save);

		// Both ids are read once here and reused unchanged by every save started from this screen.
		SurveyId = getIntent().getStringExtra("SurveyId");
		MemberId = getIntent().getStringExtra("MemberId");
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An AsyncTask instance can execute only once, so each click builds a new one.
				new AsyncSueveyQsnAnsSave().execute();
			}
		});
	}

	/**
	 * Runs the save: dialog on the UI thread, query-and-post off it, result toast back on the UI
	 * thread.
	 */
	public class AsyncSueveyQsnAnsSave extends AsyncTask<Void, Void, Void> {
		ProgressDialog pdLoading = null;
		/**
		 * Written by doInBackground and read by onPostExecute; the framework runs the second after
		 * the first finishes, so no extra locking is used.
		 */
		String response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading = new ProgressDialog(AdjudicationActivity.this);
			pdLoading.setMessage("\tPlease wait..");
			// Not cancelable, so the back button cannot dismiss the dialog while the request is in
			// flight.
			pdLoading.setCancelable(false);
			pdLoading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The result travels through the response field rather than the task's result type,
			// which is why this returns null.
			response = putSave();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed before either toast so the dialog never stays up after the outcome is
			// shown.
			pdLoading.dismiss();
			// response is null when putSave caught an exception or the server answered with an
			// error status.
			if (response != null) {
				CommonUtils.getJsonArrayFromXmlResponse(response);
				// Any non-null body counts as success here, whatever it contains.
				Toast.makeText(AdjudicationActivity.this,
						"Survey Question Answer Saved Successfully",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AdjudicationActivity.this,
						"Please Try again..", Toast.LENGTH_SHORT).show();
			}
		}

		// Collects stored criteria answers and scores plus the form fields and posts them to the server
		private String putSave() {
			
			// Each query picks one column by criterion name and question id: AA1–AA7 cover
			// "Condition" ids 1–7, AA8–AA13 cover "Character" ids 1–6, and AA14–AA21 cover
			// "Capacity" ids 1–8, giving 7+6+8 = 21; for example, AA10 is "Character" with QsnId
			// 3. No survey or member filter is applied, so each query reads whatever row the table
			// holds for that criterion and id.
			String AA1 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 1 ";
			String AA2 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 2 ";
			String AA3 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 3 ";
			String AA4 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 4 ";
			String AA5 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 5 ";
			String AA6 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 6 ";
			String AA7 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 7 ";
			String AA8 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Character"+"'"+" and QsnId = 1 ";
			String AA9 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Character"+"'"+" and QsnId = 2 ";
			String AA10 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Character"+"'"+" and QsnId = 3 ";
			String AA11 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Character"+"'"+" and QsnId = 4 ";
			String AA12 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Character"+"'"+" and QsnId = 5 ";
			String AA13 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Character"+"'"+" and QsnId = 6 ";
			String AA14 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 1 ";
			String AA15 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 2 ";
			String AA16 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 3 ";
			String AA17 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 4 ";
			String AA18 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 5 ";
			String AA19 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 6 ";
			String AA20 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 7 ";
			String AA21 = "Select Ans from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 8 ";
			
			// Same criterion and id mapping as the answer queries, reading Score instead of Ans,
			// so SAn always pairs with AAn (SA10 is the score for the "Character" question 3
			// answer).
			String SA1 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 1 ";
			String SA2 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 2 ";
			String SA3 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 3 ";
			String SA4 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 4 ";
			String SA5 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 5 ";
			String SA6 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 6 ";
			String SA7 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Condition"+"'"+" and QsnId = 7 ";
			String SA8 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Character"+"'"+" and QsnId = 1 ";
			String SA9 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Character"+"'"+" and QsnId = 2 ";
			String SA10 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Character"+"'"+" and QsnId = 3 ";
			String SA11 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Character"+"'"+" and QsnId = 4 ";
			String SA12 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Character"+"'"+" and QsnId = 5 ";
			String SA13 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Character"+"'"+" and QsnId = 6 ";
			String SA14 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 1 ";
			String SA15 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 2 ";
			String SA16 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 3 ";
			String SA17 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 4 ";
			String SA18 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 5 ";
			String SA19 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 6 ";
			String SA20 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 7 ";
			String SA21 = "Select Score from CriteriaQsnAns where Criteria="+"'"+"Capacity"+"'"+" and QsnId = 8 ";

			// The database stays open only across these 42 reads and is closed before the network
			// call, so a slow request never holds it.
			dhelper.openDataBase();
			// Results are kept in the same numbered order so each SqlAn is later sent under the
			// key AAn.
			String SqlA1 = dhelper.GetSqlResponse(AA1);
			String SqlA2 = dhelper.GetSqlResponse(AA2);
			String SqlA3 = dhelper.GetSqlResponse(AA3);
			String SqlA4 = dhelper.GetSqlResponse(AA4);
			String SqlA5 = dhelper.GetSqlResponse(AA5);
			String SqlA6 = dhelper.GetSqlResponse(AA6);
			String SqlA7 = dhelper.GetSqlResponse(AA7);
			String SqlA8 = dhelper.GetSqlResponse(AA8);
			String SqlA9 = dhelper.GetSqlResponse(AA9);
			String SqlA10 = dhelper.GetSqlResponse(AA10);
			String SqlA11 = dhelper.GetSqlResponse(AA11);
			String SqlA12 = dhelper.GetSqlResponse(AA12);
			String SqlA13 = dhelper.GetSqlResponse(AA13);
			String SqlA14 = dhelper.GetSqlResponse(AA14);
			String SqlA15 = dhelper.GetSqlResponse(AA15);
			String SqlA16 = dhelper.GetSqlResponse(AA16);
			String SqlA17 = dhelper.GetSqlResponse(AA17);
			String SqlA18 = dhelper.GetSqlResponse(AA18);
			String SqlA19 = dhelper.GetSqlResponse(AA19);
			String SqlA20 = dhelper.GetSqlResponse(AA20);
			String SqlA21 = dhelper.GetSqlResponse(AA21);
			
			// Score lookups run in the same order as the answer lookups, keeping SqlSn aligned
			// with SqlAn.
			String SqlS1 = dhelper.GetSqlResponse(SA1);
			String SqlS2 = dhelper.GetSqlResponse(SA2);
			String SqlS3 = dhelper.GetSqlResponse(SA3);
			String SqlS4 = dhelper.GetSqlResponse(SA4);
			String SqlS5 = dhelper.GetSqlResponse(SA5);
			String SqlS6 = dhelper.GetSqlResponse(SA6);
			String SqlS7 = dhelper.GetSqlResponse(SA7);
			String SqlS8 = dhelper.GetSqlResponse(SA8);
			String SqlS9 = dhelper.GetSqlResponse(SA9);
			String SqlS10 = dhelper.GetSqlResponse(SA10);
			String SqlS11 = dhelper.GetSqlResponse(SA11);
			String SqlS12 = dhelper.GetSqlResponse(SA12);
			String SqlS13 = dhelper.GetSqlResponse(SA13);
			String SqlS14 = dhelper.GetSqlResponse(SA14);
			String SqlS15 = dhelper.GetSqlResponse(SA15);
			String SqlS16 = dhelper.GetSqlResponse(SA16);
			String SqlS17 = dhelper.GetSqlResponse(SA17);
			String SqlS18 = dhelper.GetSqlResponse(SA18);
			String SqlS19 = dhelper.GetSqlResponse(SA19);
			String SqlS20 = dhelper.GetSqlResponse(SA20);
			String SqlS21 = dhelper.GetSqlResponse(SA21);
			// Closed before reading the form and posting.
			dhelper.close();

			// Field text is captured as it stands when the task runs; edits made after that are
			// not sent.
			String txtNA = etNA.getText().toString();
			String txtNS = etNS.getText().toString();
			String txtNBI = etNBI.getText().toString();
			String txtRem = etRem.getText().toString();
			String txtMA = etMA.getText().toString();
			String txtLiv = etLiv.getText().toString();
			String txtRent = etRent.getText().toString();
			String txtEdu = etEdu.getText().toString();
			String txtTele = etTele.getText().toString();
			String txtOthLn = etOthLn.getText().toString();
			String txtNDI = etNDI.getText().toString();

			// The request carries 58 pairs: 2 ids, branch code and timestamp, 21 answers, 21
			// scores, 11 form fields and the user id. The server matches them by key name, so a
			// renamed key silently drops that value.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("pSurveyId",SurveyId));
			nameValuePairs.add(new BasicNameValuePair("pMemberId",MemberId));
			// Branch code comes from shared preferences under the key held in Constants, not from
			// the intent.
			nameValuePairs.add(new BasicNameValuePair("pBrCode",
					CommonUtils.getSharedPrefValueByKey(
							AdjudicationActivity.this,
							Constants.key_BranchCode)));
			// The timestamp is taken when the request is built, not when the answers were stored.
			nameValuePairs.add(new BasicNameValuePair("pDt", Constants
					.getDateTimeStr()));
			
			// Keys AA1–AA21 carry the answer strings in the criterion/id order set by the queries
			// above.
			nameValuePairs.add(new BasicNameValuePair("AA1", SqlA1));
			nameValuePairs.add(new BasicNameValuePair("AA2", SqlA2));
			nameValuePairs.add(new BasicNameValuePair("AA3", SqlA3));
			nameValuePairs.add(new BasicNameValuePair("AA4", SqlA4));
			nameValuePairs.add(new BasicNameValuePair("AA5", SqlA5));
			nameValuePairs.add(new BasicNameValuePair("AA6", SqlA6));
			nameValuePairs.add(new BasicNameValuePair("AA7", SqlA7));
			nameValuePairs.add(new BasicNameValuePair("AA8", SqlA8));
			nameValuePairs.add(new BasicNameValuePair("AA9", SqlA9));
			nameValuePairs.add(new BasicNameValuePair("AA10", SqlA10));
			nameValuePairs.add(new BasicNameValuePair("AA11", SqlA11));
			nameValuePairs.add(new BasicNameValuePair("AA12", SqlA12));
			nameValuePairs.add(new BasicNameValuePair("AA13", SqlA13));
			nameValuePairs.add(new BasicNameValuePair("AA14", SqlA14));
			nameValuePairs.add(new BasicNameValuePair("AA15", SqlA15));
			nameValuePairs.add(new BasicNameValuePair("AA16", SqlA16));
			nameValuePairs.add(new BasicNameValuePair("AA17", SqlA17));
			nameValuePairs.add(new BasicNameValuePair("AA18", SqlA18));
			nameValuePairs.add(new BasicNameValuePair("AA19", SqlA19));
			nameValuePairs.add(new BasicNameValuePair("AA20", SqlA20));
			nameValuePairs.add(new BasicNameValuePair("AA21", SqlA21));

			// Keys SA1–SA21 carry the matching scores in the same order.
			nameValuePairs.add(new BasicNameValuePair("SA1", SqlS1));
			nameValuePairs.add(new BasicNameValuePair("SA2", SqlS2));
			nameValuePairs.add(new BasicNameValuePair("SA3", SqlS3));
			nameValuePairs.add(new BasicNameValuePair("SA4", SqlS4));
			nameValuePairs.add(new BasicNameValuePair("SA5", SqlS5));
			nameValuePairs.add(new BasicNameValuePair("SA6", SqlS6));
			nameValuePairs.add(new BasicNameValuePair("SA7", SqlS7));
			nameValuePairs.add(new BasicNameValuePair("SA8", SqlS8));
			nameValuePairs.add(new BasicNameValuePair("SA9", SqlS9));
			nameValuePairs.add(new BasicNameValuePair("SA10", SqlS10));
			nameValuePairs.add(new BasicNameValuePair("SA11", SqlS11));
			nameValuePairs.add(new BasicNameValuePair("SA12", SqlS12));
			nameValuePairs.add(new BasicNameValuePair("SA13", SqlS13));
			nameValuePairs.add(new BasicNameValuePair("SA14", SqlS14));
			nameValuePairs.add(new BasicNameValuePair("SA15", SqlS15));
			nameValuePairs.add(new BasicNameValuePair("SA16", SqlS16));
			nameValuePairs.add(new BasicNameValuePair("SA17", SqlS17));
			nameValuePairs.add(new BasicNameValuePair("SA18", SqlS18));
			nameValuePairs.add(new BasicNameValuePair("SA19", SqlS19));
			nameValuePairs.add(new BasicNameValuePair("SA20", SqlS20));
			nameValuePairs.add(new BasicNameValuePair("SA21", SqlS21));



			// Form keys mostly drop the view prefix, but two differ: the education field goes as
			// lowercase "edu" and the last field as "pNDI"; they must stay exactly as written.
			nameValuePairs.add(new BasicNameValuePair("NA", txtNA));
			nameValuePairs.add(new BasicNameValuePair("NS", txtNS));
			nameValuePairs.add(new BasicNameValuePair("NBI", txtNBI));
			nameValuePairs.add(new BasicNameValuePair("Rem", txtRem));
			nameValuePairs.add(new BasicNameValuePair("MA", txtMA));
			nameValuePairs.add(new BasicNameValuePair("Liv", txtLiv));
			nameValuePairs.add(new BasicNameValuePair("Rent", txtRent));
			nameValuePairs.add(new BasicNameValuePair("edu", txtEdu));
			nameValuePairs.add(new BasicNameValuePair("Tele", txtTele));
			nameValuePairs.add(new BasicNameValuePair("OthLn", txtOthLn));
			nameValuePairs.add(new BasicNameValuePair("pNDI", txtNDI));
			// The user id is read from shared preferences at send time, the same way the branch
			// code is.
			nameValuePairs.add(new BasicNameValuePair("pUser", CommonUtils
					.getSharedPrefValueByKey(AdjudicationActivity.this,
							Constants.key_UserID)));

			// A new client is created on every save and shut down after it.
			HttpClient httpClient = new DefaultHttpClient();

			// Creating HTTP Post
			HttpPost httpPost = new HttpPost(Constants.servPath
					+ "/Mob_SaveSurvey");
			try {
				// Encoding the form can throw UnsupportedEncodingException, handled by the first
				// catch below.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Blocks this background thread until the server answers or the client throws.
				HttpResponse response = httpClient.execute(httpPost);
				Log.d("Response", response.toString());
				// Any status other than 200 yields null without reading the body, which
				// onPostExecute shows as the retry toast.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					return null;
				// The body must be read here, before the finally block shuts the connection
				// manager down; reading it afterwards would fail.
				return EntityUtils.toString(response.getEntity());
			} catch (UnsupportedEncodingException e) {
				// Each catch only logs the stack trace and falls through to the final return, so
				// the user sees the same retry toast for every failure kind.
				e.printStackTrace();
			} catch (ClientProtocolException cpe) {
				cpe.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				// Runs on every path, including both early returns above, so the client is
				// released whether the save succeeded or not.
				httpClient.getConnectionManager().shutdown();
			}
			// Reached only after one of the caught exceptions.
			return null;
		}
	}

}
