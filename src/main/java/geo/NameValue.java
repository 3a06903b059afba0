/*
 * Plain pair of a string key and a string value.
 */
package geo;

public class NameValue {
    public String key;
    public String value;
}
