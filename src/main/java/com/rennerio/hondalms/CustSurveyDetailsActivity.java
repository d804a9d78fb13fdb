/*
 * Lets the user answer one question for each of three criteria, Condition, Character and Capacity,
 * and stores each answer locally as soon as it is picked. Each criterion has a question spinner
 * filled from CriteriaQsn and an answer spinner filled from CriteriaAns for the chosen question.
 * Each spinner is backed by parallel string lists whose index 0 is a placeholder with ID "-1".
 * Choosing a question reloads its answer spinner, and choosing an answer calls Save, which
 * replaces the CriteriaQsnAns row for that criterion and question. The survey and member IDs from
 * the launching intent are only passed on to AdjudicationActivity when the button is pressed.
 */
package com.rennerio.hondalms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.rennerio.hondalms.utils.DatabaseHelper;

import java.util.ArrayList;

public class CustSurveyDetailsActivity extends Activity {

    private DatabaseHelper dhelper = null;

    Spinner spnConditionQsn ;
    Spinner spnConditionAns ;
    Spinner spnCharacterQsn ;
    Spinner spnCharacterAns ;
    Spinner spnCapacityQsn ;
    Spinner spnCapacityAns ;
    Button  btnAdjudication ;

    /**
     * Each spinner has parallel lists: display text, IDs and, for answers, scores. Spinner
     * position i indexes every list of its group, so they must always be built together and stay
     * the same length.
     */
    private ArrayList<String> lConditionQsn ;
    private ArrayList<String> lConditionAns ;
    private ArrayList<String> lConditionQsnID ;
    private ArrayList<String> lConditionAnsID ;
    private ArrayList<String> lConditionAnsScr ;
    private ArrayList<String> lCharacterQsn ;
    private ArrayList<String> lCharacterAns ;
    private ArrayList<String> lCharacterQsnID ;
    private ArrayList<String> lCharacterAnsID ;
    private ArrayList<String> lCharacterAnsScr ;
    private ArrayList<String> lCapacityQsn ;
    private ArrayList<String> lCapacityAns ;
    private ArrayList<String> lCapacityQsnID ;
    private ArrayList<String> lCapacityAnsID ;
    private ArrayList<String> lCapacityAnsScr ;

    /**
     * Last selected ID per criterion. "-1" matches the placeholder, and each value is used to
     * restore the selection when its spinner is refilled.
     */
    String ConditionQsnID = "-1" ;
    String ConditionAnsID = "-1" ;
    /**
     * Text and score of the last chosen answer, copied from the answer lists at the chosen
     * position and passed to Save.
     */
    String ConditionAns ;
    String ConditionAnsScr ;
    String CharacterQsnID = "-1" ;
    String CharacterAnsID = "-1" ;
    String CharacterAns ;
    String CharacterAnsScr ;
    String CapacityQsnID = "-1" ;
    String CapacityAnsID = "-1" ;
    String CapacityAns ;
    String CapacityAnsScr ;
    String MemberId = "" ;
    String SurveyId = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_survey_details);

        dhelper = DatabaseHelper.getInstance(this);

        spnConditionQsn = findViewById(R.id.spnConditionQsn);
        spnConditionAns = findViewById(R.id.spnConditionAns);
        spnCharacterQsn = findViewById(R.id.spnCharacterQsn);
        spnCharacterAns = findViewById(R.id.spnCharacterAns);
        spnCapacityQsn = findViewById(R.id.spnCapacityQsn);
        spnCapacityAns = findViewById(R.id.spnCapacityAns);
        btnAdjudication = findViewById(R.id.btnAdjudication);

        // getStringExtra gives null when an extra is absent; both values are only forwarded by the
        // button below, never used in the queries here.
        SurveyId = getIntent().getStringExtra("SurveyId");
        MemberId = getIntent().getStringExtra("MemberId");

        // Must run after the findViewById calls, since it fills and wires the spinners found
        // above.
        InitFields();

        // The button forwards only the two intent extras; no answer data is passed to the next
        // screen.
        btnAdjudication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent target = new Intent(CustSurveyDetailsActivity.this , AdjudicationActivity.class) ;
                target.putExtra("SurveyId", SurveyId);
                target.putExtra("MemberId", MemberId);
                startActivity(target);
            }
        });

    }

    /**
     * Fills the three question spinners first, then attaches listeners. Answer spinners get an
     * adapter only inside PopSpn...Ans, which builds the answer lists before setAdapter, so those
     * lists exist before any answer listener reads them by position.
     */
    private void InitFields() {

        PopSpnConditionQsn(spnConditionQsn) ;
        PopSpnCharacterQsn(spnCharacterQsn) ;
        PopSpnCapacityQsn(spnCapacityQsn) ;

        spnConditionQsn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ConditionQsnID = lConditionQsnID.get(position);
                // Rebuilds the answer spinner for the new question. ConditionAnsID is not cleared
                // here, so if the new question's answers contain that same ID it is reselected;
                // otherwise position 0 is shown.
                PopSpnConditionAns(spnConditionAns , ConditionQsnID) ;
           }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnConditionAns.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ConditionAnsID = lConditionAnsID.get(position);
                ConditionAns = lConditionAns.get(position);
                ConditionAnsScr = lConditionAnsScr.get(position);
                // Each answer selection calls Save straight away, including a selection of the
                // placeholder; Save skips the write when an ID is "-1".
                Save("Condition",ConditionQsnID,ConditionAnsID,ConditionAns,ConditionAnsScr);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same question-to-answer cascade as for Condition, using the Character lists and fields.
        spnCharacterQsn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CharacterQsnID = lCharacterQsnID.get(position);
                PopSpnCharacterAns(spnCharacterAns , CharacterQsnID) ;
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same as the Condition answer listener, saving under criterion "Character".
        spnCharacterAns.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CharacterAnsID = lCharacterAnsID.get(position);
                CharacterAns = lCharacterAns.get(position);
                CharacterAnsScr = lCharacterAnsScr.get(position);
                Save("Character",CharacterQsnID,CharacterAnsID,CharacterAns,CharacterAnsScr);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same question-to-answer cascade as for Condition, using the Capacity lists and fields.
        spnCapacityQsn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CapacityQsnID = lCapacityQsnID.get(position);
                PopSpnCapacityAns(spnCapacityAns , CapacityQsnID) ;
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same as the Condition answer listener, saving under criterion "Capacity".
        spnCapacityAns.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CapacityAnsID = lCapacityAnsID.get(position);
                CapacityAns = lCapacityAns.get(position);
                CapacityAnsScr = lCapacityAnsScr.get(position);
                Save("Capacity",CapacityQsnID,CapacityAnsID,CapacityAns,CapacityAnsScr);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    // Doubles single quotes so the value is safe inside an SQL string literal
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Rebuilds both Condition question lists from CriteriaQsn and binds them; the parameter
     * shadows the field of the same name.
     */
    private void PopSpnConditionQsn(Spinner spnConditionQsn) {
        dhelper.openDataBase();
        // distinct drops repeated (QsnId, Qsn) pairs; the aliases match the column names read in
        // the loop below.
        String sql = "select distinct QsnId ListItemID,Qsn ListItemName from CriteriaQsn where Criteria='Condition'" ;

        lConditionQsn = new ArrayList<String>() ;
        lConditionQsnID = new ArrayList<String>() ;

        // Index 0 is always the placeholder, so database rows start at position 1 and a stored ID
        // of "-1" selects the placeholder.
        lConditionQsn.add(0, "select question") ;
        lConditionQsnID.add(0, "-1") ;

        Cursor cr = dhelper.executeSQLQuery(sql);
        // For an empty result the loop runs zero times and only the placeholder remains.
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            lConditionQsn.add(cr.getString(cr.getColumnIndex("ListItemName")));
            lConditionQsnID.add(cr.getString(cr.getColumnIndex("ListItemID")));
            cr.moveToNext();
        }
        cr.close();
        // The database is opened and closed around every query, so each Pop method and Save can be
        // called on its own.
        dhelper.close();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lConditionQsn);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnConditionQsn.setAdapter(dataAdapter);
        // Restores the last chosen question; on first load ConditionQsnID is "-1", which selects
        // the placeholder at 0.
        spnConditionQsn.setSelection(getConditionQsnIndex(ConditionQsnID));
    }
    /**
     * Rebuilds all three Condition answer lists for one question ID and binds them to the answer
     * spinner.
     */
    private void PopSpnConditionAns(Spinner spnConditionAns , String ConditionQsnID) {
        dhelper.openDataBase();
        // Score is read as ListItem1 and kept as text in the score list; the question ID goes
        // through sqlText before being placed in the quoted literal.
        String sql = "select distinct AnsId ListItemID, Ans ListItemName, Score ListItem1 from CriteriaAns where Criteria = 'Condition' and QsnId='" + sqlText(ConditionQsnID)  + "'" ;

        lConditionAns = new ArrayList<String>() ;
        lConditionAnsID = new ArrayList<String>() ;
        lConditionAnsScr = new ArrayList<String>() ;

        // All three answer lists get a placeholder at 0 so they stay the same length as the
        // spinner's entries.
        lConditionAns.add(0, "select answer") ;
        lConditionAnsID.add(0, "-1") ;
        lConditionAnsScr.add(0, "-1") ;

        Cursor cr = dhelper.executeSQLQuery(sql);
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            lConditionAns.add(cr.getString(cr.getColumnIndex("ListItemName")));
            lConditionAnsID.add(cr.getString(cr.getColumnIndex("ListItemID")));
            lConditionAnsScr.add(cr.getString(cr.getColumnIndex("ListItem1")));
            cr.moveToNext();
        }
        cr.close();
        dhelper.close();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lConditionAns);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnConditionAns.setAdapter(dataAdapter);
        // ConditionAnsID still holds the previous answer; getConditionAnsIndex falls back to 0
        // when the new list lacks that ID.
        spnConditionAns.setSelection(getConditionAnsIndex(ConditionAnsID));
    }

    /**
     * Same as PopSpnConditionQsn, with criterion 'Character' and the Character lists.
     */
    private void PopSpnCharacterQsn(Spinner spnCharacterQsn) {
        dhelper.openDataBase();
        String sql = "select distinct QsnId ListItemID,Qsn ListItemName from CriteriaQsn where Criteria='Character'" ;

        lCharacterQsn = new ArrayList<String>() ;
        lCharacterQsnID = new ArrayList<String>() ;

        lCharacterQsn.add(0, "select question") ;
        lCharacterQsnID.add(0, "-1") ;

        Cursor cr = dhelper.executeSQLQuery(sql);
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            lCharacterQsn.add(cr.getString(cr.getColumnIndex("ListItemName")));
            lCharacterQsnID.add(cr.getString(cr.getColumnIndex("ListItemID")));
            cr.moveToNext();
        }
        cr.close();
        dhelper.close();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lCharacterQsn);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCharacterQsn.setAdapter(dataAdapter);
        spnCharacterQsn.setSelection(getCharacterQsnIndex(CharacterQsnID));
    }
    /**
     * Same as PopSpnConditionAns, with criterion 'Character' and the Character lists.
     */
    private void PopSpnCharacterAns(Spinner spnCharacterAns , String CharacterQsnID) {
        dhelper.openDataBase();
        String sql = "select distinct AnsId ListItemID, Ans ListItemName, Score ListItem1 from CriteriaAns where Criteria = 'Character' and QsnId='" + sqlText(CharacterQsnID)  + "'" ;

        lCharacterAns = new ArrayList<String>() ;
        lCharacterAnsID = new ArrayList<String>() ;
        lCharacterAnsScr = new ArrayList<String>() ;

        lCharacterAns.add(0, "select answer") ;
        lCharacterAnsID.add(0, "-1") ;
        lCharacterAnsScr.add(0, "-1") ;

        Cursor cr = dhelper.executeSQLQuery(sql);
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            lCharacterAns.add(cr.getString(cr.getColumnIndex("ListItemName")));
            lCharacterAnsID.add(cr.getString(cr.getColumnIndex("ListItemID")));
            lCharacterAnsScr.add(cr.getString(cr.getColumnIndex("ListItem1")));
            cr.moveToNext();
        }
        cr.close();
        dhelper.close();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lCharacterAns);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCharacterAns.setAdapter(dataAdapter);
        spnCharacterAns.setSelection(getCharacterAnsIndex(CharacterAnsID));
    }

    /**
     * Same as PopSpnConditionQsn, with criterion 'Capacity' and the Capacity lists.
     */
    private void PopSpnCapacityQsn(Spinner spnCapacityQsn) {
        dhelper.openDataBase();
        String sql = "select distinct QsnId ListItemID,Qsn ListItemName from CriteriaQsn where Criteria='Capacity'" ;

        lCapacityQsn = new ArrayList<String>() ;
        lCapacityQsnID = new ArrayList<String>() ;

        lCapacityQsn.add(0, "select question") ;
        lCapacityQsnID.add(0, "-1") ;

        Cursor cr = dhelper.executeSQLQuery(sql);
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            lCapacityQsn.add(cr.getString(cr.getColumnIndex("ListItemName")));
            lCapacityQsnID.add(cr.getString(cr.getColumnIndex("ListItemID")));
            cr.moveToNext();
        }
        cr.close();
        dhelper.close();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lCapacityQsn);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCapacityQsn.setAdapter(dataAdapter);
        spnCapacityQsn.setSelection(getCapacityQsnIndex(CapacityQsnID));
    }
    /**
     * Same as PopSpnConditionAns, with criterion 'Capacity' and the Capacity lists.
     */
    private void PopSpnCapacityAns(Spinner spnCapacityAns , String CapacityQsnID) {
        dhelper.openDataBase();
        String sql = "select distinct AnsId ListItemID, Ans ListItemName, Score ListItem1 from CriteriaAns where Criteria = 'Capacity' and QsnId='" + sqlText(CapacityQsnID)  + "'" ;

        lCapacityAns = new ArrayList<String>() ;
        lCapacityAnsID = new ArrayList<String>() ;
        lCapacityAnsScr = new ArrayList<String>() ;

        lCapacityAns.add(0, "select answer") ;
        lCapacityAnsID.add(0, "-1") ;
        lCapacityAnsScr.add(0, "-1") ;

        Cursor cr = dhelper.executeSQLQuery(sql);
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            lCapacityAns.add(cr.getString(cr.getColumnIndex("ListItemName")));
            lCapacityAnsID.add(cr.getString(cr.getColumnIndex("ListItemID")));
            lCapacityAnsScr.add(cr.getString(cr.getColumnIndex("ListItem1")));
            cr.moveToNext();
        }
        cr.close();
        dhelper.close();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lCapacityAns);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCapacityAns.setAdapter(dataAdapter);
        spnCapacityAns.setSelection(getCapacityAnsIndex(CapacityAnsID));
    }

    /**
     * Returns the first position whose ID equals id, ignoring case; null is compared as "".
     * No match gives 0, the placeholder. Example: IDs ["-1","7","9"] with "9" gives 2, with "5"
     * gives 0.
     */
    public int getConditionQsnIndex(String id)
    {
        int index = 0;
        for(int i = 0 ; i < lConditionQsnID.size() ; i++ )
        {
        	if (lConditionQsnID.get(i).equalsIgnoreCase(id==null?"":id)) 
        		 break ;
        	else
        		 index++ ;
        }
        // The loop leaves index equal to the list size when nothing matches, e.g. 3 for a
        // three-item list, which is reset to 0 here.
        if (index >= lConditionQsnID.size()) index = 0 ;
        return index;
    }
    /**
     * Same scan as getConditionQsnIndex over lConditionAnsID, which exists only once
     * PopSpnConditionAns has built it, as happens before that method's own call.
     */
    public int getConditionAnsIndex(String id)
    {
        int index = 0;
        for(int i = 0 ; i < lConditionAnsID.size() ; i++ )
        {
        	if (lConditionAnsID.get(i).equalsIgnoreCase(id==null?"":id)) 
        		 break ;
        	else
        		 index++ ;
        }
        if (index >= lConditionAnsID.size()) index = 0 ;
        return index;
    }

    /**
     * Same scan as getConditionQsnIndex over lCharacterQsnID.
     */
    public int getCharacterQsnIndex(String id)
    {
        int index = 0;
        for(int i = 0 ; i < lCharacterQsnID.size() ; i++ )
        {
        	if (lCharacterQsnID.get(i).equalsIgnoreCase(id==null?"":id)) 
        		 break ;
        	else
        		 index++ ;
        }
        if (index >= lCharacterQsnID.size()) index = 0 ;
        return index;
    }
    /**
     * Same scan over lCharacterAnsID, built by PopSpnCharacterAns.
     */
    public int getCharacterAnsIndex(String id)
    {
        int index = 0;
        for(int i = 0 ; i < lCharacterAnsID.size() ; i++ )
        {
        	if (lCharacterAnsID.get(i).equalsIgnoreCase(id==null?"":id)) 
        		 break ;
        	else
        		 index++ ;
        }
        if (index >= lCharacterAnsID.size()) index = 0 ;
        return index;
    }

    /**
     * Same scan as getConditionQsnIndex over lCapacityQsnID.
     */
    public int getCapacityQsnIndex(String id)
    {
        int index = 0;
        for(int i = 0 ; i < lCapacityQsnID.size() ; i++ )
        {
        	if (lCapacityQsnID.get(i).equalsIgnoreCase(id==null?"":id)) 
        		 break ;
        	else
        		 index++ ;
        }
        if (index >= lCapacityQsnID.size()) index = 0 ;
        return index;
    }
    /**
     * Same scan over lCapacityAnsID, built by PopSpnCapacityAns.
     */
    public int getCapacityAnsIndex(String id)
    {
        int index = 0;
        for(int i = 0 ; i < lCapacityAnsID.size() ; i++ )
        {
        	if (lCapacityAnsID.get(i).equalsIgnoreCase(id==null?"":id)) 
        		 break ;
        	else
        		 index++ ;
        }
        if (index >= lCapacityAnsID.size()) index = 0 ;
        return index;
    }

    /**
     * Replaces the stored answer for one criterion and question. Returns true only when the last
     * SaveRecord result equals "null", ignoring case.
     */
    protected boolean Save(String Criteria, String QsnId , String AnsId , String Ans, String Score) {
        boolean vRes = false ;
        // The "-1" compared here is the same string literal stored at index 0 of each ID list and
        // in the initial field values, so choosing a placeholder question or answer skips the
        // write.
        if(QsnId!="-1" && AnsId!="-1" )  {

            dhelper.openDataBase();
            String saveResult = "";

            // Deleting first means that picking another answer for the same criterion and question
            // replaces the earlier row instead of adding one. Survey and member IDs are not part
            // of the key.
            saveResult = dhelper.SaveRecord("Delete From CriteriaQsnAns where Criteria = '" + sqlText(Criteria) + "' and QsnId = '" + sqlText(QsnId) + "' ") ;

            // An exception from the insert is only printed; saveResult then keeps the delete's result.
            try {
                // Every value, including the score text, goes through sqlText before being quoted.
                String Sql = "Insert Into CriteriaQsnAns(Criteria, QsnId, AnsId, Ans, Score) VALUES ('" + sqlText(Criteria) + "','" + sqlText(QsnId) + "','" + sqlText(AnsId) + "','" + sqlText(Ans) + "','" + sqlText(Score) + "')";
                saveResult = dhelper.SaveRecord(Sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dhelper.close();
            // Only the text "null", in any case, counts as success; any other result leaves vRes
            // false.
            if (saveResult.equalsIgnoreCase("null")) {
                vRes = true;
            }

        }
        // Also false when the placeholder check skipped the write.
        return vRes;
    }

}
