package com.velrodor.teach.home.data;

import com.velrodor.teach.R;
import com.velrodor.teach.TeachConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An entry icon of the home page: its image (a URL, else a drawable), title and the page it opens.
 */
public class HomeIconData {
    /** The four big icons at the top of the home page: courses, my courses, live, calendar. */
    public static final List<HomeIconData> ICONS = Collections.unmodifiableList(Arrays.asList(
            new HomeIconData(R.drawable.teach_home_icon_course, "课程", TeachConfig.COURSE_URL),
            new HomeIconData(R.drawable.teach_home_icon_my_course, "我的课程", TeachConfig.MY_COURSE_PAGE),
            new HomeIconData(R.drawable.teach_home_icon_live, "直播", "velrodor://news?type=live"),
            new HomeIconData(R.drawable.teach_home_icon_calendar, "日历", "velrodor://news?type=calendar")));

    public String imageUrl;
    public int imageRes;
    public String title;
    public String linkUrl;

    public HomeIconData() {
    }

    public HomeIconData(int imageRes, String title, String linkUrl) {
        this.imageRes = imageRes;
        this.title = title;
        this.linkUrl = linkUrl;
    }
}
