/*
 * Mutable holder of two flags, a label and a count.
 */
package app.data.model;

/**
 * 配置项
 */
public class ConfigItem {

    public boolean active;
    public boolean visible;
    public String label;
    public int count;

}
