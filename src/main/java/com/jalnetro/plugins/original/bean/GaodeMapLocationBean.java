/*
 * Carries a picked location's province, city, area, street address and coordinates, converts it to
 * and from a string-keyed map, and builds display names. fromMap copies only keys whose values are
 * non-null, so an absent key leaves that field null; toMap always writes all six keys, null values
 * included. The two name methods join the region parts in order and collapse a level that repeats
 * its neighbour, so a name is not doubled when the province and city are the same.
 */
package com.jalnetro.plugins.original.bean;

import gov.anzong.lunzi.util.AnzongStringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GaodeMapLocationBean implements Serializable {

    public String provinceName;
    public String cityName;
    public String areaName;

    public String address;

    public Double latitude;
    public Double longitude;

    /**
     * The map must not be null. Each present value is cast directly, so a latitude stored as an
     * Integer rather than a Double, or a name that is not a String, throws ClassCastException.
     */
    public static GaodeMapLocationBean fromMap(Map<String, Object> map) {
        GaodeMapLocationBean selectAddressBean = new GaodeMapLocationBean();
        if (map.get("provinceName") != null) {
            selectAddressBean.provinceName = (String) map.get("provinceName");
        }
        if (map.get("cityName") != null) {
            selectAddressBean.cityName = (String) map.get("cityName");
        }

        if (map.get("areaName") != null) {
            selectAddressBean.areaName = (String) map.get("areaName");
        }

        if (map.get("address") != null) {
            selectAddressBean.address = (String) map.get("address");
        }

        if (map.get("latitude") != null) {
            selectAddressBean.latitude = (Double) map.get("latitude");
        }
        if (map.get("longitude") != null) {
            selectAddressBean.longitude = (Double) map.get("longitude");
        }

        return selectAddressBean;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("provinceName", provinceName);
        map.put("cityName", cityName);
        map.put("areaName", areaName);
        map.put("address", address);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        return map;
    }

    /**
     * 全地址名称，得到省市区
     */
    public String getFullAreaName() {
        // The province equals the city here, so the province is dropped: province "X", city "X",
        // area "Y" gives "XY" instead of "XXY".
        if (!AnzongStringUtils.isBlank(provinceName) && !AnzongStringUtils.isBlank(cityName) && provinceName.equals(cityName)) {
            return cityName + AnzongStringUtils.nullStrToEmpty(areaName);
        } else if (!AnzongStringUtils.isBlank(cityName) && !AnzongStringUtils.isBlank(areaName) && areaName.equals(cityName)) {
            return AnzongStringUtils.nullStrToEmpty(provinceName) + cityName;
        } else {
            // In every other case the three parts are joined in order, each passed through
            // nullStrToEmpty first.
            return AnzongStringUtils.nullStrToEmpty(provinceName) + AnzongStringUtils.nullStrToEmpty(cityName) + AnzongStringUtils.nullStrToEmpty(areaName);
        }

    }

    /**
     * 获取省市地址
     */
    public String getProvinceCityName() {
        // The same collapse rule as getFullAreaName: province "X" with city "X" gives "X",
        // otherwise the province and city are joined.
        if (!AnzongStringUtils.isBlank(provinceName) && !AnzongStringUtils.isBlank(cityName) && provinceName.equals(cityName)) {
            return cityName;
        }
        return AnzongStringUtils.nullStrToEmpty(provinceName) + AnzongStringUtils.nullStrToEmpty(cityName);
    }
}
