/*
 * Shows a swipeable gallery of image URLs passed in the intent, starting at a given index, with a
 * page indicator and an optional save button. PhotoPagerAdapter serves pages from imageUrls, and
 * each PhotoViewHolder loads its URL and hides its spinner when loading finishes. A tap on an
 * image closes the screen, and a long press on a URL flagged with qrcode=true opens a QR scan
 * fragment. The save button fetches the current page's image as a Bitmap and writes it through
 * ImageSaver, after a storage permission check and behind a loading dialog.
 */
package com.velrodor.common.photo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.callback.ResultCallback;

import com.velrodor.base.ui.widget.UPCirclePageIndicator;
import com.velrodor.base.ui.widget.UPWebImagePhotoView;
import com.velrodor.common.BaseActivity;

import app.image.listener.b_2;

import java.util.List;

import app.qrscan.QrScanFragment;
import app.ui3.LayoutRes;
import app.ui3.RecyclingPagerAdapter;
import app.ui3.ResourceIds;
import app.ui3.ResourceIds2;
import app.toast.ToastUtil;
import app.common.ImageSaver;
import app.common.PermissionUtils;

/**
 * 图片查看界面
 */
public class UPPhotoViewActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;

    /**
     * This is set in onCreate and is non-empty whenever the layout has been built; both the
     * adapter and the save button index into it.
     */
    private List<String> imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These defaults apply when there is no intent or the extras are missing: start at index 0
        // and show the save button.
        int dataIndex = 0;
        boolean download = true;

        Intent intent = getIntent();
        if (intent != null) {
            imageUrls = intent.getStringArrayListExtra("image_url_list");
            dataIndex = intent.getIntExtra("image_url_index", 0);
            download = intent.getBooleanExtra("download", true);
        }
        // super.onCreate still has to run before finishing, because Android requires it. Skipping
        // the layout avoids building a pager over an empty list.
        if (imageUrls == null || imageUrls.isEmpty()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // The cutout mode is set before super.onCreate and setContentView so the window can draw
        // into display cutouts on the short edges. The field only exists from API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.photoViewActivity);
        viewPager = (ViewPager) findViewById(ResourceIds.photoViewPager);
        UPCirclePageIndicator indicator = (UPCirclePageIndicator) findViewById(ResourceIds.photoIndicator);
        ImageView downloadButton = (ImageView) findViewById(ResourceIds.photoDownload);

        // An out-of-range start index is clamped into the list. For example, with 3 URLs, an index
        // of 5 becomes min(2, 5) = 2, and an index of -1 becomes max(0, -1) = 0.
        int index = Math.max(0, Math.min(imageUrls.size() - 1, dataIndex));
        PhotoPagerAdapter adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        // This keeps one page on each side of the current one built and loaded.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(index);

        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(index);

        downloadButton.setOnClickListener(this);
        if (download) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.photoDownload) {
            String downloadUrl = null;
            int position = viewPager.getCurrentItem();
            // The current page is checked against the list bounds before reading a URL; an empty
            // or null URL makes the tap do nothing.
            if (0 <= position && position <= imageUrls.size() - 1) {
                downloadUrl = imageUrls.get(position);
            }
            if (TextUtils.isEmpty(downloadUrl)) {
                return;
            }
            downloadImage(downloadUrl);
        }
    }

    private void downloadImage(String downloadUrl) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // When permission is missing, the request is made and the save is dropped; the user has to
        // tap again once permission is granted.
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            PermissionUtils.requestPermissions(this, permissions);
            return;
        }

        showLoadingDialog();
        // Of the callback's methods, f receives the loaded Bitmap, e dismisses the dialog, and d
        // does nothing.
        m6.c_2.v(this).j().y0(downloadUrl).p0(new f7.c_2<Bitmap>() {
            @Override
            public void f(Bitmap resource, b_2<? super Bitmap> transition) {
                // If the activity is no longer resumed when the bitmap arrives, nothing is saved
                // and only the dialog is dismissed.
                if (resumed) {
                    if (resource != null) {
                        saveBitmap(resource);
                    } else {
                        dismissLoadingDialog();
                    }
                } else {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void d(Drawable placeholder) {
            }

            @Override
            public void e(Drawable errorDrawable) {
                dismissLoadingDialog();
            }
        });
    }

    private void saveBitmap(Bitmap bitmap) {
        ImageSaver.saveBitmapAsync(this, bitmap, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                // The dialog is dismissed before the resumed check so it is closed even when the
                // user has left; the toasts only appear while the activity is resumed.
                dismissLoadingDialog();
                if (!resumed) {
                    return;
                }
                if (success != null && success) {
                    ToastUtil.makeTextRes(UPPhotoViewActivity.this, ResourceIds2.photoSaveSuccess, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeTextRes(UPPhotoViewActivity.this, ResourceIds2.photoSaveFailed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class PhotoPagerAdapter extends RecyclingPagerAdapter {

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager rebuild every page on a data change
            // instead of keeping its existing pages.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public PageItem createItem(ViewGroup parent, int position) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.photoViewItem, parent, false));
        }

        @Override
        public void bindItem(PageItem item, int position) {
            ((PhotoViewHolder) item).bindUrl(imageUrls.get(position));
        }
    }

    private class PhotoViewHolder extends RecyclingPagerAdapter.PageItem implements UPWebImagePhotoView.OnLoadFinishListener, View.OnClickListener, View.OnLongClickListener {
        private String currentUrl;
        private UPWebImagePhotoView photoView;
        private ProgressBar progressBar;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (UPWebImagePhotoView) itemView.findViewById(ResourceIds.photoView);
            progressBar = (ProgressBar) itemView.findViewById(ResourceIds.photoProgress);

            photoView.setOnLoadFinishListener(this);
            photoView.setOnClickListener(this);
            photoView.setOnLongClickListener(this);
        }

        /**
         * This runs on each bind, so a reused holder replaces currentUrl and shows the spinner
         * again until onLoadFinish hides it.
         */
        public void bindUrl(String url) {
            currentUrl = url;
            progressBar.setVisibility(View.VISIBLE);
            photoView.setImageWithURL(url);
        }

        @Override
        public void onLoadFinish() {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            finish();
        }

        @Override
        public boolean onLongClick(View v) {
            // Only URLs containing qrcode=true open the scanner. Returning true in every case
            // consumes the long press, so the tap-to-close click does not fire as well.
            if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("qrcode=true")) {
                QrScanFragment.newInstance(currentUrl).show(getSupportFragmentManager(), "UPQRCodeDecode");
            }
            return true;
        }
    }
}
