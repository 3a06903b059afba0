/*
 * Plain mutable holder for settings values: title and text start empty, label stays null, and the
 * numbers and flags default to zero or false.
 */
package model;

public class Settings {
    public String title = "";
    public int index = 0;
    public double ratio;
    public double amount;
    public double price;
    public int count;
    public int status;
    public String text = "";
    public int level;
    public boolean enabled;
    public boolean visible;
    public String label;

}
