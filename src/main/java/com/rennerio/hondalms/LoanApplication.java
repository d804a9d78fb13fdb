/*
 * Collects a loan application on screen, asks the server for a repayment schedule, and saves the
 * application, using form-encoded POST requests built on Constants.servPath. Opening the screen
 * fetches the CSR and loan-scheme lists. Choosing a CSR fetches that CSR's groups and then each
 * group's customers. Choosing a scheme fetches the price and rate, which in turn fetches engine
 * numbers. The shared field call tells each fetchAll task which request to send and how to read
 * its reply, and callFrom picks save or schedule in postLoan_app. The inventory type "M" or "R"
 * decides whether price and rate come from the server or from typed fields.
 */
package com.rennerio.hondalms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rennerio.hondalms.Adapters.ListAdapter;
import com.rennerio.hondalms.utils.Constants;
import com.rennerio.hondalms.utils.JSONParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list and selection is held in fields of this one instance, so a restart through reLoad
 * begins again from empty lists and the defaults below.
 */
public class LoanApplication extends Activity {

    /**
     * Despite the _spn suffix, these are TextViews used as tap targets. Each opens a pick-list
     * dialog and then shows the chosen value, sometimes with a label prefix such as "Engine
     * Number: ". checkValid treats empty text as "nothing chosen".
     */
    private TextView appliDate_tv,CSRName_spn,icustomerType_spn,loanScheme_spn,inventoryName_spn, engineNum_spn,frameNumber_tv,color_tv,expDisbdt_tv,appliedAmt_tv;
    private TextView submit=null;
    private EditText  unitPrc_edt,dwnPay_edt,instRate_edt;
    /**
     * Holds the customers of the selected CSR's groups, in the order their replies arrive. The
     * customer dialog maps a tapped row index straight into this list.
     */
    public ArrayList<LoanAplicationData> lnAppl_arraylist=new ArrayList<LoanAplicationData>();
    private ListAdapter listAdapter;
    private TextView schedule=null;
    private EditText amortiz_edt=null;
    /**
     * This mode string is read by fetchAll in both doInBackground and onPostExecute. It must be
     * set just before each execute, and a running task sees any later change to it. It starts as
     * "PageLoad" for the fetch in onCreate.
     */
    private String call="PageLoad";
    /**
     * Holds the bare unit price from the last scheme reply. For "M", cal parses it as the price.
     */
    private String unitAmount="";
    private String interestRate="";
    private String csrId="";
    /**
     * Holds the id of the scheme picked in the dialog. It is sent with the parameter, engine,
     * schedule and save requests.
     */
    private String selected_lnSchmId="";
    /**
     * Inventory type: "M" is the default and the first inventory entry, "R" is the second entry.
     * For "M", price and rate come from the scheme reply. For "R", the user types them.
     */
    private String selected_invId="M";
    /**
     * Holds the MemberId of the picked customer, which the save request sends as pMemId.
     */
    private String selected_customerId="";
    private ArrayList<Integer> arraylist_InstNo=null;
    /**
     * Parallel lists filled row by row from the page-load reply, so index i of the name list
     * belongs to index i of the id list.
     */
    private ArrayList<String> arraylist_CSR_Name=null,arraylist_CSR_Id=null;
    /**
     * Scheme names and scheme ids are parallel in the same way, and centreShow relies on that when
     * it turns a tapped row into selected_lnSchmId.
     */
    private ArrayList<String> arraylist_LOAN_Sch=null,arraylist_LOAN_Id=null;
    /**
     * The engine list and the frmcol list are parallel too. Each frmcol entry holds a frame number
     * and a colour joined by '#', which forEngine splits.
     */
    private ArrayList<String> arraylist_engine=null,arraylist_frmcol=null;
    private ArrayList<String> arraylist_Inventory_Name=null;
    private Spinner instalmentNo_spn=null;
    /**
     * Stays 0 until a scheme is chosen, so spinner selections made before that do not send a
     * request.
     */
    private int flag=0;
    /**
     * amortizeAmt is "0" for "M"; for "R", checkValid reads it from its field. appliedAmt is the
     * last non-negative result of cal(). instRate is the rate sent to the server: for "M" it is
     * set from the scheme reply, for "R" from the field.
     */
    private String amortizeAmt="0",appliedAmt="0",instRate="";
    /**
     * Keeps the scheme-reply price apart from the field, because for "M" the field holds label
     * text rather than a bare number.
     */
    private String unitPriceamt="";
    /**
     * Expected disbursement date as yyyy-MM-dd, built by the date picker. It stays empty until a
     * date is chosen; checkValid refuses an empty value, and getStartdate splits the value.
     */
    private String disbDt="";
    private String frameNo="";
    /**
     * chooseInstNo starts at "36", the spinner's first item. callFrom is set to "Save" or
     * "Schedule" and picks which request postLoan_app sends.
     */
    private String chooseInstNo="36",callFrom="";
    private int mYear, mMonth, mDay;
    /**
     * Scratch values for one schedule row, overwritten on each row before addScheduleRow copies
     * them.
     */
    String instNum,dueDate,prncAmt,instAmt,resAmt,outStnd="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loanappli);
        // A fresh list here gives each instance of the screen an empty schedule store.
        // postLoan_app fills it before opening Schedule.
        Constants.dataModels=new ArrayList<>();

        lnAppl_arraylist.clear();
        arraylist_InstNo=new ArrayList<Integer>();
        arraylist_CSR_Name=new ArrayList<String>();
        arraylist_CSR_Id=new ArrayList<String>();
        arraylist_LOAN_Sch=new ArrayList<String>();
        arraylist_LOAN_Id=new ArrayList<String>();
        arraylist_engine=new ArrayList<String>();
        arraylist_frmcol=new ArrayList<String>();
        arraylist_Inventory_Name=new ArrayList<String>();
        listAdapter = new ListAdapter(this);
        appliDate_tv=findViewById(R.id.appliDate_tv);
        CSRName_spn=findViewById(R.id.CSRName_spn);
        loanScheme_spn=findViewById(R.id.loanScheme_spn);
        inventoryName_spn=findViewById(R.id.inventoryName_spn);
        instalmentNo_spn= findViewById(R.id.instalmentNo_spn);
        unitPrc_edt=findViewById(R.id.unitPrc_edt);
        dwnPay_edt=findViewById(R.id.dwnPay_edt);
        instRate_edt=findViewById(R.id.instRate_edt);
        amortiz_edt=findViewById(R.id.amortiz_edt);
        appliedAmt_tv=findViewById(R.id.appliedAmt_tv);
        engineNum_spn=findViewById(R.id.engineNum_spn);
        icustomerType_spn=findViewById(R.id.icustomerType_spn);
        frameNumber_tv=findViewById(R.id.frameNumber_tv);
        color_tv=findViewById(R.id.color_tv);
        expDisbdt_tv=findViewById(R.id.expDisbdt_tv);
        submit=findViewById(R.id.submit);
        schedule=findViewById(R.id.schedule);
        appliDate_tv.setText("Loan application date: "+Constants.getDateTimeStr());
        // Price, rate and amortization start read-only because the default type "M" takes them
        // from the server. forInventory unlocks them for "R".
        unitPrc_edt.setEnabled(false);
        instRate_edt.setEnabled(false);
        amortiz_edt.setEnabled(false);
        // Runs while call still reads "PageLoad". The argument order (branch, date) matches arg[0]
        // and arg[1] in that mode.
        new fetchAll().execute(Constants.userBranch,Constants.getDateTimeStr());
        // The spinner offers 36 down to 1, so its first item matches the default chooseInstNo of
        // "36".
        final ArrayAdapter<Integer> modeAdapter = new ArrayAdapter(LoanApplication.this, android.R.layout.simple_list_item_1, android.R.id.text1, forInstlmntNo());
        instalmentNo_spn.setAdapter(modeAdapter);
        instalmentNo_spn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Locked until a scheme is picked in centreShow, because an instalment count is only sent
        // together with a scheme id.
        instalmentNo_spn.setEnabled(false);
        schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Set before the check so that postLoan_app takes the schedule branch.
               callFrom="Schedule";
                if(checkValid()){
                    if (Constants.isConnectingToInternet(getApplicationContext()))
                    {
                        // Passes nineteen positional values, which postLoan_app reads as arg[0] to
                        // arg[18]: scheme id, applied amount, rate, instalment count, period "12",
                        // first due date, then fixed flags, branch, price group, the disbursement
                        // date as loan date, and a fixed amortization of "0". getStartdate needs
                        // disbDt, which checkValid has already required.
                        new postLoan_app().execute(selected_lnSchmId,appliedAmt,instRate,chooseInstNo,"12",getStartdate(),"L","","N",Constants.userBranch,"M","","",Constants.key_PriceGroupID,disbDt,"G","0","","0");
                    }else {
                        Toast.makeText(getApplicationContext(), "Please check your Internet Connection!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        // Uses touch rather than click. A new picker is built on every touch event but shown only
        // on ACTION_UP, and returning true consumes the whole gesture.
        expDisbdt_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // min 0.3f max 1.0f
                final Animation animClick = new AlphaAnimation(0.3F, 1.0F);
                animClick.setDuration(1000);
                v.startAnimation(animClick);
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                final DatePickerDialog datePickerDialog = new DatePickerDialog(LoanApplication.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int Year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. A single-digit month or day
                        // gets a leading 0, so the third month and seventh day give "-03-07". This
                        // keeps disbDt in the yyyy-MM-dd form that getStartdate splits.
                        String month = Integer.toString(monthOfYear + 1);
                        String day = Integer.toString(dayOfMonth);
                        if (((month.length()) == 1) && ((day.length()) == 1)) {
                            expDisbdt_tv.setText("Exp. Disb Date " + Year + "-0" + month + "-0" + dayOfMonth);
                            disbDt = Year + "-0" + month + "-0" + dayOfMonth;

                        } else if ((month.length()) == 1) {
                            expDisbdt_tv.setText("Exp. Disb Date " + Year + "-0" + month + "-" + dayOfMonth);
                            disbDt = Year + "-0" + month + "-" + dayOfMonth;

                        } else if ((day.length()) == 1) {
                            expDisbdt_tv.setText("Exp. Disb Date " + Year + "-" + month + "-0" + dayOfMonth);
                            disbDt = Year + "-" + month + "-0" + dayOfMonth;

                        } else {
                            expDisbdt_tv.setText("Exp. Disb Date " + Year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            disbDt = Year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        }
                    }
                }, mYear, mMonth, mDay);
                // Only today or an earlier date can be picked.
                datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        datePickerDialog.show();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        instalmentNo_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips selections made before any scheme is picked.
                if(flag!=0){
                    call="Select Loan Scheme";
                    chooseInstNo=instalmentNo_spn.getSelectedItem().toString();
                    // Re-fetches the scheme parameters for the new count. That reply sets price
                    // and rate again and starts a new engine fetch.
                    new fetchAll().execute(selected_lnSchmId,Constants.key_PriceGroupID,Constants.getDateTimeStr(),chooseInstNo);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        CSRName_spn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The customer list belongs to the CSR, so the old customer text is cleared before
                // a new CSR is chosen.
                icustomerType_spn.setText("");
                centreShow("Select CSR");
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkValid()){
                    callFrom="Save";
                    String UnitPrice;
                    // For "M" the field shows "Unit price: ..." label text, so the bare number
                    // kept from the scheme reply is sent instead. For "R" the field holds the
                    // typed number.
                    if(selected_invId.equals("M")){
                        UnitPrice=unitPriceamt;
                    }else {
                        UnitPrice=unitPrc_edt.getText().toString();
                    }
                    if (Constants.isConnectingToInternet(getApplicationContext()))
                    {
                        // Passes twenty-six values in the order postLoan_app reads them as arg[0]
                        // to arg[25]; adding or moving one shifts every later parameter. The
                        // applied amount is sent both as the loan amount and as the approved
                        // amount.
                        new postLoan_app().execute("",
                                "", //AppNo
                                selected_customerId,  //MemId
                                Constants.getDateTimeStr(),     //AppDt
                                selected_lnSchmId,   //LnTypeId
                                appliedAmt,      //LnAmt
                                dwnPay_edt.getText().toString(),    //DwnPayMnt
                                disbDt,          //ExpDisbdt
                                "Y",            //AppYN
                                csrId,          //AppBy
                                "N",            //CancelYN
                                "N",            //CancelBy
                                appliedAmt,     //ApprovAmt
                                Constants.getDateTimeStr(),  //ApprovDt
                                Constants.userBranch,      //BrCode
                                csrId,         //CreatedBy
                                Constants.getDateTimeStr(),   //LogDt
                                "2",              //YrNo
                                "Save",             //Mode
                                "N",               //BckLn
                                UnitPrice,          //UnitPrice
                                chooseInstNo,       //No. of instalments
                                frameNo,              //FrameNo
                                selected_invId,          //InventoryType
                                instRate,               //Interest rate
                                amortizeAmt);                //Amortization amt
                    }else {
                        Toast.makeText(getApplicationContext(), "Please check your Internet Connection!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        loanScheme_spn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call="Loan Scheme";
                // Every field cleared here was derived from the previous scheme, and the dialog's
                // scheme branch fills them again after a new pick.
                loanScheme_spn.setText("");
                engineNum_spn.setText("");
                frameNumber_tv.setText("");
                unitPrc_edt.setText("");
                color_tv.setText("");
                dwnPay_edt.setText("");
                appliedAmt_tv.setText("");
                amortiz_edt.setText("");
                instRate_edt.setText("");
                expDisbdt_tv.setText("");
                centreShow("Select Loan Scheme");
            }
        });
        icustomerType_spn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // centreShow's customer branch checks call, not the title, so call must be set
                // before the dialog opens.
                call="For Customer";
                centreShow("For Customer");
            }
        });
        inventoryName_spn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forInventory();
            }
        });
        engineNum_spn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is empty until a Forcolor reply fills it. It is also cleared on each
                // inventory change and on every successful fetchAll reply.
                if(arraylist_engine.isEmpty()){
                    Toast.makeText(getApplicationContext(), "No Engine No. available aginst this selected scheme!", Toast.LENGTH_SHORT).show();
                }else {
                    forEngine();
                }

            }
        });
        dwnPay_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recalculates on each keystroke once a price is present. For "M", cal uses
                // unitAmount; for "R", it parses the price field.
                if(unitPrc_edt.getText().length()!=0){
                    cal();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        unitPrc_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For "R", a new price resets the down payment and shows the whole price as the
                // applied amount, so typing 85000 shows "Applied Amt.: 85000". The "0" prefix
                // makes a lone "." parse as 0.
                if((selected_invId.equals("R"))&&(charSequence.length()>0)){
                    dwnPay_edt.setText("");
                    cal(Double.parseDouble("0"+charSequence.toString()),"a");
                }else if((selected_invId.equals("R"))&&(charSequence.length()==0)){
                    // Deleting the price shows an applied amount of 0.
                    cal(0.0,"a");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Checks fields in a fixed order and shows a toast for the first failure; it returns true only
     * if every check passes. For "R" it also copies the typed amortization and rate into
     * amortizeAmt and instRate, which the save request sends. After an empty rate, res stays false
     * but checking continues, so a second toast can follow.
     */
    private boolean checkValid() {
        boolean res=true;
        // TextView.length() is the length of the shown text, so empty text means nothing was
        // picked.
        if(CSRName_spn.length()==0){
            Toast.makeText(getApplicationContext(), "CSR name can not be empty!", Toast.LENGTH_SHORT).show();
            res=false;
        }else if(icustomerType_spn.length()==0){
            Toast.makeText(getApplicationContext(), "Customer name can not be empty!", Toast.LENGTH_SHORT).show();
            res=false;
        }
        else {
            // Only "R" has typed amortization and rate, so they are read and checked only then.
            // For "M", instRate was already set by the scheme reply.
            if(selected_invId.equals("R")){
                amortizeAmt=amortiz_edt.getText().toString();
                if(amortizeAmt.length()==0){
                    Toast.makeText(getApplicationContext(), "Amortization Amount can not be empty!", Toast.LENGTH_SHORT).show();
                    res=false;
                    return  res;
                }
                instRate=instRate_edt.getText().toString();
                if(instRate.length()==0){
                    Toast.makeText(getApplicationContext(), "Interest Rate can not be empty!", Toast.LENGTH_SHORT).show();
                    res=false;
                }
                if(loanScheme_spn.length()==0){
                    Toast.makeText(getApplicationContext(), "Loan scheme can not be empty!", Toast.LENGTH_SHORT).show();
                    res=false;
                    return  res;
                }
            }
            // Engine number and date are required for both types, and disbDt must be set before
            // getStartdate runs for the schedule.
            if(engineNum_spn.length()==0){
                Toast.makeText(getApplicationContext(), "Engine number can not be empty!", Toast.LENGTH_SHORT).show();
                res=false;
            }else  if(disbDt.length()==0){
                Toast.makeText(getApplicationContext(), "Expected Disbursement Date can not be empty!", Toast.LENGTH_SHORT).show();
                res=false;
            }
        }
        return res;
    }

    /**
     * Fills 1 to 36 and then reverses the list, giving 36, 35, ..., 1.
     */
    private ArrayList<Integer> forInstlmntNo() {
        arraylist_InstNo.clear();
        for(int i=1; i<37;i++){
            arraylist_InstNo.add(i);
        }
        Collections.reverse(arraylist_InstNo);
        return arraylist_InstNo;
    }

    /**
     * One pick-list dialog serves three lists, chosen by title: CSR names, scheme names, or the
     * customer adapter for any other title. The tapped index i is used directly in the matching
     * parallel id list, so those lists must not change while the dialog is open.
     */
    public void centreShow(final String title){
        final Dialog dialog=new Dialog(LoanApplication.this);
        dialog.setContentView(R.layout.customlayout);
        dialog.setTitle(title);
        ListView listView=dialog.findViewById(R.id.listforcentre);
        if(title.equals("Select CSR")){
            ArrayAdapter<String> modeAdapter = new ArrayAdapter(LoanApplication.this, android.R.layout.simple_list_item_1, android.R.id.text1, arraylist_CSR_Name);
            listView.setAdapter(modeAdapter);
        }else if(title.equals("Select Loan Scheme")){
            ArrayAdapter<String> modeAdapter = new ArrayAdapter(LoanApplication.this, android.R.layout.simple_list_item_1, android.R.id.text1, arraylist_LOAN_Sch);
            listView.setAdapter(modeAdapter);
        }else {
            listView.setAdapter(listAdapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(title.equals("Select CSR")){
                    // Stores the CSR id, which is later sent as AppBy and CreatedBy. It then
                    // fetches the CSR's groups in "For GroupId" mode; the arguments (branch, date,
                    // CSR id) match that mode's order.
                    CSRName_spn.setText(arraylist_CSR_Name.get(i));
                    csrId=arraylist_CSR_Id.get(i);
                    call="For GroupId";
                    new fetchAll().execute(Constants.userBranch,Constants.getDateTimeStr(),arraylist_CSR_Id.get(i));
                }else if(title.equals("Select Loan Scheme")){
                    loanScheme_spn.setText("Loan Scheme: "+arraylist_LOAN_Sch.get(i));
                    selected_lnSchmId=arraylist_LOAN_Id.get(i);
                    call="Select Loan Scheme";
                    // The scheme lookup starts with 36 instalments, matching the spinner's first
                    // item. Setting flag and enabling the spinner lets later count changes
                    // re-fetch.
                    new fetchAll().execute(selected_lnSchmId,Constants.key_PriceGroupID,Constants.getDateTimeStr(),"36");
                    flag=1;
                    instalmentNo_spn.setEnabled(true);
                }else if(call.equals("For Customer")){
                    icustomerType_spn.setText(lnAppl_arraylist.get(i).memberName);
                    selected_customerId=lnAppl_arraylist.get(i).memberId;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows two fixed entries: row 0 sets "M" and row 1 sets "R". Any pick clears the scheme and
     * every field derived from it, and locks the instalment spinner until a scheme is picked
     * again, because prices and engine lists depend on the type.
     */
    private void forInventory() {
        arraylist_Inventory_Name.clear();
        arraylist_Inventory_Name.add("Brand New Motorcycle");
        arraylist_Inventory_Name.add("Repossess Motorcycle");

        final Dialog dialog=new Dialog(LoanApplication.this);
        dialog.setContentView(R.layout.customlayout);
        dialog.setTitle("Select Inventory");
        ListView listView=dialog.findViewById(R.id.listforcentre);
        ArrayAdapter<String> modeAdapter = new ArrayAdapter(LoanApplication.this, android.R.layout.simple_list_item_1, android.R.id.text1, arraylist_Inventory_Name);
        listView.setAdapter(modeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                inventoryName_spn.setText(arraylist_Inventory_Name.get(i));
                loanScheme_spn.setText("");
                engineNum_spn.setText("");
                // The engines listed were for the old type; a scheme pick fetches them again.
                arraylist_engine.clear();
                arraylist_frmcol.clear();
                frameNumber_tv.setText("");
                color_tv.setText("");
                unitPrc_edt.setText("");
                instRate_edt.setText("");
                amortiz_edt.setText("");
                expDisbdt_tv.setText("");
                dwnPay_edt.setText("");
                appliedAmt_tv.setText("");
                instalmentNo_spn.setEnabled(false);
                switch (i){
                    case 0:
                        // For the first entry, price and rate come from the scheme reply, so the
                        // fields are locked and amortization is sent as "0".
                        selected_invId="M";
                        unitPrc_edt.setText("");
                        instRate_edt.setText("");
                        amortiz_edt.setText("");
                        unitPrc_edt.setEnabled(false);
                        instRate_edt.setEnabled(false);
                        amortiz_edt.setEnabled(false);
                        instRate_edt.setText("");
                        instRate_edt.setEnabled(false);
                        expDisbdt_tv.setText("");
                        amortizeAmt="0";
                        break;
                    case 1:
                        // For the second entry, price, rate and amortization are typed.
                        // amortizeAmt is blanked so that checkValid reads it from the field.
                        selected_invId="R";
                        unitPrc_edt.setEnabled(true);
                        instRate_edt.setEnabled(true);
                        amortiz_edt.setEnabled(true);
                        instRate_edt.setText("");
                        instRate_edt.setEnabled(true);
                        amortizeAmt="";
                        unitAmount="";
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists the engine numbers from the last Forcolor reply. The entry at the same index in
     * arraylist_frmcol is split on '#': part 0 is the frame number, kept for saving, and part 1 is
     * the colour, which is shown. An entry such as "F1#Red" gives frame F1 and colour Red; each
     * entry is expected to contain '#'.
     */
    private void forEngine(){
        final Dialog dialog=new Dialog(LoanApplication.this);
        dialog.setContentView(R.layout.customlayout);
        dialog.setTitle("Select Engine No.");
        ListView listView=dialog.findViewById(R.id.listforcentre);
        ArrayAdapter<String> modeAdapter = new ArrayAdapter(LoanApplication.this, android.R.layout.simple_list_item_1, android.R.id.text1, arraylist_engine);
        listView.setAdapter(modeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                engineNum_spn.setText("Engine Number: "+arraylist_engine.get(i));
                String[] resultArray = arraylist_frmcol.get(i).split("\\#");
                frameNumber_tv.setText("");color_tv.setText("");
                frameNo=resultArray[0];
                frameNumber_tv.setText("Frame Number: "+resultArray[0]);
                color_tv.setText("Color: "+resultArray[1]);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Background fetch for one mode, read from call. doInBackground picks the parameters and
     * endpoint, and onPostExecute parses the reply on the UI thread. Replies in "Select Loan
     * Scheme" and "For GroupId" modes start further fetchAll tasks, so one user action can chain
     * several requests.
     */
    class fetchAll extends AsyncTask<String,Void,Void> {
        ProgressDialog pd;
        JSONObject jobj,jobjLnScheme;
        JSONArray jsonArray,jsonArrayLnScheme;
        String urlCSR,responseCSR,urlLnSchme,responseLnScheme,urlFillup,responseFillup,urlColor,responseColor;
        String urlGroupId,responseGroupId,urlCustomer,responseCustomer,branch=null,inventoryId=null,date,groupId=null,loanSchmId,priceGrp,instNo,csrId;
        @Override
        protected Void doInBackground(String... arg) {
            List<NameValuePair> params=new ArrayList<NameValuePair>();
            try{
                // The argument order differs per mode and must match the execute calls. PageLoad
                // takes (branch, date); the scheme mode takes (scheme id, price group, date,
                // instalments); Forcolor takes (scheme id, branch, inventory type); the group mode
                // takes (branch, date, CSR id); the customer mode takes (group id, date, branch).
                if(call.equals("PageLoad")){
                    date=arg[1];
                    branch=arg[0];
                    params.add(new BasicNameValuePair("pLoginDt",date));
                    params.add(new BasicNameValuePair("pBrCode",branch));
                    urlCSR=Constants.servPath+"/Mob_popCSR_LMS";
                    urlLnSchme=Constants.servPath+"/Mob_popLoanScheme_LMS";
                }else if(call.equals("Select Loan Scheme")){
                    loanSchmId=arg[0];
                    priceGrp=arg[1];
                    date=arg[2];
                    instNo=arg[3];
                    params.add(new BasicNameValuePair("pLoanSchm",loanSchmId));
                    params.add(new BasicNameValuePair("pPriceGroup",priceGrp));
                    params.add(new BasicNameValuePair("pTrDt",date));
                    params.add(new BasicNameValuePair("pInstNo",instNo));
                    urlFillup=Constants.servPath+"/Mob_GetParamByLoanType_LMS";
                }else if(call.equals("Forcolor")){
                    loanSchmId=arg[0];
                    branch=arg[1];
                    inventoryId=arg[2];
                    params.add(new BasicNameValuePair("pLoanTypeID",loanSchmId));
                    params.add(new BasicNameValuePair("pBranchCode",branch));
                    params.add(new BasicNameValuePair("pTypeofInv",inventoryId));
                    urlColor=Constants.servPath+"/Mob_popEngineNo_LMS";
                }else if(call.equals("For GroupId")){
                    branch=arg[0];
                    date=arg[1];
                    csrId=arg[2];
                    params.add(new BasicNameValuePair("pBrCode",branch));
                    params.add(new BasicNameValuePair("pLoginDt",date));
                    params.add(new BasicNameValuePair("pEoId",csrId));
                    urlGroupId=Constants.servPath+"/Mob_GetGroupByEo_LMS";
                }else if(call.equals("For Customer")){
                    groupId=arg[0];
                    date=arg[1];
                    branch=arg[2];
                    params.add(new BasicNameValuePair("pGroupId",groupId));
                    params.add(new BasicNameValuePair("pTrDt",date));
                    params.add(new BasicNameValuePair("pBrCode",branch));
                    urlCustomer=Constants.servPath+"/Mob_GetMemberGroupByEo_LMS";
                }

            } catch (Exception e){
                e.printStackTrace();
            }
            // Page load sends the same parameters to both the CSR endpoint and the scheme
            // endpoint, one after the other on this background thread. Any mode not named in this
            // chain falls through to the customer request.
            if(call.equals("PageLoad")){
                responseCSR = new JSONParser().makeHttpRequest(urlCSR, "POST", params);
                responseLnScheme = new JSONParser().makeHttpRequest(urlLnSchme, "POST", params);
            }else if(call.equals("Select Loan Scheme")){
                responseFillup = new JSONParser().makeHttpRequest(urlFillup, "POST", params);
            }else if(call.equals("Forcolor")){
                responseColor = new JSONParser().makeHttpRequest(urlColor, "POST", params);
            }else if(call.equals("For GroupId")){
                responseGroupId = new JSONParser().makeHttpRequest(urlGroupId, "POST", params);
            }else {
                responseCustomer = new JSONParser().makeHttpRequest(urlCustomer, "POST", params);
            }
            System.out.println("responseCustomer"+responseCustomer);

            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable, so the user cannot act until onPostExecute dismisses
            // it.
            pd = new ProgressDialog(LoanApplication.this);
            pd.setMessage(getResources().getString(R.string.loading));
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Errors while dismissing are swallowed, and pd is set to null either way.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (IllegalArgumentException e) {

            } catch (Exception e) {

            } finally {
                pd = null;
            }
            try {
                if(call.equals("PageLoad")){
                    // The scheme lists are emptied before the page-load rows are added, so a
                    // repeated page load does not add them twice.
                    arraylist_LOAN_Sch.clear();
                    arraylist_LOAN_Id.clear();
                    jobj=new JSONObject(responseCSR);
                    jobjLnScheme=new JSONObject(responseLnScheme);
                }else if(call.equals("Select Loan Scheme")){
                    jobj=new JSONObject(responseFillup);
                }else if(call.equals("Forcolor"))
                {
                    jobj=new JSONObject(responseColor);
                }else if(call.equals("For Customer")){
                    jobj=new JSONObject(responseCustomer);
                }else if(call.equals("For GroupId")){
                    jobj=new JSONObject(responseGroupId);
                }
                // Result is compared without regard to case. "false" shows the Data field as the
                // message; any other value does nothing.
                if(jobj.getString("Result").equalsIgnoreCase("true")){
                    if(call.equals("For GroupId")){
                        // A CSR's group reply empties the customer list, and each group's customer
                        // reply then adds to it. centreShow indexes it by list position.
                        lnAppl_arraylist.clear();
                    }
                    // The engine lists are emptied on every successful reply of any mode. For a
                    // scheme reply, this drops the old scheme's engines before the chained
                    // Forcolor fetch refills them.
                    arraylist_engine.clear();
                    arraylist_frmcol.clear();
                    jsonArray=jobj.getJSONArray("Data");
                    if(call.equals("PageLoad")){
                        jsonArrayLnScheme=jobjLnScheme.getJSONArray("Data");
                    }
                    // Every row is read in this reply's mode, although call changes on the first row.
                    String mode=call;
                    for(int i=0; i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        LoanAplicationData lnData=new LoanAplicationData();
                        if(mode.equals("PageLoad")){
                            arraylist_CSR_Name.add(jsonObject.getString("EoName"));
                            arraylist_CSR_Id.add(jsonObject.getString("EOID"));
                        }else if(mode.equals("Select Loan Scheme")){
                            // unitAmount and interestRate are updated for both types, but the
                            // fields and instRate are updated only for "M"; for "R", the typed
                            // values stay.
                            unitAmount=jsonObject.getString("UnitPrice");
                            interestRate=jsonObject.getString("InstRate");
                            if(selected_invId.equals("M")){
                                unitPriceamt=jsonObject.getString("UnitPrice");
                                unitPrc_edt.setText("Unit price: "+jsonObject.getString("UnitPrice"));
                                instRate=interestRate;
                                instRate_edt.setText("Interest Rate: "+interestRate);
                                // The applied amount is this price less any down payment typed.
                                cal();
                            }
                            // The new task runs in Forcolor mode. The engine list is fetched for the
                            // scheme and inventory type that are selected at this moment.
                            call="Forcolor";
                            new fetchAll().execute(selected_lnSchmId,Constants.userBranch,selected_invId);
                        }else if(mode.equals("Forcolor")){
                            // The engine list and the frame list each gain one entry per row,
                            // which keeps them index-aligned for forEngine.
                            arraylist_engine.add(jsonObject.getString("Engine"));
                            arraylist_frmcol.add(jsonObject.getString("Frame"));
                        }else if(mode.equals("For GroupId")){
                            String GroupId=jsonObject.getString("GroupId");
                            // Same hand-off as the scheme branch: each group row starts a customer
                            // fetch, and call reads "For Customer" from the first one on,
                            // including in their onPostExecute.
                            call="For Customer";
                            new fetchAll().execute(GroupId,Constants.getDateTimeStr(),Constants.userBranch);
                        }else if(mode.equals("For Customer")){
                            // Customers are appended. The group reply emptied the list, so the
                            // replies for several groups add up to one list.
                            lnData.memberId=jsonObject.getString("MemberId");
                            lnData.memberName=jsonObject.getString("MemberName");
                            lnAppl_arraylist.add(lnData);
                        }
                    }
                    if(call.equals("PageLoad")){
                        for(int i=0; i<jsonArrayLnScheme.length();i++){
                            JSONObject jsonObject=jsonArrayLnScheme.getJSONObject(i);
                            // Scheme names and ids are added together so that index i matches in
                            // both lists.
                            arraylist_LOAN_Sch.add(jsonObject.getString("LoanTypeName"));
                            arraylist_LOAN_Id.add(jsonObject.getString("LoanTypeId"));
                        }
                    }
                    // Refreshes the adapter that centreShow gives to the customer dialog.
                    listAdapter.notifyDataSetChanged();
                }else if(jobj.getString("Result").equalsIgnoreCase("false")){
                    Toast.makeText(getApplicationContext(), jobj.getString("Data"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or that lacks Result or Data, ends here with a
                // generic message.
                Toast.makeText(getApplicationContext(), "Something went wrong.Please try later!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Applied amount = unit price minus down payment, where an empty down payment counts as 0. For
     * example, 85000 - 15000 gives "Applied Amt.: 70000". For "M" the price comes from unitAmount,
     * set by the scheme lookup. For "R" it comes from the typed field. A leading "0" is added to
     * the typed values, so that a lone decimal point reads as 0.
     */
    private void cal() {
        Double unitamt=0.0,dwnamt=0.0,appamt=0.0;
        if(selected_invId.equals("M")){
            unitamt=Double.parseDouble(unitAmount);
        }else {
            unitamt=Double.parseDouble("0"+unitPrc_edt.getText().toString());
        }
        if(dwnPay_edt.getText().toString().isEmpty()){
            dwnamt=0.0;
        }else {
            dwnamt=Double.parseDouble("0"+dwnPay_edt.getText().toString());
        }
       appamt=unitamt-dwnamt;
        appliedAmt_tv.setText("");
        // A down payment larger than the price leaves the field blank and keeps appliedAmt at its
        // previous value: a down payment of 15000 against a price of 12000 shows nothing.
        if(unitamt>=dwnamt){
            // appliedAmt keeps the Double's text form, such as "70000.0", and that form is what
            // the schedule and save requests send.
            appliedAmt=String.valueOf(appamt);
            // The pattern ##.## prints up to two decimals with no grouping, so 70000.0 shows as
            // "70000" and 1234.567 as "1234.57".
            appliedAmt_tv.setText("Applied Amt.: "+new DecimalFormat("##.##").format(appamt));
        }
    }
    private void cal(int amount) {
        appliedAmt_tv.setText("Applied Amt.: "+new DecimalFormat("##.##").format(amount));
    }

    /**
     * Only updates the display in the shared format; appliedAmt is left unchanged.
     */
    private void cal(Double amount,String mode) {
        appliedAmt_tv.setText("");
        appliedAmt_tv.setText("Applied Amt.: "+new DecimalFormat("##.##").format(amount));
    }

    // First due date: the 18th of the next month when disbursed by the 15th, otherwise the 3rd of the month after
    private String getStartdate() {
        // disbDt is year-month-day as built by the date picker, and one or more hyphens split it.
        String []terms =disbDt.split("[\\-]+");
        String onlyDate=terms[2];
        String onlyMnt=terms[1];
        String onlyYr=terms[0];
        // A due month past December falls in the next year.
        if(Integer.parseInt(onlyMnt)+(Integer.parseInt(onlyDate)<=15?1:2)>12){
            // Month 12 with day 10 gives 12-12 = 0, and the +1 below then gives "-01-18" in the
            // next year. Month 11 with day 20 gives -1, and the +2 below then gives "-01-03".
            onlyMnt=String.valueOf(Integer.parseInt(onlyMnt)-12);
            onlyYr=String.valueOf(Integer.parseInt(onlyYr)+1);
        }
        String startDate;
        // Day 15 still counts as early, so day 10 of month 4 gives "-05-18" in the same year.
        if(Integer.parseInt(onlyDate)<=15){
            // Months below 10 get a leading 0 to keep the yyyy-MM-dd form.
            if(Integer.parseInt(onlyMnt)+1<10){
                startDate=onlyYr+"-0"+(Integer.parseInt(onlyMnt)+1)+"-18";
            }else {
                startDate=onlyYr+"-"+(Integer.parseInt(onlyMnt)+1)+"-18";
            }
        }else {
            if(Integer.parseInt(onlyMnt)+2<10){
                startDate=onlyYr+"-0"+(Integer.parseInt(onlyMnt)+2)+"-03";
            }else {
                startDate=onlyYr+"-"+(Integer.parseInt(onlyMnt)+2)+"-03";
            }
        }
        return  startDate;
    }

    /**
     * Sends one POST, chosen by callFrom: "Save" posts the application with 26 named values, and
     * any other value asks for a schedule with 19. Each argument is stored in a field and then
     * added under its name, so the order of the execute arguments is the only link between the
     * caller and the parameter names.
     */
    class postLoan_app extends AsyncTask<String,Void,Void> {
        ProgressDialog pd;
        JSONObject jobj;
        String urlSaveapp,urlSchedule;
        String responseSaveapp="",responseSchedule="";
        private String pAppId,pAppNo,pMemId,pAppDt,pLnTypeId,pLnAmt,pDwnPayMnt,pExpDisbdt,pAppYN,pAppBy,pCancelYN,pCancelBy,pApprovAmt,pApprovDt,pBrCode,pCreatedby,pLogDt,pYrNo,pMode,pBckLn,vUnitPrice,vNoofInst,pFrameNo,pTypeofInv,vIntRate;
        private String pAmortizationAmt=null,vAmortizationAmt=null;
        private String pLoanTypeID,pLoanAmt,pInterest,pInstallNo,pInstPeriod,pStatrDt,pType,pLoanID,pIsDisburse,pBranch,pPaySchedule,pBank,pChequeNo,pPriceGroupId,pLoanType,vLoanDate,pFrDueday,pPEType;

        @Override
        protected Void doInBackground(String... arg) {
            List<NameValuePair> params=new ArrayList<NameValuePair>();
            // callFrom is read when the task runs, so it must be set before execute, as both click
            // handlers do.
            if(callFrom.equals("Save")){
                try{
                    pAppId=arg[0];
                    pAppNo=arg[1];
                    pMemId=arg[2];
                    pAppDt=arg[3];
                    pLnTypeId=arg[4];
                    pLnAmt=arg[5];
                    pDwnPayMnt=arg[6];
                    pExpDisbdt=arg[7];
                    pAppYN=arg[8];
                    pAppBy=arg[9];
                    pCancelYN=arg[10];
                    pCancelBy=arg[11];
                    pApprovAmt=arg[12];
                    pApprovDt=arg[13];
                    pBrCode=arg[14];
                    pCreatedby=arg[15];
                    pLogDt=arg[16];
                    pYrNo=arg[17];
                    pMode=arg[18];
                    pBckLn=arg[19];
                    vUnitPrice=arg[20];
                    vNoofInst=arg[21];
                    pFrameNo=arg[22];
                    pTypeofInv=arg[23];
                    vIntRate=arg[24];
                    vAmortizationAmt=arg[25];
                    params.add(new BasicNameValuePair("pAppId",pAppId));
                    params.add(new BasicNameValuePair("pAppNo",pAppNo));
                    params.add(new BasicNameValuePair("pMemId",pMemId));
                    params.add(new BasicNameValuePair("pAppDt",pAppDt));
                    params.add(new BasicNameValuePair("pLnTypeId",pLnTypeId));
                    params.add(new BasicNameValuePair("pLnAmt",pLnAmt));
                    params.add(new BasicNameValuePair("pDwnPayMnt",pDwnPayMnt));
                    params.add(new BasicNameValuePair("pExpDisbdt",pExpDisbdt));
                    params.add(new BasicNameValuePair("pAppYN",pAppYN));
                    params.add(new BasicNameValuePair("pAppBy",pAppBy));
                    params.add(new BasicNameValuePair("pCancelYN",pCancelYN));
                    params.add(new BasicNameValuePair("pCancelBy",pCancelBy));
                    params.add(new BasicNameValuePair("pApprovAmt",pApprovAmt));
                    params.add(new BasicNameValuePair("pApprovDt",pApprovDt));
                    params.add(new BasicNameValuePair("pBrCode",pBrCode));
                    params.add(new BasicNameValuePair("pCreatedby",pCreatedby));
                    params.add(new BasicNameValuePair("pLogDt",pLogDt));
                    params.add(new BasicNameValuePair("pYrNo",pYrNo));
                    params.add(new BasicNameValuePair("pMode",pMode));
                    params.add(new BasicNameValuePair("pBckLn",pBckLn));
                    params.add(new BasicNameValuePair("vUnitPrice",vUnitPrice));
                    params.add(new BasicNameValuePair("vNoofInst",vNoofInst));
                    params.add(new BasicNameValuePair("pFrameNo",pFrameNo));
                    params.add(new BasicNameValuePair("pTypeofInv",pTypeofInv));
                    params.add(new BasicNameValuePair("vIntRate",vIntRate));
                    params.add(new BasicNameValuePair("vAmortizationAmt",vAmortizationAmt));
                    urlSaveapp=Constants.servPath+"/Mob_SaveLoanApplication_LMS";
                    responseSaveapp = new JSONParser().makeHttpRequest(urlSaveapp, "POST", params);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                pLoanTypeID=arg[0];
                pLoanAmt=arg[1];//LoanAmt
                pInterest=arg[2];
                pInstallNo=arg[3];
                pInstPeriod=arg[4];
                pStatrDt=arg[5];
                pType=arg[6];
                pLoanID=arg[7];
                pIsDisburse=arg[8];
                pBranch=arg[9];
                pPaySchedule=arg[10];
                pBank=arg[11];
                pChequeNo=arg[12];
                pPriceGroupId=arg[13];
                vLoanDate=arg[14];
                pLoanType=arg[15];
                pFrDueday=arg[16];
                pPEType=arg[17];
                pAmortizationAmt=arg[18];
                params.add(new BasicNameValuePair("pLoanTypeID",pLoanTypeID));
                params.add(new BasicNameValuePair("pLoanAmt",pLoanAmt));
                params.add(new BasicNameValuePair("pInterest",pInterest));
                params.add(new BasicNameValuePair("pInstallNo",pInstallNo));
                params.add(new BasicNameValuePair("pInstPeriod",pInstPeriod));
                params.add(new BasicNameValuePair("pStatrDt",pStatrDt));
                params.add(new BasicNameValuePair("pType",pType));
                params.add(new BasicNameValuePair("pLoanID",pLoanID));
                params.add(new BasicNameValuePair("pIsDisburse",pIsDisburse));
                params.add(new BasicNameValuePair("pBranch",pBranch));
                params.add(new BasicNameValuePair("pPaySchedule",pPaySchedule));
                params.add(new BasicNameValuePair("pBank",pBank));
                params.add(new BasicNameValuePair("pChequeNo",pChequeNo));
                params.add(new BasicNameValuePair("pPriceGroupId",pPriceGroupId));
                params.add(new BasicNameValuePair("vLoanDate",vLoanDate));
                params.add(new BasicNameValuePair("pLoanType",pLoanType));
                params.add(new BasicNameValuePair("pFrDueday",pFrDueday));
                params.add(new BasicNameValuePair("pPEType",pPEType));
                params.add(new BasicNameValuePair("pAmortizationAmt",pAmortizationAmt));
                urlSchedule=Constants.servPath+"/Mob_GetSchedule_LMS";
                responseSchedule = new JSONParser().makeHttpRequest(urlSchedule, "POST", params);
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks input until the reply has been handled.
            pd = new ProgressDialog(LoanApplication.this);
            pd.setMessage(getResources().getString(R.string.loading));
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (IllegalArgumentException e) {

            } catch (Exception e) {

            } finally {
                pd = null;
            }
            try {
                // On a successful save, reLoad restarts the screen so the form starts blank. Any
                // other Result only shows a retry message. Here Result is matched with case.
                if(callFrom.equals("Save")){
                    jobj=new JSONObject(responseSaveapp);
                    if (jobj.getString("Result").equals("true")) {
                        Toast.makeText(getApplicationContext(), "Record uploaded successfuly!", Toast.LENGTH_SHORT).show();
                        reLoad();
                    }else {
                        Toast.makeText(getApplicationContext(), "Please try later!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    jobj = new JSONObject(responseSchedule);
                    if (jobj.getString("Result").equals("true")) {
                        JSONArray data=jobj.getJSONArray("Data");
                        // Rows of an earlier schedule are dropped before the new rows are added,
                        // so Schedule sees only this reply.
                        Constants.dataModels.clear();
                        for(int i=0; i< data.length();i++){
                            JSONObject obj=data.getJSONObject(i);
                            instNum=obj.getString("InstNo");
                            dueDate=obj.getString("DueDt");
                            prncAmt=obj.getString("PrinceAmt");
                            instAmt=obj.getString("InstAmt");
                            resAmt=obj.getString("ResAmt");
                            outStnd=obj.getString("Outstanding");
                            addScheduleRow(instNum,dueDate,prncAmt,instAmt,resAmt,outStnd);
                        }
                        Toast.makeText(getApplicationContext(), "Schedule genarated successfuly!", Toast.LENGTH_SHORT).show();
                        // Schedule opens only after every row has been stored. A JSON error
                        // part-way through skips the opening and leaves the rows added so far.
                        Intent intent=new Intent(getApplicationContext(),Schedule.class);
                        startActivity(intent);

                    }else {
                        Toast.makeText(getApplicationContext(), "Please try later!", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Something went wrong.Please try later!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Wraps one schedule row in a DataModel and appends it to the shared Constants.dataModels
     * list.
     */
    public void addScheduleRow(String instNum,String dueDate,String prncAmt,String instAmt,String resAmt,String outStnd ){
        Constants.dataModels.add(new DataModel(instNum,dueDate,prncAmt,instAmt,resAmt,outStnd));

    }
    /**
     * Restarts this screen with its own intent. A new onCreate runs with empty lists and default
     * selections and repeats the page-load fetch. overridePendingTransition(0, 0) suppresses the
     * closing animation.
     */
    public void reLoad() {
        Intent intent = getIntent();
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
}
