/*
 * Exercises LoanApplication under Robolectric against the ServerTestBase server. The helpers open
 * the form after login, tap a field to get the list its dialog shows, pick a row and wait for the
 * load it starts, and set the disbursement date through the picker's listener. The tests cover
 * filling and saving an application, a CSR with two groups, refused and failed saves, the order in
 * which empty fields are named, the applied-amount arithmetic and the schedule shown by Schedule.
 */
package com.rennerio.hondalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennerio.hondalms.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoanApplicationTest extends ServerTestBase {

    private LoanApplication open() {
        loggedIn();
        LoanApplication form = Robolectric.buildActivity(LoanApplication.class).setup().get();
        // idle() lets the loads started at creation finish, so the lists are filled before a test
        // taps them.
        idle();
        return form;
    }

    /** Taps the field and returns the list its dialog shows. */
    private static ListView list(LoanApplication form, int field) {
        form.findViewById(field).performClick();
        // The list is looked up in the latest dialog, so it is valid only right after the click
        // that opened it.
        return ShadowDialog.getLatestDialog().findViewById(R.id.listforcentre);
    }

    private static void pick(LoanApplication form, int field, int position) {
        shadowOf(list(form, field)).performItemClick(position);
        idle();
    }

    private static String text(LoanApplication form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void disburse(LoanApplication form, int year, int month, int day) {
        // An ACTION_UP touch on the date field opens the picker, which is then read back as the
        // latest dialog.
        form.findViewById(R.id.expDisbdt_tv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the month is shifted down by one: December is passed
        // as 11.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), year, month - 1, day);
    }

    /** CSR Anwar Hossain, customer Abdul Karim Mia, scheme LT01 over 12 instalments, engine E110-0001, no down payment. */
    private LoanApplication filled() {
        LoanApplication form = open();
        pick(form, R.id.CSRName_spn, 0);
        pick(form, R.id.icustomerType_spn, 0);
        pick(form, R.id.loanScheme_spn, 0);
        ((Spinner) form.findViewById(R.id.instalmentNo_spn)).setSelection(24);
        // Position 24 of the instalment spinner gives the 12-instalment term the schedule tests
        // rely on. idle() lets the reload this selection starts complete.
        idle();
        pick(form, R.id.engineNum_spn, 0);
        return form;
    }

    @Test
    public void applicationIsFilledFromTheServerAndSaved() {
        LoanApplication form = open();
        // The server offers two CSRs.
        assertEquals(2, list(form, R.id.CSRName_spn).getCount());
        pick(form, R.id.CSRName_spn, 0);
        assertEquals("Anwar Hossain", text(form, R.id.CSRName_spn));
        ListView customers = list(form, R.id.icustomerType_spn);
        assertEquals(2, customers.getCount());
        // The adapter's view is built directly, so the second customer's name can be read from its
        // cell without picking it.
        assertEquals("Nasima Begum", ((TextView) customers.getAdapter().getView(1, null, customers).findViewById(R.id.name)).getText().toString());
        pick(form, R.id.icustomerType_spn, 0);
        assertEquals("Abdul Karim Mia", text(form, R.id.icustomerType_spn));

        pick(form, R.id.loanScheme_spn, 0);
        assertEquals("Loan Scheme: Standard 110cc", text(form, R.id.loanScheme_spn));
        assertEquals("Unit price: 85000", text(form, R.id.unitPrc_edt));
        assertEquals("Interest Rate: 15.0", text(form, R.id.instRate_edt));
        ((Spinner) form.findViewById(R.id.instalmentNo_spn)).setSelection(24);
        idle();
        // Choosing the term moves the rate from the scheme's 15.0 to 12.0, so the rate depends on
        // the instalment count as well as the scheme.
        assertEquals("Interest Rate: 12.0", text(form, R.id.instRate_edt));
        assertEquals(2, list(form, R.id.engineNum_spn).getCount());
        pick(form, R.id.engineNum_spn, 0);
        assertEquals("Engine Number: E110-0001", text(form, R.id.engineNum_spn));
        assertEquals("Frame Number: F110-0001", text(form, R.id.frameNumber_tv));
        assertEquals("Color: Red", text(form, R.id.color_tv));
        ((EditText) form.findViewById(R.id.dwnPay_edt)).setText("15000");
        // The applied amount is unit price less down payment: 85000 − 15000 = 70000.
        assertEquals("Applied Amt.: 70000", text(form, R.id.appliedAmt_tv));
        disburse(form, 2026, 12, 10);
        // The chosen date is shown as year-month-day with zero padding.
        assertEquals("Exp. Disb Date 2026-12-10", text(form, R.id.expDisbdt_tv));

        form.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("Record uploaded successfuly!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // A saved application finishes this form and starts a fresh LoanApplication for the next
        // entry.
        assertEquals(LoanApplication.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        LoanApplication again = open();
        pick(again, R.id.loanScheme_spn, 0);
        ListView engines = list(again, R.id.engineNum_spn);
        assertEquals(1, engines.getCount());
        // The engine saved above is no longer offered, leaving only E110-0002 of the two.
        assertEquals("E110-0002", engines.getItemAtPosition(0));
    }

    @Test
    public void csrWithTwoGroupsListsTheCustomersOfBoth() {
        LoanApplication form = open();
        // The second CSR has two groups, and the customers of both appear together in one dialog.
        pick(form, R.id.CSRName_spn, 1);

        ListView customers = list(form, R.id.icustomerType_spn);
        assertEquals(2, customers.getCount());
        assertEquals("Rokeya Khatun", ((TextView) customers.getAdapter().getView(1, null, customers).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void refusedOrUnsentSaveKeepsTheForm() {
        LoanApplication first = filled();
        LoanApplication second = filled();
        // Both forms hold the same application. The first submit saves it, so the second form's
        // submit is refused.
        disburse(first, 2026, 12, 1);
        disburse(second, 2026, 12, 1);
        first.findViewById(R.id.submit).performClick();
        idle();

        second.findViewById(R.id.submit).performClick();
        idle();
        // A refusal shows this toast and leaves the form open for another try.
        assertEquals("Please try later!", ShadowToast.getTextOfLatestToast());
        assertTrue(!second.isFinishing());

        // With the server stopped, the request fails outright; a different message is shown, but
        // the form is still kept.
        server.stop();
        second.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("Something went wrong.Please try later!", ShadowToast.getTextOfLatestToast());
        assertTrue(!second.isFinishing());
    }

    @Test
    public void emptyFieldsAreNamedAndNothingIsSent() {
        LoanApplication form = open();
        View submit = form.findViewById(R.id.submit);
        submit.performClick();
        // Fields are checked in order: CSR, customer, engine, then disbursement date. Each submit
        // names only the first field still empty.
        assertEquals("CSR name can not be empty!", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.CSRName_spn, 0);
        submit.performClick();
        assertEquals("Customer name can not be empty!", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.icustomerType_spn, 0);
        submit.performClick();
        assertEquals("Engine number can not be empty!", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.loanScheme_spn, 0);
        pick(form, R.id.engineNum_spn, 0);
        // The schedule button runs the same checks, and with no date it starts no activity.
        form.findViewById(R.id.schedule).performClick();
        idle();
        assertEquals("Expected Disbursement Date can not be empty!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void appliedAmountIsPriceLessDownPayment() {
        LoanApplication form = open();
        EditText price = form.findViewById(R.id.unitPrc_edt);
        EditText down = form.findViewById(R.id.dwnPay_edt);
        pick(form, R.id.loanScheme_spn, 0);
        down.setText("90000");
        // A down payment above the 85000 price leaves the applied amount blank.
        assertEquals("", text(form, R.id.appliedAmt_tv));

        pick(form, R.id.inventoryName_spn, 1);
        assertEquals("Repossess Motorcycle", text(form, R.id.inventoryName_spn));
        // The repossess inventory type makes the price editable, so the prices typed below drive
        // the amount.
        assertTrue(price.isEnabled());
        price.setText(".");
        // A price of just "." gives an applied amount of 0.
        assertEquals("Applied Amt.: 0", text(form, R.id.appliedAmt_tv));
        price.setText("60000");
        down.setText(".");
        // A down payment of "." counts as none, leaving the whole 60000.
        assertEquals("Applied Amt.: 60000", text(form, R.id.appliedAmt_tv));
        assertEquals("Applied Amt.: 60000", text(form, R.id.appliedAmt_tv));
        down.setText("10000.5");
        // Decimals carry through: 60000 − 10000.5 = 49999.5, shown without trailing zeros.
        assertEquals("Applied Amt.: 49999.5", text(form, R.id.appliedAmt_tv));
    }

    @Test
    public void scheduleIsComputedAndListed() {
        LoanApplication form = filled();
        ((EditText) form.findViewById(R.id.dwnPay_edt)).setText("15000");
        disburse(form, 2026, 12, 10);
        form.findViewById(R.id.schedule).performClick();
        idle();

        assertEquals("Schedule genarated successfuly!", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(Schedule.class.getName(), next.getComponent().getClassName());
        // There are twelve rows for twelve instalments, and the last leaves nothing outstanding.
        assertEquals(12, Constants.dataModels.size());
        assertEquals("0.00", Constants.dataModels.get(11).getoutstdAmt());

        Schedule schedule = Robolectric.buildActivity(Schedule.class, next).setup().get();
        ListView rows = schedule.findViewById(R.id.list);
        assertEquals(12, rows.getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("1", ((TextView) first.findViewById(R.id.instNumber)).getText().toString());
        assertEquals("2027-01-18", ((TextView) first.findViewById(R.id.dueDate)).getText().toString());
        assertEquals("5519.42", ((TextView) first.findViewById(R.id.prncAmt)).getText().toString());
        assertEquals("6219.42", ((TextView) first.findViewById(R.id.instAmt)).getText().toString());
        // First row: the instalment is principal plus resAmt, 5519.42 + 700.00 = 6219.42, and
        // 700.00 is 1% of 70000. The outstanding amount is 70000 − 5519.42 = 64480.58.
        assertEquals("700.00", ((TextView) first.findViewById(R.id.resAmt)).getText().toString());
        assertEquals("64480.58", ((TextView) first.findViewById(R.id.outStnd)).getText().toString());
    }

    @Test
    public void wholePriceIsLentWithoutDownPayment() {
        LoanApplication form = filled();
        // With no down payment, the whole 85000 price is applied.
        assertEquals("Applied Amt.: 85000", text(form, R.id.appliedAmt_tv));
        disburse(form, 2026, 12, 10);
        form.findViewById(R.id.schedule).performClick();
        idle();

        assertEquals("Schedule genarated successfuly!", ShadowToast.getTextOfLatestToast());
        // The first resAmt is 850.00, 1% of 85000, just as 700.00 was 1% of 70000.
        assertEquals("850.00", Constants.dataModels.get(0).getresAmt());
    }

    @Test
    public void firstDueDateRollsIntoTheNextYear() {
        LoanApplication form = filled();
        disburse(form, 2026, 11, 20);
        form.findViewById(R.id.schedule).performClick();
        idle();

        // A 2026-11-20 disbursement gives a first due date of 2027-01-03, and the next one falls a
        // month later.
        assertEquals("2027-01-03", Constants.dataModels.get(0).getdueDate());
        assertEquals("2027-02-03", Constants.dataModels.get(1).getdueDate());
    }
}
