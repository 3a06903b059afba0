/*
 * Mutable bean for a named tag category: the category holds a list of TagEntry groups, each
 * TagEntry names one TagValues, and each TagValues maps an integer type to an array of strings.
 * The getters return the stored list, object or map itself, so changes made by a caller reach the
 * bean.
 */
package app.bar.model;

import java.util.List;
import java.util.Map;

public class TagCategory {
    public List<TagEntry> groups;
    public String name;

    public List<TagEntry> getGroups() {
        return groups;
    }

    public String getName() {
        return name;
    }

    public void setGroups(List<TagEntry> groups) {
        this.groups = groups;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class TagEntry {
        private String name;
        private TagValues tagMap;

        public TagValues getTagMap() {
            return tagMap;
        }

        public String getName() {
            return name;
        }

        public void setTagMap(TagValues tagMap) {
            this.tagMap = tagMap;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class TagValues {
        /**
         * The setter stores the caller's map and arrays as given, so later edits to them show
         * through the getter.
         */
        private Map<Integer, String[]> tagsByType;

        public Map<Integer, String[]> getTagsByType() {
            return tagsByType;
        }

        public void setTagsByType(Map<Integer, String[]> tagsByType) {
            this.tagsByType = tagsByType;
        }
    }
}
