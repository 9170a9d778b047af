/*
 * Maps every server request to its URL path, each base constant followed by its retry twin, whose
 * path is the base path plus "/retry"; the sender tests show a failed post to /event tried again
 * at /event/retry.
 */
package com.bradaza.gcframework.helper;

/**
 * 请求类型: each names its endpoint path on the server; a retry posts to its type's path plus
 * "/retry".
 */
public enum RequestType {
    CONFIG("/config"),
    CONFIG_RETRY("/config/retry"),
    LOG("/log"),
    LOG_RETRY("/log/retry"),
    SILENT_LOG("/silentLog"),
    SILENT_LOG_RETRY("/silentLog/retry"),
    EVENT("/event"),
    EVENT_RETRY("/event/retry"),
    EVENT_ARCHIVE("/eventArchive"),
    EVENT_ARCHIVE_RETRY("/eventArchive/retry"),
    ARCHIVE("/archive"),
    ARCHIVE_RETRY("/archive/retry"),
    DATA("/data"),
    DATA_RETRY("/data/retry"),
    SCORE("/score"),
    SCORE_RETRY("/score/retry"),
    RANK("/rank"),
    RANK_RETRY("/rank/retry");

    /**
     * Fixed per constant in the constructor; every value starts with a slash and has no trailing
     * one.
     */
    private final String path;

    RequestType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
