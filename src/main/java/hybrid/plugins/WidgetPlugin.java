/*
 * Shows native UI for the web layer: a list picker, a date picker and a toast. The pickers answer
 * later, from their listeners, with {"ret":0,"value":...} on a choice or {"ret":-1} on cancel,
 * while execute returns once the dialog is shown. The toast action sends no callback. minDate and
 * dateFormat supply the date picker's default lower bound.
 */
package hybrid.plugins;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import picker.PickerPopup;
import pickerevents.CancelListener;
import pickerevents.OnPickListener;
import velrodor.hybrid.BasePlugin;

/**
 * 常用组件和展示相关的模块，支持以下功能：
 * <ul>
 * <li>选择器</li>
 * <li>日期选择器</li>
 * <li>展示Toast</li>
 * </ul>
 */
public class WidgetPlugin extends BasePlugin {
    /**
     * Parsed with dateFormat, so it must stay in yyyy-MM-dd form; it is used only when a call
     * gives no "startDate".
     */
    public String minDate = "2015-12-01";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * One Toast is kept and reused, so rapid calls update the text shown instead of queuing
     * separate toasts.
     */
    private Toast toast;

    public WidgetPlugin() {
        super("Widget");
    }

    @Override public void start() {
        super.start();
    }

    @Override public boolean execute(String callbackId, String action, JSONObject args) throws JSONException {
        Log.d("Widget", "callbackId : " + callbackId + " action: " + action);
        Log.d("Widget", "args : " + args.toString());
        if (TextUtils.equals(action, "pick")) {
            // "options" is read as text and parsed as a JSON array. When it is missing or empty,
            // no picker is shown and no callback is sent, yet the action still counts as handled.
            String options = null;
            if (args.has("options")) {
                options = args.getString("options");
            }
            if (!TextUtils.isEmpty(options)) {
                JSONArray jsonArray = new JSONArray(options);
                if (jsonArray.length() > 0) {
                    List<String> items = new ArrayList<String>(jsonArray.length());
                    final List<String> values = new ArrayList<String>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is read as text and parsed as an object. Entries lacking
                        // "label" or "value" are skipped, which keeps items and values aligned by
                        // index, so [{"label":"A","value":"a"},{"label":"B"}] shows only A.
                        String itemString = jsonArray.getString(i);
                        JSONObject itemJson = new JSONObject(itemString);
                        if (itemJson.has("label") && itemJson.has("value")) {
                            items.add(itemJson.getString("label"));
                            values.add(itemJson.getString("value"));
                        }
                    }
                    // Runs even if every entry was skipped, in which case the picker has no items.
                    showListPicker(callbackId, items, values);
                }
            }
        } else if (TextUtils.equals(action, "datePick")) {
            showDatePicker(callbackId, args);
        } else if (TextUtils.equals(action, "showToast")) {
            String content = null;
            if (args.has("content")) {
                content = args.getString("content");
            }
            if (!TextUtils.isEmpty(content)) {
                showToast(content);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Bounds and the initial date come from args as millisecond timestamps. startDate defaults to
     * minDate at local midnight, and endDate and defaultDate default to now.
     */
    private void showDatePicker(final String callbackId, JSONObject args) throws JSONException {
        Date defaultDate = new Date();

        long startTimestamp = 0;
        if (args.has("startDate")) {
            startTimestamp = args.getLong("startDate");
        } else {
            try {
                startTimestamp = dateFormat.parse(minDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        long defaultDate1 = defaultDate.getTime();
        if (args.has("defaultDate")) {
            defaultDate1 = args.getLong("defaultDate");
        }
        long endTimestamp = defaultDate.getTime();
        if (args.has("endDate")) {
            endTimestamp = args.getLong("endDate");
        }

        Calendar calendar = Calendar.getInstance();
        // Only the year, month and day of defaultDate seed the dialog. Calendar and DatePicker
        // both count months from 0, so the month passes through unchanged.
        calendar.setTime(new Date(defaultDate1));

        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                try {
                    Calendar cal = Calendar.getInstance();
                    // set keeps the hour, minute and second of the current time, so the value sent
                    // is the chosen day at the moment of picking, not midnight.
                    cal.set(year, month, day);
                    Log.e("dateChoice", cal.getTime().getTime() + "");
                    JSONObject json = new JSONObject();
                    json.put("ret", 0);
                    json.put("value", cal.getTime().getTime());
                    callbackSuccess(callbackId, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker mDatePicker = datePicker.getDatePicker();
        mDatePicker.setMinDate(startTimestamp);
        mDatePicker.setMaxDate(endTimestamp);
        // Dismissing without choosing still reports through callbackSuccess, told apart only by
        // ret -1.
        datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("ret", -1);
                    callbackSuccess(callbackId, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        datePicker.show();
    }

    private void showListPicker(final String callbackId, List<String> items, final List<String> values) {
        PickerPopup popup = new PickerPopup(context);
        popup.setItems(items);
        popup.setPickListener(new OnPickListener() {
            @Override public void onPicked(int index) {
                // An index outside values is ignored and sends no callback. values holds only the
                // entries that kept both fields, in the order shown.
                if (index >= 0 && index < values.size()) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("ret", 0);
                        json.put("value", values.get(index));
                        callbackSuccess(callbackId, json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        popup.setCancelListener(new CancelListener() {
            @Override public void onCancel() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("ret", -1);
                    callbackSuccess(callbackId, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Casts context to Activity to anchor the popup on its decor view, so this action needs an
        // Activity context.
        popup.show(((Activity) context).getWindow().getDecorView());
    }

    public void showToast(String content) {
        // Empty text is ignored here as well as in execute, because this method is public and can
        // be called directly.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (toast != null) {
            toast.setText(content);
        } else {
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
