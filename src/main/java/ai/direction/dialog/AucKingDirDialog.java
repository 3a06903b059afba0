/*
 * Shows a bottom sheet that hosts an H5 page for picking directions and reports the final pick to
 * the caller. show copies the incoming ids into two lists. The embedded page reads the first list
 * through the plugin's getData and overwrites the second through setData, while the clear button
 * empties the second and sends onClearData to the page. On dismiss the two lists are compared, and
 * the listener gets the second list only when they differ. Ids travel between Java and the page as
 * one string joined by "|".
 */
package ai.direction.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.AppUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui.PageFragment;
import app.ui3.BottomDialogFragment;

import com.velrodor.common.webview.UPWebViewFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import velrodor.hybrid.BasePlugin;

/**
 * 选择方向弹窗
 *
 */
public class AucKingDirDialog extends BottomDialogFragment implements View.OnClickListener {

    /**
     * 选择结果回调接口
     */
    public interface DirPickListener {
        /**
         * 用户确认选择结果
         *
         * @param selected 最终选择的选项列表
         */
        void onPicked(List<String> selected);
    }

    /**
     * Passed to the page as the date query parameter of its URL in initView, and set only by show
     * before the dialog is shown.
     */
    private int date;

    /**
     * May be null, in which case onDismiss skips the callback.
     */
    private DirPickListener pickListener;

    /**
     * 内嵌的 H5 页面容器 Fragment
     */
    private UPWebViewFragment webFragment;

    /**
     * Created in initView and null before that, which is why the clear handler checks it before
     * sending the event.
     */
    private AucKingDirPlugin pluginInstance;

    /**
     * 初始外部传入的选择项
     */
    private ArrayList<String> initialSelection = new ArrayList<>();

    /**
     * 当前面板内正在操作的选中项（H5 回传修改）
     */
    private ArrayList<String> currentSelection = new ArrayList<>();

    /**
     * 弹出选择弹窗
     *
     * @param fragmentManager 用于显示弹窗的 FragmentManager
     * @param date            H5 页面的日期参数
     * @param currentSelection      当前已选中的条目 id 列表（可为 null，表示初始无选中）
     * @param pickCallback    选择结果回调
     * @param dismissListener 弹窗消失监听
     */
    public static void show(FragmentManager fragmentManager,
                            int date,
                            List<String> currentSelection,
                            DirPickListener pickCallback,
                            DismissListener dismissListener) {
        // Both lists get their own copies, so later edits through setData or clear change neither
        // the caller's list nor the snapshot used for change detection. A null or empty argument
        // leaves both lists empty.
        AucKingDirDialog dlg = new AucKingDirDialog();
        dlg.date = date;
        if (currentSelection != null && !currentSelection.isEmpty()) {
            dlg.initialSelection.addAll(currentSelection);
        }
        if (!dlg.initialSelection.isEmpty()) {
            dlg.currentSelection.addAll(dlg.initialSelection);
        }
        dlg.pickListener = pickCallback;
        dlg.setDismissListener(dismissListener);
        dlg.show(fragmentManager, "melveria_adv_dir_dialog");
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.adv_dir_dialog;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        rootView.findViewById(IdRes.btn_close).setOnClickListener(this);
        rootView.findViewById(IdRes.btn_done).setOnClickListener(this);
        rootView.findViewById(IdRes.btn_clear).setOnClickListener(this);

        // The plugin is attached to the web fragment before the fragment is placed into
        // web_container. commitAllowingStateLoss does not throw if the state was already saved,
        // but the transaction can then be lost on restore.
        webFragment = PageFragment.newInstance("https://cdn.vendor.example/aiqc/prod/index.html#/direction?date=" + date);
        pluginInstance = new AucKingDirPlugin();
        webFragment.addPlugin(pluginInstance);

        FragmentTransaction fm = getChildFragmentManager().beginTransaction();
        fm.replace(IdRes.web_container, webFragment);
        fm.commitAllowingStateLoss();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_close || id == IdRes.btn_done) {
            // 取消 或 确定：直接关闭弹窗。
            // 若选择未发生变化，onDismiss 中不触发回调；
            // 若选择已发生变化，onDismiss 中会触发回调。
            dismiss();
        } else if (id == IdRes.btn_clear) {
            // 清除：清空选择，并通知 H5 清空数据
            currentSelection.clear();
            // The list is cleared here as well as on the page, so a dismiss right after clear
            // reports an empty pick even if the page never answers with setData.
            if (pluginInstance != null) {
                pluginInstance.clearData();
            }
        }
    }

    /**
     * 弹窗消失时，若选择项发生变化，则将最终结果回调给调用方。
     *
     * <p>通过 initialSelection 与 currentSelection 判重，
     * 避免无变化时重复回调。</p>
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every kind of dismissal, not only the close and done buttons. The listener
        // receives the live currentSelection field rather than a copy.
        super.onDismiss(dialog);
        // 校验选择项是否发生变化
        if (!AppUtils.equalsByHash(initialSelection, currentSelection)) {
            if (pickListener != null) {
                pickListener.onPicked(currentSelection);
            }
        }
    }

    /**
     * 方向筛选弹窗的 H5 页面 JSBridge 插件
     *
     * <p>插件命名空间为 {@code AucKingDir}，与 H5 端调用约定一致。<br/>
     * 实现了两个 H5 可调用方法：</p>
     * <ul>
     * <li>{@code getData}  —— H5 主动拉取弹窗入参，初始化筛选页面</li>
     * <li>{@code setData}  —— H5 回传用户在筛选页面中的最新选择结果</li>
     * </ul>
     */
    private class AucKingDirPlugin extends BasePlugin {

        public AucKingDirPlugin() {
            // The name passed here is the namespace the page uses to reach getData and setData.
            super("AucKingDir");
        }

        @Override
        public boolean execute(String cbId, String method, JSONObject params)
                throws JSONException {

            // Returns true for every method name, including unknown ones, which get no reply. A
            // call with an empty callback id is also ignored without a reply.
            Log.d("AucKingDirPlugin", "callbackId : " + cbId + " action: " + method);
            Log.d("AucKingDirPlugin", "args : " + (params != null ? params.toString() : "null"));
            if (TextUtils.equals(method, "getData")) {
                // H5 请求获取弹窗入参：回调初始选中的选项列表
                if (!TextUtils.isEmpty(cbId)) {
                    try {
                        // Joins the non-empty ids with "|". For example, an initial list of A,
                        // null, B gives "A|B". When nothing is left, the data key is omitted and
                        // only ret 0 is sent.
                        StringBuilder selected = new StringBuilder();
                        if (!initialSelection.isEmpty()) {
                            for (String id : initialSelection) {
                                if (!TextUtils.isEmpty(id)) {
                                    if (!TextUtils.isEmpty(selected)) {
                                        selected.append("|");
                                    }
                                    selected.append(id);
                                }
                            }
                        }

                        JSONObject result = new JSONObject();
                        String str = selected.toString();
                        if (!TextUtils.isEmpty(str)) {
                            result.put("data", str);
                        }
                        result.put("ret", 0);
                        sendResult(cbId, result);
                    } catch (Exception e) {
                        // 序列化异常，回调错误码
                        JSONObject errObj = new JSONObject();
                        errObj.put("ret", -1);
                        sendResult(cbId, errObj);
                    }
                }
            } else if (TextUtils.equals(method, "setData")) {
                // H5 回传用户选择结果
                if (!TextUtils.isEmpty(cbId)) {
                    try {
                        // Null params or a missing data key throws here, before currentSelection
                        // is cleared, so the catch replies ret -1 and the previous selection
                        // survives.
                        String selected = params.getString("data");
                        String[] selList = null;
                        if (!TextUtils.isEmpty(selected)) {
                            if (selected.contains("|")) {
                                // split drops trailing empty pieces, so "A|B|" gives A and B,
                                // while "A||B" keeps an empty entry in the middle.
                                selList = selected.split("\\|");
                            } else {
                                selList = new String[] {selected};
                            }
                        }

                        // A present but empty data value leaves selList null, so the selection
                        // ends up empty.
                        currentSelection.clear();
                        if (selList != null && selList.length > 0) {
                            currentSelection.addAll(Arrays.asList(selList));
                        }

                        JSONObject result = new JSONObject();
                        result.put("ret", 0);
                        sendResult(cbId, result);
                    } catch (Exception e) {
                        // 参数解析或业务处理异常，回调错误码
                        JSONObject errObj = new JSONObject();
                        errObj.put("ret", -1);
                        sendResult(cbId, errObj);
                    }
                }
            }
            return true;
        }


        public void clearData() {
            // Pushes an onClearData event with no payload to the page. No reply is awaited.
            sendEvent("onClearData", null);
        }
    }
}
