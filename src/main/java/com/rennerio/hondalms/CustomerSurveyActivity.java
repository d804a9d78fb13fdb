/*
 * Shows the locally stored customer surveys in a list and opens the details screen for the one
 * tapped. GetListBasicModel reads CustSurveyList into ListBasicModel rows, and LoadList binds them
 * to the ListView. The click handler passes the tapped row's ID and second item on as SurveyId and
 * MemberId.
 */
package com.rennerio.hondalms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.rennerio.hondalms.method.AdapterListBasic;
import com.rennerio.hondalms.method.CallWeb;
import com.rennerio.hondalms.method.DataGet;
import com.rennerio.hondalms.model.ListBasicModel;
import com.rennerio.hondalms.utils.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;

public class CustomerSurveyActivity extends Activity {

    private DatabaseHelper dhelper = null;
    ListView mList;
    private AdapterListBasic adapter = null ;
    CallWeb CW;
    String ID = "" ;
    String SurveyId = "" ;
    String MemberId = "" ;
    JSONArray resJson;
    DataGet DG;
    boolean vRes = false;
    private ArrayList<ListBasicModel> oListBasicModelList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_survey);

        dhelper = DatabaseHelper.getInstance(this);

        InitFields() ;
        LoadList();

        // position indexes oListBasicModelList, which LoadList replaces together with the adapter
        // on every reload, so the two stay in step.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() { @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SurveyId =  oListBasicModelList.get(position).getListItemID();
                MemberId =  oListBasicModelList.get(position).getListItem2();
                Intent target = new Intent(CustomerSurveyActivity.this , CustSurveyDetailsActivity.class) ;
                target.putExtra("SurveyId", SurveyId);
                target.putExtra("MemberId", MemberId);
                startActivity(target);
            }
        });

    }

    private void InitFields(){
        mList = findViewById(R.id.mList);
    }

    /**
     * onResume also follows onCreate, so the list is queried on each start and again on every
     * return from the details screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        LoadList();
    }

    private void LoadList() {
        oListBasicModelList = GetListBasicModel();
        adapter = new AdapterListBasic(getBaseContext(), R.layout.frag_listbasic, oListBasicModelList);
        mList.setAdapter(adapter);
    }

    private ArrayList<ListBasicModel> GetListBasicModel(){

        // Columns are aliased to the generic ListItem names. MemberId goes to ListItem2, which the
        // click handler reads back as the member ID, and UDStatus is a constant empty string.
        String pSql = "select SurveyId ListItemID,MemberName ListItem1,MemberId ListItem2,SurveyDt ListItem3,'' ListItem4,'' UDStatus from CustSurveyList ";

        oListBasicModelList = new ArrayList<ListBasicModel>();
        dhelper.openDataBase();
        Cursor cr = dhelper.executeSQLQuery(pSql);
        if(cr.getCount()>0) {
            cr.moveToFirst();
            for (int i = 0; i < cr.getCount(); i++) {
                // With UDStatus always '', startsWith("D") is false, so every row gets 1 as its
                // last argument.
                oListBasicModelList.add(new ListBasicModel(cr.getString(cr.getColumnIndex("ListItem1")),
                        cr.getString(cr.getColumnIndex("ListItem2")),
                        cr.getString(cr.getColumnIndex("ListItem3")),
                        cr.getString(cr.getColumnIndex("ListItem4")),
                        cr.getString(cr.getColumnIndex("ListItemID")),
                        cr.getString(cr.getColumnIndex("UDStatus")).startsWith("D") ? 0 : 1));
                cr.moveToNext();
            }
        }
        else {
            // The list is already empty here. The toast tells the user, and the empty list is
            // still returned and bound.
            oListBasicModelList.clear();
            Toast.makeText(this,"No Customer survey to Show at Present..", Toast.LENGTH_SHORT).show();
        }
        cr.close();
        dhelper.close();

        return oListBasicModelList ;
    }
}
