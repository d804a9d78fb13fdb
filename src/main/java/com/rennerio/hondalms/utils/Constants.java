/*
 * Holds app-wide settings as mutable static fields, so every caller reads and can change the same
 * values. These are the server endpoint, the shared-preference file and key names, a date
 * formatter, a shared DataModel list and the user's branch. It also has helpers that format the
 * current day and check for a connected network.
 */
package com.rennerio.hondalms.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rennerio.hondalms.DataModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Constants {

    /**
     * If the "servPath" system property is unset, the literal URL is used.
     */
    public static String servPath = System.getProperty("servPath", "http://203.0.113.50:3038/service1.asmx");
    public static SimpleDateFormat mm_dd_yyyy = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Starts null, so callers must assign a list before reading it.
     */
    public static ArrayList<DataModel> dataModels;
    public static String sharedPref="Honda_LMS";
    public static String key_UserID = "UserID";
    public static String key_UserName = "UserName";
    public static String key_RoleID = "RoleID";
    public static String key_EmpID = "EmpID";
    public static String key_Status = "Status";
    public static String key_EmpCode = "EmpCode";
    public static String key_EmpName = "EmpName";
    public static String key_PriceGroupID = "";
    public static String key_LoggedInStatus = "LoggedIn";
    public static String key_PageIndex = "0";

    public static String key_BranchCode = "BranchCode";
    public static String key_BranchName = "BranchName";
    public static String key_FinYear = "FinYear";
    public static String key_YrNo = "YrNo";
    public static String key_LoginDate = "Logindate";

    public static String userBranch="";

    /**
     * Builds a fresh formatter on each call and uses the default time zone, giving a four-digit
     * year, then two-digit month and day, joined by dashes.
     */
    public static String getDateTimeStr(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    /**
     * Returns true at the first network whose state is CONNECTED. A null service, a null array or
     * no connected entry gives false.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
