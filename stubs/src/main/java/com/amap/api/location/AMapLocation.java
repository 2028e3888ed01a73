// Stand-in for the AMap location SDK (com.amap.api.location), which is not served: only what the app calls.
package com.amap.api.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location fix with its administrative names. Intents carry it, so it keeps its own CREATOR.
 */
public class AMapLocation extends Location {

    private String province;
    private String city;
    private String district;

    AMapLocation(Location location, String province, String city, String district) {
        super(location);
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** The stand-in knows no point of interest, so the address of the fix stands for it. */
    public String getPoiName() {
        return city + district;
    }

    /** The stand-in's fixes always succeed: 0. */
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
    }

    public static final Parcelable.Creator<AMapLocation> CREATOR = new Parcelable.Creator<AMapLocation>() {
        @Override
        public AMapLocation createFromParcel(Parcel source) {
            return new AMapLocation(Location.CREATOR.createFromParcel(source), source.readString(), source.readString(), source.readString());
        }

        @Override
        public AMapLocation[] newArray(int size) {
            return new AMapLocation[size];
        }
    };
}
