package standin;

import com.velrodor.taf.protocol.CRM.ModuleICON;
import com.velrodor.taf.protocol.STJ.AppIndexFixedData;
import com.velrodor.taf.protocol.STJ.AppIndexFlowData;
import com.velrodor.taf.protocol.STJ.AppIndexVideoInfo;
import com.velrodor.taf.protocol.STJ.GetAppIndexFlowDataReq;
import com.velrodor.taf.protocol.STJ.GetVideoListReq;
import com.velrodor.taf.protocol.STJ.GetVideoListRsp;
import com.velrodor.taf.protocol.STJ.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the TAF stand-in server: the teach data. STJ servant (home page): getAppIndexVideoInfo (the
 * "index" course of stubs/server/teach_courses.csv), getAppIndexFixedData (its "jpk" and "live"
 * sections), getAppIndexFlowData and getVideoList (a page of stubs/server/teach_flow.csv, the video
 * list its "video" rows). CRM servant (mine page): getModuleIcon (the tools of
 * stubs/server/teach_mine.txt, those for signed-in users only when the request names a user) and
 * getFeedbackWeiXin (its feedback WeChat account).
 */
final class TeachFunctions {

    private TeachFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<String[]> courses = rows(new File(dataDir, "teach_courses.csv"));
        final List<String[]> flow = rows(new File(dataDir, "teach_flow.csv"));
        final List<String[]> tools = new ArrayList<>();
        String weiXin = "";
        for (String[] row : rows(new File(dataDir, "teach_mine.txt"))) {
            if ("weixin".equals(row[0])) {
                weiXin = row[1];
            } else if ("tool".equals(row[0])) {
                tools.add(row);
            }
        }
        final String feedbackWeiXin = weiXin;

        server.register("getAppIndexVideoInfo", (request, response) -> {
            response.put("", 0);
            response.put("vVideoInfo", courses(courses, "index"));
        });
        server.register("getAppIndexFixedData", (request, response) -> {
            List<AppIndexFixedData> fixed = new ArrayList<>();
            for (String section : new String[]{"jpk", "live"}) {
                AppIndexVideoInfo[] infos = courses(courses, section);
                if (infos.length > 0) {
                    fixed.add(new AppIndexFixedData(section, infos));
                }
            }
            response.put("", 0);
            response.put("vFixedData", fixed.toArray(new AppIndexFixedData[0]));
        });
        server.register("getAppIndexFlowData", (request, response) -> {
            GetAppIndexFlowDataReq req = request.get("stReq", new GetAppIndexFlowDataReq());
            List<AppIndexFlowData> page = new ArrayList<>();
            for (String[] r : page(flow, req.iStart, req.iOffset)) {
                page.add(new AppIndexFlowData(r[0], r[2], "", "", r[4], r[5], Integer.parseInt(r[6]), "", r[7], r[8],
                        Integer.parseInt(r[1]), r[3], 0, r[9]));
            }
            response.put("", 0);
            response.put("vFlowData", page.toArray(new AppIndexFlowData[0]));
        });
        server.register("getVideoList", (request, response) -> {
            GetVideoListReq req = request.get("stReq", new GetVideoListReq());
            List<String[]> videos = new ArrayList<>();
            for (String[] r : flow) {
                if ("video".equals(r[0])) {
                    videos.add(r);
                }
            }
            List<VideoInfo> page = new ArrayList<>();
            for (String[] r : page(videos, req.iStart, req.iOffset)) {
                VideoInfo v = new VideoInfo();
                v.iId = Integer.parseInt(r[1]);
                v.sTitle = r[2];
                v.sRemark = r[3];
                v.sTeacherName = r[4];
                v.sDateTime = r[5];
                v.iPlaycount = Integer.parseInt(r[6]);
                v.sPlayTime = r[7];
                v.sLinkUrl = r[8];
                v.sShareLinkUrl = r[9];
                v.iType = req.iType;
                v.iVideoStatus = req.iVideoStatus;
                page.add(v);
            }
            response.put("", 0);
            response.put("stRsp", new GetVideoListRsp(0, "", page.toArray(new VideoInfo[0])));
        });
        server.register("getModuleIcon", (request, response) -> {
            boolean signedIn = !request.get("sUid", "").isEmpty();
            List<ModuleICON> icons = new ArrayList<>();
            for (String[] r : tools) {
                if (signedIn || !"1".equals(r[3])) {
                    ModuleICON icon = new ModuleICON();
                    icon.sModuleName = r[1];
                    icon.sLinkUrl = r[2];
                    icons.add(icon);
                }
            }
            response.put("", 0);
            response.put("vIcon", icons.toArray(new ModuleICON[0]));
        });
        server.register("getFeedbackWeiXin", (request, response) -> {
            response.put("", 0);
            response.put("sWeiXin", feedbackWeiXin);
        });
    }

    /** section,id,title,subTitle,teacher,linkUrl,indexPageUrl,playCount,chapterCount,studyStatus */
    private static AppIndexVideoInfo[] courses(List<String[]> courses, String section) {
        List<AppIndexVideoInfo> infos = new ArrayList<>();
        for (String[] r : courses) {
            if (section.equals(r[0])) {
                AppIndexVideoInfo info = new AppIndexVideoInfo();
                info.iId = Integer.parseInt(r[1]);
                info.sTitle = r[2];
                info.sSubTitle = r[3];
                info.sTeacherName = r[4];
                info.sLinkUrl = r[5];
                info.sIndexPageUrl = r[6];
                info.iPlaycount = Integer.parseInt(r[7]);
                info.iChapterCount = Integer.parseInt(r[8]);
                info.iStudyStatus = Integer.parseInt(r[9]);
                infos.add(info);
            }
        }
        return infos.toArray(new AppIndexVideoInfo[0]);
    }

    private static List<String[]> page(List<String[]> rows, int start, int count) {
        int from = Math.max(0, Math.min(start, rows.size()));
        return rows.subList(from, Math.min(rows.size(), from + Math.max(0, count)));
    }

    /** The lines of a data file split at ',' or '=', comments and blank lines left out. */
    private static List<String[]> rows(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(Arrays.stream(line.split("[,=]", -1)).map(String::trim).toArray(String[]::new));
            }
        }
        return rows;
    }
}
