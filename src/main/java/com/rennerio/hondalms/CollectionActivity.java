/*
 * Shows the loan demand of one member for a collection date at the branch saved in shared
 * preferences. The Download button checks that a member ID was entered and starts
 * CollectionDownloadTask. That task posts the branch code, date and member ID to the demand
 * service off the main thread behind a non-cancelable progress dialog. A successful reply is
 * parsed into a Demand whose values fill the text boxes; any failure clears them and shows an
 * alert.
 */
package com.rennerio.hondalms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rennerio.hondalms.model.Demand;
import com.rennerio.hondalms.utils.CommonUtils;
import com.rennerio.hondalms.utils.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends Activity
{
	private EditText edtCustomerNo,edtCollectionDate,edtCSR,edtWorkarea,edtLoanNo;
	private EditText edtLoanOutstanding,edtPrincipalDemand,edtInterestDemand,edtTotalDemand;
	private Button btnDownload;
			
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		edtCustomerNo=findViewById(R.id.edtCustomerNo);
		edtCollectionDate=findViewById(R.id.edtCollectionDate);
		edtCSR=findViewById(R.id.edtCSR);
		edtWorkarea=findViewById(R.id.edtWorkarea);
		edtLoanNo=findViewById(R.id.edtLoanNo);
		edtLoanOutstanding=findViewById(R.id.edtLoanOutstanding);
		edtPrincipalDemand=findViewById(R.id.edtPrincipalDemand);
		edtInterestDemand=findViewById(R.id.edtInterestDemand);
		edtTotalDemand=findViewById(R.id.edtTotalDemand);
		btnDownload=findViewById(R.id.btnDownload);
		
		// The date is read from this box at click time, so today's date in the mm_dd_yyyy format
		// is used unless it is changed.
		edtCollectionDate.setText(Constants.mm_dd_yyyy.format(new Date()));
		btnDownload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{				
				String memberNo=edtCustomerNo.getText().toString();
				String collectionDate=edtCollectionDate.getText().toString();
				// Only the member ID is checked; an empty one marks the field with an error and
				// sends no request.
				boolean ok=true;
				if(memberNo.isEmpty())
				{
					ok=false;
					edtCustomerNo.setError("Enter Member ID");
				}				
				if(ok)
				{
					new CollectionDownloadTask(memberNo, collectionDate).execute();
				}
			}
		});
		
	}
	
	/**
	 * memberNo and collectionDate are fixed when the task is built, so edits made while the
	 * request runs do not change what is fetched.
	 */
	public class CollectionDownloadTask extends AsyncTask<Void, Void, Boolean>
	{		
		private ProgressDialog	pdLoading	= null;
		private String			dataString	= "";
		private String			errorMsg	= "";
		private final String	memberNo;
		private final String collectionDate;
		
		CollectionDownloadTask(String memberNo, String collectionDate)
		{
			this.memberNo=memberNo;
			this.collectionDate=collectionDate;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pdLoading = new ProgressDialog(CollectionActivity.this);
			pdLoading.setMessage("\tPlease wait..");
			pdLoading.setCancelable(false);
			pdLoading.show();
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			if (CommonUtils.isNetworkAvailable(CollectionActivity.this))
			{
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				// Uses the branch code that BranchSelectionActivity stored when Proceed was
				// pressed.
				nameValuePairs.add(new BasicNameValuePair("pBranchCode", CommonUtils.getSharedPrefValueByKey(CollectionActivity.this, Constants.key_BranchCode)));
				nameValuePairs.add(new BasicNameValuePair("pCollectionDate", collectionDate));
				nameValuePairs.add(new BasicNameValuePair("pMemberID", memberNo));
				
				String response = CommonUtils.getHttpResponse(Constants.servPath + "/Mob_GetDemand_LMS", nameValuePairs);
				if (response != null)
				{
					try
					{		
						JSONObject jObject = CommonUtils.getJsonObjectFromXmlResponse(response);
						// Result "false", in any case, means Data holds the server's message; any
						// other Result makes Data a JSON object string parsed on the UI thread.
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
		protected void onPostExecute(final Boolean success)
		{
			super.onPostExecute(success);
			pdLoading.dismiss();
			if (success)
			{
				try
				{
					// Unlike the branch and year replies, Data here is a single object, not an
					// array.
					JSONObject object=new JSONObject(dataString);
					Demand demand=Demand.setDemandFromJson(object);
					edtCSR.setText(demand.getcSR());
					edtWorkarea.setText(demand.getWorkArea());
					edtLoanNo.setText(demand.getLoanNo());
					edtLoanOutstanding.setText(demand.getLoanOutstanding());
					edtPrincipalDemand.setText(demand.getPrincipalDemand());
					edtInterestDemand.setText(demand.getInterestDemand());
					edtTotalDemand.setText(demand.getTotalDemand());
				}
				catch(JSONException exc)
				{
					exc.printStackTrace();
					// An unreadable reply is a failure too: blank the fields and say so.
					errorMsg = "Response format Error";
					onPostExecute(false);
				}
			}
			else
			{
				// Passing null to setText shows an empty box, so no figures from an earlier member
				// stay visible next to the alert.
				edtCSR.setText(null);
				edtWorkarea.setText(null);
				edtLoanNo.setText(null);
				edtLoanOutstanding.setText(null);
				edtPrincipalDemand.setText(null);
				edtInterestDemand.setText(null);
				edtTotalDemand.setText(null);
				CommonUtils.showAlert(CollectionActivity.this, errorMsg);
			}
		}
	}
}
