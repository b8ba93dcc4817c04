/*
 * Shared string constants: an error marker, file-category keys, access-level labels, processing
 * states, storage labels, supported cloud providers and the action names for files and folders.
 * Each cloud is a pair: a _DNAME constant holding the text shown to the user and a constant
 * holding the code that identifies the provider. Code that matches on these strings depends on
 * their exact values, including case and spacing.
 */
package com.elnozo.pro.constants;

public class CFConstants {

    public static final String ERROR = "ERROR";

    /**
     * File-category keys; each value is the same as its constant name.
     */
    public static final String AUDIO_FILE = "AUDIO_FILE";
    public static final String VIDEO_FILE = "VIDEO_FILE";
    public static final String MSOFFICE_FILE = "MSOFFICE_FILE";
    public static final String IMAGE_FILE = "IMAGE_FILE";
    public static final String TEXT_FILE = "TEXT_FILE";
    public static final String PDF_FILE = "PDF_FILE";
    /**
     * The constant names and their values differ, so a comparison has to use the value:
     * FULL_ACCESS is "Co-Owner", EDIT_ACCESS is "Edit" and READ_ACCESS is "View".
     */
    public static final String FULL_ACCESS = "Co-Owner";
    public static final String EDIT_ACCESS = "Edit";
    public static final String READ_ACCESS = "View";
    /**
     * A full sentence meant to be shown to the user, not a key.
     */
    public static final String NO_INTERNET = "Connection problem.Please check your internet connection and try again.";
    /**
     * Processing states, each stored as its upper-case name.
     */
    public static final String NOT_PROCESSED = "NOT_PROCESSED";
    public static final String PROCESSED = "PROCESSED";
    public static final String NOT_REQUIRED = "NOT_REQUIRED";
    public static final String COMPLETED = "COMPLETED";
    public static final String IN_PROGRESS = "IN_PROGRESS";

    /**
     * User-facing labels for account state and storage use.
     */
    public static final String ACCOUNT_EXPIRED = "Expired";
    public static final String USED_SPACE = "Used Space";
    public static final String AVAILABLE_SPACE = "Available Space";
    /*
     * CloudTypes
     */
    public static final String CLOUD_AMAZON_DNAME = "Amazon S3";
    /**
     * Codes do not always follow their display names. For example, Azure is
     * "AZURE_OBJECT_STORAGE", Eucalyptus is "WALRUS" and NFS is "NTLM_STORAGE".
     */
    public static final String CLOUD_AMAZON = "AMAZON";

    public static final String CLOUD_AMAZON_STORAGE_DNAME = "Amazon Storage";
    public static final String CLOUD_AMAZON_STORAGE = "AMAZON_STORAGE";

    public static final String CLOUD_AZURE_DNAME = "Azure";
    public static final String CLOUD_AZURE = "AZURE_OBJECT_STORAGE";

    public static final String CLOUD_DOCUMENTUM_DNAME = "Documentum";
    public static final String CLOUD_DOCUMENTUM = "DOCUMENTUM";

    public static final String CLOUD_CLOUDIAN_DNAME = "Cloudian";
    public static final String CLOUD_CLOUDIAN = "CLOUDIAN";

    public static final String CLOUD_OBJECT_STORAGE_DNAME = "Object Storage";
    public static final String CLOUD_OBJECT_STORAGE = "OBJECT_STORAGE";

    public static final String CLOUD_WEBDAV_DNAME = "WebDav";
    public static final String CLOUD_WEBDAV = "WEBDAV";

    public static final String CLOUD_CIFSSTORAGE_DNAME = "CIFS";
    public static final String CLOUD_CIFSSTORAGE = "CIFSSTORAGE";

    public static final String CLOUD_EUCALYPTUS_DNAME = "Eucalyptus";
    public static final String CLOUD_EUCALYPTUS = "WALRUS";

    public static final String CLOUD_FTP_DNAME = "FTP";
    /**
     * The display name and the code are the same string here, as they are for CMIS.
     */
    public static final String CLOUD_FTP = "FTP";

    public static final String CLOUD_NFSSTORAGE_DNAME = "NFS";
    public static final String CLOUD_NFSSTORAGE = "NTLM_STORAGE";

    public static final String CLOUD_YANDEX_DNAME = "Yandex";
    public static final String CLOUD_YANDEX = "YANDEX_DISK";

    public static final String CLOUD_BOX_DNAME = "Box";
    public static final String CLOUD_BOX = "BOX";

    public static final String CLOUD_EGNYTE_DNAME = "Egnyte";
    public static final String CLOUD_EGNYTE = "EGNYTE_STORAGE";

    public static final String CLOUD_DROPBOX_DNAME = "Dropbox";
    public static final String CLOUD_DROPBOX = "DROP_BOX";

    public static final String CLOUD_GDRIVE_DNAME = "Google Drive";
    public static final String CLOUD_GDRIVE = "G_DRIVE";

    public static final String CLOUD_COPY_DNAME = "Copy";
    public static final String CLOUD_COPY = "COPY";

    public static final String CLOUD_SHAREFILE_DNAME = "Citrix ShareFile";
    public static final String CLOUD_SHAREFILE = "SHAREFILE";

    public static final String CLOUD_SUGARSYNC_DNAME = "SugarSync";
    /**
     * Two SugarSync codes exist, "Sugar Sync" and "SUGAR_SYNC", with the same display name, so a
     * lookup has to accept either.
     */
    public static final String CLOUD_SUGARSYNC = "Sugar Sync";
    public static final String CLOUD_SUGAR_SYNC_DNAME = "SugarSync";
    public static final String CLOUD_SUGAR_SYNC = "SUGAR_SYNC";

    public static final String CLOUD_CMIS_DNAME = "CMIS";
    public static final String CLOUD_CMIS = "CMIS";

    public static final String CLOUD_SHAREPOINT2013_DNAME = "SharePoint 2013";
    public static final String CLOUD_SHAREPOINT2013 = "SHAREPOINT_2013";

    public static final String CLOUD_SHAREPOINT2010_DNAME = "SharePoint 2010";
    public static final String CLOUD_SHAREPOINT2010 = "SHAREPOINT_2010";

    public static final String CLOUD_AXWAY_DNAME = "Axway";
    public static final String CLOUD_AXWAY = "AXWAY";

    public static final String CLOUD_ALFRESCO_DNAME = "Alfresco";
    public static final String CLOUD_ALFRESCO = "ALFRESCO";

    public static final String CLOUD_UBUNTU_DNAME = "Ubuntu One";
    public static final String CLOUD_UBUNTU = "UBUNTU";

    public static final String CLOUD_SALESFORCE_DNAME = "Salesforce";
    public static final String CLOUD_SALESFORCE = "SALES_FORCE";

    public static final String CLOUD_ORANGE_DNAME = "Orange";
    public static final String CLOUD_ORANGE = "ORANGE";

    public static final String CLOUD_SKYDRIVE_DNAME = "OneDrive";
    /**
     * OneDrive has two codes, "SKYDRIVE" and "ONEDRIVE", and only the first has a paired display
     * name.
     */
    public static final String CLOUD_SKYDRIVE = "SKYDRIVE";

    public static final String CLOUD_SKYDRIVE_1 = "ONEDRIVE";

    public static final String CLOUD_ONEDRIVE_BUSINESS_DNAME = "OneDrive Business";
    public static final String CLOUD_ONEDRIVE_BUSINESS = "ONEDRIVE_BUSINESS";

    /**
     * Markers for an open or a closed state.
     */
    public static final String STRING_OPEN_STATUS = "OpenStatus";
    public static final String STRING_CLOSE_STATUS = "CloseStatus";


    // Actions/taks to be performed on files and folders.
    public static final String ACTION_DELETE = "Delete";
    /**
     * Equals CLOUD_COPY_DNAME, so a plain string match on "Copy" cannot tell the action from the
     * cloud name.
     */
    public static final String ACTION_COPY = "Copy";
    public static final String ACTION_FIND_DUPLICATES = "Find Duplicates";
    public static final String ACTION_FIND_VERSION = "Find Version";
    public static final String ACTION_MAKE_AVAILABLE_OFFLINE = "Make Available Offline";
    /**
     * The value has a leading space, and any comparison or lookup must keep it.
     */
    public static final String ACTION_WORKSPACE = " Add to Workspace";
    public static final String ACTION_DOWNLOAD = "Download";
    public static final String ACTION_SHARE = "Share";
    public static final String ACTION_CATEGORY = "Category";
    public static final String ACTION_TAG = "Tag";
    /**
     * Select and deselect are separate strings that differ in the capital S of "DeSelect".
     */
    public static final String ACTION_SELECT_ALL = "Select All";
    public static final String ACTION_DESELECT_ALL = "DeSelect All";
    public static final String ACTION_MOVE = "Move";
    public static final String ACTION_RENAME = "Rename";
}
