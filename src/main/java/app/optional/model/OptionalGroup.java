package app.optional.model;

/**
 * 自选分组。id and groupId (name and groupName, position and sortIndex) are the same value under the
 * callers' two names; GroupManager fills both.
 */
public class OptionalGroup {
    /** 默认分组（全部自选）的id */
    public static final int DEFAULT_GROUP_ID = 0;

    public int id;
    public int groupId;
    public String name;
    public String groupName;
    public String position;
    public int sortIndex;
    public String ownerId;
    public long createTime;
    public long updateTime;
    public String extra;
    public int type;
    public int stockCount;

    public OptionalGroup() {
    }

    public OptionalGroup(int id, String name) {
        this.id = groupId = id;
        this.name = groupName = name;
    }

    public int getId() {
        return id != 0 ? id : groupId;
    }

    public String getName() {
        return name != null ? name : groupName;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /** 默认分组在选择分组时默认勾选 */
    public boolean isDefaultChecked() {
        return getId() == DEFAULT_GROUP_ID;
    }
}
