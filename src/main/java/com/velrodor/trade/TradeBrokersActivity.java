package com.velrodor.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrodor.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Broker picker started by the trade home's switch button: lists the configured brokers and
 * returns the chosen key in "brokerExtra", which also becomes the stored current broker.
 */
public class TradeBrokersActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<String> mKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeys = TradeConfigManager.getBrokerKeys(this);
        List<String> names = new ArrayList<>();
        for (String key : mKeys) {
            names.add(TradeConfigManager.getBrokerName(this, key));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String key = mKeys.get(position);
        TradeConfigManager.saveBrokerKey(this, key);
        setResult(RESULT_OK, new Intent().putExtra("brokerExtra", key));
        finish();
    }
}
