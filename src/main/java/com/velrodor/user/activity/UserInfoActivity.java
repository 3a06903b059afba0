/*
 * Shows the signed-in user's profile (nickname, avatar, phone, certificates, bound-mobile text,
 * face and ID status, WeChat binding) and sends each row tap to an editor screen, a dialog or an
 * authorization flow. onInit wires every row to onClick, registers a receiver for
 * USER_INFO_CHANGE_ACTION and fills the views from UserManager.getProfile; the receiver and
 * onResume refresh them later. bindUserInfo also sets hasBindPhone, hasFace and hasId, which
 * onClick and verifyIdentity read to choose between dialogs. The face and ID rows go through
 * requestVerify, whose ShareManager authorization feeds bindAccount for a new record or
 * updateAccount for an existing one.
 */
package com.velrodor.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import user.ApiResponse;
import user.ResultCallback3;
import user.UserManager;
import auth.AuthResult;
import app.common.AppRouter;
import app.common.PermissionUtils;
import app.imageload.ImageRequestBuilder;
import app.imagepick.ImagePickIntentBuilder;
import app.mapping.ErrorMessages;
import app.mapping.ModelMapper;
import account.UserInfo2;
import account.UserInfo3;
import app.ui3.SchemeUrlHandler;
import app.ui3.SupportChecker;
import app.ui3.UrlConstants;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.ResIdsC;
import app.resources.StringResIds;
import share.ShareManager;
import com.velrodor.common.widget.AlertDialogWrapper;
import ui.widget.ServiceChatDialog;

public class UserInfoActivity extends UserBaseActivity implements View.OnClickListener {
    private TextView nicknameView;
    private ImageView avatarView;
    private TextView phoneView;
    private View certRow;
    private TextView certCountView;
    private TextView signatureView;
    private TextView faceStatusView;
    private TextView idStatusView;
    private TextView wechatStatusView;
    /**
     * Only bindUserInfo writes these three flags, so they stay false until a profile has been
     * bound, and the row handlers then treat the user as having nothing linked.
     */
    private boolean hasBindPhone;
    private boolean hasFace;
    private boolean hasId;
    /**
     * Built once by registerUserInfoReceiver and kept so onDestroy can unregister the same
     * instance; it is null again after onDestroy.
     */
    private BroadcastReceiver receiver;

    /**
     * When SupportChecker reports enabled, this opens the change-bind-phone screen and passes the
     * current hasBindPhone flag as an extra; otherwise it falls back to AppRouter's bind-account
     * route.
     */
    private void startBindPhone() {
        if (SupportChecker.isEnabled(this)) {
            Intent intent = new Intent(this, UserChangeBindPhoneActivity.class);
            intent.putExtra("key_has_bind_phone", this.hasBindPhone);
            startActivity(intent);
            return;
        }
        AppRouter.openBindAccount(this);
    }

    /**
     * Asks the server whether the profile's phone is linked to WeChat and shows the answer. With
     * no cached profile or an empty phone, the row reads unbound at once and no request is sent.
     */
    private void refreshWechatBinding() {
        UserInfo3 info = UserManager.getProfile(this);
        if (info != null && !TextUtils.isEmpty(info.phone)) {
            UserManager.queryWechatBinding(this, info.phone, "YOUR_WECHAT_APP_ID", new ResultCallback3<Boolean>() {
                @Override
                public void onResult(ApiResponse<Boolean> response) {
                    // A failed response counts as unbound whatever its data holds; only success
                    // with true data shows bound.
                    updateWechatText(response.isSuccess() && response.getData());
                }
            });
        } else {
            updateWechatText(false);
        }
    }

    /**
     * The dialog is handed to UnbindClickListener so the result callback can dismiss it once the
     * server answers, not when the button is tapped.
     */
    private void showUnbindDialog() {
        AlertDialogWrapper dialog = new AlertDialogWrapper(this);
        dialog.setMessage(getString(StringResIds.user_unbind_confirm));
        dialog.setNegativeButton(getString(StringResIds.cancel), null);
        dialog.setPositiveButton(getString(StringResIds.confirm), new UnbindClickListener(this, dialog));
        dialog.show();
    }

    /**
     * verifyIdentity shows this when a face or ID record exists but no phone is bound, because
     * re-authorizing needs a bound phone; confirming goes to startBindPhone.
     */
    private void showBindPhoneDialog() {
        AlertDialogWrapper dialog = new AlertDialogWrapper(this);
        dialog.setMessage(getString(StringResIds.user_bind_phone_required));
        dialog.setNegativeButton(getString(StringResIds.cancel), null);
        dialog.setPositiveButton(getString(StringResIds.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBindPhone();
            }
        });
        dialog.show();
    }

    /**
     * Both options start the picker with request code 1001, a 1:1 crop and a 150x150 output, and
     * onActivityResult uploads the result under that same code.
     */
    private void showAvatarPickerDialog() {
        Dialog dialog = showCustomDialog(Layouts.avatar_picker_dialog);
        dialog.findViewById(Ids.avatar_picker_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissions = new String[]{"android.permission.CAMERA"};
                // Without camera permission only the explanation dialog appears and the picker
                // dialog stays open, so after granting access the user has to tap the camera
                // option again.
                if (!PermissionUtils.hasPermissions(UserInfoActivity.this, permissions)) {
                    PermissionUtils.showPermissionDialog(UserInfoActivity.this, "权限申请说明", "　　为了您可以拍照上传图片，需要访问相机权限，您可在后面出现的权限设置中进行相关设置，也可以在设置页隐私设置中进行设置。", permissions);
                } else {
                    ImagePickIntentBuilder.openCamera().setCropAspect(1, 1).setSize(150, 150).start(UserInfoActivity.this, 1001);
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(Ids.avatar_picker_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePickIntentBuilder.openGallery().setCropAspect(1, 1).setSize(150, 150).start(UserInfoActivity.this, 1001);
                dialog.dismiss();
            }
        });
    }

    /**
     * Called for the certificate row; it only shows a ServiceChatDialog on the given activity.
     */
    private void openShareDialog(Activity activity) {
        new ServiceChatDialog(activity).show();
    }

    /**
     * Confirming runs requestVerify with update set to true, so a successful authorization
     * replaces the existing record through updateAccount rather than binding a new one.
     */
    private void showPhoneUnbindDialog(final int type) {
        AlertDialogWrapper dialog = new AlertDialogWrapper(this);
        dialog.setTitle(getString(StringResIds.user_rebind_title));
        dialog.setMessage(getString(StringResIds.user_rebind_message));
        dialog.setNegativeButton(getString(StringResIds.cancel), null);
        dialog.setPositiveButton(getString(StringResIds.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVerify(type, true);
            }
        });
        dialog.show();
    }

    /**
     * The bind-phone row reaches this only when a phone is bound and neither a face nor an ID
     * record exists; confirming still goes to startBindPhone.
     */
    private void showBindPhoneRequiredDialog() {
        AlertDialogWrapper dialog = new AlertDialogWrapper(this);
        dialog.setMessage(getString(StringResIds.user_change_phone_warning));
        dialog.setNegativeButton(getString(StringResIds.cancel), null);
        dialog.setPositiveButton(getString(StringResIds.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBindPhone();
            }
        });
        dialog.show();
    }

    /**
     * hasInfo is hasFace or hasId for the tapped row. With no record it authorizes and binds
     * directly. With a record it re-authorizes only if a phone is bound, and otherwise asks the
     * user to bind one; for example, hasFace true and hasBindPhone false shows the bind-phone
     * dialog.
     */
    private void verifyIdentity(int type, boolean hasInfo) {
        if (hasInfo) {
            if (this.hasBindPhone) {
                showPhoneUnbindDialog(type);
                return;
            } else {
                showBindPhoneDialog();
                return;
            }
        }
        requestVerify(type, false);
    }

    /**
     * Sends the authorization's openId, token and unionId with the profile phone, or an empty
     * phone when no profile is cached, plus the AuthResult mapped by ModelMapper. Loading is
     * hidden on both outcomes.
     */
    private void bindAccount(final AuthResult authResult) {
        UserInfo3 userInfo = UserManager.getProfile(this);
        String phone = userInfo == null ? "" : userInfo.phone;
        UserManager.bindAccount(this, authResult.openId, phone, authResult.accessToken, authResult.unionId, ModelMapper.convert(authResult), new ResultCallback3<UserInfo2>() {
            @Override
            public void onResult(ApiResponse<UserInfo2> response) {
                if (response.isSuccess()) {
                    UserInfoActivity.this.hideLoading();
                    UserInfoActivity.this.showSuccess(StringResIds.user_bind_success);
                    return;
                }
                UserInfoActivity.this.hideLoading();
                // The failure text comes from ErrorMessages, built from the response code, the
                // bind-failed string and the openId.
                UserInfoActivity.this.showMessage(ErrorMessages.getErrorText(UserInfoActivity.this, response.getCode(), StringResIds.user_bind_failed, authResult.openId));
            }
        });
    }

    /**
     * Shows loading, then passes type on to ShareManager.authorize. Loading is hidden when
     * authorization starts or fails. On success, update chooses updateAccount for an existing
     * record or bindAccount for a new one, and their callbacks hide loading again.
     */
    private void requestVerify(final int type, final boolean update) {
        showLoading();
        ShareManager.authorize(this, type, new ShareManager.AuthCallback() {
            @Override
            public void onStart(int authType) {
                UserInfoActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(int authType, AuthResult result) {
                if (update) {
                    UserInfoActivity.this.updateAccount(result);
                } else {
                    UserInfoActivity.this.bindAccount(result);
                }
            }

            @Override
            public void onError(int error) {
                UserInfoActivity.this.hideLoading();
                // error 1 while the auth app is unavailable gets its own message
                if (error == 1 && !ShareManager.isAppInstalled(UserInfoActivity.this, error)) {
                    UserInfoActivity.this.showToast(StringResIds.user_auth_app_missing);
                } else {
                    UserInfoActivity.this.showToast(StringResIds.user_auth_failed);
                }
            }
        });
    }

    /**
     * Follows the same flow as bindAccount but calls UserManager.updateAccount without the mapped
     * result, and reports with the rebind strings.
     */
    private void updateAccount(final AuthResult authResult) {
        UserInfo3 userInfo = UserManager.getProfile(this);
        String phone = userInfo == null ? "" : userInfo.phone;
        UserManager.updateAccount(this, authResult.openId, phone, authResult.accessToken, authResult.unionId, new ResultCallback3<UserInfo2>() {
            @Override
            public void onResult(ApiResponse<UserInfo2> response) {
                if (response.isSuccess()) {
                    UserInfoActivity.this.hideLoading();
                    UserInfoActivity.this.showSuccess(StringResIds.user_rebind_success);
                    return;
                }
                UserInfoActivity.this.hideLoading();
                UserInfoActivity.this.showMessage(ErrorMessages.getErrorText(UserInfoActivity.this, response.getCode(), StringResIds.user_rebind_failed, authResult.openId));
            }
        });
    }

    private void updateWechatText(boolean isBind) {
        if (isBind) {
            this.wechatStatusView.setText(StringResIds.user_wechat_bound);
        } else {
            this.wechatStatusView.setText(StringResIds.user_wechat_unbound);
        }
    }

    /**
     * A null profile leaves every view and flag as it was. Otherwise the text fields are
     * refreshed, and the avatar loads only when a URL exists, so an empty URL keeps whatever image
     * was shown before. The certificate row shows only for a non-empty names list, and the three
     * flags are recomputed.
     */
    private void bindUserInfo(UserInfo3 userInfo) {
        if (userInfo != null) {
            this.nicknameView.setText(userInfo.nickName);
            this.phoneView.setText(userInfo.phone);
            if (!TextUtils.isEmpty(userInfo.headPicUrl)) {
                ImageRequestBuilder.loadUrl(this, userInfo.headPicUrl).error(ResIdsC.user_default_avatar).placeholder(ResIdsC.user_default_avatar).into(this.avatarView);
            }
            if (userInfo.names != null && !userInfo.names.isEmpty()) {
                // The list size is formatted into user_cert_count; for example, three names put 3
                // into the string.
                this.certCountView.setText(getString(StringResIds.user_cert_count, userInfo.names.size()));
                this.certRow.setVisibility(View.VISIBLE);
            } else {
                this.certRow.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.encryptedMobile)) {
                // The flag follows the signature on every bind: set when it is non-empty,
                // cleared when it is empty.
                this.hasBindPhone = true;
                this.signatureView.setText(userInfo.encryptedMobile);
            } else {
                this.hasBindPhone = false;
                this.signatureView.setText(StringResIds.user_not_bound);
            }
            // Like hasBindPhone, these two are recomputed on every bind.
            this.hasFace = userInfo.getFaceInfo() != null;
            this.hasId = userInfo.getIdCardInfo() != null;
            this.faceStatusView.setText(this.hasFace ? StringResIds.user_bound : StringResIds.user_not_bound);
            this.idStatusView.setText(this.hasId ? StringResIds.user_bound : StringResIds.user_not_bound);
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.user_info_activity;
    }

    /**
     * Views are looked up before bindUserInfo runs because it writes to them. The receiver is
     * registered before the first bind so that later profile changes also reach this screen.
     */
    @Override
    public void onInit(Bundle savedInstanceState) {
        setTitleRes(StringResIds.user_info_title);
        // All ten clickable rows share this activity as their listener, and onClick tells them
        // apart by view id.
        findViewById(Ids.user_info_unbind).setOnClickListener(this);
        findViewById(Ids.user_info_avatar_layout).setOnClickListener(this);
        findViewById(Ids.user_info_password_layout).setOnClickListener(this);
        findViewById(Ids.user_info_nickname_layout).setOnClickListener(this);
        findViewById(Ids.user_info_cert_layout).setOnClickListener(this);
        findViewById(Ids.user_info_bind_phone_layout).setOnClickListener(this);
        findViewById(Ids.user_info_face_layout).setOnClickListener(this);
        findViewById(Ids.user_info_id_layout).setOnClickListener(this);
        findViewById(Ids.user_info_wechat_layout).setOnClickListener(this);
        findViewById(Ids.user_info_reset_password_layout).setOnClickListener(this);
        this.nicknameView = (TextView) findViewById(Ids.user_info_nickname);
        this.avatarView = (ImageView) findViewById(Ids.user_info_avatar);
        this.phoneView = (TextView) findViewById(Ids.user_info_phone);
        // certRow is the same view that received a click listener above, so hiding it also removes
        // that tap target.
        this.certRow = findViewById(Ids.user_info_cert_layout);
        this.certCountView = (TextView) findViewById(Ids.user_info_cert_count);
        this.signatureView = (TextView) findViewById(Ids.user_info_signature);
        this.faceStatusView = (TextView) findViewById(Ids.user_info_face_status);
        this.idStatusView = (TextView) findViewById(Ids.user_info_id_status);
        this.wechatStatusView = (TextView) findViewById(Ids.user_info_wechat_status);
        registerUserInfoReceiver();
        UserInfo3 userInfo = UserManager.getProfile(this);
        if (userInfo != null) {
            bindUserInfo(userInfo);
        }
    }

    /**
     * Finishes directly instead of passing the back press on to the superclass.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    
    /**
     * The receiver object is created only on the first call; onInit calls this once, and onDestroy
     * unregisters it.
     */
    public void registerUserInfoReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // On USER_INFO_CHANGE_ACTION it rebinds the cached profile, if there is one,
                    // and queries the WeChat status again; other actions are ignored.
                    if (intent != null) {
                        if ("USER_INFO_CHANGE_ACTION".equals(intent.getAction())) {
                            UserInfo3 userInfo = UserManager.getProfile(UserInfoActivity.this);
                            if (userInfo != null) {
                                UserInfoActivity.this.bindUserInfo(userInfo);
                            }
                            UserInfoActivity.this.refreshWechatBinding();
                        }
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_INFO_CHANGE_ACTION");
        registerReceiver(this.receiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the avatar picker's request code. On any result other than RESULT_OK, only
        // error codes 1 and 2 produce feedback.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                showLoading();
                // Uploads the absolute path of the picked file. The callback hides loading and
                // reports only while the activity still exists.
                UserManager.uploadAvatar(this, ImagePickIntentBuilder.getOutputFile(data).getAbsolutePath(), new ResultCallback3<String>() {
                    @Override
                    public void onResult(ApiResponse<String> response) {
                        if (!UserInfoActivity.this.destroyed) {
                            UserInfoActivity.this.hideLoading();
                            if (response.isSuccess()) {
                                UserInfoActivity.this.showSuccess(StringResIds.user_avatar_upload_success);
                                return;
                            }
                            UserInfoActivity.this.showMessage(ErrorMessages.getAccountError(UserInfoActivity.this, response.getCode()));
                        }
                    }
                });
            } else {
                int errorCode = ImagePickIntentBuilder.getErrorCode(data);
                if (errorCode == 1) {
                    showToast(StringResIds.image_pick_error);
                } else if (errorCode == 2) {
                    showTip(StringResIds.image_pick_tip);
                }
            }
        }
    }

    /**
     * Routes by view id. The nickname row passes the currently displayed text, so the editor
     * starts from what the screen shows.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Ids.user_info_unbind) {
            showUnbindDialog();
        } else if (id == Ids.user_info_avatar_layout) {
            showAvatarPickerDialog();
        } else if (id == Ids.user_info_password_layout) {
            startActivity(new Intent(this, UserChangePasswordActivity.class));
        } else if (id == Ids.user_info_nickname_layout) {
            Intent intent = new Intent(this, UserChangeNicknameActivity.class);
            intent.putExtra("key_nickname", this.nicknameView.getText());
            startActivity(intent);
        } else if (id == Ids.user_info_cert_layout) {
            openShareDialog(this);
        } else if (id == Ids.user_info_bind_phone_layout) {
            // Goes straight to startBindPhone when no phone is bound or when a face or ID record
            // exists. Only a bound phone with neither record shows the warning dialog first; for
            // example, hasBindPhone true, hasFace false and hasId false shows the dialog.
            if (!this.hasBindPhone || this.hasFace || this.hasId) {
                startBindPhone();
            } else {
                showBindPhoneRequiredDialog();
            }
        } else if (id == Ids.user_info_face_layout) {
            // The first argument is the type later given to ShareManager.authorize: 1 for the face
            // row and 0 for the ID row.
            verifyIdentity(1, this.hasFace);
        } else if (id == Ids.user_info_id_layout) {
            verifyIdentity(0, this.hasId);
        } else if (id == Ids.user_info_wechat_layout) {
            // With no logged-in user the login screen opens; with a user but fewer than two
            // tokens, nothing happens.
            UserInfo2 session = UserManager.getUser(this);
            if (session != null) {
                // first entry is the token, second the signature
                String[] st = session.getTokens();
                if (st != null && st.length > 1) {
                    // The push URL carries the token, the signature and the app id as query
                    // parameters, and SchemeUrlHandler opens it.
                    SchemeUrlHandler.openUri(this, Uri.parse(UrlConstants.wxPushUrl + "?token=" + st[0] + "&sign=" + st[1] + "&wxappid=YOUR_WECHAT_APP_ID"));
                }
            } else {
                AppRouter.openLogin(this);
            }
        } else if (id == Ids.user_info_reset_password_layout) {
            startActivity(new Intent(this, UserResetPasswordActivity.class));
        }
    }

    /**
     * The receiver is nulled after unregistering, so a later call does not unregister it a second
     * time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    /**
     * Queries the WeChat binding again each time the screen resumes, so changes made on other
     * screens show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshWechatBinding();
    }
}
