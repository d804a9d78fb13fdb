/*
 * Shows the main menu for the logged-in user and downloads survey data. The header reads the user
 * name and branch that the login screen saved in shared preferences. When a network is available,
 * the download button starts two AsyncTasks, each sending the saved branch code. One fetches
 * customer survey data as a JSON object, and the other fetches survey questions and answers as a
 * JSON array. Each task fetches on a worker thread, then on the UI thread hands the parsed result
 * to DataGet for storage and reports the outcome in a toast. The two tasks share the dhelper, DG
 * and vRes fields.
 */
package com.rennerio.hondalms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rennerio.hondalms.method.DataGet;
import com.rennerio.hondalms.utils.CommonUtils;
import com.rennerio.hondalms.utils.Constants;
import com.rennerio.hondalms.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MenuActivity extends Activity {

	private TextView txtHeader;
	private Button btnCollection, btnDownload, btnCustomerSurvey;
    public ArrayList<String> mDoneItems = new ArrayList<String>();
    private SwipeRefreshLayout swipeRefreshLayout;
    SoapPrimitive soapObj = null;
    private Button btnLoanApplication = null;
    /**
     * Shared by both download tasks; each onPostExecute runs on the UI thread, so the two never
     * touch these fields at the same moment. Each creates its own DatabaseHelper and DataGet and
     * resets vRes to false before returning.
     */
    DatabaseHelper dhelper = null;
    DataGet DG = null;
    boolean vRes = false ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		
		txtHeader = findViewById(R.id.txtHeader);
		btnCollection = findViewById(R.id.btn_collection);
		btnDownload = findViewById(R.id.btn_download);
		btnLoanApplication = findViewById(R.id.btn_loanApplication);
		btnCustomerSurvey = findViewById(R.id.btn_custSurvey);
		
		// Reads the user name and branch code saved by the login screen.
		String header = "Welcome " + CommonUtils.getSharedPrefValueByKey(MenuActivity.this, Constants.key_UserName) + "\nBranch: " + CommonUtils.getSharedPrefValueByKey(MenuActivity.this, Constants.key_BranchCode);
		txtHeader.setText(header);
		
		btnCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The collection and customer survey buttons only show a toast and open nothing.
				Toast.makeText(getApplicationContext(), "Not allowed for Demo!", Toast.LENGTH_SHORT).show();
			}

	    });
		btnCustomerSurvey.setOnClickListener(new View.OnClickListener() {                    
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "Not allowed for Demo!", Toast.LENGTH_SHORT).show();
			}

	    });

		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
	        	
	          	// check for Internet status
	 			if (CommonUtils.isNetworkAvailable(getBaseContext())) {
	 				fetchCustomerSurveyData();
	 				fetchSurveyQsnAns();
	 			} else {
	 				// Internet Connection is Not present
	 				Toast.makeText(getBaseContext(),"Please connect to internet..",Toast.LENGTH_SHORT).show();
	 				
	 			}
	 			
			}

	    });
		
		btnLoanApplication.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(getApplicationContext(), LoanApplication.class);
	        	startActivity(intent);
			}
			
		});

	}
	
private void fetchCustomerSurveyData () {
        	
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The branch code is sent as pBranch here but as pBranchCode to the question-answer
        // service.
        nameValuePairs.add(new BasicNameValuePair("pBranch", CommonUtils.getSharedPrefValueByKey(MenuActivity.this, Constants.key_BranchCode)));
		new CustSurveyAsyncTask(Constants.servPath + "/Mob_GetSurveyPG", nameValuePairs).execute();
	}
	
private void fetchSurveyQsnAns () {
    
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("pBranchCode", CommonUtils.getSharedPrefValueByKey(MenuActivity.this, Constants.key_BranchCode)));
    // pMemberID is filled with the user ID saved at login.
    nameValuePairs.add(new BasicNameValuePair("pMemberID", CommonUtils.getSharedPrefValueByKey(MenuActivity.this, Constants.key_UserID)));
    		
    new SurveyQsnAnsAsyncTask(Constants.servPath + "/Mob_GetCriteriaQsnAns_LMS", nameValuePairs).execute();
	
}

/**
 * Fetches customer survey data for the branch and stores it through DataGet; jObject carries the
 * parsed reply from the worker step to the UI step.
 */
private class CustSurveyAsyncTask extends AsyncTask<Void, Void, Boolean> {
   JSONObject jObject;
	ProgressDialog pDialog;
    String errorMsg = "";
    String dataString = "";
    
    private String url;
    private List<NameValuePair> nameValuePairs;

    
    public CustSurveyAsyncTask(String url, List<NameValuePair> nameValuePairs) {
    	this.url = url;
    	this.nameValuePairs = nameValuePairs;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
    	
        Boolean result = false;

        String resText = CommonUtils.getHttpResponse(url, nameValuePairs);

        if (resText != null) {
        	// Success here only means a reply came back; whether it holds usable data is decided
        	// by the insert in onPostExecute.
        	result = true;
        	

			jObject = CommonUtils.getJsonObjectFromXmlResponse(resText);

        } else {
            result = false;
            errorMsg = "Response Error";
        }
        
        return result;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
    	
    	super.onPostExecute(success);
    	
    	// A failed request shows errorMsg.
    	if(success){
    		// Storage runs on the UI thread inside onPostExecute; any exception from the insert is
    		// caught and reported as a failed download.
    		dhelper=new DatabaseHelper(MenuActivity.this);
        	
        	DG=new DataGet(dhelper);
        	try{
        		vRes=DG.InsertCustomerSurvey(jObject);
        		// DG is dropped after one insert, and vRes is reset to false after each toast, so
        		// the next download does not start from a leftover true.
        		DG=null;
        		
        		if(vRes==true){
        			Toast.makeText(MenuActivity.this.getBaseContext(), "downloading Customer Survey Successful", Toast.LENGTH_SHORT).show();
        			vRes=false;
        		}
        		else {
        			Toast.makeText(MenuActivity.this.getBaseContext(), "Downloading Customer Survey Failed", Toast.LENGTH_SHORT).show();
        			vRes=false;
        		}
        	}
        	catch (Exception e) {
        		Toast.makeText(MenuActivity.this.getBaseContext(), "Downloading Customer Survey Failed", Toast.LENGTH_SHORT).show();
        		vRes=false;
    		}
    	} else {
    		Toast.makeText(MenuActivity.this.getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
    	}
    }

}

/**
 * Follows the same flow as CustSurveyAsyncTask, but parses the reply as a JSON array of questions
 * and answers and stores it with InsertSurveyQsnAns.
 */
private class SurveyQsnAnsAsyncTask extends AsyncTask<Void, Void, Boolean> {
	   JSONArray jArray;
		ProgressDialog pDialog;
	    String errorMsg = "";
	    String dataString = "";
	    
	    private String url;
	    private List<NameValuePair> nameValuePairs;

	    
	    public SurveyQsnAnsAsyncTask(String url, List<NameValuePair> nameValuePairs) {
	    	this.url = url;
	    	this.nameValuePairs = nameValuePairs;
	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

	    @Override
	    protected Boolean doInBackground(Void... arg0) {
	    	
	        Boolean result = false;

	        String resText = CommonUtils.getHttpResponse(url, nameValuePairs);

	        if (resText != null) {
	          	 			
	        	jArray = CommonUtils.getJsonArrayFromXmlResponse(resText);
	        	result = true;

	        } else {
	            result = false;
	            errorMsg = "Response Error";
	        }
	        
	        return result;
	    }

	    @Override
	    protected void onPostExecute(final Boolean success) {
	    	
	    	super.onPostExecute(success);
	    	if(success){
	    		dhelper=new DatabaseHelper(MenuActivity.this);
	        	
	        	DG=new DataGet(dhelper);
	        	try{
	        		vRes=DG.InsertSurveyQsnAns(jArray);
	        		DG=null;
	        		
	        		// The same failure text appears whether the insert returns false or throws.
	        		if(vRes==true){
	        			Toast.makeText(MenuActivity.this.getBaseContext(), "downloading Survey Question Answer Successful", Toast.LENGTH_SHORT).show();
	        			vRes=false;
	        		}
	        		else {
	        			Toast.makeText(MenuActivity.this.getBaseContext(), "downloading Survey Question Answer Failed", Toast.LENGTH_SHORT).show();
	        			vRes=false;
	        		}
	        	}
	        	catch (Exception e) {
	        		Toast.makeText(MenuActivity.this.getBaseContext(), "downloading Survey Question Answer Failed", Toast.LENGTH_SHORT).show();
	        		vRes=false;
	    		}
	    	} else {
	    		Toast.makeText(MenuActivity.this.getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
	    	}
	    	
	    }

	}


}
