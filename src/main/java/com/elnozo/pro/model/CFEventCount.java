/*
 * Carries four long counters (all, fileShare, workspace and workspaceFileAdded) with getters and
 * setters and no other logic, and each starts at 0 until set. No counter is derived from another,
 * so all is not computed from the other three here.
 */
package com.elnozo.pro.model;

public class CFEventCount {
    private long all;
    private long fileShare;
    private long workspace;
    private long workspaceFileAdded;
    
    public long getAll() {
        return all;
    }
    public void setAll(long all) {
        this.all = all;
    }
    public long getFileShare() {
        return fileShare;
    }
    public void setFileShare(long fileShare) {
        this.fileShare = fileShare;
    }
    public long getWorkspace() {
        return workspace;
    }
    public void setWorkspace(long workspace) {
        this.workspace = workspace;
    }
    public long getWorkspaceFileAdded() {
        return workspaceFileAdded;
    }
    public void setWorkspaceFileAdded(long workspaceFileAdded) {
        this.workspaceFileAdded = workspaceFileAdded;
    }
    
    
}
