/*
 * Shows the flow page described by the KhDataBean passed under "data" in the launching intent,
 * once that bean's permissions are granted. onCreate reads the bean. setUp then builds the page
 * before requesting the bean's permissions with its hint. A grant places the page in the fragment
 * container, and a denial finishes the activity.
 */
package cn.com.solrinix.kaihu;

import android.os.Bundle;

import kaihu.sdk.android.generated.res.ViewIds;
import kaihu.sdk.android.generated.res.LayoutIds;

import cn.com.solrinix.kaihu.flow.page.KhFlowPage;
import cn.com.solrinix.kaihu.permission.PermissionListener;
import cn.com.solrinix.kaihu.h5request.KhDataBean;

public class EssenceKhActivity extends BaseActivity {
    private String tag = getClass().getSimpleName();
    private KhDataBean khData;
    private KhFlowPage page;

    private void checkPermissions() {
        requestPermissions(khData.getPermissions(), khData.getHint(), new PermissionListener() {
            @Override
            public void onGranted(String[] permittedPermissions) {
                // createFlowPage returns null when the bean's type is -1, and then a grant shows
                // nothing.
                if (page != null)
                    showPage(ViewIds.fragmentContainer, page);
            }

            @Override
            public void onDenied() {
                finish();
            }
        });
    }

    private KhFlowPage createPage() {
        return khData.createFlowPage();
    }

    /**
     * The argument is the intent extras, not a saved state; a null bundle leaves khData unset.
     */
    private void readData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            khData = savedInstanceState.getParcelable("data");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.pageContainer);
        readData(getIntent().getExtras());
        setUpViews();
        setUp();
    }

    private void initPage() {
        page = createPage();
    }


    private void setUp() {
        initPage();
        checkPermissions();
    }

    private void setUpViews() {

    }
}
