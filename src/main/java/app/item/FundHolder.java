package app.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.AppUtils;
import app.market.data.StockData;
import app.market.ui3.SearchThemeStrings;
import app.market.ui3.ViewIds;
import app.optional.OptionalManager;
import app.ui3.SecretConfig;
import app.user.GroupManager;
import app.user.ResultCallback2;
import model2.StockBase;
import ui.input.StockNameMasker;
import app.toast.ToastUtil;

public class FundHolder extends SpanHolder<StockData> implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView codeView;
    private TextView subscribeView;
    private StockData data;
    private String label;

    public FundHolder(View parent, Listener listener) {
        super(parent, listener);
        Context context = parent.getContext();
        label = context.getString(SearchThemeStrings.maskSuffix);
        iconView = (ImageView) parent.findViewById(ViewIds.fundIcon);
        nameView = (TextView) parent.findViewById(ViewIds.fundName);
        codeView = (TextView) parent.findViewById(ViewIds.fundCode);
        subscribeView = (TextView) parent.findViewById(ViewIds.fundSubscribe);
        subscribeView.setOnClickListener(this);
        parent.setOnClickListener(this);
    }

    private void subscribe(Context context, StockData stockData) {
        OptionalManager.addOptional(context, stockData.market, stockData.code, stockData.name,new ResultCallback2(){
            @Override
            public void onResult(int errcode) {
                if (listener != null && !listener.isAlive()) {
                    return;
                }
                if(errcode==0) {
                    subscribeView.setSelected(true);
                    subscribeView.setText(SearchThemeStrings.subscribedText);
                    if (listener != null) {
                        listener.onAdd(stockData);
                    }
                }else{
                    if(errcode == -1){
                        ToastUtil.makeText(context, SearchThemeStrings.subscribeFailed, Toast.LENGTH_SHORT).show();
                    }else if(errcode == -2) {
                        ToastUtil.makeText(context, SearchThemeStrings.subscribeLimitReached, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void unsubscribe(Context context, StockData stockData) {
        GroupManager.removeFromGroup(context,stockData.market, stockData.code,new ResultCallback2(){
            @Override
            public void onResult(int errcode) {
                if (listener != null && !listener.isAlive()) {
                    return;
                }
                int errStrId = SearchThemeStrings.unsubscribeFailed;
                if(errcode==0) {
                    subscribeView.setSelected(false);
                    subscribeView.setText(SearchThemeStrings.unsubscribedText);
                    errStrId = SearchThemeStrings.unsubscribeSucceeded;
                }
                ToastUtil.makeText(context, errStrId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void bind(StockData stock) {
        data = stock;
        Context context = itemView.getContext();
        if (stock == null) {
            nameView.setText("--");
            codeView.setText("--");
        } else {
            String name;
            if (StockNameMasker.isNormalStock(stock)) {
                name = TextUtils.isEmpty(stock.name) ? null : stock.name + label;
            } else {
                name = stock.name;
            }
            name = AppUtils.maskSensitive(name);
            StockData.StockInfo2 info = stock.info;
            if (info != null) {
                if (info.infoFlag == 0) {
                    nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                    if (TextUtils.isEmpty(stock.code)) {
                        codeView.setText("--");
                    } else {
                        SpannableString sp = new SpannableString(stock.code);
                        ForegroundColorSpan span = new ForegroundColorSpan(StockNameMasker.getSecondaryColor(context));
                        sp.setSpan(span, info.sector, info.industry + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        CharSequence text = !SecretConfig.liveMode ? sp : "******";
                        codeView.setText(text);
                    }
                } else {
                    if (TextUtils.isEmpty(name)) {
                        nameView.setText("--");
                    } else {
                        SpannableString sp = new SpannableString(name);
                        ForegroundColorSpan span = new ForegroundColorSpan(StockNameMasker.getSecondaryColor(context));
                        sp.setSpan(span, info.sector, info.industry + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nameView.setText(sp);
                    }
                    String source = TextUtils.isEmpty(stock.code) ? "--" : stock.code;
                    source = AppUtils.maskOrDefault(source, "******");
                    codeView.setText(source);
                }
            } else {
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
                String source = TextUtils.isEmpty(stock.code) ? "--" : stock.code;
                source = AppUtils.maskOrDefault(source, "******");
                codeView.setText(source);
            }
        }

        Drawable drawable = StockNameMasker.getTypeIcon(context, stock == null ? 0 : stock.market,
                stock == null ? 0 : stock.subType);
        if (drawable == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(drawable);
            iconView.setVisibility(View.VISIBLE);
        }

        boolean hasButton = listener == null ? false : listener.canShowButton();
        if (stock == null || hasButton) {
            subscribeView.setVisibility(View.GONE);
        } else {
            boolean subscribed = GroupManager.isInGroup(context, stock.market, stock.code);
            subscribeView.setSelected(subscribed);
            subscribeView.setText(subscribed ? SearchThemeStrings.subscribedText : SearchThemeStrings.unsubscribedText);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (v == subscribeView) {
            StockBase stock = data;
            if (stock != null) {
                if (GroupManager.isInGroup(context, stock.market, stock.code)) {
                    unsubscribe(context, data);
                } else {
                    subscribe(context, data);
                }
            }
        } else if (v == itemView) {
            StockData stock = data;
            if (stock != null && listener != null) {
                listener.onItemClick(stock);
            }
        }
    }
}
