/*
 * Turns "<type>_<market>_<code>" strings into XnModeDirection objects with a numeric market and a
 * string code. The three public methods run the same logic and differ only in the type prefix they
 * accept: "1_", "2_" or "3_". Entries of other types, or entries that don't match the form, are
 * dropped one by one without error. Each method returns null, not an empty array, when the input
 * is null or empty or when no entry matches.
 */
package app.quote2;

import android.text.TextUtils;

import com.velrodor.taf.protocol.IndicatorSys.XnModeDirection;

import java.util.ArrayList;
import java.util.List;

// Entries have the form "<type>_<market>_<code>"
public class ModeDirectionParser {

    /**
     * Keeps only entries whose type is 3, in input order. Duplicate entries are kept as separate
     * objects.
     */
    public static XnModeDirection[] parseType3Directions(String[] dirSplit) {
		if(dirSplit != null && dirSplit.length > 0) {
			List<XnModeDirection> modeDirections = new ArrayList<>();
			for(String dir : dirSplit) {
				if (!TextUtils.isEmpty(dir) && dir.startsWith("3_")) {
					String[] split = dir.split("_");
					// Needs exactly three parts, a digits-only market and a non-empty code. For
					// example, "3_1_600000" gives market 1 and code "600000". "3_1_a_b" has four
					// parts and is rejected. "3__x" has an empty market and is rejected. "3_1_" is
					// rejected because String.split drops the trailing empty part, which leaves
					// two parts.
					if (split != null && split.length == 3 && !TextUtils.isEmpty(split[1]) && TextUtils.isDigitsOnly(split[1]) && !TextUtils.isEmpty(split[2])) {
						try {
							XnModeDirection unit = new XnModeDirection();
                            // parseInt throws for digit strings too large for an int, and the
                            // catch below skips that entry. Values that fit in an int but exceed
                            // the short range wrap when cast, so 40000 becomes -25536.
                            unit.shtMarket = (short) Integer.parseInt(split[1]);
                            unit.tcCode = split[2];
							modeDirections.add(unit);
						} catch (Exception ignored) {
						}
					}
				}
			}
			// Returns null when every entry was filtered out, so callers must check for null
			// rather than for length 0.
			if(!modeDirections.isEmpty()) {
				return modeDirections.toArray(new XnModeDirection[0]);
			}
		}
		return null;
	}

	/**
	 * Same rules as the type 3 parser, but it accepts only entries starting with "2_".
	 */
	public static XnModeDirection[] parseType2Directions(String[] dirSplit) {
		if(dirSplit != null && dirSplit.length > 0) {
			List<XnModeDirection> modeDirections = new ArrayList<>();
			for(String dir : dirSplit) {
				if (!TextUtils.isEmpty(dir) && dir.startsWith("2_")) {
					String[] split = dir.split("_");
					if (split != null && split.length == 3 && !TextUtils.isEmpty(split[1]) && TextUtils.isDigitsOnly(split[1]) && !TextUtils.isEmpty(split[2])) {
						try {
							XnModeDirection unit = new XnModeDirection();
							unit.shtMarket = (short) Integer.parseInt(split[1]);
							unit.tcCode = split[2];
							modeDirections.add(unit);
						} catch (Exception ignored) {
						}
					}
				}
			}
			if(!modeDirections.isEmpty()) {
				return modeDirections.toArray(new XnModeDirection[0]);
			}
		}
		return null;
	}

	/**
	 * Same rules as the type 3 parser, but it accepts only entries starting with "1_".
	 */
	public static XnModeDirection[] parseType1Directions(String[] dirSplit) {
		if(dirSplit != null && dirSplit.length > 0) {
			List<XnModeDirection> modeDirections = new ArrayList<>();
			for(String dir : dirSplit) {
				if (!TextUtils.isEmpty(dir) && dir.startsWith("1_")) {
					String[] split = dir.split("_");
					if (split != null && split.length == 3 && !TextUtils.isEmpty(split[1]) && TextUtils.isDigitsOnly(split[1]) && !TextUtils.isEmpty(split[2])) {
						try {
							XnModeDirection unit = new XnModeDirection();
							unit.shtMarket = (short) Integer.parseInt(split[1]);
							unit.tcCode = split[2];
							modeDirections.add(unit);
						} catch (Exception ignored) {
						}
					}
				}
			}
			if(!modeDirections.isEmpty()) {
				return modeDirections.toArray(new XnModeDirection[0]);
			}
		}
		return null;
	}
}
