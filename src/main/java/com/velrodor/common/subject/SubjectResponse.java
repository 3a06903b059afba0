// Answer of SubjectManager: the lists the pages read, null when the
// request failed.
package com.velrodor.common.subject;

import com.velrodor.common.subject.entity.SubjectChangeInfo;
import com.velrodor.common.subject.entity.SubjectInfo;

import java.util.List;

import market.blockchange.BlockChange;

public class SubjectResponse {
    /**
     * Stays -1 unless SubjectManager saw a successful answer and set it to 0, which isSuccessful
     * tests.
     */
    public int code = -1;
    /**
     * Each request fills only its own list (subjects, changes or lead changes); the other two stay
     * null even on success.
     */
    public List<SubjectInfo> subjectList;
    public List<SubjectChangeInfo> changeList;
    public List<BlockChange> leadChangeData;

    public boolean isSuccessful() {
        return code == 0;
    }

    public List<SubjectInfo> getSubjectList() {
        return subjectList;
    }

    public List<SubjectChangeInfo> getChangeList() {
        return changeList;
    }

    public List<BlockChange> getLeadChangeData() {
        return leadChangeData;
    }
}
