/*
 * Keeps a local SQLite store of three tables whose columns are all TEXT with no keys: the
 * signed-in user, cached JSON responses keyed by request URL, and a registration id. Every public
 * method goes through getDatabase, so all reads and writes share one writable handle that is
 * opened lazily. The inserts never check for existing rows, and the readers walk every row and
 * return the last one the cursor yields. Keeping a single current value therefore relies on the
 * matching delete method running before a new insert. insertORUpdateResponse is the one write path
 * that checks for an existing row first and updates it instead.
 */
package com.elnozo.pro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elnozo.pro.model.CFUser;

public class DBHelper extends SQLiteOpenHelper{
	/**
	 * Passed to SQLiteOpenHelper, which calls onCreate when the database file does not exist yet
	 * and onUpgrade when an existing file holds a lower version.
	 */
	private static final int DB_VERSION = 2;
	private static final String DB_NAME = "ElnoZoPro.db";
	
	/**
	 * Table and column names for the user row; getUserInDB reads columns by index 0 to 9, so it
	 * depends on the column order declared in onCreate.
	 */
	public static class UserTable{
		public static final String NAME = "tb_user";
		
		public static final String CL_USER_ID = "cl_user_id";
		public static final String CL_USER_NAME = "cl_user_name";
		public static final String CL_PRIMARY_EMAIL = "cl_primary_email";
		public static final String CL_PASSWORD = "cl_password";		
		public static final String CL_LAST_NAME = "cl_last_name";
		public static final String CL_FIRST_NAME = "cl_first_name";
		public static final String CL_API_URL = "cl_api_url";
		public static final String CL_WEBSITE_URL = "cl_website_url";
		public static final String CL_CREATED = "cl_created";
		public static final String CL_UPDATED = "cl_updated";
		
	}
	
	/**
	 * Cache of raw JSON text per request URL, written by insertORUpdateResponse and read back by
	 * getResponseData.
	 */
	public static class ResponseTable{
		public static final String NAME = "tb_response";
		
		public static final String CL_REQUEST_URL = "cl_request_url";
		public static final String CL_RESPONSE_JSON = "cl_response_json";		
	}
	
	public static class RegistraionIdTable{
		public static final String NAME = "tb_registration";
		
		public static final String CL_REG_ID = "cl_regid";		
	}
	
	/**
	 * Writable handle shared by every method; getDatabase opens it on first use.
	 */
	private SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * Opens the database only on the first call and reuses that handle afterwards, so onCreate
	 * runs, if needed, at the first data access rather than in the constructor.
	 */
	public SQLiteDatabase getDatabase(){
		if(db == null)
			db = this.getWritableDatabase();
		return db;	
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All ten columns are TEXT, so SQLite's column affinity stores numeric values such as the
		// created and updated times as text; this is why getUserInDB parses them back with
		// Long.parseLong.
		String sqlUserTb = String.format("CREATE TABLE %s (%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT,"
				                                                                                         + " %s TEXT)",
		UserTable.NAME,UserTable.CL_USER_ID, UserTable.CL_USER_NAME,UserTable.CL_PRIMARY_EMAIL, UserTable.CL_PASSWORD,
		UserTable.CL_LAST_NAME, UserTable.CL_FIRST_NAME,UserTable.CL_API_URL,UserTable.CL_WEBSITE_URL,UserTable.CL_CREATED,
		UserTable.CL_UPDATED);
		db.execSQL(sqlUserTb);
		
		String sqlResTb = String.format("CREATE TABLE %s (%s TEXT, %s TEXT)",
		ResponseTable.NAME,ResponseTable.CL_REQUEST_URL, ResponseTable.CL_RESPONSE_JSON);
		db.execSQL(sqlResTb);
		
		db.execSQL(String.format("CREATE TABLE %s (%s TEXT)", RegistraionIdTable.NAME, RegistraionIdTable.CL_REG_ID));
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
		
	}
	

	/**
	 * Appends a row without removing earlier ones; getRegistrationId returns the last row it
	 * reads, so deleteRegistraionId is what keeps the table to a single id.
	 */
	public void insertRegistraionId(String reg_id){
	  SQLiteDatabase db = this.getDatabase();
	  ContentValues contentValues = new ContentValues();
	  contentValues.put(RegistraionIdTable.CL_REG_ID, reg_id);
	  db.insert(RegistraionIdTable.NAME, null, contentValues);
	}
	
	public void deleteRegistraionId(){
		SQLiteDatabase db = this.getDatabase();
		StringBuilder sbSQL = new StringBuilder("DELETE FROM ");
		sbSQL.append(RegistraionIdTable.NAME);
		db.execSQL(sbSQL.toString());
	}
	
	/**
	 * Returns null when the table is empty; with several rows the loop overwrites regId each time,
	 * so the value from the last row the cursor yields is returned.
	 */
	public String getRegistrationId(){
		
		String regId = null;
		SQLiteDatabase db = this.getDatabase();
		
		StringBuilder sbSQL = new StringBuilder("SELECT * FROM ");
		sbSQL.append(RegistraionIdTable.NAME);
		
		Cursor cursor = db.rawQuery(sbSQL.toString(), null);
		
		if(cursor.moveToFirst())
		      do{
		    	  regId = cursor.getString(0);
			   }while(cursor.moveToNext());
		
		return regId;
	}
	
	/**
	 * Copies every CFUser field into its column and appends one row; an earlier user row stays
	 * unless deleteLoggedUser ran first, and in that case getUserInDB returns whichever row the
	 * cursor yields last.
	 */
	public void insertLoggedUser(CFUser cfUser){
		SQLiteDatabase db = this.getDatabase();
        ContentValues contentValues = new ContentValues();
		
		contentValues.put(UserTable.CL_USER_ID, cfUser.getCfUserId());
		contentValues.put(UserTable.CL_USER_NAME, cfUser.getUserName());
		contentValues.put(UserTable.CL_PRIMARY_EMAIL, cfUser.getPrimaryEmail());
		contentValues.put(UserTable.CL_PASSWORD, cfUser.getPassword());
		contentValues.put(UserTable.CL_LAST_NAME, cfUser.getLastName());
		contentValues.put(UserTable.CL_FIRST_NAME, cfUser.getFirstName());
		contentValues.put(UserTable.CL_API_URL, cfUser.getApiUrl());
		contentValues.put(UserTable.CL_WEBSITE_URL, cfUser.getWebsiteUrl());
		contentValues.put(UserTable.CL_CREATED, cfUser.getCreatedDate());
		contentValues.put(UserTable.CL_UPDATED, cfUser.getLastUpdatedDate());
		db.insert(UserTable.NAME, null, contentValues);
	}
	
	/**
	 * Counts the rows whose URL equals requestUrl and then chooses between updateResponse and
	 * insertResponse, so repeated calls for the same URL rewrite the cached JSON instead of adding
	 * rows.
	 */
	public void insertORUpdateResponse(String requestUrl,String responseJson){
		SQLiteDatabase db = this.getDatabase();
		String countQuery = "SELECT count(*) FROM "+ResponseTable.NAME +" WHERE "+ResponseTable.CL_REQUEST_URL +" = ?";
		// String.valueOf turns a null URL into the text "null" for this lookup. count(*) always
		// yields exactly one row, so the loop runs once and sets the flag when the count is above
		// zero.
		Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(requestUrl)});
		boolean isReponseExists = false;
		if(cursor.moveToFirst())
		      do{
		    	  int count = cursor.getInt(0);
		    	  if(count>0)
		    	  isReponseExists = true;
			   }while(cursor.moveToNext());
		
		if(isReponseExists)
		updateResponse(requestUrl,responseJson);
		else
		insertResponse(requestUrl,responseJson);
	}
	
	/**
	 * Returns the cached JSON for requestUrl, or null when nothing is cached; if several rows
	 * share the URL, the last one the cursor yields wins.
	 */
	public String getResponseData(String requestUrl){
		SQLiteDatabase db = this.getDatabase();
		String selectQuery = "SELECT "+ResponseTable.CL_RESPONSE_JSON +" FROM "+ResponseTable.NAME +" WHERE "+ResponseTable.CL_REQUEST_URL +" = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(requestUrl)});
		String responseJson = null;
		if(cursor.moveToFirst())
		      do{
		    	  responseJson = cursor.getString(0);
		    	 
			   }while(cursor.moveToNext());
		
		return responseJson;
	}
	
	/**
	 * Rewrites the JSON of every row matching requestUrl; the URL column is written back with the
	 * same value it is matched on.
	 */
	public void updateResponse(String requestUrl,String responseJson){
		SQLiteDatabase db = this.getDatabase();
		String whereClause = ResponseTable.CL_REQUEST_URL +" = ? ";
        String whereArgs[] = {requestUrl};
		ContentValues contentValues = new ContentValues();
		contentValues.put(ResponseTable.CL_REQUEST_URL, requestUrl);
		contentValues.put(ResponseTable.CL_RESPONSE_JSON, responseJson);
		db.update(ResponseTable.NAME, contentValues, whereClause, whereArgs);
	}
	
	public void insertResponse(String requestUrl,String responseJson){
		SQLiteDatabase db = this.getDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(ResponseTable.CL_REQUEST_URL, requestUrl);
		contentValues.put(ResponseTable.CL_RESPONSE_JSON, responseJson);
		db.insert(ResponseTable.NAME, null, contentValues);
	}
	
	public void deleteLoggedUser(){
		SQLiteDatabase db = this.getDatabase();
		StringBuilder sbSQL = new StringBuilder("DELETE FROM ");
		sbSQL.append(UserTable.NAME);
		db.execSQL(sbSQL.toString());
	}
	
	public void deleteResponseData(){
		SQLiteDatabase db = this.getDatabase();
		StringBuilder sbSQL = new StringBuilder("DELETE FROM ");
		sbSQL.append(ResponseTable.NAME);
		db.execSQL(sbSQL.toString());
	}
	

	/**
	 * Changes only the API URL of rows whose user id equals the user's id, writing the id back
	 * unchanged; if no row matches, nothing changes and no row is inserted.
	 */
	public void updateUserApiUrl(CFUser cfUser,String apiUrl){
		SQLiteDatabase db = this.getDatabase();
		String whereClause = UserTable.CL_USER_ID +" = ? ";
        String whereArgs[] = {cfUser.getCfUserId()};
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(UserTable.CL_API_URL, apiUrl);
		contentValues.put(UserTable.CL_USER_ID, cfUser.getCfUserId());
		
		db.update(UserTable.NAME, contentValues, whereClause, whereArgs);
		
	}
	
	/**
	 * Uses the same row matching as updateUserApiUrl but writes the password column.
	 */
	public void updateUserPassword(CFUser cfUser,String newPassword){
		SQLiteDatabase db = this.getDatabase();
		String whereClause = UserTable.CL_USER_ID +" = ? ";
        String whereArgs[] = {cfUser.getCfUserId()};
		ContentValues contentValues = new ContentValues();
		
		contentValues.put(UserTable.CL_PASSWORD, newPassword);
		contentValues.put(UserTable.CL_USER_ID, cfUser.getCfUserId());
		
		db.update(UserTable.NAME, contentValues, whereClause, whereArgs);
		
	}
	
	
	/**
	 * Builds a CFUser by reading the columns by position in onCreate's order; returns null when
	 * the table is empty, and the last row the cursor yields when there are several.
	 */
	public CFUser getUserInDB(){
		SQLiteDatabase db = this.getDatabase();	
		StringBuilder sbSQL = new StringBuilder("SELECT * FROM ");
		sbSQL.append(UserTable.NAME);
		
		Cursor cursor = db.rawQuery(sbSQL.toString(), null);
	    CFUser cfUser = null;
		if (cursor.moveToFirst()) {
			do {
				cfUser = new CFUser();
				cfUser.setCfUserId(cursor.getString(0));
				cfUser.setUserName(cursor.getString(1));
				cfUser.setPrimaryEmail(cursor.getString(2));
				cfUser.setPassword(cursor.getString(3));
				cfUser.setLastName(cursor.getString(4));
				cfUser.setFirstName(cursor.getString(5));
				cfUser.setApiUrl(cursor.getString(6));
				cfUser.setWebsiteUrl(cursor.getString(7));
				// Timestamps come back as text: null or empty becomes 0, and any other text is
				// parsed, so "12345" gives 12345L; text that is not a whole number throws
				// NumberFormatException.
				cfUser.setCreatedDate(TextUtils.isEmpty(cursor.getString(8))?0:Long.parseLong(cursor.getString(8)));
				cfUser.setLastUpdatedDate(TextUtils.isEmpty(cursor.getString(9))?0:Long.parseLong(cursor.getString(9)));
			} while (cursor.moveToNext());

		}
		return cfUser;
	}
}
