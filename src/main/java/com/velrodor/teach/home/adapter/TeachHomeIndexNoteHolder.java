/*
 * Binds one home-feed note row from the flow data in a HomeIndexData and sends taps either to the
 * item's link or into a share flow. bindView stores the current AppIndexFlowData in mDataItem, and
 * onClick and onItemClick read that field later, so clicks act on the last bound row. Sharing goes
 * from onClick to a lazily built ShareDialog, which calls back into onItemClick with the chosen
 * target; that method checks login, fills a ShareInfo and hands it to ShareSdk.
 */
package com.velrodor.teach.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.common.share.ShareDialog;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.util.Navigator;
import com.velrodor.sdk.open.model.ShareInfo;
import com.velrodor.sdk.open.ShareSdk;
import user.UserManager;
import com.velrodor.taf.protocol.STJ.AppIndexFlowData;
import com.velrodor.teach.R;
import com.velrodor.teach.home.data.HomeIndexData;
import com.velrodor.teach.util.TeachShareUtil;

/**
 * 课堂首页：图文笔记
 */
public class TeachHomeIndexNoteHolder extends TeachHomeIndexAdapter.TeachHomeIndexBaseHolder implements View.OnClickListener, ShareDialog.OnItemClickListener {
    private TextView mTitle;
    private TextView mSummary;
    private ViewGroup mContainer;
    private ImageView mImage1;
    private ImageView mImage2;
    private ImageView mImage3;

    private ImageView mAvatar;
    private TextView mName;
    private TextView mTime;

    private ShareDialog mShareDialog;

    /**
     * Last bound item, or null after an empty bind; the click handlers check it before opening or
     * sharing.
     */
    private AppIndexFlowData mDataItem;

    /**
     * attachToRoot is false, so the list attaches the row itself rather than the inflater adding
     * it to parent.
     */
    public static TeachHomeIndexAdapter.TeachHomeIndexBaseHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new TeachHomeIndexNoteHolder(inflater.inflate(R.layout.teach_home_index_note_item_view, parent, false));
    }

    private TeachHomeIndexNoteHolder(View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.teach_home_index_note_title);
        mSummary = itemView.findViewById(R.id.teach_home_index_note_summary);
        mContainer = itemView.findViewById(R.id.teach_home_index_note_image_container);
        mImage1 = itemView.findViewById(R.id.teach_home_index_note_image1);
        mImage2 = itemView.findViewById(R.id.teach_home_index_note_image2);
        mImage3 = itemView.findViewById(R.id.teach_home_index_note_image3);

        mAvatar = itemView.findViewById(R.id.teach_home_index_note_avatar);
        mName = itemView.findViewById(R.id.teach_home_index_note_name);
        mTime = itemView.findViewById(R.id.teach_home_index_note_time);

        // The whole row and the share button use this listener; onClick separates them by view id,
        // and every other id takes the row-link path.
        itemView.setOnClickListener(this);
        itemView.findViewById(R.id.teach_home_index_note_share).setOnClickListener(this);
    }

    @Override
    public void bindView(HomeIndexData item) {
        // A null item and an item without flowData are handled the same way: the field is cleared
        // so a later click does nothing, and the row is hidden.
        AppIndexFlowData dataItem = item != null ? item.flowData : null;
        if(dataItem == null) {
            mDataItem = null;
            setVisible(false);
        } else {
            mDataItem = dataItem;
            // The title falls back to a dash, while summary and time below collapse with GONE when
            // empty.
            mTitle.setText(TextUtils.isEmpty(mDataItem.sTitle) ? "-" : mDataItem.sTitle);
            if(TextUtils.isEmpty(mDataItem.sSummary)) {
                mSummary.setVisibility(View.GONE);
            } else {
                mSummary.setText(mDataItem.sSummary);
                mSummary.setVisibility(View.VISIBLE);
            }

            // sImgUrl holds up to three image urls separated by '|'
            String img1 = null;
            String img2 = null;
            String img3 = null;
            if(!TextUtils.isEmpty(mDataItem.sImgUrl)) {
                // Pieces past the third are ignored. Java's split drops trailing empty pieces, so
                // "a||" gives ["a"] and "||" gives an empty array, which leaves all three null.
                // "|b" keeps its leading empty piece, so slot 1 is hidden and slot 2 shows b.
                String[] imgs = mDataItem.sImgUrl.split("\\|");
                img1 = imgs.length > 0 ? imgs[0] : null;
                if(imgs.length > 1) {
                    img2 = imgs[1];
                }
                if(imgs.length > 2) {
                    img3 = imgs[2];
                }
            }
            // The container collapses only when all three are empty; otherwise each slot is filled
            // or hidden on its own.
            if(TextUtils.isEmpty(img1) && TextUtils.isEmpty(img2) && TextUtils.isEmpty(img3)) {
                mContainer.setVisibility(View.GONE);
            } else {
                setImage(mImage1, img1);
                setImage(mImage2, img2);
                setImage(mImage3, img3);
                mContainer.setVisibility(View.VISIBLE);
            }

            if(TextUtils.isEmpty(mDataItem.sHeaderImg)) {
                // The default head is set directly so a recycled row does not keep the previous
                // avatar.
                mAvatar.setImageResource(R.drawable.teach_user_default_head);
            } else {
                ImageLoader.load(context, mDataItem.sHeaderImg).placeholder(R.drawable.teach_user_default_head).error(R.drawable.teach_user_default_head).into(mAvatar);
            }
            mName.setText(TextUtils.isEmpty(mDataItem.sTeacherName) ? "-" : mDataItem.sTeacherName);

            if(TextUtils.isEmpty(mDataItem.sTime)) {
                mTime.setVisibility(View.GONE);
            } else {
                mTime.setText(mDataItem.sTime);
                mTime.setVisibility(View.VISIBLE);
            }

            setVisible(true);
        }
    }

    /**
     * An empty url makes the slot INVISIBLE, not GONE, so it still takes its space and the other
     * images keep their positions; "a|b" shows two images and a blank third slot. The same
     * drawable serves as placeholder and error image.
     */
    private void setImage(ImageView imageView, String imgUrl) {
        if(TextUtils.isEmpty(imgUrl)) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            ImageLoader.load(context, imgUrl).placeholder(R.drawable.home_default_img).error(R.drawable.home_default_img).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.teach_home_index_note_share) {
            // Without a share link the tap is ignored and no dialog is built.
            if(mDataItem != null && !TextUtils.isEmpty(mDataItem.sShareLinkUrl)) {
                getShareDialog().show(this);
            }
        } else {
            if(mDataItem != null && !TextUtils.isEmpty(mDataItem.sLinkUrl)) {
                PageLauncher.open(context, mDataItem.sLinkUrl);
            }
        }
    }

    /**
     * Created on the first share tap and reused by later taps on this holder; passing this to show
     * routes the pick back to onItemClick.
     */
    private ShareDialog getShareDialog() {
        if(mShareDialog == null) {
            mShareDialog = new ShareDialog(context);
        }
        return mShareDialog;
    }

    @Override
    public void onItemClick(ShareDialog dialog, int itemId) {
        // With no logged-in user this opens login and leaves the dialog showing; the share is not
        // started.
        if(UserManager.getUserInfo(context) == null) {
            Navigator.gotoLogin(context);
        } else {
            ShareInfo shareInfo = new ShareInfo(1);
            // The title falls back to a note-specific string. Summary and icon are fixed for all
            // notes, and only the url comes from the item.
            shareInfo.title = TextUtils.isEmpty(mDataItem.sTitle) ? context.getString(R.string.teach_share_note_title) : mDataItem.sTitle;
            shareInfo.summary = context.getString(R.string.teach_share_common_summary);
            shareInfo.url = mDataItem.sShareLinkUrl;
            shareInfo.image = TeachShareUtil.getShareIcon(context);
            ShareSdk.share(context, itemId, shareInfo, new ShareSdk.Callback() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onError(int errorCode) {
                    // Only errors that ShareSdk did not handle itself get a toast here: codes 1
                    // and 2 share one message, 0 gets another, and other codes pass silently.
                    if(!ShareSdk.handleError(context, errorCode)) {
                        if(errorCode == 1 || errorCode == 2) {
                            Toast.makeText(context, R.string.up_common_webview_toast_wx_uninstall, Toast.LENGTH_SHORT).show();
                        } else if(errorCode == 0) {
                            Toast.makeText(context, R.string.up_common_webview_toast_qq_uninstall, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onCancel(int i) {

                }
            });

            // The dialog is dismissed as soon as the share call is made, not when a callback
            // arrives.
            dialog.dismiss();
        }
    }
}
