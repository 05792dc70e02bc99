/*
 * Holds the parsed address list reply: a head and a body whose moreAddress list holds entries of
 * name, phone and address. Each entry is Parcelable, so one entry or a whole list can go into an
 * Intent's extras. The entry's fields are private with getters only, and the CREATOR is the only
 * code shown that sets them.
 */
package com.daldavan.pekinghandline.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Address list reply; its entries travel between screens as parcelables ("moreAddress",
 * "oneAddress").
 */
public class AddressClass {

    public BaseResponseHead head;
    public BodyBean body;

    public static class BodyBean {
        /**
         * A public field; it is null when the reply had no list, so callers check it before use.
         */
        public ArrayList<MoreAddressBean> moreAddress;

        public static class MoreAddressBean implements Parcelable {
            private String name;
            private String phone;
            private String address;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddress() {
                return address;
            }

            @Override
            public int describeContents() {
                // Returns 0 because the parcel carries only strings and no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order (name, phone, address) must match the read order in
                // createFromParcel. Adding a field means adding it at the same place in both, or
                // the values land in the wrong fields.
                dest.writeString(name);
                dest.writeString(phone);
                dest.writeString(address);
            }

            public static final Creator<MoreAddressBean> CREATOR = new Creator<MoreAddressBean>() {
                @Override
                public MoreAddressBean createFromParcel(Parcel in) {
                    MoreAddressBean bean = new MoreAddressBean();
                    bean.name = in.readString();
                    bean.phone = in.readString();
                    bean.address = in.readString();
                    return bean;
                }

                @Override
                public MoreAddressBean[] newArray(int size) {
                    // Needed by Parcel to rebuild arrays of entries; it only allocates, and the
                    // slots start out null.
                    return new MoreAddressBean[size];
                }
            };
        }
    }
}
