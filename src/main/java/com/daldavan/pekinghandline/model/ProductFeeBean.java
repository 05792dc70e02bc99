/*
 * Carries a fee and info string pair through Android Parcels: writeToParcel writes the two
 * strings, and the protected Parcel constructor, reached through CREATOR, reads them back.
 */
package com.daldavan.pekinghandline.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductFeeBean implements Parcelable {
    private String fee;
    private String info;

    /**
     * Reads fee then info, matching the write order in writeToParcel; changing the order on one
     * side alone would put each value into the other field.
     */
    protected ProductFeeBean(Parcel in) {
        fee = in.readString();
        info = in.readString();
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fee);
        dest.writeString(info);
    }

    @Override
    public int describeContents() {
        // 0 declares no special objects, such as file descriptors, in the parcel.
        return 0;
    }

    public static final Creator<ProductFeeBean> CREATOR = new Creator<ProductFeeBean>() {
        @Override
        public ProductFeeBean createFromParcel(Parcel in) {
            return new ProductFeeBean(in);
        }

        @Override
        public ProductFeeBean[] newArray(int size) {
            return new ProductFeeBean[size];
        }
    };
}
