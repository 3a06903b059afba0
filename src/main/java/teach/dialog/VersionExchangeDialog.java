/*
 * Lets the user pick one channel from a list and switch the app to it. The list, the adapter and
 * each row holder share the channels list and selectedChannel. The adapter preselects the current
 * channel, and a row tap moves the selection and redraws the rows. Confirm runs switchVersion,
 * which calls StockApi.addStock with the chosen channel. After a successful reply and a 500 ms
 * delay, it calls VersionSwitcher.showMessage. setChannels must run before initView, because the
 * adapter constructor reads the list to find the preselected row.
 */
package teach.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stock.StockApi;
import app.stock.StockOperationCallback;
import app.stock.StockResult;
import app.ui3.BaseDialogFragment;
import app.ui3.RegChannelManager;

import com.velrodor.common.VersionSwitcher;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.List;

import app.model.StockDetail;

import app.toast.ToastUtil;

import com.velrodor.base.utils.ScreenUtils;

public class VersionExchangeDialog extends BaseDialogFragment implements View.OnClickListener {

    private List<StockDetail.Channel> channels = new ArrayList<>();

    private StockDetail.Channel selectedChannel;

    private ChannelAdapter adapter;

    /**
     * Sets the channels before show so they exist when initView builds the adapter.
     */
    public static void show(List<StockDetail.Channel> channels, FragmentManager fm) {
        VersionExchangeDialog dialog = new VersionExchangeDialog();
        dialog.setChannels(channels);
        dialog.show(fm, "regchannel_exchange");
    }

    @Override
    public int getDialogWidth(Context context) {
        // Width is 80% of the screen: a 1080-pixel-wide screen gives an 864-pixel dialog.
        return (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.regchannel_exchange_dialog_view;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        view.findViewById(R.id.regchannel_exchange_confirm).setOnClickListener(this);
        view.findViewById(R.id.regchannel_exchange_cancel).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.regchannel_exchange_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPauseHook() {

    }

    /**
     * Disabling both buttons keeps a second confirm or a cancel from running while a switch
     * request is in flight.
     */
    private void setButtonsEnabled(boolean enabled) {
        contentView.findViewById(R.id.regchannel_exchange_confirm).setEnabled(enabled);
        contentView.findViewById(R.id.regchannel_exchange_cancel).setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        if (view.getId() == R.id.regchannel_exchange_confirm) {
            switchVersion(context);
        } else if (view.getId() == R.id.regchannel_exchange_cancel) {
            dismiss();
        }
    }

    public void setChannels(List<StockDetail.Channel> channels) {
        // A null argument leaves an empty list; otherwise the dialog holds the caller's list
        // itself, so the two share every later change.
        this.channels.clear();
        if (channels != null) {
            this.channels = channels;
        }
    }

    private void switchVersion(Context context) {
        // Both checks return after a toast, before any loading indicator or request starts.
        if (selectedChannel == null || TextUtils.isEmpty(selectedChannel.channelId)) {
            ToastUtil.makeText(context, "\u8bf7\u5148\u9009\u62e9\u4e00\u4e2a\u7248\u672c\uff01", Toast.LENGTH_SHORT).show();
            return;
        }
        // Choosing the channel that RegChannelManager already reports would change nothing, so no
        // request is sent.
        if (selectedChannel.channelId.equals(RegChannelManager.getChannel(context))) {
            ToastUtil.makeText(context, "\u60a8\u9009\u62e9\u7684\u662f\u5f53\u524d\u7248\u672c\uff0c\u8bf7\u9009\u62e9\u5176\u4ed6\u7248\u672c\u8fdb\u884c\u5207\u6362\uff01", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(context);
        // Buttons stay disabled while the request runs. The failure paths and a result that
        // arrives while not resumed re-enable them.
        setButtonsEnabled(false);
        // The id is copied into a final local, so the delayed step below uses the channel
        // confirmed here even if the selection changes later.
        final String id = selectedChannel.channelId;
        StockApi.addStock(context, id, selectedChannel.name, new StockOperationCallback() {
            @Override
            public void onResult(StockResult result) {
                // When isResumedState() is false, the result is dropped, but while still
                // attached the loading indicator is dismissed and the buttons are re-enabled.
                if (!isResumedState()) {
                    if (isAttachedState()) {
                        dismissLoading();
                        setButtonsEnabled(true);
                    }
                    return;
                }
                dismissLoading();
                if (result.isSuccess()) {
                    ToastUtil.makeText(getContext(), "\u7248\u672c\u5207\u6362\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
                    // The switch is delayed by 500 ms so the success toast can appear first; the
                    // resumed state is checked again because the dialog may have paused meanwhile.
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isResumedState()) {
                                return;
                            }
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                // On this path the buttons stay disabled.
                                VersionSwitcher.showMessage(activity, id);
                            } else {
                                setButtonsEnabled(true);
                                ToastUtil.makeText(getContext(), "\u53d1\u751f\u9519\u8bef\uff01", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 500L);
                } else {
                    setButtonsEnabled(true);
                    ToastUtil.makeText(getContext(), "\u5207\u6362\u7248\u672c\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class ChannelItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private StockDetail.Channel channel;

        private ImageView icon;

        private TextView textView;

        public ChannelItemHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.regchannel_exchange_item_icon);
            textView = (TextView) view.findViewById(R.id.regchannel_exchange_item_text);
            view.setOnClickListener(this);
        }

        public void bind(StockDetail.Channel channel) {
            this.channel = channel;
            // Selection is by object identity, so only the exact instance held in selectedChannel
            // shows the check icon.
            boolean selected = selectedChannel == channel;
            String text = channel == null ? null : channel.name;
            textView.setText(TextUtils.isEmpty(text) ? "--" : text);
            icon.setVisibility(selected ? View.VISIBLE : View.GONE);
            itemView.setSelected(selected);
        }

        @Override
        public void onClick(View view) {
            if (view == itemView) {
                // Tapping the row that is already selected does nothing; otherwise
                // notifyDataSetChanged redraws every row, which hides the old icon.
                if (selectedChannel != channel) {
                    selectedChannel = channel;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ChannelAdapter(Context context) {
            // The first non-empty channelId equal to the current channel becomes the selection;
            // with no match, selectedChannel stays as it was.
            String channelId = RegChannelManager.getChannel(context);
            for (StockDetail.Channel c : channels) {
                if (c != null && !TextUtils.isEmpty(c.channelId) && TextUtils.equals(c.channelId, channelId)) {
                    selectedChannel = c;
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ChannelItemHolder) holder).bind(channels.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChannelItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.regchannel_exchange_item_view, parent, false));
        }
    }
}
