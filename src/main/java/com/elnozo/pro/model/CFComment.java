/*
 * Holds one comment's fields behind getters and setters that check nothing. A field that no setter
 * fills stays at its Java default: null for the strings, file and user, 0 for the date and false
 * for the abuse flag.
 */
package com.elnozo.pro.model;

/**
 * Plain model of a comment on a file, filled by CFCommentDeserializer. The user carries only an
 * id and a user name.
 */
public class CFComment {
    private String cfCommentId;
    private String type;
    private String comment;
    /**
     * A primitive long, so a comment with no date reads back as 0, never null.
     */
    private long commentDate;
    private String linkRef;
    private boolean abuse;
    /**
     * setFile stores the given reference as is, so changes to that CFFile show through this
     * comment.
     */
    private CFFile file;
    private CFUser user;

    public String getCfCommentId() {
        return cfCommentId;
    }

    public void setCfCommentId(String cfCommentId) {
        this.cfCommentId = cfCommentId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(long commentDate) {
        this.commentDate = commentDate;
    }

    public void setLinkRef(String linkRef) {
        this.linkRef = linkRef;
    }

    public void setAbuse(boolean abuse) {
        this.abuse = abuse;
    }

    public void setFile(CFFile file) {
        this.file = file;
    }

    public CFUser getUser() {
        return user;
    }

    public void setUser(CFUser user) {
        this.user = user;
    }
}
