package standin;

import com.velrodor.taf.protocol.NTG.QueryVideoAndCourseReq;
import com.velrodor.taf.protocol.NTG.QueryVideoAndCourseRsp;
import com.velrodor.taf.protocol.NTG.QueryVideoAndCourseTabRsp;
import com.velrodor.taf.protocol.NTG.QueryVideosByAppData;
import com.velrodor.taf.protocol.NTG.QueryVideosByAppReq;
import com.velrodor.taf.protocol.NTG.QueryVideosByAppRsp;
import com.velrodor.taf.protocol.NTG.VideoBasicInfo;
import com.velrodor.taf.protocol.NTG.VideoDetail;
import com.velrodor.taf.protocol.NTG.VideoAndCourse;
import com.velrodor.taf.protocol.NTG.VideoAndCourseTab;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the videos and courses of a course tab (servant "ntg_tgaccess",
 * queryVideoAndCourse). The rows of stubs/server/videos_courses.csv of the request's tag and
 * content type, as many as it asks for; queryVideoAndCourseTab the tabs of
 * stubs/server/course_tabs.csv, each with the count of its rows in videos_courses.csv;
 * queryVideosByApp the rows of videos_courses.csv whose content type the request's types name.
 */
final class CourseFunctions {

    private CourseFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "videos_courses.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(",", -1));
            }
        }
        final List<String[]> tabs = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "course_tabs.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                tabs.add(line.split(",", -1));
            }
        }
        server.register("queryVideoAndCourseTab", (request, response) -> {
            List<VideoAndCourseTab> found = new ArrayList<>();
            for (String[] t : tabs) {
                int size = 0;
                for (String[] r : rows) {
                    if (r[0].equals(t[0]) && r[1].equals(t[1])) {
                        size++;
                    }
                }
                found.add(new VideoAndCourseTab(Integer.parseInt(t[1]), t[2], size, Integer.parseInt(t[0]), t[3]));
            }
            QueryVideoAndCourseTabRsp rsp = new QueryVideoAndCourseTabRsp();
            rsp.data = found.toArray(new VideoAndCourseTab[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("queryVideosByApp", (request, response) -> {
            QueryVideosByAppReq req = request.get("stReq", new QueryVideosByAppReq());
            List<VideoDetail> found = new ArrayList<>();
            for (String[] r : rows) {
                for (int type : req.types == null ? new int[0] : req.types) {
                    if (Integer.parseInt(r[1]) == type) {
                        VideoDetail v = new VideoDetail();
                        v.videoBasicInfo = new VideoBasicInfo();
                        v.videoBasicInfo.id = Integer.parseInt(r[2]);
                        v.videoBasicInfo.videoType = Integer.parseInt(r[3]);
                        v.videoBasicInfo.title = r[4];
                        v.videoBasicInfo.liveStartTime = r[5];
                        v.videoBasicInfo.liveEndTime = r[6];
                        v.videoBasicInfo.url = r[7];
                        v.videoBasicInfo.detailUrl = r[7];
                        found.add(v);
                    }
                }
            }
            response.put("", 0);
            response.put("stRsp", new QueryVideosByAppRsp(0, "", new QueryVideosByAppData(found.toArray(new VideoDetail[0]))));
        });
        server.register("queryVideoAndCourse", (request, response) -> {
            QueryVideoAndCourseReq req = request.get("stReq", new QueryVideoAndCourseReq());
            List<VideoAndCourse> found = new ArrayList<>();
            for (String[] r : rows) {
                if (Integer.parseInt(r[0]) == req.tagId && Integer.parseInt(r[1]) == req.contentType
                        && (req.size <= 0 || found.size() < req.size)) {
                    VideoAndCourse v = new VideoAndCourse();
                    v.id = Integer.parseInt(r[2]);
                    v.videoType = Integer.parseInt(r[3]);
                    v.title = r[4];
                    v.liveStartTime = r[5];
                    v.liveEndTime = r[6];
                    v.url = r[7];
                    v.detailUrl = r[7];
                    found.add(v);
                }
            }
            response.put("", 0);
            response.put("stRsp", new QueryVideoAndCourseRsp(0, "", found.toArray(new VideoAndCourse[0])));
        });
    }
}
