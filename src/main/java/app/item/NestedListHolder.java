package app.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.market.ui3.SearchThemeLayouts;
import app.market.ui3.ViewIds;
import com.velrodor.common.widget.UPAdapterListView2;
import search.result.AdviserInfo;
import search.result.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 内嵌列表项ViewHolder，用于显示嵌套的列表
 */
public class NestedListHolder extends SpanHolder<SearchItem> {
    // 内嵌列表适配器
    private ItemAdapter listAdapter;

    /**
     * 内嵌列表适配器，用于管理内嵌列表项的数据展示
     */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // 数据列表
        private List<AdviserInfo> items = new ArrayList<>();

        /**
         * 设置列表数据
         * @param items 要设置的数据列表
         */
        void setItems(List<AdviserInfo> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        /**
         * 获取列表总数
         * @return 列表总数
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * 绑定数据到ViewHolder
         * @param holder 要绑定数据的ViewHolder
         * @param position 数据在列表中的位置
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            QuoteHolder qt = (QuoteHolder) holder;
            AdviserInfo item = items.get(position);
            qt.bind(item);
        }

        /**
         * 创建ViewHolder
         * @param parent 父容器
         * @param viewType 视图类型
         * @return 新创建的ViewHolder
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(SearchThemeLayouts.quoteLayout, parent, false);
            RecyclerView.ViewHolder holder = new QuoteHolder(view, listener);
            return holder;
        }
    }

    /**
     * 构造函数，初始化内嵌列表视图和适配器
     * @param parent 列表项视图，包含内嵌列表
     * @param listener 操作监听器
     */
    public NestedListHolder(View parent, Listener listener) {
        super(parent, listener);
        UPAdapterListView2 listView = (UPAdapterListView2) parent.findViewById(ViewIds.nestedList);
        listAdapter = new ItemAdapter();
        listView.setAdapter(listAdapter);
    }

    /**
     * 绑定搜索项数据到内嵌列表
     * @param item 搜索结果项，包含要显示的数据
     */
    public void bind(SearchItem item) {
        listAdapter.setItems(item == null ? null : item.advisers);
    }
}
