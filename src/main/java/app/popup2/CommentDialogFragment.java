/*
 * Dialog fragment with a text box for posting a comment on an item through
 * ForumRepository.addComment. newInstance stores the comment type, item id, item type and
 * anonymous flag both in fields and in the arguments, and onCreateDialog reads them back from the
 * arguments so a recreated fragment keeps them. Post taps are throttled and blank text is
 * rejected. On success the new thread goes to the listener and the dialog closes. On failure the
 * dialog either lists the filtered words or dismisses and toasts the server message.
 */
package app.popup2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrodor.teach.R;

import app.bar.model.BarArticleList.ArticleThread;
import app.forum.ForumRepository;
import app.forum.Result2;
import app.forum.ResultCallback;
import app.toast.ToastUtil;
import ui.dialog.base.BaseDialogFragment;

/**
 * @description    : 评论编辑框
 */

public class CommentDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private EditText inputView;
    private TextView filterView;

    private int commentType;
    private String itemId;
    private String itemType;
    private boolean anonymous;

    /**
     * Time of the last accepted post tap; the starting value of zero lets the first tap through.
     */
    private long lastSubmitMillis = 0;
    /**
     * Taps within 2000 ms of the last accepted one are ignored, so a double tap posts only once.
     */
    private int submitIntervalMillis = 2000;

    /**
     * The listener is not kept across recreation; when it is null the success callback skips it.
     */
    public static CommentDialogFragment newInstance(int type, String itemId, String itemType, boolean anonymous, CommentListener l) {
        CommentDialogFragment f = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putInt("commentType", type);
        args.putString("itemId", itemId);
        args.putString("itemType", itemType);
        args.putBoolean("anonymous", anonymous);
        f.setArguments(args);
        f.commentType = type;
        f.itemId = itemId;
        f.itemType = itemType;
        f.anonymous = anonymous;
        f.setListener(l);
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_nb_comment_fragment;
    }

    @Override
    public void bindView(View v) {
        v.findViewById(R.id.home_nb_comment_dis).setOnClickListener(this);
        v.findViewById(R.id.home_nb_comment_push).setOnClickListener(this);

        filterView = v.findViewById(R.id.home_nb_comment_filterwords);
        inputView = v.findViewById(R.id.home_nb_comment_edittext);


    }

    @Override
    public void refresh() {

    }

    public CommentListener listener;

    public void setListener(CommentListener l) {
        this.listener = l;
    }


    /**
     * 展示评论框
     */
    public void showPopup(FragmentManager fm) {
        // If a comment box with this tag is already added, no second one is stacked. Exceptions
        // from show are printed and dropped.
        Fragment oldFragment = fm.findFragmentByTag("HomePopupNbCommentFragment");
        if (oldFragment == null) {
            try {
                show(fm, "HomePopupNbCommentFragment");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getPriority() {
        // The lowest of the priorities returned by these popups; the ad popup returns 200 and the
        // theme popup 300.
        return 0;
    }

    @Override
    public void onHidden() {
    }


    @Override
    public void onClick(View view) {
        Context ctx = view.getContext();

        if (view.getId() == R.id.home_nb_comment_dis) {       //关闭评论弹框
            dismiss();

        } else if (view.getId() == R.id.home_nb_comment_push) {       //发布评论按钮点击
            // The stamp is taken before the empty-text check, so even a blank tap blocks taps for
            // the next 2 seconds. Taps at 0 ms and 1500 ms give one attempt, and a tap at 2100 ms
            // is accepted.
            long now = System.currentTimeMillis();
            if((now - lastSubmitMillis) < submitIntervalMillis){
                return;
            }
            lastSubmitMillis = now;

            // Surrounding whitespace is trimmed, so text made only of spaces counts as empty.
            String commentStr = inputView.getText().toString().trim();
            if (TextUtils.isEmpty(commentStr)) {
                ToastUtil.makeText(ctx, "写点东西再发吧！", Toast.LENGTH_SHORT).show();
                return;
            }
            // itemType and itemId come from the fields, which onCreateDialog restores from the
            // arguments after recreation.
            ForumRepository.addComment(ctx, commentStr, itemType, itemId, new ResultCallback<ArticleThread>() {
                @Override
                public void onResult(Result2<ArticleThread> r) {
                    if (r.isSuccess()) {           //发布成功
                        // A success with null data still runs dismiss but skips the listener.
                        if (r.getData() != null && listener != null) {
                            listener.onCommentPosted(r.getData(), commentType, anonymous);
                        }
                        dismiss();
                    } else {                        //发布失败
                        String filterWord = "";
                        // Words are joined as 【a】、【b】 with no separator after the last one, so
                        // words x and y give 【x】、【y】. The result fills the string resource, and
                        // the dialog stays open so the text can be edited.
                        if (r.getFilterWords() != null && r.getFilterWords().length > 0) {
                            filterView.setVisibility(View.VISIBLE);
                            for (int j = 0; j < r.getFilterWords().length; j++) {
                                if (j == (r.getFilterWords().length - 1)) {
                                    filterWord = filterWord + "【" + r.getFilterWords()[j] + "】";
                                } else {
                                    filterWord = filterWord + "【" + r.getFilterWords()[j] + "】、";
                                }

                            }
                            filterView.setText(ctx.getString(R.string.home_pop_nb_comment_filter_words, filterWord));
                        } else {
                            // A failure without filter words runs dismiss and shows the server message
                            // only when non-empty.
                            dismiss();
                            filterView.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(r.getMessage())) {
                                ToastUtil.makeText(ctx, r.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Arguments overwrite the fields here, so a fragment rebuilt by the system gets its
            // values back even though its fields started at defaults.
            commentType = args.getInt("commentType");
            itemId = args.getString("itemId");
            itemType = args.getString("itemType");
            anonymous = args.getBoolean("anonymous");
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Gravity is set through the window attributes so the dialog is centered.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * Receives the created thread together with the type and anonymous flag given to newInstance.
     */
    public interface CommentListener {
        void onCommentPosted(ArticleThread articleThread, int commentType, boolean anonymous);
    }
}
