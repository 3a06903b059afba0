/*
 * Shows a titled list of text lines passed in through an Intent and closes itself when there are
 * none. onCreate reads the title and the string array extras and finishes early if the array is
 * null or empty. Otherwise it inflates the layout and hands the lines to an ItemAdapter on a
 * UPAdapterListView. The adapter copies the lines into its own list and creates one ItemHolder per
 * row, each bound to a single TextView.
 */
package com.velrodor.common.explain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPAdapterListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import com.velrodor.base.utils.ScreenUtils;

/**
 * 说明页面
 *
 */
public class UPExplainActivity extends BaseActivity implements View.OnClickListener {

    private int itemHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = null;
        String[] data = null;
        if (intent != null) {
            title = intent.getStringExtra("title");
            data = intent.getStringArrayExtra("data");
        }

        // Finishing before setContentView means an empty launch never inflates the layout; return
        // stops the rest of onCreate from running after finish.
        if (data == null || data.length == 0) {
            finish();
            return;
        }

        itemHeight = ScreenUtils.dp2px(32.0F);

        setContentView(LayoutRes.explainActivity);

        findViewById(ResourceIds.backButton).setOnClickListener(this);
        ((TextView)findViewById(ResourceIds.explainTitle)).setText(TextUtils.isEmpty(title) ? "说明" : title);

        UPAdapterListView listView = findViewById(ResourceIds.explainList);
        ItemAdapter adapter = new ItemAdapter();
        // setItems copies the wrapped array into the adapter's own list.
        adapter.setItems(Arrays.asList(data));
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.backButton) {
            finish();
        }
    }

    private class ItemAdapter extends UPAdapterListView.ListAdapter {

        private List<String> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((ItemHolder)holder).bindText(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.explainItem, parent, false);
            return new ItemHolder(view);
        }

        public void setItems(List<String> items) {
            // Clearing first makes this a replace rather than an append; a null list leaves the
            // adapter empty, and notifyChanged runs in both cases.
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }

    private class ItemHolder extends UPAdapterListView.ListViewHolder {

        private TextView textView;

        private String text;

        public ItemHolder(View itemView) {
            super(itemView);
            // The inflated row root must itself be a TextView, because itemView is cast to one
            // directly.
            this.textView = (TextView)itemView;
        }

        public void bindText(String text) {
            this.text = text;
            // Null or empty lines are shown as "--".
            String showText = TextUtils.isEmpty(text) ? "--" : text;
            textView.setText(showText);
        }
    }
}
