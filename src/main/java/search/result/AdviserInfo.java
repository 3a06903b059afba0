/*
 * Turns one protocol adviser record into a display object, wrapping name and introduction as
 * TextContent so their highlight ranges come along.
 */
package search.result;

import android.text.TextUtils;

import com.velrodor.taf.protocol.FCS.InvestAdviser;
import com.velrodor.taf.protocol.FCS.TextInfo;

public class AdviserInfo {

    public String portraitUrl; // 头像链接
    public TextContent name; // 名称
    public TextContent introduce; // 介绍
    public String[] tags; // 标签
    public String skipUrl; // 跳转URL

    AdviserInfo(InvestAdviser adviser) {
        this.portraitUrl = adviser.portraitUrl;
        this.name = new TextContent(adviser.name);
        TextInfo introduce = adviser.introduce;
        // Missing or empty introduction text yields null rather than an empty TextContent, so
        // callers test only for null.
        if (introduce == null || TextUtils.isEmpty(introduce.text)) {
            this.introduce = null;
        } else {
            this.introduce = new TextContent(adviser.introduce);
        }
        this.tags = adviser.vTag;
        this.skipUrl = adviser.skipUrl;
    }
}
