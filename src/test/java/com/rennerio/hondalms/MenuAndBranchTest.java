/*
 * Tests MenuActivity and BranchSelectionActivity under Robolectric with a logged-in user and the
 * ServerTestBase server. The menu test checks the greeting, that collection and survey are refused
 * in the demo with one toast each, and that loan application opens. The branch tests check that
 * branches and financial years load from the server and that the years follow the selected branch.
 * They also check that Proceed stores the choice in shared preferences and opens the menu, and
 * that an empty year list or an unknown user hides Proceed.
 */
package com.rennerio.hondalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennerio.hondalms.utils.CommonUtils;
import com.rennerio.hondalms.utils.Constants;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuAndBranchTest extends ServerTestBase {

    @Test
    public void menuGreetsTheUserGatesTheDemoAndOpensLoanApplication() {
        loggedIn();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        // The header puts the stored user name and branch code on two lines.
        assertEquals("Welcome rahim\nBranch: 0101", ((TextView) menu.findViewById(R.id.txtHeader)).getText().toString());
        menu.findViewById(R.id.btn_collection).performClick();
        assertEquals("Not allowed for Demo!", ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.btn_custSurvey).performClick();
        // Two toasts in all show that the survey button was refused as well, and nothing was
        // started.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(menu).getNextStartedActivity());
        menu.findViewById(R.id.btn_loanApplication).performClick();
        assertEquals(LoanApplication.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void branchesAndYearsLoadAndProceedSavesTheChoice() {
        loggedIn();
        BranchSelectionActivity activity = Robolectric.buildActivity(BranchSelectionActivity.class).setup().get();
        idle();
        Spinner branches = activity.findViewById(R.id.spnrBranch);
        Spinner years = activity.findViewById(R.id.spnrFinYear);

        assertEquals(2, branches.getCount());
        assertEquals("North Branch", branches.getItemAtPosition(0));
        assertEquals(2, years.getCount());
        assertEquals("2025-2026", years.getItemAtPosition(0));
        // Proceed is shown while the selected branch has years to choose from.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnProceed).getVisibility());

        branches.setSelection(1);
        idle();
        // Selecting the second branch reloads the years for it, replacing the first branch's two
        // years with one.
        assertEquals(1, years.getCount());
        assertEquals("2026-2027", years.getItemAtPosition(0));

        activity.findViewById(R.id.btnProceed).performClick();
        assertEquals("0102", CommonUtils.getSharedPrefValueByKey(app, Constants.key_BranchCode));
        assertEquals("South Branch", CommonUtils.getSharedPrefValueByKey(app, Constants.key_BranchName));
        assertEquals("2026-2027", CommonUtils.getSharedPrefValueByKey(app, Constants.key_FinYear));
        assertEquals("2", CommonUtils.getSharedPrefValueByKey(app, Constants.key_YrNo));
        // Along with the year text, a year number of 2 is stored, and the login date is today's,
        // in mm_dd_yyyy form.
        assertEquals(Constants.mm_dd_yyyy.format(new Date()), CommonUtils.getSharedPrefValueByKey(app, Constants.key_LoginDate));
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private BranchSelectionActivity branchSelectionAs(String user) {
        loggedIn();
        // The stored user name is replaced so that the server returns this user's branches.
        // commit() writes it synchronously, before the activity is built.
        app.getSharedPreferences(Constants.sharedPref, 0).edit().putString(Constants.key_UserName, user).commit();
        BranchSelectionActivity activity = Robolectric.buildActivity(BranchSelectionActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void branchWithoutYearsHidesProceed() {
        BranchSelectionActivity activity = branchSelectionAs("karim");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnProceed).getVisibility());

        ((Spinner) activity.findViewById(R.id.spnrBranch)).setSelection(1);
        idle();
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spnrFinYear)).getCount());
        // A branch with no years hides Proceed, so a choice without a year cannot be saved.
        assertEquals(View.GONE, activity.findViewById(R.id.btnProceed).getVisibility());
    }

    @Test
    public void unknownUserGetsTheServersMessageAndNoBranch() {
        BranchSelectionActivity activity = branchSelectionAs("nobody");

        // An unknown user's request is answered with a message shown in an alert, and the branch
        // list stays empty.
        assertEquals("Unknown user nobody", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spnrBranch)).getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.btnProceed).getVisibility());
    }
}
