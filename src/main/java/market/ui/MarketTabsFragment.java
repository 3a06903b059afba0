/*
 * Runs two tab strips, each switching child pages inside its own container. The top strip switches
 * between two trend pages created with 100 and 101. The bottom strip switches among four
 * MoneyFlowFragment pages, which get types 1 to 4 as arguments. Tabs are built from string arrays,
 * and selecting one marks it selected and calls a show method. That method detaches the current
 * page and attaches or adds the chosen one, tracked through topIndex and bottomIndex. setPageStock
 * forwards the stock to all six pages, whether shown or not.
 */
package market.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.market.data.StockData;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.CallbackBaseActivity;

public class MarketTabsFragment extends CallbackBaseActivity {
	/**
	 * Pages are created when the fragment is constructed, so setPageStock can reach them before
	 * initView runs.
	 */
	private CallbackBaseActivity[] pages = {
			StockTrendFragment2.newInstance(100),
			StockTrendFragment2.newInstance(101)
	};
	/**
	 * Holds one entry per top tab; the title array read in initTopTabs must not have more entries
	 * than this array.
	 */
	private TextView[] topTabs = new TextView[2];


	/**
	 * pageTypes[i] becomes the "type" argument of bottomPages[i], so the two arrays line up by
	 * index.
	 */
	private  int[] pageTypes = {1,2,3,4};
	private CallbackBaseActivity[] bottomPages = {
			new MoneyFlowFragment(),
			new MoneyFlowFragment(),
			new MoneyFlowFragment(),
			new MoneyFlowFragment()
	};
	private TextView[] bottomTabs = new TextView[4];


	/**
	 * -1 means no page is shown yet, so the first select never returns early and the show method
	 * has nothing to detach.
	 */
	private int topIndex = -1;
	private int bottomIndex = -1;
	
	/**
	 * Every tab in a strip receives the same LayoutParams instance, so all tabs in that strip
	 * share one size.
	 */
	private TextView createTab(Context context, Resources r, LinearLayout.LayoutParams lp){
		TextView t= new TextView(context);
		t.setLayoutParams(lp);
		t.setBackgroundResource(app.res.DrawableIds.tabBackground);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		t.setTextColor(r.getColorStateList(app.res.ResourceIds.tabTextColor));
		return t;
	}
	
	private void initBottomTabs(Context context, Resources r, View rootView){
		LinearLayout bottomLayout=(LinearLayout)rootView.findViewById(app.res.IdRes.bottomTabLayout);
		String[] bottomTexts=r.getStringArray(app.res.ArrayRes.bottomTabTitles);
		// Width 0 with weight 1 splits the strip evenly; four titles give each tab a quarter of
		// the width.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0,r.getDimensionPixelSize(app.res.DimenRes.tabHeight));
		lp.weight=1;
		TextView bottomTab;
		for(int i=0;i<bottomTexts.length;i++){
			bottomTab= createTab(context, r, lp);
			bottomTab.setText(bottomTexts[i]);
			bottomTab.setOnClickListener(bottomTabListener);
			bottomTabs[i]=bottomTab;
			bottomLayout.addView(bottomTab);
			Bundle args = new Bundle();
			args.putInt("type", pageTypes[i]);
			// Arguments are set before any bottom page is added, since selectBottomTab(0) only
			// runs after this loop ends.
			bottomPages[i].setArguments(args);
		}
		selectBottomTab(0);
	}

	private void initTopTabs(Context context, Resources r, View rootView) {
		LinearLayout topLayout=(LinearLayout)rootView.findViewById(app.res.IdRes.topTabLayout);
		String[] topTexts=r.getStringArray(app.res.ArrayRes.topTabTitles);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(r.getDimensionPixelSize(app.res.DimenRes.tabWidth),r.getDimensionPixelSize(DimenRes.tabHeight));
		TextView topTab;
		for(int i=0;i<topTexts.length;i++){
			topTab= createTab(context, r, lp);
			topTab.setText(topTexts[i]);
			topTab.setOnClickListener(topTabListener);
			topTabs[i]=topTab;
			topLayout.addView(topTab);
		}
		selectTopTab(0);
	}

	private  void showBottomPage(int index){
		FragmentTransaction t=getChildFragmentManager().beginTransaction();
		// Detaching keeps the fragment in the manager without its view, so selecting it again
		// re-attaches the same instance instead of adding a new one.
		Fragment hiding=bottomIndex<0?null:bottomPages[bottomIndex];
		Fragment showing=bottomPages[index];
		if(hiding!=null && hiding!=showing){
			if(hiding.isAdded()){
				t.detach(hiding);
			}
		}
		// A page shown before is detached and gets attached again; a page never shown is neither,
		// so it is added to the container for the first time.
		if(showing.isDetached()){
			t.attach(showing);
		}else{
			if(!showing.isAdded()){
				t.add(app.res.IdRes.bottomContainer,showing);
			}
		}
		t.commitAllowingStateLoss();
		// The index is recorded after the commit, so the next call knows which page to detach.
		bottomIndex=index;
	}

	private  void showTopPage(int index){
		FragmentTransaction t=getChildFragmentManager().beginTransaction();
		Fragment hiding=topIndex<0?null:pages[topIndex];
		Fragment showing=pages[index];
		if(hiding!=null && hiding!=showing){
			if(hiding.isAdded()){
				t.detach(hiding);
			}
		}
		if(showing.isDetached()){
			t.attach(showing);
		}else{
			if(!showing.isAdded()){
				t.add(app.res.IdRes.topContainer,showing);
			}
		}
		t.commitAllowingStateLoss();
		topIndex=index;
	}

	private void selectBottomTab(int index){
		// Tapping the tab that is already selected changes nothing.
		if(bottomIndex==index){
			return;
		}
		for(int i=0;i<bottomTabs.length;i++){
			if(i==index){
				bottomTabs[i].setSelected(true);
			}else{
				bottomTabs[i].setSelected(false);
			}
		}
		showBottomPage(index);
	}

	private void selectTopTab(int index){
		if(topIndex==index){
			return;
		}

		for(int i=0;i<topTabs.length;i++){
			if(i==index){
			 topTabs[i].setSelected(true);
			}else{
				topTabs[i].setSelected(false);
			}
		}
		showTopPage(index);
	}

	/**
	 * Maps the clicked view to its tab index by identity against the stored tab views.
	 */
	private View.OnClickListener bottomTabListener = view -> {
        if(view==bottomTabs[0] ){
            selectBottomTab(0);
        }else if(view==bottomTabs[1] ){
            selectBottomTab(1);
        }else if(view==bottomTabs[2] ){
            selectBottomTab(2);
        }else if(view==bottomTabs[3] ){
			selectBottomTab(3);
        } else if(view==bottomTabs[4] ){
            selectBottomTab(4);
        }
    };

	private View.OnClickListener topTabListener = view -> {
        if(view==topTabs[0] ){
            selectTopTab(0);
        }else if(view==topTabs[1] ){
            selectTopTab(1);
        }
    };

	@Override
	public int getLayoutId() {
		return LayoutRes.marketTabsFragment;
	}

	@Override
	public String getPageNameFor(Context context) {
		return context.getString(StringRes.marketTabsTitle);
	}

	@Override
	public void initView(View rootView) {
		Context context = getContext();
		Resources r = getResources();
		initTopTabs(context, r, rootView);
		initBottomTabs(context, r, rootView);
	}

	@Override
	public void loadData(int flag) {

	}

	@Override
	public void onPauseHook() {

	}


	@Override
	public void setPageStock(StockData sd) {
		super.setPageStock(sd);
		// Hidden and detached pages receive the stock too, so they hold it when they are shown
		// later.
		for(CallbackBaseActivity p: pages){
			p.setPageStock(sd);
		}
		for(CallbackBaseActivity p: bottomPages){
			p.setPageStock(sd);
		}

	}
}
