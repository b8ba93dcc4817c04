package com.elnozo.pro.webservice;

/**
 * Very similar to {@link Pagination}.
 * The difference is, that is introduces additional attributes, such as collaboration or all information
 * used when fetching files and folders.
 */
public class FilePagination extends Pagination {

    /**
     * Sort direction for the listing; defaults to false, so descending unless set.
     */
    private boolean isAscending;

    /**
     * Field the listing is ordered by; null unless set, and passed on as it stands.
     */
    private String orderByField;

    /**
     * when set to true, will fetch additional collaboration info
     */
    private boolean fetchCollabInfo;

    /**
     * when set to true, will fetch all information about files & folders
     */
    private boolean isAllInfo;

    /**
     * @return the isAscending
     */
    public boolean isAscending() {
        return isAscending;
    }

    /**
     * @param isAscending the isAscending to set
     */
    public void setAscending(boolean isAscending) {
        this.isAscending = isAscending;
    }

    /**
     * @return the orderByField
     */
    public String getOrderByField() {
        return orderByField;
    }

    /**
     * @param orderByField the orderByField to set
     */
    public void setOrderByField(String orderByField) {
        this.orderByField = orderByField;
    }

    /**
     * @return the fetchCollabInfo
     */
    public boolean isFetchCollabInfo() {
        return fetchCollabInfo;
    }

    /**
     * @param fetchCollabInfo the fetchCollabInfo to set
     */
    public void setFetchCollabInfo(boolean fetchCollabInfo) {
        this.fetchCollabInfo = fetchCollabInfo;
    }

    /**
     * @return the isAllInfo
     */
    public boolean isAllInfo() {
        return isAllInfo;
    }

    /**
     * @param isAllInfo the isAllInfo to set
     */
    public void setAllInfo(boolean isAllInfo) {
        this.isAllInfo = isAllInfo;
    }


}
