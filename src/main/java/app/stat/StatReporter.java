/*
 * Two static helpers for stat logging. One makes a random id string; the other sends one duration
 * record over HTTP, picking the test or production endpoint by DeviceInfo.isTestEnv.
 */
package app.stat;

import android.content.Context;

import java.util.Random;

import http.HttpRequest;
import app.taf.DeviceInfo;
import user.UserManager;
import account.UserInfo;
import http.HttpClient;

public class StatReporter {

    /**
     * The result is the current epoch milliseconds, a hyphen, and 10 characters each drawn at
     * random from the 62 letters and digits.
     */
    public static String generateUniqueId() {
        final Random random = new Random();
        final int size = 10;
        final String characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis()).append('-');
        for (int i = 0; i < size; i++) {
            sb.append(characters.charAt(random.nextInt(characters.length())));
        }
        return sb.toString();
    }

    public static void reportDuration(Context context, String uuid, int durationInSeconds, String code) {
        final HttpRequest request = HttpRequest.create(DeviceInfo.isTestEnv(context) ? "http://stat.test.example/log" : "https://weblog.example/log");
        request.addParam("business_type", "user_stock");
        request.addParam("uuid", uuid);
        // The uid parameter is added only when UserManager returns a user; without one the record
        // is sent without it.
        UserInfo userInfo = UserManager.getUserInfo(context);
        if (userInfo != null) {
            request.addParam("uid", userInfo.uid);
        }
        request.addParam("guid", DeviceInfo.getGuid(context));
        request.addParam("time", String.valueOf(System.currentTimeMillis()));
        request.addParam("xua", DeviceInfo.getXua(context));
        request.addParam("type", "duration");
        request.addParam("ek1", "ggxq");
        request.addParam("en1", "个股详情");
        // ev1 joins the seconds and the code with an underscore: 12 and "X1" give "12_X1".
        request.addParam("ev1", durationInSeconds + "_" + code);
        // Null is passed as the second argument, and the method returns nothing to its caller.
        HttpClient.execute(request, null);
    }
}
