/*
 * Holds an announcement with drive fields and a StockData item list; id and status start at -1,
 * and title, content, author and items start at null.
 */
package model2;

import java.util.List;

public class Announcement2 {
    public int total;
    public String driveContent;
    public int driveType;
    public String driveName;
    public String driveId;
    public int uniqueId;
    public int id = -1;
    public String title = null;
    public String content = null;
    public int type = 0;
    public String author = null;
    public int status = -1;
    public List<StockData> items = null;
}
