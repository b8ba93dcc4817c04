/*
 * String keys for request parameters: folder, cloud, workspace, shared-folder and user ids,
 * paging, sort field and direction, report type, sharer and the collaboration-info flag.
 */
package com.elnozo.pro.constants;

public class RequestParam 
{
	public static final String FOLDERID = "folderId" ;
	public static final String CLOUDID = "cloudId" ;
	public static final String WORKSPACEID = "workspaceId" ;
	public static final String SHAREDFOLDERID = "sharedFolderId" ;
	/**
	 * The paging keys are snake_case while the others are camelCase, so each value must be used
	 * exactly as written.
	 */
	public static final String PAGESIZE = "page_size" ;
	public static final String PAGENOBREAK = "page_nbr" ;
	public static final String ISALLFILES = "isAllFiles" ;
	public static final String ORDERBYFIELD = "orderField";
	public static final String ISASCENDING = "isAscen";
	public static final String REPORTTYPE = "reportType";
	public static final String USERID = "userId";
	public static final String SHAREDBY = "sharedBy";
	public static final String FETCHCOLLABINFO = "fetchCollabInfo";
}
