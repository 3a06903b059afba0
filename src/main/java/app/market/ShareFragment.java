/*
 * Share screen for one stock-like item. initView swaps in a share view chosen by the host Intent's
 * type, sets the title to a time, and registers click handlers and a group listener. loadData
 * starts the share view and shows the QR code, and onPauseHook stops and hides them. The capture
 * button draws the share container once into a bitmap with a tiled watermark, then saves it if
 * storage permissions are held and otherwise only requests them. Other buttons run watchlist
 * actions, send a share message after login, open routed pages or close the host activity, and
 * each callback returns early when the page is no longer resumed.
 */
package app.market;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPShareQRCodeView;
import com.velrodor.market.view.ControlReceiver;
import com.velrodor.market.view.MarketInvestLogicView;
import com.velrodor.market.view.MarketStockLightView;
import com.velrodor.market.view.MarketSurgeDecodeChartView;
import com.velrodor.market.view.MarketThemePersonaView;

import java.util.List;

import app.callback.ResultCallback;
import app.chart.SessionUtils;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.ImageSaver;
import app.common.PermissionUtils;
import app.common.ScreenshotShare;
import app.market.theme.DailyPromptDialog;
import app.dialog.SelectGroupDialog;
import app.dialog.AddedTipDialog;
import app.market.data.StockData;
import app.menu2.ActionPopupMenu;
import app.optional.OptionalAdder;
import app.optional.OptionalManager;
import share.ShareContent;
import share.ShareManager;
import app.util.DateFormats;
import com.velrodor.base.utils.ScreenUtils;
import app.toast.ToastUtil;
import app.ui3.CallbackBaseActivity;
import app.ui3.SchemeUrlHandler;
import app.optional.model.AccountInfo;
import app.user.GroupManager;
import app.user.ResultCallback2;
import account.UserInfo2;
import user.UserManager;
import app.user.AccountListener;
import model2.StockBase;

/**
 * Share page for a single item held in pageStock, which is set only through newInstance.
 */
public class ShareFragment extends CallbackBaseActivity
        implements View.OnClickListener, AccountListener {
    /**
     * Composed capture, cached after the first capture press. Later presses save this same bitmap
     * without redrawing, so later changes to the share view are not captured.
     */
    private Bitmap shareBitmap;
    /**
     * Either the typed view added in initView or the layout's own share view; loadData starts it
     * and onPauseHook stops it.
     */
    private ControlReceiver shareView;
    private TextView timeView;

    /**
     * Shown or hidden by updateWatchlistButtons, always in the opposite state to
     * removeFromWatchlistView; its click runs joinGroup.
     */
    private View addToWatchlistView;

    /**
     * Bound to the id_share_button view, so its clicks take the share popup branch of onClick, and
     * the popup is anchored to it.
     */
    private View removeFromWatchlistView;

    private UPShareQRCodeView qrCodeView;

    private RelativeLayout shareContainer;

    /**
     * Built lazily by showSharePopup on first use and reused on later shows.
     */
    private ActionPopupMenu sharePopup;

    /**
     * The success text is shown when isSuccess() is true. Otherwise a non-empty getMessage() is
     * shown as the message text, and otherwise a generic failure text. Results that arrive after
     * pause are dropped.
     */
    private void deleteWatchlistItem(StockData item) {
        OptionalAdder.add(getContext(), item.market, item.code, getChildFragmentManager(), new OptionalAdder.Callback() {
            @Override
            public void onResult(OptionalAdder.Result2 result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    ToastUtil.makeText(getContext(), "您已成功删除自选", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Returns null for a null input. The output matches the input's size in RGB_565, which has no
     * alpha. It is first filled with share_bg so transparent parts of the capture show that
     * colour, then the capture is drawn, then the watermark.
     */
    private Bitmap composeShareImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        final Bitmap watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_watermark);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Canvas canvas = new Canvas(result);
        canvas.drawColor(getResources().getColor(R.color.share_bg));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        final Rect srcRect = new Rect(0, 0, watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
        // The destination keeps the watermark's aspect ratio at full width. For a 1080-wide result
        // and a 540x200 watermark, the height is 1080*200/540 = 400, using integer division.
        final Rect dstRect = new Rect(0, 0,
                result.getWidth(), result.getWidth() * watermarkBitmap.getHeight() / watermarkBitmap.getWidth());

        // Tile the watermark, scaled to full width, down the whole image
        final int height = result.getHeight();
        // Each tile is drawn into the same dstRect after a downward shift of h, so the tiles stack
        // with no gap. With 400-pixel tiles and a 1000-pixel image, tiles start at 0, 400 and 800,
        // and the last is clipped at the bottom edge.
        for (int h = 0, step = dstRect.height(); h < height; h += step) {
            // Saving and restoring undoes each translate, so every h is an offset from the top
            // rather than from the previous tile.
            final int saveCount = canvas.save();
            canvas.translate(0, h);
            canvas.drawBitmap(watermarkBitmap, srcRect, dstRect, paint);
            canvas.restoreToCount(saveCount);
        }
        // Only the decoded watermark is recycled here; the capture bitmap passed in is left as it
        // is.
        watermarkBitmap.recycle();

        return result;
    }

    /**
     * Sets pageStock on the instance directly; a null item is allowed, and the handlers below
     * check pageStock for null before using it.
     */
    public static ShareFragment newInstance(StockData item) {
        final ShareFragment f = new ShareFragment();
        f.pageStock = item;
        return f;
    }

    /**
     * Without both storage permissions, this only requests them and saves nothing, so the user
     * must press capture again after granting. The request casts the context to Activity.
     */
    private void saveShareImage(Bitmap bitmap) {
        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtils.hasPermissions(getContext(), permissions)) {
            showLoading(getContext());
            ImageSaver.saveBitmapAsync(getContext(), bitmap, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (!isResumedState()) {
                        return;
                    }
                    dismissLoading();
                    // A null result counts as a failed save.
                    if (result != null && result.booleanValue()) {
                        ToastUtil.makeText(getContext(), R.string.msg_save_success, Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(getContext(), R.string.msg_save_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            PermissionUtils.requestPermissions((Activity) getContext(), permissions);
        }
    }

    /**
     * Shows exactly one of the two watchlist buttons, depending on whether the item's market and
     * code are in a group.
     */
    private void updateWatchlistButtons(StockData f) {
        if (GroupManager.isInGroup(getContext(), f.market, f.code)) {
            addToWatchlistView.setVisibility(View.GONE);
            removeFromWatchlistView.setVisibility(View.VISIBLE);
        } else {
            addToWatchlistView.setVisibility(View.VISIBLE);
            removeFromWatchlistView.setVisibility(View.GONE);
        }
    }

    /**
     * One timestamp feeds both the routed page path and the share data, so the two carry the same
     * time. Does nothing when pageStock is null.
     */
    private void sendShareMessage(final Context context) {
        if (pageStock == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        final String data = pageStock.name + " 板块投资机会，附详细个股名单~！";
        final String pageName = AppRouter.buildThemeSinglePath(context, pageStock.name, pageStock.market, pageStock.code, now);
        final ShareContent url = ScreenshotShare.createShareData(context, data, pageName, now, shareContainer);
        ShareManager.share(context, 1, url, new ShareManager.ShareListener() {
            @Override
            public void onStart(int shareType) {
            }

            @Override
            public void onComplete(int shareType) {
                if (!isResumedState()) {
                    return;
                }
                ToastUtil.makeText(context, app.ui3.R.string.msg_share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int shareType) {
                if (!isResumedState()) {
                    return;
                }
                // On error, a missing target app gets its own message and any other error gets the
                // generic one.
                if (!ShareManager.isAppInstalled(context)) {
                    ToastUtil.makeText(context, app.ui3.R.string.msg_share_not_installed, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(context, app.ui3.R.string.msg_share_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created once and reused. The listener reads pageStock at click time, so a null pageStock makes
     * both actions no-ops.
     */
    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new ActionPopupMenu(getContext());
            sharePopup.setListener(new ActionPopupMenu.ActionListener() {
                @Override
                public void onPositive() {
                    if (pageStock != null) {
                        deleteWatchlistItem(pageStock);
                    }
                }

                @Override
                public void onNegative() {
                    if (pageStock != null) {
                        SelectGroupDialog.newSingleInstance(getChildFragmentManager(), pageStock, null);
                    }
                }
            });
        }
        // Anchored to removeFromWatchlistView, the same view whose click opens this popup.
        sharePopup.showAtAnchor(getContext(), removeFromWatchlistView);
    }

    /**
     * Draws the container at its current laid-out size, so it must run after layout; a zero width
     * or height makes createBitmap throw. A taller container is cut at the bottom. With a
     * 2000-pixel screen, for example, the bitmap is at most 16000 pixels tall.
     */
    private void captureShareView() {
        final View viewRoot = shareContainer;
        final int viewHeight = viewRoot.getHeight();
        // Limit the captured height to eight screen heights
        final int maxHeight = ScreenUtils.getScreenHeight(getContext()) * 8;
        final Bitmap preBitmap = Bitmap.createBitmap(viewRoot.getWidth(), Math.min(viewHeight, maxHeight), Bitmap.Config.RGB_565);
        viewRoot.draw(new Canvas(preBitmap));
        shareBitmap = composeShareImage(preBitmap);
    }

    /**
     * Does nothing without pageStock. Result code 0 shows the daily prompt when due and then the
     * added tip, -1 and -2 each show their own toast, and any other code shows nothing.
     */
    private void joinGroup() {
        if (pageStock == null) {
            return;
        }
        final StockBase target = pageStock;
        OptionalManager.addOptional(getContext(), target.market, target.code, target.name, new ResultCallback2() {
            @Override
            public void onResult(int code) {
                if (!isResumedState()) {
                    return;
                }
                if (code == 0) {
                    DailyPromptDialog.showIfDue(getContext());
                    // The tip dialog reads pageStock again at reply time rather than the captured
                    // target.
                    AddedTipDialog.newInstance(getChildFragmentManager(), pageStock);
                } else if (code == -1) {
                    ToastUtil.makeText(getContext(), R.string.msg_add_failed, Toast.LENGTH_SHORT).show();
                } else if (code == -2) {
                    ToastUtil.makeText(getContext(), R.string.msg_add_full, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called through the group listener registered in initView; it refreshes the two watchlist
     * buttons when an item is set.
     */
    @Override
    public void onAccountChanged(List<AccountInfo> infos) {
        final StockData stock = pageStock;
        if (stock != null) {
            updateWatchlistButtons(stock);
        }
    }

    /**
     * Reverses loadData by stopping the share view and hiding the QR code.
     */
    @Override
    public void onPauseHook() {
        shareView.stop();
        qrCodeView.hide();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.id_follow_button) {
            // When the package check with 30 passes, the theme rank opens for the item's code and
            // name; otherwise a custom page opens, passing the same 30.
            if (AppPackages.isAllInstalled(getContext(), 30)) {
                if (pageStock != null) {
                    StockData item = pageStock;
                    AppRouter.openThemeRank(getContext(), item.code, item.name, 0);
                }
            } else {
                final String url = AppRouter.buildSecondTqlqUrl("43");
                AppRouter.openCustomPage(getContext(), 30, url);
            }
        } else if (id == R.id.id_add_to_watchlist) {
            joinGroup();
        } else if (id == R.id.id_share_button) {
            showSharePopup();
        } else if (id == R.id.id_capture_button) {
            // Only the first press captures; later presses reuse the cached bitmap.
            if (shareBitmap == null) {
                captureShareView();
            }
            if (shareBitmap != null) {
                saveShareImage(shareBitmap);
            }
        } else if (id == R.id.id_send_message) {
            UserInfo2 user = UserManager.getUserInfo(getContext());
            // A missing user or an empty token sends the user to login instead of sharing.
            if (user == null || TextUtils.isEmpty(user.token)) {
                AppRouter.openLogin(getContext());
            } else {
                sendShareMessage(view.getContext());
            }
        } else if (id == R.id.id_column_link) {
            SchemeUrlHandler.openUrl(view.getContext(), "https://app.example/column/detail?articleid=16780");
        } else if (id == R.id.id_close) {
            // Closes the host activity when one is attached.
            Activity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_share;
    }

    @Override
    public void initView(View anchor) {
        timeView = (TextView) anchor.findViewById(R.id.id_title_text);
        shareContainer = (RelativeLayout) anchor.findViewById(R.id.id_share_container);
        // The host's "type" picks the share view (1 surge decode, 2 invest logic, 4 theme persona,
        // 5 stock light; any other keeps the theme share view), which reads the host's Intent.
        final Intent intent = getActivity().getIntent();
        final int type = intent.getIntExtra("type", 0);
        View typeView = type == 1 ? new MarketSurgeDecodeChartView(getContext(), null) : type == 2 ? new MarketInvestLogicView(getContext(), null)
                : type == 4 ? new MarketThemePersonaView(getContext(), null) : type == 5 ? new MarketStockLightView(getContext(), null) : null;
        if (typeView != null) {
            // The typed view takes the placeholder's place in shareContainer with the
            // placeholder's layout params, so it keeps the same position rules.
            View newView = anchor.findViewById(R.id.id_share_new_view);
            shareContainer.removeView(newView);
            shareContainer.addView(typeView, newView.getLayoutParams());
        }
        // With no typed view the placeholder itself is used, so the layout's share view must
        // implement ControlReceiver for this cast to hold.
        shareView = (ControlReceiver) (typeView != null ? typeView : anchor.findViewById(R.id.id_share_new_view));
        shareView.onReceive(getContext(), intent);
        qrCodeView = (UPShareQRCodeView) anchor.findViewById(R.id.id_qr_code);

        // Registers this page for group changes so onAccountChanged can update the watchlist
        // buttons.
        GroupManager.addListener(getContext(), this);
        StockData extItem = pageStock;
        // A quote with a trade time builds the title from its trade date and time. Otherwise
        // the title uses the current date and time.
        if (extItem != null && extItem.tradeTime != 0) {
            String title = getString(R.string.format_share_title, SessionUtils.formatMonthDay(extItem.tradeDate), SessionUtils.formatHhMmSs(pageStock.tradeTime));
            timeView.setText(title);
        } else {
            final String timeInfo = getString(R.string.format_share_title,
                    DateFormats.formatDate(System.currentTimeMillis(), true),
                    DateFormats.formatTime(System.currentTimeMillis()));
            timeView.setText(timeInfo);
        }

        addToWatchlistView = anchor.findViewById(R.id.id_add_to_watchlist);
        removeFromWatchlistView = anchor.findViewById(R.id.id_share_button);

        addToWatchlistView.setOnClickListener(this);
        removeFromWatchlistView.setOnClickListener(this);
        anchor.findViewById(R.id.id_follow_button).setOnClickListener(this);
        anchor.findViewById(R.id.id_capture_button).setOnClickListener(this);
        anchor.findViewById(R.id.id_send_message).setOnClickListener(this);
        anchor.findViewById(R.id.id_column_link).setOnClickListener(this);
        anchor.findViewById(R.id.id_close).setOnClickListener(this);
    }

    /**
     * Ignores requestType: every call starts the share view and shows the QR code again.
     */
    @Override
    public void loadData(int requestType) {
        shareView.start();
        qrCodeView.show();
    }

}
