/*
 * Flat directory node: it points up through parentId to another node's id and holds display,
 * permission and link fields; it keeps no child list.
 */
package model2;

public class DirNode {
    public int poolDataSize;
    public int permissionType;
    public int level;
    public String videoUrl;
    public String videoName;
    public int[] permissions;
    public String url;
    public String tips;
    public String relatedData;
    public int showType;
    public int nodeType;
    public String remark;
    public String desc;
    public int type;
    public int busType;
    public int sortId;
    public String alias;
    public String dirName;
    public int parentId;
    public int id;
}
