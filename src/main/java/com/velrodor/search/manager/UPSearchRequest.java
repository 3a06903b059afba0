/*
 * Holds the parameters of one search and renders them as readable text for logging.
 */
package com.velrodor.search.manager;

import java.util.Map;

/**
 * search request
 */
public class UPSearchRequest {
    public enum ReqType {
        ALL, STOCK, NEWS
    }

    /**
     * Paging defaults: start at item 0 with three items per page.
     */
    public int startNum = 0;
    public int pageSize = 3;

    /**
     * Search content
     */
    public String query;
    public String tag;
    public int[] dataTypes;

    /**
     * Expected request type; ALL matches every provider.
     */
    public ReqType reqType;

    public int mode;

    public Map<String, String[]> params;


    /**
     * Describe the data types
     *
     * @return the data type names
     */
    private String describeDataTypes() {
        // Each listed code maps to a name, and any other code adds only the separator. Every
        // entry, the last one included, is followed by ", ", so {2, 3} gives "news, viewpoint, "
        // and a null array gives an empty string.
        if (dataTypes != null) {
            StringBuilder builder = new StringBuilder();
            for (int type : dataTypes) {
                if (type == 5) {
                    builder.append("report");
                } else if (type == 1) {
                    builder.append("ann");
                } else if (type == 2) {
                    builder.append("news");
                } else if (type == 3) {
                    builder.append("viewpoint");
                } else if (type == 4) {
                    builder.append("adviser");
                } else if (type == 11) {
                    builder.append("dehydration_report");
                }

                builder.append(", ");
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        // The reqType part is left out when reqType is null, since name() cannot be called on it.
        if (reqType == null) {
            return "search request : query: " + query + " startNum: " + startNum + " dataTypes: [" + describeDataTypes() + "]";
        }  else {
            return "search request : query: " + query + " reqType is " + reqType.name() + " startNum: " + startNum + " dataTypes: [" + describeDataTypes() + "]";
        }
    }
}
