/*
 * Carries the start, via and end coordinate lists for one driving route and lets them travel
 * through a Parcel. toString gives a one-line log summary of the lists.
 */
package com.jalnetro.ywt.activity.navi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class NaviPointBean implements Parcelable {
    public List<NaviLatLng> startList;//导航起点的列表
    public List<NaviLatLng> throughList; //途经点的列表
    public List<NaviLatLng> endList;  //导航终点或终点列表

    public NaviPointBean(List<NaviLatLng> startList, List<NaviLatLng> throughList, List<NaviLatLng> endList) {
        this.startList = startList;
        this.throughList = throughList;
        this.endList = endList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as through, end, start; the Parcel constructor must read in exactly this order
        // or the lists land in the wrong fields. A null list is written as a marker and comes back
        // as null.
        dest.writeTypedList(throughList);
        dest.writeTypedList(endList);
        dest.writeTypedList(startList);
    }

    protected NaviPointBean(Parcel in) {
        throughList = in.createTypedArrayList(NaviLatLng.CREATOR);
        endList = in.createTypedArrayList(NaviLatLng.CREATOR);
        startList = in.createTypedArrayList(NaviLatLng.CREATOR);
    }

    public static final Creator<NaviPointBean> CREATOR = new Creator<NaviPointBean>() {
        @Override
        public NaviPointBean createFromParcel(Parcel in) {
            return new NaviPointBean(in);
        }

        @Override
        public NaviPointBean[] newArray(int size) {
            return new NaviPointBean[size];
        }
    };

    @Override
    public String toString() {
        // Only the first point of each list is shown, and a null or empty list prints as "null/0".
        // A list of three points and a list of one therefore look alike in the log.
        String log = "";

        if (startList == null || startList.size() == 0) {
            log = log + "StartList:null/" + 0 + "===============";
        } else {
            log = log + "StartList:" + startList.get(0).toString() + "===============";
        }

        if (throughList == null || throughList.size() == 0) {
            log = log + "ThroughList:null/" + 0 + "===============";
        } else {
            log = log + "ThroughList:" + throughList.get(0).toString() + "===============";
        }

        if (endList == null || endList.size() == 0) {
            log = log + "EndList:null/" + 0 + "===============";
        } else {
            log = log + "EndList:" + endList.get(0).toString() + "===============";
        }

        return log;
    }
}
