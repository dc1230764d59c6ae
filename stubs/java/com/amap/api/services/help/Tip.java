// Stand-in for AMap's search SDK (not served): one input tip.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private final String name, district;
    private final LatLonPoint point;

    public Tip(String name, String district, LatLonPoint point) {
        this.name = name;
        this.district = district;
        this.point = point;
    }

    public String getName() { return name; }

    /** Province, city and district, e.g. 浙江省杭州市西湖区 or 北京市海淀区. */
    public String getDistrict() { return district; }
    public LatLonPoint getPoint() { return point; }

    @Override
    public String toString() {
        return name + " (" + district + ")";
    }
}
