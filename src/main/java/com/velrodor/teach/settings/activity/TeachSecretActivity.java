/*
 * Debug settings screen reached from the about page. It shows device and user identifiers and the
 * current environment switches. Each button either flips one switch (WUP, advertisement, payment
 * environment, one-cent price, WebView debug) or runs an action: reset the debug config, send
 * tracked events, set a test host, kill the process, browse the app data directory or open a URL
 * from the clipboard. After a toggle, onClick falls through to refreshEnvText so the labels match
 * the new state. Actions that return early leave the labels as they were.
 */
package com.velrodor.teach.settings.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.common.BaseActivity;
import app.ui3.SecretConfig;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.analytics.EventTracker;
import app.address.DebugConfig;
import app.news.ReadNewsStore;
import velrodor.hybrid.HybridFragment;
import com.velrodor.sdk.open.PaySdkConfig;
import account.UserInfo;
import user.UserManager;
import com.velrodor.taf.TafEnv;
import app.io.IoUtils;
import com.velrodor.teach.R;

import java.io.File;

public class TeachSecretActivity extends BaseActivity implements View.OnClickListener {
    private EditText guidEdit;
    private EditText xuaEdit;
    private EditText uidEdit;
    private EditText hqEdit;
    private TextView wupEnvText;
    private TextView adEnvText;
    private TextView payEnvText;
    private TextView payPriceEnvText;
    private TextView webviewDebugText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teach_secret_activity);
        findViewById(R.id.utg_back_btn).setOnClickListener(this);
        guidEdit = (EditText) findViewById(R.id.guid);
        uidEdit = (EditText) findViewById(R.id.uid);
        xuaEdit = (EditText) findViewById(R.id.xua);
        hqEdit = (EditText) findViewById(R.id.hq_edit);

        wupEnvText = (TextView) findViewById(R.id.wup_env);
        findViewById(R.id.wup_btn).setOnClickListener(this);

        adEnvText = (TextView) findViewById(R.id.ad_env);
        findViewById(R.id.ad_btn).setOnClickListener(this);

        payEnvText = (TextView) findViewById(R.id.pay_env);
        findViewById(R.id.pay_btn).setOnClickListener(this);

        payPriceEnvText = (TextView) findViewById(R.id.pay_price_env);
        findViewById(R.id.pay_price_btn).setOnClickListener(this);

        webviewDebugText = (TextView) findViewById(R.id.uphybrid_webview_debug);
        findViewById(R.id.uphybrid_webview_btn).setOnClickListener(this);

        findViewById(R.id.clear_code_db).setOnClickListener(this);
        findViewById(R.id.report_statis).setOnClickListener(this);
        findViewById(R.id.hq_set_btn).setOnClickListener(this);
        findViewById(R.id.kill_process).setOnClickListener(this);
        findViewById(R.id.data_file_manager).setOnClickListener(this);
        findViewById(R.id.open_url_in_clipboard).setOnClickListener(this);

        refreshInfo();
    }

    /**
     * Called only from onCreate, so the guid, xua, uid and host fields show the values from when
     * the screen opened. Later clicks refresh only the environment labels.
     */
    private void refreshInfo() {
        guidEdit.setText(TafEnv.getGuid(this));
        xuaEdit.setText(TafEnv.getXua(this));
        UserInfo userInfo = UserManager.getCurrentUser(this);
        uidEdit.setText(userInfo == null ? "未登录" : userInfo.getUid());
        String hqStatus = DebugConfig.getAddressText(this, 0);
        // A null address text is shown as a disconnected marker rather than left blank.
        hqEdit.setText(hqStatus == null ? "连接断开" : hqStatus);

        refreshEnvText();
    }

    /**
     * Reads each switch fresh, so it must run after a toggle for the label to show the new value.
     */
    private void refreshEnvText() {
        wupEnvText.setText("WUP -> " + (TafEnv.isWupTestEnv(this) ? "测试" : "生产"));
        adEnvText.setText("广告 -> " + (SecretConfig.advertisementTestEnv ? "测试" : "生产"));
        payEnvText.setText("支付环境 -> " + (PaySdkConfig.payTestEnv ? "测试" : "生产"));
        payPriceEnvText.setText("支付价格 -> " + (PaySdkConfig.payOneCent ? "1分钱" : "真实价格"));
        webviewDebugText.setText("WebView Debug模式 -> " + (HybridFragment.isDebugMode(this) ? "开启" : "关闭"));
    }

    @Override
    public void onClick(View v) {
        // Cases that end in return skip the label refresh; those that end in break reach
        // refreshEnvText below.
        switch (v.getId()) {
            case R.id.utg_back_btn:
                finish();
                return;
            case R.id.wup_btn:
                // Each toggle reads the current value and writes back its negation.
                TafEnv.setWupTestEnv(this, !TafEnv.isWupTestEnv(this));
                break;
            case R.id.ad_btn:
                SecretConfig.setAdvertisementTestEnv(!SecretConfig.advertisementTestEnv);
                break;
            case R.id.pay_btn:
                PaySdkConfig.setPayTestEnv(this, !PaySdkConfig.payTestEnv);
                break;
            case R.id.pay_price_btn:
                PaySdkConfig.setPayOneCent(this, !PaySdkConfig.payOneCent);
                break;
            case R.id.clear_code_db:
                // This reset, like the host change below, takes effect only once the process
                // restarts, as the toast says.
                DebugConfig.reset(this);
                Toast.makeText(this, "清除成功，请杀死进程！", Toast.LENGTH_SHORT).show();
                return;
            case R.id.report_statis:
                EventTracker.sendAll(this);
                Toast.makeText(this, "查看上报结果去吧！", Toast.LENGTH_SHORT).show();
                return;
            case R.id.hq_set_btn:
                String host = hqEdit.getText().toString();
                // setAddress returns false for input it rejects. An empty host clears the test
                // host and gets its own success message.
                if (DebugConfig.setAddress(this, host, 0)) {
                    if (TextUtils.isEmpty(host)) {
                        Toast.makeText(this, "清除测试主站成功，请杀死进程！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "设定成功，请杀死进程！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "设定失败，请检查输入格式！", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.kill_process:
                // Read-news state and the stored user are cleared, then this activity finishes.
                // killProcess on the app's own pid ends the app at once, after
                // killBackgroundProcesses.
                ReadNewsStore.getInstance(this).clearAll();
                UserManager.clearUserInfo(this, null);
                finish();
                ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                activityMgr.killBackgroundProcesses(getPackageName());
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            case R.id.data_file_manager:
                File rootDir = null;
                try {
                    // The app data root is the parent of the files directory. Any exception leaves
                    // it null, and then nothing is shown.
                    rootDir = getFilesDir().getParentFile();
                } catch (Exception e) {
                    // 忽略异常
                }
                if (rootDir != null) {
                    showFileChooser(rootDir);
                }
                return;
            case R.id.uphybrid_webview_btn:
                HybridFragment.setDebugMode(this, !HybridFragment.isDebugMode(this));
                break;
            case R.id.open_url_in_clipboard:
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Only the first item of the primary clip is used. A clip item with no text
                    // makes getText return null, and the resulting exception is swallowed like any
                    // other.
                    if (clipboard.hasPrimaryClip()) {
                        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                        if (!TextUtils.isEmpty(url)) {
                            PageLauncher.openUrl(this, url);
                        }
                    }
                } catch (Exception e) {
                    // 忽略异常
                }
                break;
        }
        // Reached only by the break cases, including the clipboard case, which changes no label.
        refreshEnvText();
    }

    /**
     * Lists one directory per dialog. Nothing is shown when listFiles returns null or an empty
     * array. Picking a directory opens a new dialog for it; in a debuggable build, picking a file
     * copies it to the public Downloads directory under the same name.
     */
    private void showFileChooser(final File rootDir) {
        final File[] files = rootDir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Adapter over the fixed array from listFiles. Directories get a trailing slash so they
        // can be told apart from files.
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return files.length;
            }

            @Override
            public File getItem(int position) {
                return files[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                File curFile = getItem(position);
                View view = convertView;
                TextView tvName;
                // simple_list_item_1 inflates to a single TextView, so both the fresh row and a
                // recycled convertView can be cast to TextView.
                if (view == null) {
                    tvName = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                    view = tvName;
                } else {
                    tvName = (TextView) view;
                }
                if (curFile.isDirectory()) {
                    tvName.setText(curFile.getName() + "/");
                } else {
                    tvName.setText(curFile.getName());
                }
                return view;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择文件");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The parent button appears only when a readable parent exists, so navigation can go above
        // the app data root as far as readable directories allow.
        final File parentDir = rootDir.getParentFile();
        if (parentDir != null && parentDir.canRead()) {
            builder.setPositiveButton("返回上级目录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showFileChooser(parentDir);
                }
            });
        }
        // Item 0 starts checked. Any pick dismisses this dialog before acting on the chosen entry.
        builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (files[which].isDirectory()) {
                    showFileChooser(files[which]);
                } else if ((TeachSecretActivity.this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    // The file is read fully into memory and written in one call; the toast
                    // reports only writeFile's result. In a non-debuggable build, picking a file
                    // just closes the dialog.
                    File toFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), files[which].getName());
                    boolean success = IoUtils.writeFile(IoUtils.readFile(files[which]), toFile);
                    if (success) {
                        Toast.makeText(TeachSecretActivity.this, "复制成功，请到SD卡Download目录下查找", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TeachSecretActivity.this, "复制失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        builder.create();
        builder.show();
    }
}
