/*
 * Decides whether to start the live ball, stop it, or prompt the user to enable it.
 * showPromptIfNeeded runs four cheap local checks first: the live-mode flag, one day since
 * install, 30 minutes since the live window was closed, and 60 seconds since the last attempt.
 * Only then does it query videos through GroupApi. The callback acts only while the caller's
 * ActiveCheck still reports active. It looks for a channel with status 3: if one exists it starts
 * the live ball, or shows the enable dialog when the ball is off; if none exists it stops a
 * running ball.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

import app.common.AppNavigator;
import app.common.AppRouter;
import com.velrodor.common.widget.AlertDialogWrapper;
import app.group.GroupApi;
import app.live2.VideoInfo;

public class PromptHelper {

    /**
     * Static, so the 60-second spacing is shared by every caller in the process; the initial 0
     * lets the first call through.
     */
    private static long lastShownTime = 0;

    public static void showPromptIfNeeded(final Context context, final ActiveCheck activeCheck) {
        if(SecretConfig.liveMode) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // 24 * 3600 * 1000 = 86,400,000 ms, so nothing happens during the first day after install.
        if(currentTime - AppConfig2.getInstallTime(context) < 24 * 3600 * 1000) {
            return;
        }
        long delta = currentTime - AppConfig2.getLiveWindowCloseTime(context);
        if(delta < 30 * 60 * 1000) { // 30分钟内不允许再弹出同一个窗口
            return;
        }
        if(currentTime - lastShownTime < 60000) { // 两次操作间、窗口显示隐藏时允许的最小间隔
            return;
        }
        // Stamped before the query is sent, so a failed or slow query still blocks further
        // attempts for the next 60 seconds.
        lastShownTime = System.currentTimeMillis();
        GroupApi.queryVideos(context, new GroupApi.Callback() {

            @Override
            public void onResult(GroupApi.Result2 result) {
                // The query is asynchronous, so the host may have gone away by the time the result
                // arrives; this guard stops any UI work against it.
                if(!activeCheck.isActive()) {
                    return;
                }
                if(result.isSuccess()) {
                    List<VideoInfo> list = result.getVideos();
                    VideoInfo ch = null;
                    if(list != null && !list.isEmpty()) {
                        // Takes the first channel in list order whose status is 3 and ignores the
                        // rest.
                        for(VideoInfo channel : list) {
                            if(channel.status == 3) {
                                ch = channel;
                                break;
                            }
                        }
                    }
                    if(ch != null) { // 显示直播球，有直播可以看
                        if(AppNavigator.isLiveBallEnabled(context)) { // 如果直播球已开启
                            AppRouter.startLiveBall(context,
                                    ch.uploaderName,
                                    ch.uploaderAvatar,
                                    ch.detailUrl,
                                    ch.endTime);
                        } else {
                            // The dialog is limited by the "LiveWindow" timestamp kept in
                            // AppConfig2; that timestamp is saved only after the dialog is
                            // actually shown.
                            if(AppConfig2.isPastThreeDays(context, "LiveWindow")) {
                                // A dialog needs an Activity context. With any other context
                                // nothing is shown and no timestamp is recorded, so a later call
                                // can try again.
                                if(context instanceof Activity) {
                                    showPromptDialog(context);
                                    AppConfig2.saveCurrentTimeAs(context, "LiveWindow"); // 记录本次弹出时间
                                }
                            }
                        }
                    } else { // 隐藏直播球，没有直播可以看
                        if(AppNavigator.isLiveBallEnabled(context)) { // 如果直播球已开启
                            AppRouter.stopLiveBall(context);
                        }
                    }
                }
            }

        });
    }

    /**
     * Built as non-cancelable, so neither Back nor an outside touch dismisses it. Cancel only
     * closes the dialog, while confirm turns the live ball on for later calls.
     */
    private static void showPromptDialog(final Context context) {
        AlertDialogWrapper builder = new AlertDialogWrapper(context);
        builder.setTitle(context.getString(StringIds.promptTitle));
        builder.setMessage(context.getString(StringIds.promptMessage));
        builder.setNegativeButton(context.getString(StringIds.cancel), null);
        builder.setPositiveButton(context.getString(StringIds.promptConfirm), new View.OnClickListener() { // 开启直播球

            @Override
            public void onClick(View v) {
                AppNavigator.enableLiveBall(context);
            }

        });
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * Supplied by the caller so the asynchronous callback can tell whether its host is still
     * usable.
     */
    public interface ActiveCheck {

        boolean isActive();

    }

}
