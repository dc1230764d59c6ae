/*
 * Backs a list of input tips, showing each tip's name and district in an item_select_area row. The
 * presenter only supplies the activity used to inflate rows. New results arrive through setData,
 * which also refreshes the list.
 */
package com.jalnetro.ywt.activity.address.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.jalnetro.plugins.original.R;
import com.jalnetro.ywt.activity.address.presenter.SelectAddressViaGaodeActivityPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址输入提示列表
 */
public class SelectAreaAdapter extends BaseAdapter {
    private final SelectAddressViaGaodeActivityPresenter mPresenter;
    /**
     * Starts empty, so getCount is 0 before any data arrives.
     */
    private List<Tip> mData = new ArrayList<>();

    public SelectAreaAdapter(SelectAddressViaGaodeActivityPresenter presenter) {
        mPresenter = presenter;
    }

    public void setData(List<Tip> data) {
        // A null list is swapped for an empty one. A non-null list is kept by reference, not
        // copied.
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Tip getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids do not stay fixed when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled row is passed in. A reused row is refilled below
        // with the tip at this position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mPresenter.getBaseActivity()).inflate(R.layout.item_select_area, parent, false);
        }
        Tip tip = getItem(position);
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(tip.getName());
        ((TextView) convertView.findViewById(R.id.district_tv)).setText(tip.getDistrict());
        return convertView;
    }
}
