package app.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.callback.Presenter;
import app.ui3.BaseFragment;

/**
 * Stand-in for the short-term home's fifth and sixth module cards (market_home_fragment): the page
 * starts and stops them as presenters, but their own views are not in this tree, so the card
 * stays hidden and does nothing.
 */
public class MarketHomeCardView extends View implements Presenter<BaseFragment> {

    public MarketHomeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    @Override
    public void init(BaseFragment fragment) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }
}
