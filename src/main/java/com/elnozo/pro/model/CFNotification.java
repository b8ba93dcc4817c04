/*
 * Keeps one event's fields behind getters and setters and bases identity on the id field alone, so
 * a hash set or map keyed on these objects holds one entry per id.
 */
package com.elnozo.pro.model;

/**
 * Plain model of one event of the user, filled by CFNotificationDeserializer. Two events are
 * equal when their ids are, so a page fetched twice adds no duplicates.
 */
public class CFNotification {
    private String id;
    private String type;
    /**
     * Has only a setter; stays 0 until setTimestamp runs.
     */
    private long timestamp;
    private String emailId;
    private String description;
    /**
     * isGetRead and setGetRead take their names from this field as it stands.
     */
    private boolean getRead;
    private String eventRef;
    private String eventType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isGetRead() {
        return getRead;
    }

    public void setGetRead(boolean getRead) {
        this.getRead = getRead;
    }

    public void setEventRef(String eventRef) {
        this.eventRef = eventRef;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for a null or non-CFNotification argument, and for any argument at all
        // when this object's id is null, the same instance included.
        if (!(obj instanceof CFNotification) || id == null) {
            return false;
        }
        // Other fields are ignored: two events with id "a" but different descriptions or read
        // flags are equal, and an argument with a null id gives false.
        return id.equals(((CFNotification) obj).id);
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hash codes, as equals requires; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
