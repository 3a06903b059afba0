/*
 * Shows a ranked list of Quote rows fetched through NiuSanApi.getSummaryList. The filter is built
 * from rankType (sent as the report date), the isMine flag (sent as the focused flag) and the sort
 * column and order reported by the header view. A sort change from the header, or a new rankType
 * while resumed, triggers the same loadData path. A reply refills the shared items list that
 * RankAdapter reads, and the fragment then shows content, empty or network-error state by toggling
 * three views. Each row holder binds one Quote and opens a page through AppRouter when tapped.
 */
package app.market;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.data.model.Quote;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui3.BaseFragment;

import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.view.MarketAINiuSanUserHeaderView;

import java.util.ArrayList;
import java.util.List;

import stock.niusan.convert.NiuSanApi;
import stock.niusan.convert.NiuSanFilter;
import stock.niusan.convert.NiuSanResultCallback;
import stock.niusan.convert.Result2;

import app.compat.ResourceUtils;

import user.UserManager;

import account.UserInfo2;

import com.velrodor.base.utils.NumberFormatter;

public class AiNiuSanRankFragment extends BaseFragment {

    private MarketAINiuSanUserHeaderView userHeader;
    private UPEmptyView emptyView;
    private View loadingView;
    private LinearLayout contentLayout;
    private RecyclerView recyclerView;
    private RankAdapter adapter;

    /**
     * Set only through newInstance. It picks the page title, requires a logged-in user before any
     * request, and is sent as the filter's focused flag.
     */
    private boolean isMine;
    /**
     * Starting sort column and order. initView pushes them into the header so its shown state
     * matches the first request; onSortChanged then replaces both.
     */
    private int sortField = 0;
    private int sortOrder = 2;
    /**
     * RankAdapter reads this list directly and keeps no copy. loadData clears and refills it in
     * place, so the adapter must be notified after each change.
     */
    private List<Quote> items = new ArrayList<>();
    /**
     * Sent both as the filter's report date and as the third argument to AppRouter when a row is
     * tapped.
     */
    public int rankType;

    //在获取到数据之后重置滚动位置
    private boolean scrollToTop = false;

    /**
     * Fields are set on the new instance before its view exists; initView and loadData read them
     * later.
     */
    public static AiNiuSanRankFragment newInstance(boolean isMine, int rankType) {
        AiNiuSanRankFragment tab = new AiNiuSanRankFragment();
        tab.isMine = isMine;
        tab.rankType = rankType;
        return tab;
    }

    public void setRankType(int rankType) {
        // Reloads only when the value really changes. When not resumed the new value is just
        // stored, and the next loadData call picks it up.
        if (this.rankType != rankType) {
            this.rankType = rankType;
            if(isResumedState()) {
                loadData();
            }
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public int getLayoutId() {
        return LayoutRes.aiNiuSanRankFragment;
    }

    @Override
    public String getPageNameFor(Context ctx) {
        if(!isMine){
            return ctx.getString(StringRes.aiNiuSanRankTitle);
        }else{
            return ctx.getString(StringRes.aiNiuSanMyRankTitle);
        }
    }

    @Override
    public void initView(View view) {
        contentLayout = view.findViewById(IdRes.aiNiuSanContent);
        userHeader = view.findViewById(IdRes.aiNiuSanUserHeader);
        // The header must receive the current sort before the callback is attached, so the arrows
        // it shows match the values used in the request.
        userHeader.setSort(sortField, sortOrder);
        userHeader.setAINiuSanUserSortCallback(new MarketAINiuSanUserHeaderView.SortCallback() {
            @Override
            public void onSortChanged(int field, int order) {
                sortField = field;
                sortOrder = order;
                // Lets the reload return to the first row. The flag is cleared only when a
                // non-empty reply arrives, so an empty or failed reply keeps it for the next one.
                scrollToTop = true;
                loadData();
            }
        });

        recyclerView = view.findViewById(IdRes.aiNiuSanList);
        recyclerView.addItemDecoration(new DividerDecoration(getContext()));
        adapter = new RankAdapter();
        recyclerView.setAdapter(adapter);

        emptyView = view.findViewById(IdRes.aiNiuSanEmptyView);
        loadingView = view.findViewById(IdRes.aiNiuSanLoading);
    }

    /**
     * The reason is ignored: every reload request from the base class runs the same fetch.
     */
    @Override
    public void loadData(int reason) {
        loadData();
    }

    private void loadData() {
        //查看"我的"列表时需要已登录用户
        if (isMine) {
            UserInfo2 user = UserManager.getUser(getContext());
            // Without a user no request is made. Old rows are cleared and the adapter notified
            // first, so rows from an earlier session do not linger under the empty view.
            if (user == null){
                items.clear();
                adapter.notifyDataSetChanged();
                //显示空视图
                showEmpty();
                return;
            }
        }
        NiuSanFilter filter = new NiuSanFilter();
        filter.setReportDate(rankType);
        filter.setFocused(isMine);
        filter.setColumn(sortField);
        filter.setSort(sortOrder);
        NiuSanApi.getSummaryList(getContext(), filter, new NiuSanResultCallback<List<Quote>>() {
            @Override
            public void onResult(Result2<List<Quote>> result) {
                // The reply can arrive after the fragment left the resumed state; it is then
                // dropped and no view is touched.
                if(!isResumedState()) return;
                if(result.isSuccess()){
                    List<Quote> data = result.getData();
                    // Old rows are cleared before the data is checked, so a successful reply
                    // replaces the list rather than appending to it.
                    items.clear();
                    if(data == null || data.isEmpty()){
                        showEmpty();
                    } else {
                        items.addAll(data);
                        showContent();
                        adapter.notifyDataSetChanged();
                        if(scrollToTop){
                            scrollToTop = false;
                            recyclerView.scrollToPosition(0);
                        }
                    }
                } else {
                    // On failure items is left as it was. The error view's retry button shows the
                    // loading view and calls loadData again.
                    showNetworkError();
                }
            }
        });
    }

    /**
     * Hides content and empty views; reached from the retry click in showNetworkError.
     */
    private void showLoading() {
        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showNetworkError() {
        contentLayout.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork,
                getString(StringRes.networkErrorText), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loadData();
                    }
                });
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        contentLayout.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * One row per entry of the outer items list; positions map directly to indexes in that list.
     */
    private class RankAdapter extends RecyclerView.Adapter<RankItemHolder> {

        @Override
        public RankItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RankItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.aiNiuSanRankItem, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RankItemHolder holder, int position) {
            // The position is passed so the holder can derive the 1-based rank shown in the row.
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Listens for clicks on the whole row and keeps the last bound Quote, so a tap opens the quote
     * now shown in the row.
     */
    private class RankItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Quote item;

        private TextView rankText;
        private TextView nameText;
        private ImageView trendIcon;
        private TextView volumeText;
        private TextView amountText;
        private UPAutoSizeTextView shareCountText;

        public RankItemHolder(@NonNull View itemView) {
            super(itemView);
            rankText = itemView.findViewById(IdRes.aiNiuSanItemRank);
            nameText = itemView.findViewById(IdRes.aiNiuSanItemName);
            trendIcon = itemView.findViewById(IdRes.aiNiuSanItemIcon);
            volumeText = itemView.findViewById(IdRes.aiNiuSanItemCount);
            amountText = itemView.findViewById(IdRes.aiNiuSanItemAmount);
            shareCountText = itemView.findViewById(IdRes.aiNiuSanItemShares);
            itemView.setOnClickListener(this);
        }

        public void bind(Quote item, int position) {
            this.item = item;
            // Example: position 0 gives rank 1, with the first-place background and white text;
            // position 3 gives rank 4, with the default background and colour. Every branch sets
            // both background and text colour because holders are recycled, and a row once bound
            // as rank 1 must lose that styling.
            int rankValue = position + 1;
            if (rankValue == 1) {
                rankText.setBackground(ResourceUtils.getDrawable(rankText.getContext(), DrawableIds.rankBgFirst));
                rankText.setTextColor(Color.WHITE);
            } else if (rankValue == 2) {
                rankText.setBackground(ResourceUtils.getDrawable(rankText.getContext(), DrawableIds.rankBgSecond));
                rankText.setTextColor(Color.WHITE);
            } else if (rankValue == 3) {
                rankText.setBackground(ResourceUtils.getDrawable(rankText.getContext(), DrawableIds.rankBgThird));
                rankText.setTextColor(Color.WHITE);
            } else {
                rankText.setBackground(ResourceUtils.getDrawable(rankText.getContext(), DrawableIds.rankBgDefault));
                rankText.setTextColor(ResourceUtils.getColor(rankText.getContext(), ResourceIds.rankTextDefault));
            }
            rankText.setText(String.valueOf(rankValue));

            // A null item or an empty name shows "--".
            String name = item == null ? null : item.name;
            nameText.setText(TextUtils.isEmpty(name) ? "--" : name);

            // The icon appears only for a logged-in user and a quote whose suspended flag is set.
            // INVISIBLE, not GONE, keeps the row layout from shifting.
            UserInfo2 user = UserManager.getUser(getContext());
            if (user != null) {
                boolean suspended = item != null && item.suspended;
                trendIcon.setVisibility(suspended ? View.VISIBLE : View.INVISIBLE);
            } else {
                trendIcon.setVisibility(View.INVISIBLE);
            }

            // lot is shown as a plain integer, and as 0 when there is no item.
            int volume = item == null ? 0 : item.lot;
            volumeText.setText(String.valueOf(volume));

            // price goes through NumberFormatter; a null item or an empty result shows "--".
            String amount = item == null ? null : NumberFormatter.format(item.price);
            amountText.setText(TextUtils.isEmpty(amount) ? "--" : amount);

            // prevClose is formatted the same way and gets the share unit "股" appended, but only
            // when there is a value to show.
            String shareCount = item == null ? null : NumberFormatter.format(item.prevClose);
            shareCountText.setText(TextUtils.isEmpty(shareCount) ? "--" : shareCount + "股");
        }

        @Override
        public void onClick(View v) {
            // Taps before any bind are ignored. The Quote's code and name and the fragment's
            // rankType are passed to the router.
            if (v == itemView && item != null) {
                AppRouter.openPathPage(v.getContext(),
                        item.code,
                        item.name,
                        rankType);

            }
        }

    }
}
