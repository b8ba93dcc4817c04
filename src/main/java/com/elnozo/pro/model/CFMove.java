package com.elnozo.pro.model;

/**
 * Plain model of one move or copy between clouds, filled by plain Gson. processStatus is
 * NOT_PROCESSED, IN_PROGRESS or ERROR while it is not done.
 */
public class CFMove {
    private String id;
    private String fileName;
    private String processStatus;
    /**
     * Set by the app, not the server, when a move request got no reply.
     */
    private String errorMessage;

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    /**
     * Plain Gson maps fields by name, so it would also fill this from an errorMessage key in the
     * server JSON.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
