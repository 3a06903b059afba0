package cn.com.solrinix.kaihu.flow.video;

import android.os.Bundle;

import cn.com.solrinix.kaihu.flow.page.KhFlowPage;
import cn.com.solrinix.kaihu.h5request.KhDataBean;

/** Stand-in for the SDK's video step: the bean comes under "RECORDVIDEO"; shows the text to read. */
public class VideoFlowPage extends KhFlowPage {

    public VideoFlowPage(Bundle extras) {
        super(extras);
    }

    @Override
    public String getTipsText() {
        KhDataBean bean = getArguments() == null ? null : (KhDataBean) getArguments().getParcelable("RECORDVIDEO");
        if (bean == null) {
            return null;
        }
        return bean.getVideoText() == null ? bean.getTipsText() : bean.getTipsText() + "\n" + bean.getVideoText();
    }
}
