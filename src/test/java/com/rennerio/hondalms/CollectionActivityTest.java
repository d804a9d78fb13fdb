/*
 * Drives CollectionActivity under Robolectric against the server set up by ServerTestBase. Each
 * download fills the member ID and collection date, taps Download and waits with idle() for the
 * reply. The tests check the demand figures the screen fills, that a blank member ID is flagged
 * without any request, and that a member with no loan shows the server's message and blanks
 * earlier results.
 */
package com.rennerio.hondalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.rennerio.hondalms.utils.Constants;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest extends ServerTestBase {

    private CollectionActivity activity;

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private void download(String member, String date) {
        ((EditText) activity.findViewById(R.id.edtCustomerNo)).setText(member);
        ((EditText) activity.findViewById(R.id.edtCollectionDate)).setText(date);
        activity.findViewById(R.id.btnDownload).performClick();
        // idle() lets the download finish and its result reach the fields before the caller
        // asserts.
        idle();
    }

    private void open() {
        // Logging in comes before the activity is built, so each test starts from a fresh screen
        // with a logged-in user.
        loggedIn();
        activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
    }

    @Test
    public void demandIsWorkedOutForTheMemberOnTheCollectionDate() {
        open();
        // The collection date starts at today, in Constants.mm_dd_yyyy form.
        assertEquals(Constants.mm_dd_yyyy.format(new Date()), text(R.id.edtCollectionDate));

        // 70000 at 18% over 12 instalments from 2026-07-18, 3 paid: on Dec 16 two are due.
        download("M1001", "12/16/2026");
        assertEquals("Anwar Hossain", text(R.id.edtCSR));
        assertEquals("Mirpur", text(R.id.edtWorkarea));
        assertEquals("L0101-0001", text(R.id.edtLoanNo));
        assertEquals("53654.45", text(R.id.edtLoanOutstanding));
        assertEquals("11309.75", text(R.id.edtPrincipalDemand));
        assertEquals("1525.45", text(R.id.edtInterestDemand));
        // Total demand is principal plus interest: 11309.75 + 1525.45 = 12835.20.
        assertEquals("12835.20", text(R.id.edtTotalDemand));

        download("M1001", "01/20/2027");
        // The later date doubles the total demand: 2 × 12835.20 = 25670.40.
        assertEquals("25670.40", text(R.id.edtTotalDemand));
    }

    @Test
    public void emptyMemberIdIsFlaggedAndNothingIsSent() {
        open();
        download("", "12/16/2026");

        assertEquals("Enter Member ID", ((EditText) activity.findViewById(R.id.edtCustomerNo)).getError().toString());
        // No alert means no server reply was shown; the field error alone reports the blank ID.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", text(R.id.edtLoanNo));
    }

    @Test
    public void memberWithoutLoanShowsTheServersMessageAndBlanksTheDemand() {
        open();
        download("M1001", "12/16/2026");
        // The first download fills the fields, so the blanks checked below show that a refused
        // member clears earlier results.
        download("M1003", "12/16/2026");

        assertEquals("No loan for member M1003 in branch 0101", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", text(R.id.edtCSR));
        assertEquals("", text(R.id.edtLoanNo));
        assertEquals("", text(R.id.edtTotalDemand));
    }
}
