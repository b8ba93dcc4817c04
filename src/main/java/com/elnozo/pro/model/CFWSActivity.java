package com.elnozo.pro.model;

/**
 * One entry of a workspace's activity report, filled by plain Gson: what was done, the e-mail of
 * the user who did it and when.
 */
public class CFWSActivity {
    private String description;
    private String userEmail;
    private long time;

    public String getDescription() {
        return description;
    }

    public String getUserEmail() {
        return userEmail;
    }

    /**
     * Zero when the JSON has no time key, since Gson leaves an absent long field at its default.
     */
    public long getTime() {
        return time;
    }
}
