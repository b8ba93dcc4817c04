package com.elnozo.pro.model;

/**
 * One entry of a workspace's activity report, filled by plain Gson. Only the number of entries
 * is used.
 */
public class CFWSActivity {
}
