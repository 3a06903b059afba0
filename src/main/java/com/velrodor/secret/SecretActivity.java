/*
 * A debug settings screen that shows and changes environment switches, server addresses and
 * diagnostic tools. onCreate binds the edit fields and status labels, routes every button to this
 * activity's onClick or onLongClick, and then fills all fields through loadSettingValues. Toggle
 * buttons flip a static flag held in SecretConfig, DeviceInfo, PaySdkConfig or HybridFragment, and
 * onClick then calls refreshStatusLabels so the labels re-read that shared state. Address fields
 * are saved only when their set button is tapped; a long press on that button merely fills the
 * field from a preset list. A grid driven by MenuAdapter offers one-shot actions such as killing
 * the process, browsing private files, dumping configuration and opening app pages.
 */
package com.velrodor.secret;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.sandbox.request.SAFDownloadRequest;
import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.sdk.market.internal.StockTypeUtils;
import com.velrodor.teach.R;
import com.velrodor.user.activity.UserUnbindPhoneActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import config.ChannelHelper;
import cleanup.ProcessCleaner;
import up.config.ConfigManager;
import app.taf.DeviceInfo;
import com.velrodor.base.utils.ScreenUtils;
import app.link.UriHolder;
import alvenia.AlveNiaCache;
import app.address.DebugConfig;
import velrodor.hybrid.HybridFragment;
import app.index.IndexManager;
import app.io.IoUtils;
import app.news.ReadNewsStore;
import com.velrodor.sdk.open.PaySdkConfig;
import app.common.AppRouter;
import app.common.AppUtils;
import app.ui3.RegChannelManager;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import app.ui3.AppConfig2;
import app.ui3.UrlConstants;
import app.ui3.WupAddressManager;
import app.stat.TeachStatManager;
import app.configdb.ConfigStore;
import app.storage.StorageStrategyFactory;
import app.push3.LaunchRelauncher;
import app.toast.ToastUtil;

/**
 * The activity is its own click and long-click listener, so one onClick switch and one onLongClick
 * chain handle every view registered in onCreate.
 */
public class SecretActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Filled once by loadSettingValues for display; no handler reads them back.
     */
    private EditText guidEdit;
    private EditText xuaEdit;
    private EditText regChannelEdit;

    /**
     * Editable values that are persisted only when the matching set button is clicked. The
     * long-press presets write into these fields without saving them.
     */
    private EditText wupEdit;
    private EditText hqEdit;
    private EditText hqIndexEdit;
    private EditText hqWupEdit;

    private EditText advisorHostEdit;

    /**
     * Status labels that refreshStatusLabels rewrites together from the current flag values.
     */
    private TextView wupEnv;
    private TextView adEnv;
    private TextView payPriceEnv;
    private TextView payEnv;
    private TextView webviewDebugStatus;
    private TextView riskContractStatus;
    private TextView pushStatus;
    private TextView joinStarStatus;
    private TextView hideBestThemeStatus;
    private TextView liveModeStatus;
    private TextView debugModeStatus;

    /**
     * Position in this array is the stored style index. SecretConfig.joinStarStatus and the
     * dialog's "which" both index into it, so entries must stay in the same order and the stored
     * value must stay within 0..2.
     */
    private String stockStyleNames[] = {"全部加*", "前两个字加*", "后三个字加*"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every view lookup must finish before loadSettingValues runs, because that method writes
        // into all of these fields. Only the four address set buttons also get a long-click
        // listener, so advisor_host_set_btn has no preset list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secret_activity);
        TextView titleView = findViewById(R.id.main_title_text_tv);
        titleView.setText("调试选项");
        findViewById(R.id.main_title_back_btn).setOnClickListener(this);
        UPAdapterGridView gridView = findViewById(R.id.grid_view);
        gridView.setAdapter(new MenuAdapter());
        guidEdit = findViewById(R.id.guid);
        xuaEdit = findViewById(R.id.xua);
        regChannelEdit = findViewById(R.id.regchannel);
        wupEdit = findViewById(R.id.wup_edit);
        hqEdit = findViewById(R.id.hq_edit);
        hqIndexEdit = findViewById(R.id.hq_index_edit);
        hqWupEdit = findViewById(R.id.hq_wup_edit);
        advisorHostEdit = findViewById(R.id.advisor_host_edit);
        wupEnv = findViewById(R.id.wup_env);
        findViewById(R.id.wup_btn).setOnClickListener(this);
        adEnv = findViewById(R.id.ad_env);
        findViewById(R.id.ad_btn).setOnClickListener(this);
        payEnv = findViewById(R.id.pay_env);
        findViewById(R.id.pay_btn).setOnClickListener(this);
        payPriceEnv = findViewById(R.id.pay_price_env);
        findViewById(R.id.pay_price_btn).setOnClickListener(this);
        webviewDebugStatus = findViewById(R.id.uphybrid_webview_debug);
        findViewById(R.id.uphybrid_webview_btn).setOnClickListener(this);
        riskContractStatus = findViewById(R.id.risk_contract);
        findViewById(R.id.risk_contract_btn).setOnClickListener(this);
        pushStatus = findViewById(R.id.set_push_status);
        findViewById(R.id.set_push_status_btn).setOnClickListener(this);
        joinStarStatus = findViewById(R.id.set_join_star_status);
        findViewById(R.id.set_join_star_status_btn).setOnClickListener(this);
        hideBestThemeStatus = findViewById(R.id.set_hide_best_theme_status);
        findViewById(R.id.set_hide_best_theme_status_btn).setOnClickListener(this);
        liveModeStatus = findViewById(R.id.set_live_mode);
        findViewById(R.id.set_live_mode_btn).setOnClickListener(this);
        debugModeStatus = findViewById(R.id.set_debug_mode);
        findViewById(R.id.set_debug_mode_btn).setOnClickListener(this);
        findViewById(R.id.clear_code_db).setOnClickListener(this);
        findViewById(R.id.report_statis).setOnClickListener(this);
        findViewById(R.id.wup_set_btn).setOnClickListener(this);
        findViewById(R.id.hq_set_btn).setOnClickListener(this);
        findViewById(R.id.hq_index_set_btn).setOnClickListener(this);
        findViewById(R.id.hq_wup_set_btn).setOnClickListener(this);
        findViewById(R.id.advisor_host_set_btn).setOnClickListener(this);
        findViewById(R.id.wup_set_btn).setOnLongClickListener(this);
        findViewById(R.id.hq_set_btn).setOnLongClickListener(this);
        findViewById(R.id.hq_index_set_btn).setOnLongClickListener(this);
        findViewById(R.id.hq_wup_set_btn).setOnLongClickListener(this);

        // Runs last so that every field and label it fills is already bound.
        loadSettingValues();
    }

    @Override
    public void onClick(View v) {
        // Defaults to true so toggle cases re-render their labels afterwards. Cases that only save
        // a field or show a toast clear it, because no label changes.
        boolean refreshView = true;
        switch (v.getId()) {
            case R.id.main_title_back_btn: {
                finish();
                refreshView = false;
            }
            break;
            // clearConfig drops the cached config, channel and index data before the environment
            // flag flips. The advisor host override is then emptied, and the field shows the
            // default host for the new environment, but that text is not saved unless the user
            // taps the advisor set button.
            case R.id.wup_btn: {
                clearConfig();
                DeviceInfo.setTestEnv(this, !DeviceInfo.isTestEnv(this));
                SecretConfig.setAdvisorHost("");
                advisorHostEdit.setText(DeviceInfo.isTestEnv(this) ? "https://advisor-test.example/" : "https://advisor.example/");
            }
            break;
            case R.id.wup_set_btn: {
                String url = wupEdit.getText().toString();
                // Empty input passes null, which removes the manual address. Any other text is
                // stored exactly as typed, with no format check here.
                if (TextUtils.isEmpty(url)) {
                    WupAddressManager.setManualAddress(this, null);
                    ToastUtil.makeText(this, "清除WUP地址成功，请杀死进程！", Toast.LENGTH_SHORT).show();
                } else {
                    WupAddressManager.setManualAddress(this, url);
                    ToastUtil.makeText(this, "设定成功，请杀死进程！", Toast.LENGTH_SHORT).show();
                }
                refreshView = false;
            }
            break;
            case R.id.ad_btn: {
                // Each toggle below reads the current static flag and writes its negation, so
                // every tap flips the state.
                SecretConfig.setAdvertisementTestEnv(!SecretConfig.advertisementTestEnv);
            }
            break;
            case R.id.hq_set_btn: {
                final String addr = hqEdit.getText().toString();
                refreshView = false;
                // Slot 0 is the address that loadSettingValues reads back into hqEdit. setAddress
                // returns false when it rejects the text, and only then does the failure toast
                // appear. Empty text that it accepts is reported as a clear.
                if (DebugConfig.setAddress(this, addr, 0)) {
                    if (TextUtils.isEmpty(addr)) {
                        ToastUtil.makeText(this, "清除测试主站成功，请杀死进程！", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(this, "设定成功，请杀死进程！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.makeText(this, "设定失败，请检查输入格式！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.hq_index_set_btn: {
                String addr = hqIndexEdit.getText().toString();
                refreshView = false;
                // The same flow as above, but for slot 1, which loadSettingValues shows in
                // hqIndexEdit.
                if (DebugConfig.setAddress(this, addr, 1)) {
                    if (TextUtils.isEmpty(addr)) {
                        ToastUtil.makeText(this, "清除测试指标主站成功，请杀死进程！", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(this, "设定成功，请杀死进程！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.makeText(this, "设定失败，请检查输入格式！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.hq_wup_set_btn: {
                String addr = hqWupEdit.getText().toString();
                // The servant name is saved without any check. An empty value gets the clear
                // message, and loadSettingValues later falls back to a default for it.
                DebugConfig.setBasicHqServantName(this, addr);
                refreshView = false;

                if (TextUtils.isEmpty(addr)) {
                    ToastUtil.makeText(this, "清除成功，请杀死进程！", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(this, "设定成功，请杀死进程！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.advisor_host_set_btn: {
                refreshView = false;

                // Saved as typed, including empty text, which matches the value the wup_btn case
                // writes.
                SecretConfig.setAdvisorHost(advisorHostEdit.getText().toString());
                ToastUtil.makeText(this, "设定成功，请杀死进程！", Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.uphybrid_webview_btn: {
                HybridFragment.setDebugMode(this, !HybridFragment.isDebugMode(this));
            }
            break;
            case R.id.clear_code_db: {
                refreshView = false;

                DebugConfig.reset(this);
                ToastUtil.makeText(this, "清除成功，请杀死进程！", Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.risk_contract_btn: {
                SecretConfig.setRiskContractDisabled(!SecretConfig.riskContractDisabled);
            }
            break;
            case R.id.set_push_status_btn: {
                SecretConfig.setPushStatus(!SecretConfig.pushStatus);
            }
            break;
            case R.id.set_join_star_status_btn: {
                // The refresh after this switch runs before the user picks a style, so it redraws
                // the old value. The dialog's own handler updates the label once a choice is made.
                showStockStyleDialog();
            }
            break;
            case R.id.set_hide_best_theme_status_btn: {
                SecretConfig.setHideBestTheme(!SecretConfig.hideBestTheme);
            }
            break;
            case R.id.set_live_mode_btn: {
                SecretConfig.setLiveMode(!SecretConfig.liveMode);
            }
            break;
            case R.id.set_debug_mode_btn: {
                SecretConfig.setDebugMode(!SecretConfig.debugMode);
            }
            break;
            case R.id.report_statis: {
                // Pushes pending statistics now, and the toast tells the user to check the
                // reported result.
                TeachStatManager.flush(this);
                ToastUtil.makeText(this, "查看上报结果去吧！", Toast.LENGTH_SHORT).show();
                refreshView = false;
            }
            break;
            case R.id.pay_price_btn: {
                PaySdkConfig.setPayOneCent(this, !PaySdkConfig.payOneCent);
            }
            break;
            case R.id.pay_btn: {
                PaySdkConfig.setPayTestEnv(this, !PaySdkConfig.payTestEnv);
            }
            break;
            default:
                break;
        }
        // Every label is re-read from the static flags, not only the one that changed.
        if (refreshView) {
            refreshStatusLabels();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.wup_set_btn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择WUP地址");
            final String options[] = {"https://proxy-hs-pre.example", "https://proxy-pre.example", "https://proxy-test.example", "https://proxy-ctga-test.example", "https://proxy-otg-test.example", "清空"};
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The match is by label text, so the last entry clears the field to null. Any
                    // other entry is copied in verbatim.
                    if ("清空".equals(options[which])) {
                        wupEdit.setText(null);
                    } else {
                        wupEdit.setText(options[which]);
                    }
                }
            });
            builder.show();
        } else if (v.getId() == R.id.hq_set_btn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择行情主站地址");
            final String options[] = {"172.16.8.165:10004@HQSys.MarketDataServer.BasicHqObj", "203.0.113.1:80@HQSys.MarketDataPCServer.BasicHqObj", "203.0.113.2:10006@HQSys.MarketDataPreServer.BasicHqObj", "203.0.113.3:10006@HQSys.MarketDataPreServer.BasicHqObj", "203.0.113.4:10001@HQSys.MarketDataPreServer.BasicHqObj", "172.16.8.9:18002@HQSys.VMarketDataServer.BasicHqObj", "清空"};
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if ("清空".equals(options[which])) {
                        hqEdit.setText(null);
                    } else {
                        hqEdit.setText(options[which]);
                    }
                }
            });
            builder.show();
        } else if (v.getId() == R.id.hq_index_set_btn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择指标主站地址");
            final String options[] = {"203.0.113.3:21762@IndicatorSys.IndexDataPreServer.IndexDataObj", "172.16.8.208:10028@IndicatorSys.IndexDataServer.IndexDataObj", "清空"};
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if ("清空".equals(options[which])) {
                        hqIndexEdit.setText(null);
                    } else {
                        hqIndexEdit.setText(options[which]);
                    }
                }
            });
            builder.show();
        } else if (v.getId() == R.id.hq_wup_set_btn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择WUP服务名称");
            final String options[] = {"hq_marketdata_app_gnn", "hq_marketdata_pre", "清空"};
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if ("清空".equals(options[which])) {
                        hqWupEdit.setText(null);
                    } else {
                        hqWupEdit.setText(options[which]);
                    }
                }
            });
            builder.show();
        }
        return true;
    }

    /**
     * Shows the current values. When getAddressText returns null, placeholder text appears instead
     * of an empty field. The servant name tries the saved value, then StockTypeUtils' default, and
     * then the literal "hq_basichq"; for example, if both earlier values are empty the field shows
     * "hq_basichq". The advisor field shows UrlConstants.ntgHostUrl rather than the value saved
     * through SecretConfig.
     */
    private void loadSettingValues() {
        guidEdit.setText(DeviceInfo.getGuid(this));
        xuaEdit.setText(DeviceInfo.getXua(this));
        regChannelEdit.setText(RegChannelManager.getChannel(this));
        wupEdit.setText(WupAddressManager.getWupAddress(this));
        String hqAddr = DebugConfig.getAddressText(this, 0);
        hqEdit.setText(hqAddr == null ? "连接断开" : hqAddr);
        String hqIndexAddr = DebugConfig.getAddressText(this, 1);
        hqIndexEdit.setText(hqIndexAddr == null ? "连接断开" : hqIndexAddr);
        String wupName = DebugConfig.getBasicHqServantName(this);
        if (TextUtils.isEmpty(wupName)) {
            wupName = StockTypeUtils.getDefaultServantName(this);
        }
        hqWupEdit.setText(TextUtils.isEmpty(wupName) ? "hq_basichq" : wupName);
        advisorHostEdit.setText(UrlConstants.ntgHostUrl);

        refreshStatusLabels();
    }

    /**
     * Rebuilds every status label from live flag values. The style label indexes stockStyleNames
     * with the stored index, so a value outside 0..2 would throw here.
     */
    private void refreshStatusLabels() {
        wupEnv.setText("WUP -> " + (DeviceInfo.isTestEnv(this) ? "测试" : "生产"));
        adEnv.setText("广告 -> " + (SecretConfig.advertisementTestEnv ? "测试"
                : "生产"));
        payEnv.setText("支付环境 -> " + (PaySdkConfig.payTestEnv ? "测试" : "生产"));
        payPriceEnv.setText("支付价格 -> " + (PaySdkConfig.payOneCent ? "1分钱" : "真实价格"));
        webviewDebugStatus.setText("WebView Debug模式 -> " + (HybridFragment.isDebugMode(this) ? "开启" : "关闭"));
        riskContractStatus.setText("关闭风险测评与合同检测 -> " + (SecretConfig.riskContractDisabled ? "是" : "否"));
        pushStatus.setText("是否屏蔽push推送 -> " + (SecretConfig.pushStatus ? "是" : "否"));
        joinStarStatus.setText("设置股票加*样式(" + stockStyleNames[SecretConfig.joinStarStatus] + ")");
        hideBestThemeStatus.setText("是否隐藏最强题材（题材轮动页面）->" + (SecretConfig.hideBestTheme ? "是" : "否"));
        liveModeStatus.setText("是否开启直播模式 -> " + (SecretConfig.liveMode ? "是" : "否"));
        debugModeStatus.setText("是否开启调试模式 -> " + (SecretConfig.debugMode ? "是" : "否"));
    }

    /**
     * Resets the config address, cached device config, registration channel, ConfigManager content
     * and IndexManager cache. It is shared by the wup_btn toggle and the clear-config menu item.
     */
    private void clearConfig() {
        WupAddressManager.setConfigAddress(this, null);
        DeviceInfo.setCachedConfig(this, null);
        RegChannelManager.updateChannel(this, null);
        ConfigManager.getInstance(this).clearConfig();
        IndexManager.getInstance(this).clearCache();
    }

    /**
     * Asks the storage strategy for a target Uri named after the source file, then copies the
     * bytes through the content resolver. It returns false when no Uri comes back or when any step
     * throws, because the exception is swallowed. true is returned only after the copy completes.
     * The finally block closes both streams on every path, including after that return.
     */
    private boolean copyFileToDownloads(Context context, File file) {
        SAFDownloadRequest request = new SAFDownloadRequest();
        request.setDisplayName(file.getName());
        UriHolder uriHolder = StorageStrategyFactory.create().execute(this, request);
        if (uriHolder != null) {
            FileInputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(file);
                outputStream = context.getContentResolver().openOutputStream(uriHolder.getUri());
                IoUtils.copy(inputStream, outputStream);
                return true;
            } catch (Exception e) {
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
            }
        }
        return false;
    }

    private void showFileBrowser(final File parentFile) {
        // listFiles returns null for an unreadable path or a non-directory. In that case, as with
        // an empty directory, no dialog opens.
        final File files[] = parentFile.listFiles();
        if ((files == null) || (files.length <= 0)) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(this);
        // The adapter and the click handler below capture the same files array, so a clicked
        // position maps straight to the listed file.
        BaseAdapter fileAdapter = new BaseAdapter() {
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
                View view;
                TextView nameView;
                File file = getItem(position);
                if (convertView == null) {
                    // The platform simple_list_item_1 layout has a TextView as its root, which is
                    // why the inflated view is cast directly.
                    view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                    nameView = (TextView) view;
                } else {
                    view = convertView;
                    nameView = (TextView) view;
                }
                // A trailing slash marks directories, which open another browser level when
                // picked.
                if (file.isDirectory()) {
                    nameView.setText(file.getName() + "/");
                } else {
                    nameView.setText(file.getName());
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
        File pFile = parentFile.getParentFile();
        // "Up" is offered only when a readable parent exists. It dismisses this dialog and opens a
        // new browser on the parent.
        if ((pFile != null) && pFile.canRead()) {
            builder.setPositiveButton("返回上级目录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showFileBrowser(pFile);
                }
            });
        }
        // Position 0 starts checked, but nothing happens until an item is clicked. A directory
        // opens a new dialog level, while a file is copied to Downloads with a success or failure
        // toast.
        builder.setSingleChoiceItems(fileAdapter, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (files[which].isDirectory()) {
                    showFileBrowser(files[which]);
                } else {
                    if (copyFileToDownloads(SecretActivity.this, files[which])) {
                        ToastUtil.makeText(SecretActivity.this, "复制成功，请到SD卡Download目录下查找", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(SecretActivity.this, "复制失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The dialog returned here is discarded, and show() below builds and shows its own
        // instance.
        builder.create();
        builder.show();
    }

    /**
     * Shows the raw definition JSON, or "--" when it is null or empty.
     */
    private void showIndicatorDefinition() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("指标定义");
        String msg = IndexManager.getInstance(this).getDefineJson();
        builder.setMessage(TextUtils.isEmpty(msg) ? "--" : msg);
        builder.create().show();
    }

    /**
     * The same as the definition view, but for the indicator config JSON.
     */
    private void showIndicatorConfig() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("指标配置");
        String msg = IndexManager.getInstance(this).getConfigJson();
        builder.setMessage(TextUtils.isEmpty(msg) ? "--" : msg);
        builder.create().show();
    }

    /**
     * Shows the stored config text, or "--". The parse result is checked separately after the
     * dialog opens, so on failure the dialog and a failure toast appear together.
     */
    private void showConfigXml() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("配置xml");
        String xml = ConfigManager.getInstance(this).getContent();
        builder.setMessage(TextUtils.isEmpty(xml) ? "--" : xml);
        builder.show();

        boolean readFlag = ConfigManager.getInstance(this).hasConfig();
        if (!readFlag) {
            ToastUtil.makeText(this, "解析配置失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a dialog from a custom layout where pasted config text can be test-parsed. Confirm
     * treats a non-null result from ChannelHelper.parseConfig as success and does nothing on empty
     * input. The dialog stays open after confirm so several inputs can be tried, and only cancel
     * dismisses it.
     */
    private void showConfigParseDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View layout = View.inflate(this, R.layout.check_config_dialog_layout, null);

        final EditText editText = (EditText) layout.findViewById(R.id.up_common_new_dialog_message);
        layout.findViewById(R.id.up_common_new_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.up_common_new_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String source = editText.getText().toString();
                if (!TextUtils.isEmpty(source)) {
                    boolean checkFlag = (ChannelHelper.parseConfig(SecretActivity.this, source) != null);
                    if (checkFlag) {
                        ToastUtil.makeText(SecretActivity.this, "解析配置成功", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(SecretActivity.this, "解析配置失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Adds 30dp of horizontal inset around the custom view, converted to pixels for setView.
        int padding = ScreenUtils.dpToPx(30.0F);
        dialog.setView(layout, padding, 0, padding, 0);
        dialog.show();
    }

    /**
     * "which" is the tapped position in stockStyleNames, so the same index is both stored and used
     * for the label. The label is set here directly because onClick's refresh has already run.
     */
    private void showStockStyleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置股票加*样式");
        builder.setItems(stockStyleNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SecretConfig.setJoinStarStatus(which);
                joinStarStatus.setText("设置股票加*样式(" + stockStyleNames[which] + ")");
            }
        });
        builder.show();
    }

    /**
     * Builds the grid's action list once, in the constructor. List order is the grid order. The
     * kill item spans 6 columns, the file and clipboard items span 3, and all others use
     * MenuItem's default of 2.
     */
    private class MenuAdapter extends AdapterViewGroup.Adapter {
        private List<MenuItem> menuItems = new ArrayList<>();

        public MenuAdapter() {
            menuItems.add(new MenuItem("杀死进程", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The read-news store and process cleaner are cleared first, and only then
                    // does the activity finish and the app process get killed.
                    Context context = SecretActivity.this;
                    ReadNewsStore.getInstance(context).clearAll();
                    ProcessCleaner.getInstance(context).clean();
                    finish();
                    AppUtils.killApp(SecretActivity.this);
                }
            }, 6));
            menuItems.add(new MenuItem("内部文件管理", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent of the files directory is the app's private data root. Any
                    // exception is swallowed, so browsing silently does nothing.
                    File parentFile = null;
                    try {
                        parentFile = getFilesDir().getParentFile();
                    } catch (Exception e) {

                    }
                    if (parentFile != null) {
                        showFileBrowser(parentFile);
                    }
                }
            }, 3));
            menuItems.add(new MenuItem("打开已复制的链接", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first clip item is used. A clip with no text makes toString throw,
                    // and the catch absorbs that, so nothing is opened.
                    try {
                        Context context = SecretActivity.this;
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cm.hasPrimaryClip()) {
                            ClipData clip = cm.getPrimaryClip();
                            ClipData.Item item = clip.getItemAt(0);
                            String url = item.getText().toString();
                            if (!TextUtils.isEmpty(url)) {
                                SchemeUrlHandler.openUrl(context, url);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }, 3));
            menuItems.add(new MenuItem("解绑手机号", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SecretActivity.this, UserUnbindPhoneActivity.class));
                }
            }));
            // The label is fixed when the adapter is built and reflects the mode at that moment. A
            // click relaunches this activity with the opposite mode.
            menuItems.add(new MenuItem(AppConfig2.isNightMode(SecretActivity.this) ? "夜间模式" : "日间模式", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = SecretActivity.this;
                    LaunchRelauncher.relaunchForDayNightMode(context, !AppConfig2.isNightMode(context), new Intent(context, context.getClass()));
                }
            }));
            menuItems.add(new MenuItem("清除状态", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = SecretActivity.this;
                    // Clears the stored state in ConfigStore; the toast asks for a process restart
                    // to finish the reset.
                    ConfigStore.clearAll(context);
                    ToastUtil.makeText(context, "清除成功，请杀死进程重启！", Toast.LENGTH_SHORT).show();
                }
            }));
            menuItems.add(new MenuItem("指标定义文件", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIndicatorDefinition();
                }
            }));
            menuItems.add(new MenuItem("指标配置文件", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIndicatorConfig();
                }
            }));
            menuItems.add(new MenuItem("查看配置文件", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfigXml();
                }
            }));
            menuItems.add(new MenuItem("清除配置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearConfig();
                }
            }));
            menuItems.add(new MenuItem("配置检查", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfigParseDialog();
                }
            }));
            menuItems.add(new MenuItem("主力擒龙", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openOperateList(SecretActivity.this);
                }
            }));
            menuItems.add(new MenuItem("重置免费领会员", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlveNiaCache.getInstance(SecretActivity.this).resetRecords();
                }
            }));
            menuItems.add(new MenuItem("监管信息", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openRegulatoryInfo(SecretActivity.this, null);
                }
            }));
            menuItems.add(new MenuItem("龙头策略", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openDragonStrategy(SecretActivity.this, "ltqd");
                }
            }));
            menuItems.add(new MenuItem("眼观六路", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openEyeback(SecretActivity.this);
                }
            }));
            menuItems.add(new MenuItem("ai牛散", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openAiniusanPage(SecretActivity.this);
                }
            }));
            menuItems.add(new MenuItem("AI竞价王", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openAucking(SecretActivity.this);
                }
            }));
        }

        /**
         * The count comes from the list built in the constructor, which never changes afterwards.
         */
        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((MenuItemHolder) holder).bind(menuItems.get(position));
        }

        /**
         * The inflated grid item's root must be a Button, because MenuItemHolder casts it to one.
         */
        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new MenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.secret_grid_item_view, parent, false));
        }
    }

    /**
     * Holds the MenuItem most recently bound. Clicks on the item view go through this holder to
     * that item's listener, so a reused holder acts for whatever item it now shows.
     */
    private static class MenuItemHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private Button button;
        private MenuItem item;

        public MenuItemHolder(View itemView) {
            super(itemView);
            button = (Button) itemView;
            itemView.setOnClickListener(this);
        }

        public void bind(MenuItem item) {
            this.item = item;
            button.setText(item.title);
            // Assumes the item sits in a UPAdapterGridView, whose layout params carry the column
            // span. Reassigning the params applies the new span.
            UPAdapterGridView.GridLayoutParams params = (UPAdapterGridView.GridLayoutParams) itemView.getLayoutParams();
            params.columnSpan = item.span;
            itemView.setLayoutParams(params);
        }

        @Override
        public void onClick(View v) {
            // Guards against a click before the first bind and against items without a listener.
            if (item != null) {
                if (item.listener != null) {
                    item.listener.onClick(v);
                }
            }
        }
    }

    /**
     * A title, an optional listener and a column span. The two-argument constructor keeps the
     * default span of 2.
     */
    private static class MenuItem {
        public String title;
        public View.OnClickListener listener;
        public int span = 2;

        public MenuItem(String title, View.OnClickListener listener) {
            this.title = title;
            this.listener = listener;
        }

        public MenuItem(String title, View.OnClickListener listener, int span) {
            this.title = title;
            this.listener = listener;
            this.span = span;
        }
    }
}
