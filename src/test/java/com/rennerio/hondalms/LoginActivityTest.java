/*
 * Drives LoginActivity under Robolectric against the ServerTestBase server. login() fills user ID,
 * password and branch, taps sign-in and waits with idle(). The tests check that a good login
 * stores the user's fields, branch and logged-in flag in shared preferences and opens
 * MenuActivity. They also check that starting the screen creates the local tables, that the
 * server's refusals appear in txtError with the form left open for another try, and that an empty
 * user ID is flagged before any request.
 */
package com.rennerio.hondalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.rennerio.hondalms.utils.CommonUtils;
import com.rennerio.hondalms.utils.Constants;
import com.rennerio.hondalms.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestBase {

    private LoginActivity login(String user, String password, String branch) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.branch)).setText(branch);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        idle();
        return activity;
    }

    @Test
    public void knownUserLogsInAndOpensTheMenu() {
        LoginActivity activity = login("rahim", "rahim123", "0101");

        assertEquals("Login Success", ((TextView) activity.findViewById(R.id.txtError)).getText().toString());
        // The user fields come from the login reply and are kept as text in shared preferences,
        // read back through CommonUtils.
        assertEquals("U001", CommonUtils.getSharedPrefValueByKey(app, Constants.key_UserID));
        assertEquals("rahim", CommonUtils.getSharedPrefValueByKey(app, Constants.key_UserName));
        assertEquals("2", CommonUtils.getSharedPrefValueByKey(app, Constants.key_RoleID));
        assertEquals("E101", CommonUtils.getSharedPrefValueByKey(app, Constants.key_EmpID));
        assertEquals("0101", CommonUtils.getSharedPrefValueByKey(app, Constants.key_BranchCode));
        // The logged-in flag is stored as the text "true", not as a boolean.
        assertEquals("true", CommonUtils.getSharedPrefValueByKey(app, Constants.key_LoggedInStatus));
        // The branch typed at login is also kept in the static Constants.userBranch.
        assertEquals("0101", Constants.userBranch);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startCreatesTheFourTables() {
        // Creating the activity is enough for the local database to exist; no login is attempted.
        Robolectric.buildActivity(LoginActivity.class).setup();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        Cursor tables = db.executeSQLQuery("select name from sqlite_master where type='table' and name in "
                + "('CustSurveyList','CriteriaQsn','CriteriaAns','CriteriaQsnAns')");
        // Counting the matches by name shows that all four tables were made.
        assertEquals(4, tables.getCount());
        tables.close();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndAllowsAnotherTry() {
        LoginActivity activity = login("rahim", "wrong", "0101");

        TextView error = activity.findViewById(R.id.txtError);
        assertEquals("Invalid password", error.getText().toString());
        // No next activity means a refused login stays on this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.password)).setText("rahim123");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        idle();
        // The same activity accepts a second attempt, and the earlier message is replaced.
        assertEquals("Login Success", error.getText().toString());
    }

    @Test
    public void branchTheUserMayNotUseIsRefused() {
        LoginActivity activity = login("karim", "karim123", "0101");

        // The branch check happens on the server, and the message text comes from its reply.
        assertEquals("User karim may not use branch 0101", ((TextView) activity.findViewById(R.id.txtError)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyUserIdIsFlaggedAndNothingIsSent() {
        // The server is stopped first, so any request would fail. The blank txtError below shows
        // that the empty field was caught before sending.
        server.stop();
        LoginActivity activity = login("", "rahim123", "0101");

        EditText user = activity.findViewById(R.id.email);
        // The required-field error is set on the user ID field itself.
        assertEquals(activity.getString(R.string.error_field_required), user.getError().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.txtError)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
