/*
 * Shows a forum feed selected by a TagValues value, loaded through ForumRepository.fetchFeed and
 * applied only while the fragment is resumed. A non-empty result fills the HomeFeedAdapter and
 * shows the list. An empty result shows the data-empty view, and a failure with nothing shown
 * brings up a network error whose retry first shows the progress overlay. The fragment is also the
 * adapter's like handler: onStatusChanged sends markNewsRead for the tapped article and, on
 * success, marks it liked, increases its count and rebinds that row. A "more" footer opens the
 * section's more URL or a fallback.
 */
package app.home2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bar.model.BarArticleList;
import app.bar.model.BarArticleList.ArticleData;
import app.bar.model.BarArticleList.ArticleThread;
import app.bar.model.BarArticleList.CountData;
import app.bar.model.TagCategory.TagValues;
import app.forum.EventListener;
import app.forum.ForumRepository;
import app.forum.Result2;
import app.forum.ResultCallback;
import app.config.AppConfig2.Section;
import app.recycler.BaseHeaderFooterAdapter;
import app.toast.ToastUtil;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;

import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.teach.R;

import home.feed.HomeFeedAdapter;
import home.feed.TeachListAdapter;

import up.config.ConfigManager;

public class HomeNbFragment extends BaseFragment implements View.OnClickListener, EventListener {
    private UPEmptyView emptyView;
    private RecyclerView recyclerView;
    private FrameLayout progressBar;
    private LinearLayoutManager layoutManager;
    private HomeFeedAdapter adapter;
    private View footerView;

    /**
     * Passed unchanged to fetchFeed to select which feed is loaded.
     */
    private TagValues callback;
    /**
     * Read only for its moreUrl when the footer is tapped. A null config falls through to the
     * fallbacks.
     */
    private Section config;
    private String title;

    public static HomeNbFragment newInstance(Section config, String title, TagValues callback) {
        HomeNbFragment fragment = new HomeNbFragment();
        fragment.config = config;
        fragment.title = title;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_list_nb_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return title;
    }

    @Override
    public void initView(View contentView) {
        Context context = getContext();
        recyclerView = contentView.findViewById(R.id.home_list_nb_list);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter = new HomeFeedAdapter());
        // The feed adapter gets the child fragment manager to use for its own needs.
        adapter.setFragment(getChildFragmentManager());
        // Registers this fragment so the adapter reports like taps through onStatusChanged.
        adapter.setLikeHandler(this);
        emptyView = contentView.findViewById(R.id.home_list_nb_empty_view);
        progressBar = contentView.findViewById(R.id.home_list_nb_progress_bar_fl);

        // Inflated once and not attached here. loadData attaches or removes it for each result.
        footerView = LayoutInflater.from(context).inflate(R.layout.up_common_more_foot_view, recyclerView, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // Fallback chain: the section's moreUrl, then the ConfigManager tag, then
                // UrlConstants.markUrl, each used only if the one before is empty.
                String url = config == null ? null : config.moreUrl;
                if (TextUtils.isEmpty(url)) {
                    url = ConfigManager.getInstance(context).getTag();
                }
                SchemeUrlHandler.openUrl(context, TextUtils.isEmpty(url) ? UrlConstants.markUrl : url);
            }
        });
    }

    @Override
    public void loadData(int visibilityType) {
        loadData();
    }

    private void loadData() {
        // The result comes back asynchronously. Nothing is shown until it arrives, except the
        // overlay after a retry.
        ForumRepository.fetchFeed(getContext(), this.callback, new ResultCallback<BarArticleList>() {
            @Override
            public void onResult(Result2<BarArticleList> result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    BarArticleList data = result.getData();
                    // Null data, null items or an empty list all lead to the data-empty view. With
                    // four items the footer is removed, and with five it is attached.
                    if (data != null && data.items != null && data.items.size() > 0) {
                        adapter.setItems(data.items);
                        // The "more" footer only appears once the list holds at least five entries
                        adapter.setFooterView(data.items.size() >= 5 ? footerView : null);
                        showList();
                    } else {
                        showEmpty();
                    }
                } else {
                    // A failed refresh keeps rows that are already loaded. The error view appears
                    // only when the adapter is empty.
                    if (adapter.getItemCount() <= 0) {
                        showError();
                    }
                }
            }
        });
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        progressBar.setVisibility(View.GONE);
    }

    private void showError() {
        recyclerView.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.up_common_load_error_text), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is shown before the new request and is hidden again by showList,
                // showEmpty or showError.
                showLoading();
                loadData();
            }
        });
        progressBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onStatusChanged(int position, BaseHeaderFooterAdapter source) {
        // The position indexes the reporting adapter's own items. The feed adapter holds threads
        // whose article is used, the teach adapter holds article data directly, and any other
        // source is ignored.
        ArticleThread thread = null;
        ArticleData data = null;
        if (source instanceof HomeFeedAdapter) {
            thread = ((HomeFeedAdapter) source).getItems().get(position);
            if (thread == null) {
                return;
            }
            data = thread.article;
        } else if (source instanceof TeachListAdapter) {
            data = ((TeachListAdapter) source).getItems().get(position);
        }
        if (data != null) {
            // The progress overlay shows only while a like request is out.
            progressBar.setVisibility(View.VISIBLE);
            // Final copies so the anonymous callback can reach the thread and article.
            ArticleThread finalThread = thread;
            ArticleData finalData = data;
            // Sends markNewsRead with the article id, and the local state changes only on success.
            ForumRepository.markNewsRead(getContext(), data.articleId, new ResultCallback<Void>() {
                @Override
                public void onResult(Result2<Void> result) {
                    if (result.isSuccess()) {
                        CountData countData = finalData.count;
                        if (countData != null) {
                            // Marks the article as liked and raises likeCount by exactly one. A
                            // row without count data keeps its numbers but is still rebound.
                            countData.hasLike = true;
                            countData.likeCount++;
                        }
                        // Writes the same object back at its position before the row is rebound.
                        if (source instanceof HomeFeedAdapter) {
                            ((HomeFeedAdapter) source).getItems().set(position, finalThread);
                        } else if (source instanceof TeachListAdapter) {
                            ((TeachListAdapter) source).getItems().set(position, finalData);
                        }
                        // Only the affected row is rebound, not the whole list.
                        source.notifyItemChanged(position);
                    } else {
                        // On failure a toast appears only when the server message is non-empty.
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            ToastUtil.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The overlay is hidden after both success and failure.
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
