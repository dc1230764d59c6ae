/*
 * View contract for an address picker, fed a detail address, an area name and AMap search tips.
 */
package com.jalnetro.ywt.activity.address.view;

import com.amap.api.services.help.Tip;
import com.jalnetro.ywt.base.classes.IBaseView;

import java.util.List;

public interface SelectAddressViaGaodeActivityView extends IBaseView {
    void setDetailAddress(String detailAddress);

    void setAreaName(String areaName);

    void showSearchList(List<Tip> list);
}
