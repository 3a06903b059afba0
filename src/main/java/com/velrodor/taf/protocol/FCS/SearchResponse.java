/*
 * Serializable search answer in the tagged JCE format: a status code and message at tags 0 and 1,
 * then one optional result block per content kind at tags 2 to 8. readFrom decodes each block
 * through a shared static template, and writeTo writes only the non-null blocks, so a reply can
 * carry any subset of the seven.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class SearchResponse extends JceStruct
{

    public int ret = 0;

    public String errMsg = "";

    public InvestAdviserRlt adviser = null;

    public ViewpointRlt viewpoint = null;

    public NewsRlt news = null;

    public ReportRlt report = null;

    public AnnouncementRlt announcement = null;

    public ThemeSpecialRlt themespecial = null;

    public XGBReportRlt xgbReport = null;

    public SearchResponse()
    {
    }

    public SearchResponse(int ret, String errMsg, InvestAdviserRlt adviser, ViewpointRlt viewpoint, NewsRlt news, ReportRlt report, AnnouncementRlt announcement, ThemeSpecialRlt themespecial, XGBReportRlt xgbReport)
    {
        this.ret = ret;
        this.errMsg = errMsg;
        this.adviser = adviser;
        this.viewpoint = viewpoint;
        this.news = news;
        this.report = report;
        this.announcement = announcement;
        this.themespecial = themespecial;
        this.xgbReport = xgbReport;
    }

    public void display(StringBuilder _os_, int _level_)
    {
    }

    /**
     * Reads run in ascending tag order 0 to 8, matching writeTo; all are optional, and ret passes
     * its current value as the default.
     */
    public void readFrom(JceInputStream _is_)
    {
        _is_.beginRead();
        ret = _is_.readInt(ret, 0, false);
        errMsg = _is_.readString(1, false);
        // Each cache_ instance is a static template shared by every SearchResponse; the value
        // returned by readStruct is what the field keeps.
        adviser = (InvestAdviserRlt) _is_.readStruct( cache_adviser, 2, false);
        viewpoint = (ViewpointRlt) _is_.readStruct( cache_viewpoint, 3, false);
        news = (NewsRlt) _is_.readStruct( cache_news, 4, false);
        report = (ReportRlt) _is_.readStruct( cache_report, 5, false);
        announcement = (AnnouncementRlt) _is_.readStruct( cache_announcement, 6, false);
        themespecial = (ThemeSpecialRlt) _is_.readStruct( cache_themespecial, 7, false);
        xgbReport = (XGBReportRlt) _is_.readStruct( cache_xgbReport, 8, false);
        // Records the stream's double precision so writeTo sets the same precision on the output
        // stream.
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    public void writeTo(JceOutputStream _os_)
    {
        _os_.setDoublePrecision(_jce_double_precision_);
        // ret is always written, even when 0, while errMsg and the seven blocks are skipped when
        // null.
        _os_.writeInt(ret, 0);
        if (errMsg != null) { _os_.writeString(errMsg, 1); }
        if (adviser != null) { _os_.writeStruct(adviser, 2); }
        if (viewpoint != null) { _os_.writeStruct(viewpoint, 3); }
        if (news != null) { _os_.writeStruct(news, 4); }
        if (report != null) { _os_.writeStruct(report, 5); }
        if (announcement != null) { _os_.writeStruct(announcement, 6); }
        if (themespecial != null) { _os_.writeStruct(themespecial, 7); }
        if (xgbReport != null) { _os_.writeStruct(xgbReport, 8); }
        _os_.endWrite();
    }

    static InvestAdviserRlt cache_adviser = new InvestAdviserRlt();

    static ViewpointRlt cache_viewpoint = new ViewpointRlt();

    static NewsRlt cache_news = new NewsRlt();

    static ReportRlt cache_report = new ReportRlt();

    static AnnouncementRlt cache_announcement = new AnnouncementRlt();

    static ThemeSpecialRlt cache_themespecial = new ThemeSpecialRlt();

    static XGBReportRlt cache_xgbReport = new XGBReportRlt();
}
