/*
 * Shows the flow page built from the KhDataBean passed under "data" in the launching intent as
 * soon as the activity is created. Unlike EssenceKhActivity, it requests no permissions itself and
 * passes the page to showPage as is.
 */
package cn.com.solrinix.kaihu.activity;

import android.os.Bundle;

import kaihu.sdk.android.generated.res.ViewIds;
import kaihu.sdk.android.generated.res.LayoutIds;

import cn.com.solrinix.kaihu.BaseActivity;
import cn.com.solrinix.kaihu.flow.page.KhFlowPage;
import cn.com.solrinix.kaihu.h5request.KhDataBean;

public class RecordVideoActivity extends BaseActivity {

    private KhFlowPage page;
    private KhDataBean khData;

    private KhFlowPage createPage() {
        return khData.createFlowPage();
    }

    private void initPage() {
        page = createPage();
    }

    private void startPage() {
        initPage();
        showPage(ViewIds.fragmentContainer, page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.pageContainer);
        khData = getIntent().getExtras().getParcelable("data");
        startPage();
    }
}
