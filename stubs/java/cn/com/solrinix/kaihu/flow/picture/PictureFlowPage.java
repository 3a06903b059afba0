package cn.com.solrinix.kaihu.flow.picture;

import android.os.Bundle;

import cn.com.solrinix.kaihu.flow.page.KhFlowPage;
import cn.com.solrinix.kaihu.h5request.KhDataBean;

/** Stand-in for the SDK's picture step: the bean comes under "PICTRUEBEAN". */
public class PictureFlowPage extends KhFlowPage {

    public PictureFlowPage(Bundle extras) {
        super(extras);
    }

    @Override
    public String getTipsText() {
        KhDataBean bean = getArguments() == null ? null : (KhDataBean) getArguments().getParcelable("PICTRUEBEAN");
        return bean == null ? null : bean.getTipsText();
    }
}
