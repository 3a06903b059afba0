/*
 * Lets the user draw over an image read from the "imagePath" extra and returns the edited image as
 * a new file path. Confirm asks the edit view to export, and onBitmapLoaded saves the exported
 * bitmap and finishes with RESULT_OK and its path. Cancel and onCleared finish without setting a
 * result. The cancel button and bottom bar are hidden while a stroke is being drawn and shown
 * again when it ends.
 */
package com.velrodor.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.common.BitmapUtils;

import com.velrodor.common.widget.graffiti.UPEditMode;
import com.velrodor.common.widget.graffiti.UPGraffitiColorGroup;
import com.velrodor.common.widget.graffiti.UPictureEditView;
import com.velrodor.teach.R;

import graffiti.GraffitiListener;

public class UpScreenshotGraffitiActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, GraffitiListener, UPictureEditView.OnPathListener {
    private Bitmap bitmap;
    private UPictureEditView pictureEditView;
    private UPGraffitiColorGroup colorGroup;
    private TextView cancelButton;
    private LinearLayout bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.up_screenshot_graffiti_layout);
        // If decoding gives null, no image is set and doodle mode stays off, but the buttons and
        // listeners are still wired.
        bitmap = BitmapUtils.decodeBitmapFile(getIntent().getStringExtra("imagePath"));
        cancelButton = findViewById(R.id.screen_shot_cancel);
        bottomBar = findViewById(R.id.screen_shot_bottom);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.screen_shot_revoke).setOnClickListener(this);
        findViewById(R.id.screen_shot_confirm).setOnClickListener(this);
        colorGroup = findViewById(R.id.screen_shot_cg_colors);
        colorGroup.setOnCheckedChangeListener(this);
        pictureEditView = findViewById(R.id.up_screenshot_graffiti_image);
        if (bitmap != null) {
            pictureEditView.setImageBitmap(bitmap);
            pictureEditView.setMode(UPEditMode.DOODLE);
        }
        pictureEditView.setOnPathListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.screen_shot_cancel) {
            finish();
        } else if (v.getId() == R.id.screen_shot_confirm) {
            // This activity is passed as the GraffitiListener, and its onBitmapLoaded and
            // onCleared methods are the callbacks on that interface.
            pictureEditView.exportBitmap(this);
        } else if (v.getId() == R.id.screen_shot_revoke) {
            pictureEditView.revoke();
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is not used. The pen colour is read from the colour group's checked colour.
        pictureEditView.setPenColor(colorGroup.getCheckColor());
    }

    @Override
    public void onCleared() {
        // Finishes without a result, so the caller gets RESULT_CANCELED and keeps its current
        // image.
        finish();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // The saved path is returned as is, and the caller decodes it in onActivityResult.
        String imagePath = BitmapUtils.saveGraffitiImage(this, bitmap);

        Intent data = new Intent();
        data.putExtra("imagePath", imagePath);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onPathStart() {
        // The controls are hidden while a stroke is drawn, so they do not cover the drawing area.
        cancelButton.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onPathEnd() {
        cancelButton.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }
}
