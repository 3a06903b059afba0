package com.velrodor.common.sandbox.request;

/**
 * A file to store in shared storage: its collection type ("Audio", "Video", "Pictures" or
 * "Downloads") and its display name; the subclasses' SAFField fields give the other columns.
 */
public abstract class SAFBaseRequest {
    private final String type;

    protected SAFBaseRequest(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public abstract String getDisplayName();
}
