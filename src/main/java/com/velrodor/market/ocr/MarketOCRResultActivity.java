/*
 * Shows the recognised stocks as a checklist, all checked at first, and passes the chosen ones to
 * a group selection dialog. items holds the list from the "data" extra, and selectedItems holds
 * the checked subset. The adapter binds rows from items, and each row's checkbox writes back into
 * selectedItems while keeping the select-all box, the count text and the confirm button in step.
 * When the dialog reports an import through onImported, the activity returns RESULT_OK to the OCR
 * chooser.
 */
package com.velrodor.market.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.BaseActivity;

import app.dialog.SelectGroupDialog;

import app.market.data.StockData;

import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import com.velrodor.common.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * OCR识别结果展示Activity
 */
public class MarketOCRResultActivity extends BaseActivity implements View.OnClickListener, SelectGroupDialog.OnImportListener {

    /**
     * Row order; it is filled once in onCreate and not changed afterwards.
     */
    private List<OcrResult.StockItem> items;
    /**
     * Checked subset of items, matched by StockItem equality. isAllSelected compares only sizes,
     * so this set must only ever hold members of items.
     */
    private Set<OcrResult.StockItem> selectedItems;

    private ResultAdapter adapter;
    private CheckBox selectAllCheckBox;
    private TextView selectedCountView;
    private View confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.market_ocr_result_activity);

        Intent intent = getIntent();
        ArrayList<OcrResult.StockItem> defaultItems = intent.getParcelableArrayListExtra("data");
        items = new ArrayList<>();
        if (defaultItems != null) {
            items.addAll(defaultItems);
        }
        // Every item starts checked.
        selectedItems = new HashSet<>(items);

        ((TextView) findViewById(IdRes.title)).setText(StringRes.ocr_result_title);
        findViewById(IdRes.back).setOnClickListener(this);
        findViewById(IdRes.ocr_select_all_layout).setOnClickListener(this);
        selectAllCheckBox = findViewById(IdRes.ocr_select_all);
        selectAllCheckBox.setOnClickListener(this);
        selectedCountView = findViewById(IdRes.ocr_selected_count);
        confirmView = findViewById(IdRes.ocr_add);
        confirmView.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(IdRes.ocr_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, getResources().getDimensionPixelOffset(DimenRes.ocr_divider_height)));
        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onImported() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == IdRes.ocr_select_all || v.getId() == IdRes.ocr_select_all_layout) {
            // Switches between all and none. notifyDataSetChanged rebinds the visible rows, and
            // each setChecked that changes a box calls onCheckedChanged, which refreshes the count
            // and the confirm state.
            if (isAllSelected()) {
                selectedItems.clear();
                selectAllCheckBox.setChecked(false);
            } else {
                selectedItems.addAll(items);
                selectAllCheckBox.setChecked(true);
            }
            adapter.notifyDataSetChanged();
        } else if (v.getId() == IdRes.ocr_add) {
            submitSelected(selectedItems);
        }
    }

    private boolean isAllSelected() {
        return selectedItems.size() == items.size();
    }

    private void submitSelected(Set<OcrResult.StockItem> selectedItems) {
        // An empty selection does nothing. Otherwise each item becomes a StockData from its market
        // type and code in the set's iteration order, and this activity is registered as the
        // dialog's import listener.
        if (selectedItems == null || selectedItems.isEmpty()) {
            return;
        }
        List<StockData> values = new ArrayList<>();
        for (OcrResult.StockItem item : selectedItems) {
            values.add(new StockData(item.marketType, item.stockCode));
        }
        SelectGroupDialog.newInstance(getSupportFragmentManager(), values, this);
    }

    private class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {

        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResultViewHolder(getLayoutInflater().inflate(LayoutRes.market_ocr_result_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * A tap on the whole row toggles the checkbox, so every change to the selection passes through
     * onCheckedChanged.
     */
    private class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        CheckBox checkBox;
        TextView titleView;
        TextView subtitleView;

        ResultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            checkBox = itemView.findViewById(IdRes.ocr_item_check);
            checkBox.setOnCheckedChangeListener(this);
            titleView = itemView.findViewById(IdRes.ocr_item_name);
            subtitleView = itemView.findViewById(IdRes.ocr_item_code);
        }

        void bind(OcrResult.StockItem data) {
            // The tag is set before setChecked because setChecked can call onCheckedChanged, which
            // reads the tag to find the item.
            itemView.setTag(data);
            checkBox.setChecked(selectedItems.contains(data));
            titleView.setText(data.stockName);
            subtitleView.setText(data.stockCode);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            OcrResult.StockItem item = (OcrResult.StockItem) itemView.getTag();
            // A missing tag, before any bind, skips the set update but still refreshes the summary
            // views.
            if (item != null) {
                if (isChecked) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
            }
            // The select-all box only has a click listener, so setting it here does not loop back
            // into selection changes.
            selectAllCheckBox.setChecked(isAllSelected());
            selectedCountView.setText(getString(StringRes.ocr_selected_count, selectedItems.size()));
            // Confirm is disabled while nothing is checked.
            confirmView.setEnabled(selectedItems.size() > 0);
        }

        @Override
        public void onClick(View v) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }
}
