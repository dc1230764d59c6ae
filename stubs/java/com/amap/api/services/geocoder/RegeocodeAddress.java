// Stand-in for AMap's search SDK (not served): the address of a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String province, city, district, formatAddress;

    RegeocodeAddress(String province, String city, String district, String name) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.formatAddress = getCountry() + province + (city.equals(province) ? "" : city) + district + name;
    }

    /**
     * The country is fixed here, while the SDK returns the one the service found.
     */
    public String getCountry() { return "中国"; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getFormatAddress() { return formatAddress; }
}
