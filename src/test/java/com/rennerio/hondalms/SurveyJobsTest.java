package com.rennerio.hondalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennerio.hondalms.method.CallWeb;
import com.rennerio.hondalms.method.DataGet;
import com.rennerio.hondalms.utils.Constants;
import com.rennerio.hondalms.utils.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest extends ServerTestBase {

    private MenuActivity download() {
        loggedIn();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_download).performClick();
        idle();
        return menu;
    }

    private String[] rows(String sql) {
        Cursor cursor = DatabaseHelper.getInstance(app).executeSQLQuery(sql);
        String[] rows = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < cursor.getColumnCount(); c++) row.append(c == 0 ? "" : "|").append(cursor.getString(c));
            rows[i] = row.toString();
        }
        cursor.close();
        return rows;
    }

    @Test
    public void downloadFillsTheSurveyListAndTheCriteriaAndReplacesOnTheSecondRun() throws Exception {
        download();

        String today = Constants.getDateTimeStr();
        String[] surveys = rows("select SurveyId, MemberName, MemberId, SurveyDt from CustSurveyList order by SurveyId");
        assertEquals(2, surveys.length);
        assertEquals("S0001|Abdul Karim Mia|M1001|" + today, surveys[0]);
        assertEquals("S0002|Jamal Uddin|M1003|" + today, surveys[1]);
        assertEquals(21, rows("select distinct Criteria, QsnId from CriteriaQsn").length);
        assertEquals("Capacity|8|2|30 percent or more|1", rows("select * from CriteriaAns where Criteria='Capacity' and QsnId=8 and AnsId=2")[0]);
        assertTrue(ShadowToast.showedToast("downloading Customer Survey Successful"));
        assertTrue(ShadowToast.showedToast("downloading Survey Question Answer Successful"));

        download();
        assertEquals(2, rows("select * from CustSurveyList").length);
        assertEquals(42, rows("select * from CriteriaAns").length);

        assertFalse(new DataGet(DatabaseHelper.getInstance(app)).InsertCustomerSurvey(new JSONObject("{\"Result\":\"false\",\"Data\":\"No survey\"}")));
        assertEquals(2, rows("select * from CustSurveyList").length);
    }

    @Test
    public void downloadWithoutNetworkAsksForInternet() {
        loggedIn();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_download).performClick();
        idle();

        assertEquals("Please connect to internet..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soapCallReturnsTheBranchSurveysOrNullWhenUnreachable() throws Exception {
        JSONObject reply = new JSONObject(new CallWeb().CallGetSurveyPG("0102").toString());
        assertEquals("true", reply.getString("Result"));
        assertEquals(1, reply.getJSONArray("Data").length());
        assertEquals("S0003", reply.getJSONArray("Data").getJSONObject(0).getString("SurveyId"));

        server.stop();
        assertNull(new CallWeb().CallGetSurveyPG("0102"));
    }

    @Test
    public void surveyListShowsTheDownloadAndOpensTheTappedSurvey() {
        download();
        CustomerSurveyActivity list = Robolectric.buildActivity(CustomerSurveyActivity.class).setup().get();
        ListView view = list.findViewById(R.id.mList);

        assertEquals(2, view.getAdapter().getCount());
        View row = view.getAdapter().getView(0, null, view);
        assertEquals("Abdul\nKarim\nMia", ((TextView) row.findViewById(R.id.ListItem1)).getText().toString());
        assertEquals("M1001", ((TextView) row.findViewById(R.id.ListItem2)).getText().toString());
        assertEquals(Constants.getDateTimeStr(), ((TextView) row.findViewById(R.id.ListItem3)).getText().toString());
        assertEquals(R.drawable.green_ball, shadowOf(((android.widget.ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        shadowOf(view).performItemClick(1);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(CustSurveyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("S0002", details.getStringExtra("SurveyId"));
        assertEquals("M1003", details.getStringExtra("MemberId"));
    }

    @Test
    public void emptySurveyListSaysSo() {
        CustomerSurveyActivity list = Robolectric.buildActivity(CustomerSurveyActivity.class).setup().get();

        assertEquals(0, ((ListView) list.findViewById(R.id.mList)).getAdapter().getCount());
        assertEquals("No Customer survey to Show at Present..", ShadowToast.getTextOfLatestToast());
    }

    private CustSurveyDetailsActivity answer(CustSurveyDetailsActivity details, int question, int answer) {
        ((Spinner) details.findViewById(R.id.spnConditionQsn)).setSelection(question);
        idle();
        ((Spinner) details.findViewById(R.id.spnConditionAns)).setSelection(answer);
        idle();
        return details;
    }

    @Test
    public void answersAreListedPerQuestionSavedAndReplaced() {
        download();
        Intent intent = new Intent(app, CustSurveyDetailsActivity.class).putExtra("SurveyId", "S0001").putExtra("MemberId", "M1001");
        CustSurveyDetailsActivity details = Robolectric.buildActivity(CustSurveyDetailsActivity.class, intent).setup().get();
        idle();
        Spinner questions = details.findViewById(R.id.spnConditionQsn);
        Spinner answers = details.findViewById(R.id.spnConditionAns);

        assertEquals(8, questions.getCount());
        assertEquals("select question", questions.getItemAtPosition(0));
        assertEquals(0, rows("select * from CriteriaQsnAns").length);

        answer(details, 2, 1);
        assertEquals(3, answers.getCount());
        assertEquals("select answer", answers.getItemAtPosition(0));
        assertEquals("Condition|2|1|Brick built|5", rows("select * from CriteriaQsnAns")[0]);

        answer(details, 2, 2);
        String[] saved = rows("select * from CriteriaQsnAns");
        assertEquals(1, saved.length);
        assertEquals("Condition|2|2|Tin shed|3", saved[0]);

        details.findViewById(R.id.btnAdjudication).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AdjudicationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S0001", next.getStringExtra("SurveyId"));
        assertEquals("M1001", next.getStringExtra("MemberId"));
    }

    private AdjudicationActivity adjudication(String surveyId) {
        Intent intent = new Intent(app, AdjudicationActivity.class).putExtra("SurveyId", surveyId).putExtra("MemberId", "M1001");
        return Robolectric.buildActivity(AdjudicationActivity.class, intent).setup().get();
    }

    @Test
    public void adjudicationPostsTheSavedAnswersAndFigures() {
        download();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.SaveRecord("Insert Into CriteriaQsnAns(Criteria, QsnId, AnsId, Ans, Score) VALUES ('Condition','1','2','Rented','2')");
        db.SaveRecord("Insert Into CriteriaQsnAns(Criteria, QsnId, AnsId, Ans, Score) VALUES ('Character','1','1','Over 5 years','5')");
        db.SaveRecord("Insert Into CriteriaQsnAns(Criteria, QsnId, AnsId, Ans, Score) VALUES ('Capacity','3','2','One','3')");
        AdjudicationActivity activity = adjudication("S0001");
        ((EditText) activity.findViewById(R.id.etNA)).setText("12000");
        ((EditText) activity.findViewById(R.id.etNDI)).setText("8000");

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            activity.findViewById(R.id.btn_save).performClick();
            idle();
        } finally {
            System.setOut(out);
        }

        String saved = printed.toString();
        assertTrue(saved, saved.contains("Mob_SaveSurvey saved: {pSurveyId=S0001, pMemberId=M1001, pBrCode=0101, pDt=" + Constants.getDateTimeStr()));
        assertTrue(saved, saved.contains("AA1=Rented, AA2=, "));
        assertTrue(saved, saved.contains("AA8=Over 5 years, "));
        assertTrue(saved, saved.contains("AA16=One, "));
        assertTrue(saved, saved.contains("SA1=2, SA2=, "));
        assertTrue(saved, saved.contains("SA8=5, "));
        assertTrue(saved, saved.contains("SA16=3, "));
        assertTrue(saved, saved.contains("NA=12000, NS=, "));
        assertTrue(saved, saved.contains("pNDI=8000, pUser=U001}"));
        assertEquals("Survey Question Answer Saved Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adjudicationRejectedOrUnsentAsksToTryAgain() {
        loggedIn();
        AdjudicationActivity activity = adjudication("S9999");
        activity.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Please Try again..", ShadowToast.getTextOfLatestToast());

        server.stop();
        activity.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Please Try again..", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
