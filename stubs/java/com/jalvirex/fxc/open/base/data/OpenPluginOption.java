package com.jalvirex.fxc.open.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvirex.fxc.open.base.common.BaseConstant;

/**
 * Stand-in for the account-opening SDK's page options (not on Maven Central): how the H5 screen
 * shows its title bar and status bar, handed to it in the Intent by the SDK's launcher.
 */
public class OpenPluginOption implements Parcelable {
    private String moduleName = BaseConstant.OPEN_MODEL_NAME;
    private String title;
    private String titleColor;
    private String btnColor;
    private String statusColor;
    private String statusStyle;
    private boolean closeTopView;
    private boolean tkH5;
    private boolean useFullScreenH5;
    private boolean changeTitle;
    private boolean showBackBtn;
    private boolean showCloseBtn;

    public OpenPluginOption() {
    }

    protected OpenPluginOption(Parcel in) {
        moduleName = in.readString();
        title = in.readString();
        titleColor = in.readString();
        btnColor = in.readString();
        statusColor = in.readString();
        statusStyle = in.readString();
        boolean[] flags = new boolean[6];
        in.readBooleanArray(flags);
        closeTopView = flags[0];
        tkH5 = flags[1];
        useFullScreenH5 = flags[2];
        changeTitle = flags[3];
        showBackBtn = flags[4];
        showCloseBtn = flags[5];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleName);
        dest.writeString(title);
        dest.writeString(titleColor);
        dest.writeString(btnColor);
        dest.writeString(statusColor);
        dest.writeString(statusStyle);
        dest.writeBooleanArray(new boolean[]{closeTopView, tkH5, useFullScreenH5, changeTitle, showBackBtn, showCloseBtn});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OpenPluginOption> CREATOR = new Creator<OpenPluginOption>() {
        @Override
        public OpenPluginOption createFromParcel(Parcel in) {
            return new OpenPluginOption(in);
        }

        @Override
        public OpenPluginOption[] newArray(int size) {
            return new OpenPluginOption[size];
        }
    };

    public String getModuleName() {
        return moduleName;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getStatusStyle() {
        return statusStyle;
    }

    public boolean isCloseTopView() {
        return closeTopView;
    }

    public boolean isTKH5() {
        return tkH5;
    }

    public boolean isUseFullScreenH5() {
        return useFullScreenH5;
    }

    public boolean isChangeTitle() {
        return changeTitle;
    }

    public boolean isShowBackBtn() {
        return showBackBtn;
    }

    public boolean isShowCloseBtn() {
        return showCloseBtn;
    }
}
