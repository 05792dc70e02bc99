package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the Baidu search SDK's point of interest. The stand-in searches find none. */
public class PoiInfo implements Parcelable {
    /**
     * Only name and address exist here; the SDK's PoiInfo also has others, such as location.
     */
    public String name;
    public String address;

    public PoiInfo() {
    }

    protected PoiInfo(Parcel in) {
        name = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            return new PoiInfo(in);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
