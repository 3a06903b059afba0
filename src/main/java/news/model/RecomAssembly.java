/*
 * Holds recommended items, references and topic briefs together with a status code and a total.
 * The lists start null and are returned by reference.
 */
package news.model;

import java.util.List;

public class RecomAssembly {
    public int code = 0;
    private List<RelatedItem> items = null;
    private List<ReferenceItem> refs = null;
    private List<NewsBrief> topics = null;
    public int total = 0;

    /**
     * code defaults to 0, so this reports success unless code is assigned.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public List<RelatedItem> getItems() {
        return items;
    }

    public List<ReferenceItem> getRefs() {
        return refs;
    }

    public List<NewsBrief> getTopics() {
        return topics;
    }
}
