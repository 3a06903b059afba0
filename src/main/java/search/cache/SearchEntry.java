/*
 * Holds one searchable security: its code, display name, forms derived from the name and where the
 * last match fell. initPinyin builds a lowercase name without spaces, the joined pinyin text, its
 * initials and the start offset of each part. match tries the code (for digit-only queries), then
 * the name, then pinyin anchored at a part boundary, then the initials, and records the type and
 * range. showCode and showName read those fields to color the matched span.
 */
package search.cache;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import app.chart.CommonUtils;

import java.util.Arrays;
import java.util.Locale;

import com.velrodor.sdk.marketui.MarketUiResourceIds;

import app.compat.ResourceUtils;

public class SearchEntry {
    public int setCode;
    public String code;
    public String name = "";
    public String normalizedName = "";
    public String pinyin = "";
    public String[] pinyinArr = null;
    public int[] pinyinIndexArr = null;
    public String simplePinyin = "";
    /**
     * 0 means no match, 1 code, 2 name, 3 pinyin, 4 simplePinyin; matchStart and matchEnd are -1
     * when there is no match.
     */
    public int matchType;
    public int matchStart;
    public int matchEnd;

    /**
     * Leaves name and the pinyin fields empty, so only the code can match.
     */
    public SearchEntry(int setCode, String code) {
        this.matchType = 0;
        this.matchStart = -1;
        this.matchEnd = -1;
        this.setCode = setCode;
        this.code = code;
    }

    public SearchEntry(int setCode, String code, String name) {
        this.normalizedName = "";
        this.pinyin = "";
        this.pinyinArr = null;
        this.pinyinIndexArr = null;
        this.simplePinyin = "";
        this.matchType = 0;
        this.matchStart = -1;
        this.matchEnd = -1;
        this.setCode = setCode;
        this.code = code;
        this.name = name;
        this.initPinyin();
    }

    public void initPinyin() {
        if (!TextUtils.isEmpty(this.name)) {
            // Matching runs against this lowercase form, so a query with uppercase letters never
            // matches the name.
            this.normalizedName = this.name.toLowerCase(Locale.CHINA).replace(" ", "");
            String pinyinText = CommonUtils.extractLowerCase(this.normalizedName, " ");
            if (!TextUtils.isEmpty(pinyinText)) {
                this.pinyin = pinyinText.replace(" ", "");
                this.simplePinyin = CommonUtils.initials(pinyinText, " ");
                String[] parts = pinyinText.split(" ");
                // Text made only of spaces splits into an empty array, which leaves pinyinArr and
                // pinyinIndexArr null.
                if (parts.length > 0) {
                    // Start offset of each syllable within the joined pinyin string
                    int[] indexes = new int[parts.length];
                    int offset = 0;

                    // Example: parts ["ping","an"] give indexes [0,4], which line up with the
                    // joined "pingan"; an empty part gets the same offset as the part that follows
                    // it.
                    for (int i = 0; i < parts.length; ++i) {
                        indexes[i] = offset;
                        if (!TextUtils.isEmpty(parts[i])) {
                            offset += parts[i].length();
                        }
                    }

                    this.pinyinArr = parts;
                    this.pinyinIndexArr = indexes;
                }
            }
        }

    }

    public boolean match(String query) {
        if (TextUtils.isEmpty(query)) {
            return false;
        } else {
            int index;
            if (TextUtils.isDigitsOnly(query) && !TextUtils.isEmpty(this.code)) {
                // Example: query "600" on code "600519" gives type 1 with range 0 to 3.
                index = this.code.indexOf(query);
                if (index >= 0) {
                    this.matchType = 1;
                    this.matchStart = index;
                    this.matchEnd = index + query.length();
                    return true;
                }
            }

            if (!TextUtils.isEmpty(this.normalizedName)) {
                index = this.normalizedName.indexOf(query);
                if (index >= 0) {
                    this.matchType = 2;
                    this.matchStart = index;
                    this.matchEnd = index + query.length();
                    return true;
                }
            }

            if (!TextUtils.isEmpty(this.pinyin)) {
                index = this.pinyin.indexOf(query);
                if (index >= 0) {
                    // Example: in "pingan", "an" starts at offset 4, which is part 1; "ngan"
                    // starts at offset 2, which is not a part start, so it falls through to the
                    // initials.
                    index = this.indexOfPinyin(index);
                    if (index >= 0) {
                        this.matchType = 3;
                        this.matchStart = index;
                        // matchStart and matchEnd here are part indexes, which showName applies to
                        // name as character positions.
                        this.matchEnd = this.pinyinEnd(index, query);
                        return true;
                    }
                }
            }

            if (!TextUtils.isEmpty(this.simplePinyin)) {
                index = this.simplePinyin.indexOf(query);
                if (index >= 0) {
                    this.matchType = 4;
                    this.matchStart = index;
                    this.matchEnd = index + query.length();
                    return true;
                }
            }

            return false;
        }
    }

    public void reset() {
        this.matchType = 0;
        this.matchEnd = this.matchStart = -1;
    }

    public void showCode(Context context, TextView textView) {
        if (TextUtils.isEmpty(this.code)) {
            textView.setText("--");
        } else if (this.matchType == 1) {
            if (this.matchStart >= 0 && this.matchEnd <= this.code.length() && this.matchEnd > this.matchStart) {
                SpannableString text = new SpannableString(this.code);
                text.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, MarketUiResourceIds.highlightColor)), this.matchStart, this.matchEnd, 17);
                textView.setText(text);
            } else {
                textView.setText(this.code);
            }
        } else {
            textView.setText(this.code);
        }

    }


    public void showName(Context context, TextView textView) {
        if (TextUtils.isEmpty(this.name)) {
            textView.setText("--");
        } else {
            int type = this.matchType;
            if (type == 2 || type == 3 || type == 4) {
                // Falls back to plain text when the stored range does not fit the name.
                if (this.matchStart < 0 || this.matchEnd > this.name.length() || this.matchEnd <= this.matchStart) {
                    textView.setText(this.name);
                    return;
                }

                SpannableString sss = new SpannableString(this.name);
                sss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, MarketUiResourceIds.highlightColor)), this.matchStart, this.matchEnd, 17);
                textView.setText(sss);

            }else {
                textView.setText(this.name);
            }
        }

    }

    // End syllable index (exclusive) once the syllables from start cover the query length
    private int pinyinEnd(int start, String query) {
        // Example: parts ["ping","an"] with start 0 and query "pinga" add 4 then 6 letters and
        // stop at 6, so count is 2 and the result is 2.
        int count = 1;
        if (this.pinyinArr != null) {
            int total = 0;
            for (int i = start; i < this.pinyinArr.length; ++i) {
                String part = this.pinyinArr[i];
                if (!TextUtils.isEmpty(part)) {
                    total += part.length();
                    if (total >= query.length()) {
                        break;
                    }
                }
                ++count;
            }
        }
        return start + count;
    }

    /**
     * Returns a part index only when offset is exactly a part start; if empty parts share an
     * offset, the first of them wins.
     */
    private int indexOfPinyin(int offset) {
        if (this.pinyinIndexArr != null) {
            for (int i = 0; i < this.pinyinIndexArr.length; ++i) {
                if (offset == this.pinyinIndexArr[i]) {
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    public String toString() {
        return "setCode:" + this.setCode + " code:" + this.code + " name:" + this.name + " normalizeName:" + this.normalizedName + " pinYin:" + this.pinyin + " pinYinArr:" + Arrays.toString(this.pinyinArr) + " pinYinIndexArr:" + Arrays.toString(this.pinyinIndexArr) + " simplePinYin:" + this.simplePinyin;
    }
}
