/*
 * Builds a bare ListView in code with one text row per permission that PackageManager reports as
 * requested by this package. Each row is the permission name after its last dot, followed by an
 * allowed or not-allowed label from checkSelfPermission. A tap on any row opens the system
 * app-details settings page of this package. The rows are read only in onCreate, so they show the
 * state as it was when the screen was created.
 */
package com.velrodor.permission;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrodor.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission management: the permissions the app asks for, each with whether it is allowed. A tap
 * opens the system settings page of the app, where they are changed.
 */
public class PermissionsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        List<String> rows = new ArrayList<>();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the package declares none. In that case, and when
            // the package lookup fails, the list is shown empty.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    boolean granted = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                    // For example, "android.permission.CAMERA" becomes "CAMERA". A name without a
                    // dot gives lastIndexOf -1 and stays whole.
                    rows.add(permission.substring(permission.lastIndexOf('.') + 1) + (granted ? "：已允许" : "：未允许"));
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is not used, so every row opens the same settings page.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
    }
}
