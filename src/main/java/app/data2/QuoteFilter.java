/*
 * Holds one filter condition: a kind code and two int ranges, A and B, where a range with both
 * bounds at zero counts as unset. StockQuote.matchesRange reads it, checking kind only when
 * nonzero and each range inclusively only when set.
 */
package app.data2;

public class QuoteFilter {
	public int kind;
	public int lowA, highA;
	public int lowB, highB;

	public QuoteFilter() {
		kind = 0;
		lowA = 0;
		highA = 0;
		lowB = 0;
		highB = 0;
	}
	
	public boolean isAllZero() {
		return isKindZero() && isRangeAZero() && isRangeBZero();
	}
	
	public boolean differsFrom(QuoteFilter other) {
		return kind != other.kind || lowA != other.lowA || highA != other.highA
				|| lowB != other.lowB || highB != other.highB;
	}

	public boolean isRangeBZero() {
		return lowB == 0 && highB == 0;
	}

	public boolean isKindZero() {
		return kind == 0;
	}

	public boolean isRangeAZero() {
		return lowA == 0 && highA == 0;
	}
	
	public void copyFrom(QuoteFilter other) {
		kind = other.kind;
		lowA = other.lowA;
		highA = other.highA;
		lowB = other.lowB;
		highB = other.highB;
	}
}
