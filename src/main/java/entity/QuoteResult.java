package entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's stock remarks.
 */
public class QuoteResult {
    public final List<RemarkInfo> remarks = new ArrayList<>();
}
