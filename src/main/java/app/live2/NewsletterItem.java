/*
 * Copies a Newsletter's type, title, brief and content into a holder whose defaults of 0 and empty
 * strings remain only when the source is null.
 */
package app.live2;

import com.velrodor.taf.protocol.NTG.Newsletter;

public class NewsletterItem {
    public int type = 0;
    public String title = "";
    public String brief = "";
    public String content = "";

    public NewsletterItem(Newsletter newsletter) {
        if (newsletter != null) {
            type = newsletter.iType;
            title = newsletter.sTitle;
            brief = newsletter.sBrief;
            content = newsletter.sContent;
        }
    }
}
