/*
 * Plain data holder for a named option whose checked and enabled flags both start false.
 */
package model;

public class Option {
    public int id;
    public String name;
    public boolean checked = false;
    public boolean enabled = false;
}
