/*
 * Creates a new watchlist group or renames an existing one, depending on whether show receives a
 * group or null. show stores the group and callback and fills the input; initView fills it again
 * once the EditText exists. On confirm, submit strips every whitespace character from the text and
 * rejects an empty result. It then calls GroupManager.updateGroup with a renamed copy, or
 * GroupManager.addGroup with the name. A result code of 0 reports the group id through
 * ModifyCallback and dismisses; known error codes show a toast and leave the dialog open for
 * another try.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.user.GroupManager;
import app.group.ResultCallback;

import app.optional.model.OptionalGroup;

import app.ui3.BaseDialogFragment;
import app.ui3.LayoutRes;
import app.ui3.ResourceIds;
import app.ui3.StringIds;
import app.toast.ToastUtil;

/**
 * 自选分组修改对话框
 */
public class OptionalModifyGroupDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface ModifyCallback {

        /**
         * Called only when GroupManager reports code 0, with the group id from that result.
         */
        void onModified(int groupId);
    }

    private EditText input;
    private OptionalGroup group;
    private ModifyCallback callback;

    private void submit(final Context context) {
        Editable text = this.input.getText();
        // A null Editable is treated like empty text and rejected below.
        String inputText = (text == null) ? null : text.toString();
        if (!TextUtils.isEmpty(inputText)) {
            // The pattern removes whitespace everywhere, not just at the ends, so " my  group "
            // becomes "mygroup".
            inputText = inputText.replaceAll("\\s*", "");
        }

        // Whitespace-only input ends up empty here, so no request is sent.
        if (TextUtils.isEmpty(inputText)) {
            ToastUtil.fromRes(context, StringIds.groupNameEmpty, Toast.LENGTH_SHORT).show();
            return;
        }

        if (this.group != null) {
            // 修改
            OptionalGroup g = new OptionalGroup();
            g.name = inputText;
            g.groupId = this.group.groupId;
            g.sortIndex = this.group.sortIndex;
            g.ownerId = this.group.ownerId;
            g.updateTime = this.group.updateTime;
            g.extra = this.group.extra;
            g.createTime = this.group.createTime;
            g.type = this.group.type;
            g.stockCount = this.group.stockCount;
            GroupManager.updateGroup(context, g, new ResultCallback() {

                @Override
                public void onResult(int code, int groupID) {
                    // A result that arrives while the dialog is not resumed is dropped entirely,
                    // including the success callback and the dismiss.
                    if (!isResumedState()) {
                        return;
                    }
                    if (code == 0) {
                        if (callback != null) {
                            callback.onModified(groupID);
                        }
                        dismiss();
                    } else if (code == -4) {
                        ToastUtil.fromRes(context, StringIds.groupNoPermission, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            GroupManager.addGroup(context, inputText, new ResultCallback() {

                @Override
                public void onResult(int code, int groupID) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (code == 0) {
                        if (callback != null) {
                            callback.onModified(groupID);
                        }
                        dismiss();
                    } else if (code == -1) {
                        ToastUtil.fromRes(context, StringIds.groupArgumentInvalid, Toast.LENGTH_SHORT).show();
                    } else if (code == -3) {
                        ToastUtil.fromRes(context, StringIds.groupNameBad, Toast.LENGTH_SHORT).show();
                    } else if (code == -4) {
                        ToastUtil.fromRes(context, StringIds.groupNoPermission, Toast.LENGTH_SHORT).show();
                    } else if (code == -2) {
                        ToastUtil.fromRes(context, StringIds.groupNumLimit, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Called from both show and initView: before the view exists input is null and nothing
     * happens, and initView later fills it from the stored group.
     */
    private void fillInput() {
        if (this.input != null) {
            if (this.group != null && !TextUtils.isEmpty(this.group.name)) {
                String name = this.group.name;
                this.input.setText(name);
                // The cursor is moved to the end only for names of at most 12 characters; longer
                // names keep the default cursor position.
                if (name.length() <= 12) {
                    this.input.setSelection(name.length());
                }
            } else {
                this.input.setText(null);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.modifyGroupDialog;
    }

    @Override
    public void initView(View layout) {
        this.input = (EditText) layout.findViewById(ResourceIds.modifyGroupInput);
        fillInput();

        layout.findViewById(ResourceIds.modifyGroupCancel).setOnClickListener(this);
        layout.findViewById(ResourceIds.modifyGroupConfirm).setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPauseHook() {
    }

    /**
     * 显示界面
     *
     * @param fm    FragmentManager
     * @param group 要修改的自选分组（为空是新建）
     */
    public void show(FragmentManager fm, OptionalGroup group, ModifyCallback callback) {
        // group is stored before fillInput so a view that already exists shows it; passing null
        // clears any earlier text.
        this.group = group;
        fillInput();
        this.callback = callback;
        show(fm, "OptionalModifyGroup");
    }

    @Override
    public void onClick(View v) {
        final Context context = getContext();
        // Without a context the dialog is detached, so the click is ignored.
        if (context == null) {
            return;
        }

        int id = v.getId();
        if (id == ResourceIds.modifyGroupConfirm) {
            submit(context);
        } else if (id == ResourceIds.modifyGroupCancel) {
            dismiss();
        }
    }
}
