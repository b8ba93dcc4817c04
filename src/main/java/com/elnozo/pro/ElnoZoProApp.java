package com.elnozo.pro;

import android.app.Application;

import com.elnozo.pro.database.DBHelper;
import com.elnozo.pro.model.CFUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state: the signed-in user, the file and workspace id lists, and the view and sort
 * choices. It is held in memory only, so values reset when the process restarts.
 */
public class ElnoZoProApp extends Application {
	
	/**
	 * Static and created lazily from the application context, so one helper outlives any activity.
	 */
	private static DBHelper dbHelper = null;
	
	private CFUser cfUser = null;
	
	/**
	 * Contains the list of files under selected folder for navigating from one to another
	 */
	private List<String> onlyFileIds = new ArrayList<String>();
	
	/*
	 * Contains the workspace Ids list
	 */
	private List<String> workspaceIds = new ArrayList<String>();
	
	/**
	 * User Choice whether it is grid view or list view
	 */
	private boolean userChoiceIsGrid = false; //List
	
	/**
	 * User Choice whether it is order or order by
	 */
	private boolean userChoiceOrderBy = false; //Order
	
	/**
	 * User Choice by which field Order
	 */
	private String userChoiceOrderByField = "modifiedTime";

	/*
	 * This flag is used for the workspace view of data.
	 */
	private boolean userChoiceOrderByWorkspace = false;

	/*
	 * This field is used for the workspace view of data.
	 * Holds the value to order the records based on a selected field
	 */
	private String userChoiceOrderByFieldWorkspace = "modifiedDate";
	
	/**
	 * Static and public, so any class can change it. It starts true on each process start.
	 */
	public static boolean isAvailableReport = true;
	
	public DBHelper getDBHelper() {
		if(dbHelper == null){
			dbHelper = new DBHelper(getApplicationContext());
		}
		return dbHelper;
	}
	
	public CFUser getCfUser() {
		return cfUser;
	}

	public void setCfUser(CFUser cfUser) {
		this.cfUser = cfUser;
	}

	/**
	 * Returns the stored list itself, so changes by callers alter the app's list.
	 */
	public List<String> getOnlyFileIds() {
		return onlyFileIds;
	}

	public void setOnlyFileIds(List<String> onlyFileIds) {
		this.onlyFileIds = onlyFileIds;
	}

	public List<String> getWorkspaceIds() {
		return workspaceIds;
	}

	public void setWorkspaceIds(List<String> workspaceIds) {
		this.workspaceIds = workspaceIds;
	}

	public boolean isUserChoiceIsGrid() {
		return userChoiceIsGrid;
	}

	public void setUserChoiceIsGrid(boolean userChoiceIsGrid) {
		this.userChoiceIsGrid = userChoiceIsGrid;
	}

	public boolean isUserChoiceOrderBy() {
		return userChoiceOrderBy;
	}

	public void setUserChoiceOrderBy(boolean userChoiceOrderBy) {
		this.userChoiceOrderBy = userChoiceOrderBy;
	}

	public String getUserChoiceOrderByField() {
		return userChoiceOrderByField;
	}

	public void setUserChoiceOrderByField(String userChoiceOrderByField) {
		this.userChoiceOrderByField = userChoiceOrderByField;
	}

	public boolean isUserChoiceOrderByWorkspace() {
		return userChoiceOrderByWorkspace;
	}

	public void setUserChoiceOrderByWorkspace(boolean userChoiceOrderByWorkspace) {
		this.userChoiceOrderByWorkspace = userChoiceOrderByWorkspace;
	}

	public String getUserChoiceOrderByFieldWorkspace() {
		return userChoiceOrderByFieldWorkspace;
	}

	public void setUserChoiceOrderByFieldWorkspace(
			String userChoiceOrderByFieldWorkspace) {
		this.userChoiceOrderByFieldWorkspace = userChoiceOrderByFieldWorkspace;
	}

}
