package com.android.thinkive.framework.compatible;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the brokerage H5 framework's request parameters (not on Maven Central): named values in order. */
public class Parameter {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void addParameter(String name, String value) {
        values.put(name, value);
    }
}
