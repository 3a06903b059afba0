/*
 * Carries an order to the pay screen through a Parcel. writeToParcel and the Parcel constructor
 * handle the seven fields in the same order, and CREATOR lets the platform rebuild the object from
 * an Intent or Bundle. A new field must be added at the same position in both, or every later
 * field is read shifted.
 */
package com.velrodor.user.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order the pay screen shows and pays: orderType 1 a privilege order (price per days),
 * 2 an advisor order.
 */
public class OrderPayEntity implements Parcelable {
    public String orderId;
    public String title;
    public float price;
    public String imgUrl;
    public int days;
    public int orderType;
    /**
     * A local drawable id used when the order has no image URL; it is 0 when unset.
     */
    public int iconResId;

    public OrderPayEntity() {
    }

    protected OrderPayEntity(Parcel in) {
        orderId = in.readString();
        title = in.readString();
        price = in.readFloat();
        imgUrl = in.readString();
        days = in.readInt();
        orderType = in.readInt();
        iconResId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(title);
        dest.writeFloat(price);
        dest.writeString(imgUrl);
        dest.writeInt(days);
        dest.writeInt(orderType);
        dest.writeInt(iconResId);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    public static final Creator<OrderPayEntity> CREATOR = new Creator<OrderPayEntity>() {
        @Override
        public OrderPayEntity createFromParcel(Parcel in) {
            return new OrderPayEntity(in);
        }

        @Override
        public OrderPayEntity[] newArray(int size) {
            return new OrderPayEntity[size];
        }
    };
}
