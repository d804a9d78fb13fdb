/*
 * Lets a signed-in user pick a branch and a financial year, then stores both with a login date in
 * shared preferences and opens the menu screen. On start it blanks the stored branch and year,
 * hides Proceed and runs a branch request keyed by the saved user name and role ID. The returned
 * branches fill one spinner, and choosing a branch runs a second request for that branch's
 * financial years. Both requests run off the main thread behind a non-cancelable progress dialog,
 * and both treat a reply whose Result is "false" as an error whose Data is the message.
 */
package com.rennerio.hondalms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennerio.hondalms.model.Branch;
import com.rennerio.hondalms.utils.CommonUtils;
import com.rennerio.hondalms.utils.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchSelectionActivity extends Activity
{
	private Spinner	spnrBranch,spnrFinYear;
	private Button	btnProceed;
	private EditText edtLoginDate;
	/**
	 * Code and name of the branch last chosen in the spinner; they stay empty until the branch
	 * listener first fires and are saved as they stand when Proceed is pressed.
	 */
	private String	selectedBranchCode	= "";
	private String	selectedBranchName	= "";
	private TextView txtUserName;
	/**
	 * Year labels and their matching year numbers, filled together by FinYearAsyncTask so index i
	 * of one pairs with index i of the other and with year spinner position i; both stay null
	 * until a year reply parses, which is why Proceed is hidden until then.
	 */
	private List<String>        yearList         = null;
	private List<String>        yearNoList       = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branch_selection);
		txtUserName=findViewById(R.id.txtUserName);
		spnrBranch = findViewById(R.id.spnrBranch);
		spnrFinYear = findViewById(R.id.spnrFinYear);
		edtLoginDate = findViewById(R.id.edtLoginDate);
		btnProceed = findViewById(R.id.btnProceed);
		initialize();		
	}

	/************************************** Initialization ******************************************************************************************/

	private void initialize()
	{
		// Clears any branch and year kept from an earlier session and stores a placeholder login
		// date, so nothing stale is read before Proceed writes fresh values.
		SharedPreferences pref = BranchSelectionActivity.this.getSharedPreferences(Constants.sharedPref, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(Constants.key_BranchCode, "");
		editor.putString(Constants.key_BranchName, "");
		editor.putString(Constants.key_FinYear, "");
		editor.putString(Constants.key_LoginDate, "01/01/1900");
		editor.commit();
		txtUserName.setText("Welcome "+CommonUtils.getSharedPrefValueByKey(this, Constants.key_EmpName));	
		btnProceed.setVisibility(View.GONE);
		new AsyncBranchPopulate().execute();
		edtLoginDate.setText(Constants.mm_dd_yyyy.format(new Date()));
		// Saves the chosen branch, the year label and number at the year spinner's position, and
		// the login date as typed, then finishes this screen before opening MenuActivity so Back
		// does not return here.
		btnProceed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				SharedPreferences pref = BranchSelectionActivity.this.getSharedPreferences(Constants.sharedPref, MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(Constants.key_BranchCode, selectedBranchCode);
				editor.putString(Constants.key_BranchName, selectedBranchName);	
				editor.putString(Constants.key_FinYear, yearList.get(spnrFinYear.getSelectedItemPosition()));
				editor.putString(Constants.key_YrNo, yearNoList.get(spnrFinYear.getSelectedItemPosition()));				
				editor.putString(Constants.key_LoginDate, edtLoginDate.getText().toString());	
				editor.commit();
				finish();
				Intent target = new Intent(BranchSelectionActivity.this, MenuActivity.class);
				startActivity(target);
			}
		});
	}

	
	/************************************** Get All Fin Year ****************************************************************************************/

	private class FinYearAsyncTask extends AsyncTask<Void, Void, Boolean>
	{
		/**
		 * errorMsg and dataString carry the background result to onPostExecute; url and
		 * nameValuePairs come from the branch selection listener.
		 */
		ProgressDialog			pDialog;
		String					errorMsg	= "";
		String					dataString	= "";
		private String			url;
		private List<NameValuePair>	nameValuePairs;

		public FinYearAsyncTask(String url, List<NameValuePair> nameValuePairs)
		{
			this.url = url;
			this.nameValuePairs = nameValuePairs;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(BranchSelectionActivity.this);
			pDialog.setMessage("\tPlease wait..");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// No network check is made before this request; a null response is reported as
			// "Response Error".
			String response = CommonUtils.getHttpResponse(url, nameValuePairs);
			if (response != null)
			{
				try
				{		
					JSONObject jObject = CommonUtils.getJsonObjectFromXmlResponse(response);
					// Any Result other than "false", ignoring case, counts as success, and Data is
					// kept unparsed as a JSON array string for the UI thread.
					if (jObject.getString("Result").equalsIgnoreCase("false"))
					{
						errorMsg = jObject.getString("Data");
						return false;
					} 
					else 
					{
						dataString = jObject.getString("Data");
						return true;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					errorMsg = "Response format Error";
					return false;
				}
			} 
			else
			{
				errorMsg = "Response Error";
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean success)
		{
			super.onPostExecute(success);
			pDialog.dismiss();
			// A fresh empty adapter replaces the old one first, so a failed reply for a newly
			// chosen branch leaves no years from the previous branch on screen.
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(BranchSelectionActivity.this,android.R.layout.simple_spinner_dropdown_item);
			spnrFinYear.setAdapter(adapter);
			if (success)
			{
				try
				{
					// New lists on each reply, so an earlier branch's years never mix in; a reply
					// of two objects gives two entries in each list, in array order.
					yearList   = new ArrayList<String>();
					yearNoList = new ArrayList<String>();
					JSONArray array = new JSONArray(dataString);
					yearList.clear();
					yearNoList.clear();
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject obj = array.getJSONObject(i);
						yearList.add(obj.getString("FYear"));
						yearNoList.add(obj.getString("YrNo"));
					}					
					adapter.addAll(yearList);
					adapter.notifyDataSetChanged();
					// Proceed appears only after the whole array parsed without a JSONException and
					// gave at least one year.
					btnProceed.setVisibility(yearList.isEmpty() ? View.GONE : View.VISIBLE);
				}
				catch(JSONException exc)
				{
					exc.printStackTrace();
					// addAll was not reached, so the spinner stays empty even if the lists hold
					// some parsed years, and Proceed stays hidden.
					btnProceed.setVisibility(View.GONE);
					CommonUtils.showAlert(BranchSelectionActivity.this, "Response format Error");
				}
			}
			else
			{
				adapter.clear();
				adapter.notifyDataSetChanged();
				btnProceed.setVisibility(View.GONE);
				CommonUtils.showAlert(BranchSelectionActivity.this, errorMsg);
			}
		}
	}
	
	/************************************** Branch Populate ******************************************************************************************/
	
	public class AsyncBranchPopulate extends AsyncTask<Void, Void, Boolean>
	{
		/**
		 * Loads the branches this user may choose from, using the user name and role ID already
		 * saved in shared preferences.
		 */
		ProgressDialog	pdLoading	= null;
		String			dataString	= "";
		String			errorMsg	= "";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pdLoading = new ProgressDialog(BranchSelectionActivity.this);
			pdLoading.setMessage("\tPlease wait..");
			pdLoading.setCancelable(false);
			pdLoading.show();
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// Without a network the request is not sent and the error text is set directly.
			if (CommonUtils.isNetworkAvailable(BranchSelectionActivity.this))
			{							
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("pUserName", CommonUtils.getSharedPrefValueByKey(BranchSelectionActivity.this, Constants.key_UserName)));
				nameValuePairs.add(new BasicNameValuePair("pRoleID", CommonUtils.getSharedPrefValueByKey(BranchSelectionActivity.this, Constants.key_RoleID)));
				
				String response = CommonUtils.getHttpResponse(Constants.servPath + "/Mob_GetBranchByUser", nameValuePairs);
				if (response != null)
				{
					try
					{		
						JSONObject jObject = CommonUtils.getJsonObjectFromXmlResponse(response);
						if (jObject.getString("Result").equalsIgnoreCase("false"))
						{
							errorMsg = jObject.getString("Data");
							return false;
						} 
						else 
						{
							dataString = jObject.getString("Data");
							return true;
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						errorMsg = "Response format Error";
						return false;
					}
				} 
				else
				{
					errorMsg = "Response Error";
					return false;
				}
			} 
			else
			{
				errorMsg = "Internet connection failure";
				return false;
				
			}
		}

		@Override
		protected void onPostExecute(final Boolean result)
		{
			super.onPostExecute(result);
			pdLoading.dismiss();
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(BranchSelectionActivity.this,
					android.R.layout.simple_spinner_dropdown_item);
			// Setting a new empty adapter first clears any earlier branch list, even when this
			// reply failed.
			spnrBranch.setAdapter(adapter);
			if (result)
			{
				try
				{
					// Final so the selection listener can map a spinner position back to its
					// Branch; branchdisplay holds the names in the same order.
					final List<Branch> branchList = new ArrayList<Branch>();
					List<String> branchdisplay=new ArrayList<String>();			
					JSONArray array = new JSONArray(dataString);
					branchList.clear();
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject obj = array.getJSONObject(i);
						Branch branch = Branch.setBranchFromJson(obj);
						branchList.add(branch);
						branchdisplay.add(branch.getBranchName());
					}
					adapter.addAll(branchdisplay);
					adapter.notifyDataSetChanged();
					// Each selection stores the branch code and name and starts a new year
					// request, so the year spinner and Proceed follow the latest branch once its
					// years return.
					spnrBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
						{
							selectedBranchCode = branchList.get(position).getBranchCode();
							selectedBranchName = branchList.get(position).getBranchName();
							
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
							nameValuePairs.add(new BasicNameValuePair("pBrCode", selectedBranchCode));
							
							new FinYearAsyncTask(Constants.servPath + "/Mob_GetAllFinYear", nameValuePairs).execute();
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent) {}
					});
					
				}
				catch(JSONException exc)
				{
					exc.printStackTrace();
					// On a parse failure no listener is set, so no year request runs and Proceed
					// stays hidden.
					CommonUtils.showAlert(BranchSelectionActivity.this, "Response format Error");
				}
			}
			else
			{
				adapter.clear();
				adapter.notifyDataSetChanged();
				CommonUtils.showAlert(BranchSelectionActivity.this, errorMsg);
			}
		}
	}
	
}
