package com.elnozo.pro.model;

/**
 * A file name with the status of its move, as shown in the move status list.
 */
public class CFMoveStatus {
    private String fileName;
    private String status;

    /**
     * Both fields are set only here and have no setters, so an entry never changes after it is
     * created.
     */
    public CFMoveStatus(String fileName, String status) {
        this.fileName = fileName;
        this.status = status;
    }

    public String getFileName() {
        return fileName;
    }

    public String getStatus() {
        return status;
    }
}
