/*
 * Lists the instalments in Constants.dataModels, filling each row_item view with the instalment
 * number, due date, principal, instalment, resAmt and outstanding amounts through the DataModel
 * getters. The list is handed to the adapter when the activity is created, so LoanApplication must
 * fill it before this screen starts.
 */
package com.rennerio.hondalms;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rennerio.hondalms.utils.Constants;

/**
 * Shows the repayment schedule that LoanApplication left in Constants.dataModels, one row per
 * instalment.
 */
public class Schedule extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule);
        ListView list = findViewById(R.id.list);
        // getView is overridden because each row has six text fields, more than the single text
        // view a plain ArrayAdapter fills.
        list.setAdapter(new ArrayAdapter<DataModel>(this, R.layout.row_item, Constants.dataModels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A view is inflated only when there is none to recycle; all six fields are then
                // set afresh, so a reused row never keeps an earlier row's values.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.row_item, parent, false);
                }
                DataModel row = getItem(position);
                ((TextView) convertView.findViewById(R.id.instNumber)).setText(row.getinstNo());
                ((TextView) convertView.findViewById(R.id.dueDate)).setText(row.getdueDate());
                ((TextView) convertView.findViewById(R.id.prncAmt)).setText(row.getprncAmt());
                ((TextView) convertView.findViewById(R.id.instAmt)).setText(row.getinstAmt());
                ((TextView) convertView.findViewById(R.id.resAmt)).setText(row.getresAmt());
                ((TextView) convertView.findViewById(R.id.outStnd)).setText(row.getoutstdAmt());
                return convertView;
            }
        });
    }
}
