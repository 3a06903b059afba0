/*
 * Holds the fields of one quote as a mutable bean: a title, a count, an integer type and several
 * lists of geo types. Each field has a plain getter and setter with no copying or checks, so
 * callers share the list instances they pass in. The no-argument constructor leaves the type at 0,
 * which isNone reports as true, while the int constructor sets the type directly.
 */
package app.quote;

import geo.Bar;
import geo.Category;
import geo.NameValue;
import geo.Node;
import geo.Sector;
import geo.Snapshot;
import geo.TimeRange;

import java.util.List;

public class QuoteInfo {
    private String title;
    private int count;

    private List<Snapshot> asks;
    private List<NameValue> bids;

    private List<Snapshot> levels;
    private int type;

    private List<TimeRange> tags;
    
    private List<Sector> deals;
    private List<Bar> ratings;
    private Category summary;
    private List<Node> details;

    public QuoteInfo() {

    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public List<Snapshot> getAsks() {
        return asks;
    }

    public List<Sector> getDeals() {
        return deals;
    }

    public List<Bar> getRatings() {
        return ratings;
    }

    public int getType() {
        return type;
    }

    public List<NameValue> getBids() {
        return bids;
    }

    public Category getSummary() {
        return summary;
    }

    public List<Node> getDetails() {
        return details;
    }

    public List<Snapshot> getLevels() {
        return levels;
    }

    public List<TimeRange> getTags() {
        return tags;
    }

    /**
     * True only while type is 0, which holds after the no-argument constructor until setType or
     * the int constructor gives another value.
     */
    public boolean isNone() {
        return type == 0;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAsks(List<Snapshot> asks) {
        this.asks = asks;
    }

    public void setDeals(List<Sector> deals) {
        this.deals = deals;
    }

    public void setRatings(List<Bar> ratings) {
        this.ratings = ratings;
    }

    /**
     * setType and setDetails are package-private, so only code in app.quote can change these two
     * fields after construction.
     */
    void setType(int type) {
        this.type = type;
    }

    public void setBids(List<NameValue> bids) {
        this.bids = bids;
    }

    public void setSummary(Category summary) {
        this.summary = summary;
    }

    void setDetails(List<Node> details) {
        this.details = details;
    }

    public void setLevels(List<Snapshot> levels) {
        this.levels = levels;
    }

    public void setTags(List<TimeRange> tags) {
        this.tags = tags;
    }

    public QuoteInfo(int type) {
        this.type = type;
    }
}
