/*
 * Shows one settings row per LoginParams. The row puts account in the title, password in the
 * description, and remembered into both the switch state and an open/close text. Rows with
 * loginType 11 or 32 show that text in place of the switch. setItems replaces the whole list and
 * refreshes it. A tap on either the row or its switch reports that row's item and layout position
 * to the OnItemClickListener.
 */
package app.messagesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.UPSwitchView;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.List;

import app.user.model.LoginParams;

/**
 * 消息推送，消息设置Adapter
 *
 */
public class MessageSettingsAdapter extends RecyclerView.Adapter<MessageSettingsAdapter.ItemHolder> {

    /**
     * The adapter owns this list. setItems copies the caller's entries into it, so later changes
     * to the caller's list do not show until setItems is called again.
     */
    private List<LoginParams> items = new ArrayList<>();

    private OnItemClickListener listener;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The inflater passed in is reused by onCreateViewHolder for every row.
     */
    public MessageSettingsAdapter(OnItemClickListener listener, LayoutInflater cachedInflater, Context context) {
        this.listener = listener;
        this.inflater = cachedInflater;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        LoginParams item = items.get(position);
        holder.title.setText(item.account);
        holder.desc.setText(item.password);
        holder.switchView.setChecked(item.remembered);
        // The text is set on every bind, even when it ends up hidden, so it always matches
        // remembered whenever a type 11 or 32 row shows it.
        holder.immunityTime.setText(item.remembered?context.getResources().getString(R.string.up_message_activity_settings_open):context.getResources().getString(R.string.up_message_activity_settings_close));

        // types 11 and 32 show a status text instead of the switch
        boolean isState = item.loginType == 11 || item.loginType == 32 ;
        // Both visibilities are reset on every bind because holders are recycled. Without this, a
        // holder last used for a status row would keep its switch hidden on its next row.
        holder.immunityTime.setVisibility(isState ? View.VISIBLE : View.GONE);
        holder.switchView.setVisibility(isState ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.up_message_settings_item, parent, false);
        return new ItemHolder(view);
    }

    /**
     * 替换
     *
     * @param items 选项列表
     */
    public void setItems(List<LoginParams> items) {
        // The list is cleared first. A null or empty argument therefore leaves the adapter empty,
        // and the notify below still runs, so the list goes blank.
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        // The whole list is redrawn, with no per-item change notifications.
        notifyDataSetChanged();
    }

    /**
     * 选项点击事件的回调
     */
    public interface OnItemClickListener {
        void onItemClick(LoginParams params, int position);
    }

    /**
     * 选项ViewHolder
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title, desc,immunityTime;
        private UPSwitchView switchView;

        private ItemHolder(View itemView) {
            super(itemView);
            // The row and the switch share this one handler, so tapping the switch also reports a
            // row click.
            itemView.setOnClickListener(this);
            title = itemView.findViewById(R.id.up_message_settings_item_title);
            desc = itemView.findViewById(R.id.up_message_settings_item_desc);
            switchView = itemView.findViewById(R.id.up_message_settings_item_switch);
            immunityTime = itemView.findViewById(R.id.up_message_settings_item_immunity_time);
            switchView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Uses the layout position at the moment of the click. Right after setItems, and
                // before the next layout pass, this can differ from the adapter position.
                listener.onItemClick(items.get(getLayoutPosition()), getLayoutPosition());
            }
        }
    }
}
