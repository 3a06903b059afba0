/*
 * Mutable holder of three strings and nine numeric fields, all public and unchecked.
 */
package model2;

public class Record {

    public int index;
    public String title;
    public String author;
    public String genre;
    public double price;
    public int year;
    public double rating;
    public int pages;
    public int copies;
    public int shelf;
    public int slot;
    public double weight;
}
