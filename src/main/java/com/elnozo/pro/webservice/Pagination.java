package com.elnozo.pro.webservice;

/**
 * Page position and size of a paged listing; extended by {@link FilePagination}.
 */
public class Pagination {

    /**
     * Number of the page to fetch, starting at 1.
     */
    private int pageBreak;

    /**
     * Number of entries in a page.
     */
    private int pageSize;

    /**
     * @return the pageBreak
     */
    public int getPageBreak() {
        return pageBreak;
    }

    /**
     * @param pageBreak the pageBreak to set
     */
    public void setPageBreak(int pageBreak) {
        this.pageBreak = pageBreak;
    }

    /**
     * @return the pageSize
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * @param pageSize the pageSize to set
     */
    public void setPageSize(int pageSize) {
        // Stored as given with no range check, as is the value of setPageBreak.
        this.pageSize = pageSize;
    }
}
