package com.rennerio.hondalms.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's local database: the downloaded survey list, the criteria questions and answers, and
 * the answers chosen for them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "LMS.db";
	private static DatabaseHelper instance = null;

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) instance = new DatabaseHelper(context.getApplicationContext());
		return instance;
	}

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE CustSurveyList (SurveyId TEXT, MemberName TEXT, MemberId TEXT, SurveyDt TEXT)");
		db.execSQL("CREATE TABLE CriteriaQsn (Criteria TEXT, QsnId INTEGER, Qsn TEXT)");
		db.execSQL("CREATE TABLE CriteriaAns (Criteria TEXT, QsnId INTEGER, AnsId INTEGER, Ans TEXT, Score TEXT)");
		db.execSQL("CREATE TABLE CriteriaQsnAns (Criteria TEXT, QsnId INTEGER, AnsId INTEGER, Ans TEXT, Score TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createDataBase() throws IOException {
		getWritableDatabase();
	}

	public void openDataBase() {
		getWritableDatabase();
	}

	/**
	 * Runs one statement. Returns the text "null" when it succeeded, else the error's message.
	 */
	public String SaveRecord(String sql) {
		try {
			getWritableDatabase().execSQL(sql);
			return "null";
		} catch (SQLException e) {
			return e.toString();
		}
	}

	public Cursor executeSQLQuery(String sql) {
		return getWritableDatabase().rawQuery(sql, null);
	}

	/**
	 * The first column of the first row, or "" when the query returns no row.
	 */
	public String GetSqlResponse(String sql) {
		Cursor cursor = executeSQLQuery(sql);
		try {
			return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}
}
