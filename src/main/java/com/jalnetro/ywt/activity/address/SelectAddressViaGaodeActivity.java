/*
 * Lets the user pick an address on an AMap map. The activity wires the views and forwards
 * lifecycle calls, and the presenter owns the GaodeMapLocationBean, the map and the searches,
 * calling back through setDetailAddress, setAreaName and showSearchList. The presenter must be
 * built in afterCreate before initView, because initView reads the bean to prefill the area and
 * detail fields. Typing in the detail field stores the text and starts a tip search, while picking
 * a tip or dragging the map rewrites the field. Saving checks the map centre, area and address,
 * then returns the bean as a result extra keyed by its simple class name.
 */
package com.jalnetro.ywt.activity.address;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.MapView;
import com.amap.api.services.help.Tip;
import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.jalnetro.plugins.original.R;
import com.jalnetro.plugins.original.bean.GaodeMapLocationBean;
import com.jalnetro.ywt.activity.address.adapter.SelectAreaAdapter;
import com.jalnetro.ywt.activity.address.presenter.SelectAddressViaGaodeActivityPresenter;
import com.jalnetro.ywt.activity.address.view.SelectAddressViaGaodeActivityView;
import com.jalnetro.ywt.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static gov.anzong.lunzi.util.AnzongStringUtils.isBlank;
import static gov.anzong.lunzi.util.AnzongStringUtils.nullStrToEmpty;

public class SelectAddressViaGaodeActivity extends BaseActivity<SelectAddressViaGaodeActivityPresenter> implements SelectAddressViaGaodeActivityView {
    //region View
    ImageButton backImageButton;
    TextView rightActionButton;
    ImageView reLocationImageView;

    /**
     * Set in initView and created with the saved state in afterCreate; the lifecycle overrides
     * below forward each callback to it.
     */
    MapView mMapView;//高德地图

    TextView areaTextView;
    EditText detailAddressEditText;
    LinearLayout searchLinearLayout;
    ListView addressGuessListView;
    //endregion

    //region
    TextWatcher detailAddressWatcher;
    //endregion

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_address_via_baidu;
    }

    @Override
    public void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);//用于透明竖状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //顶部文字颜色变为黑色
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Paints the status bar white with an alpha of 0, so the dark status text requested above
        // stays readable.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.white), 0);
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        //初始化Presenter
        mPresenter = new SelectAddressViaGaodeActivityPresenter(this, getIntent(), savedInstanceState);
        //初始化View
        initView();

        // The MapView gets its onCreate before the presenter calls getMap and styles the map; the
        // saved state handed in here pairs with onSaveInstanceState below.
        mMapView.onCreate(savedInstanceState);
        mPresenter.initGaodeMap(mMapView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        backImageButton = findViewById(R.id.close_btn);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightActionButton = findViewById(R.id.action_save);
        addressGuessListView = findViewById(R.id.address_guess_lv);

        mMapView = findViewById(R.id.amapView);
        reLocationImageView = findViewById(R.id.re_location_iv);
        // bindUntilEvent disposes the subscription on DESTROY. throttleFirst keeps only the first
        // tap in each 2-second window: taps at 0 s, 1 s and 2.5 s reach reLocation at 0 s and 2.5
        // s.
        RxView.clicks(reLocationImageView)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> mPresenter.reLocation());
        areaTextView = findViewById(R.id.area_tv);
        // The bean was restored from saved state or the launching intent; nullStrToEmpty shows
        // empty text in place of a null name.
        areaTextView.setText(nullStrToEmpty(mPresenter.getGaodeMapLocationBean().getFullAreaName()));
        detailAddressEditText = findViewById(R.id.detail_address_et);
        detailAddressEditText.setText(nullStrToEmpty(mPresenter.getGaodeMapLocationBean().address));
        // The watcher is attached after the prefill, so setting the initial text neither writes
        // back to the bean nor starts a tip search.
        detailAddressEditText.addTextChangedListener(getDetailAddressWatcher());

        // A 4-second throttle keeps a double tap from running the checks and finishing twice.
        RxView.clicks(rightActionButton)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .throttleFirst(4, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> saveDataAndBack());

        searchLinearLayout = findViewById(R.id.search_ll);
        // The bean's address is cleared directly because setDetailAddress detaches the watcher,
        // which would otherwise have written the empty text; this also starts no search for an
        // empty keyword.
        findViewById(R.id.clear_iv).setOnClickListener(view -> {
            mPresenter.getGaodeMapLocationBean().address = "";
            setDetailAddress("");
            detailAddressEditText.requestFocus();
        });
    }

    /**
     * 保存信息并退出
     */
    private void saveDataAndBack() {
        // Copies the current camera centre into the bean. A null or any value under 0.05 fails,
        // including negative values, so a centre of 0.0, 0.0 shows the drag hint and nothing is
        // returned.
        GaodeMapLocationBean gaodeMapLocationBean = mPresenter.getAddLatLngGaodeMapLocationBean();
        if (gaodeMapLocationBean.latitude == null || gaodeMapLocationBean.longitude == null
                || gaodeMapLocationBean.latitude < 0.05
                || gaodeMapLocationBean.longitude < 0.05) {
            showErrorHud("请拖动重新选择地址");
            return;
        }
        // Order matters: position is checked first, then a city (or a municipality's province)
        // name, then a non-blank detail address; only when all pass is the result returned.
        if (!mPresenter.hasSelectArea()) {
            showErrorHud("请选择地区");
            return;
        }
        // The bean's address tracks typing, reverse geocoding and tip picks, so it reflects the
        // text currently in the field.
        if (isBlank(gaodeMapLocationBean.address)) {
            showErrorHud("请输入详细地址");
            return;
        }
        save();
    }


    /**
     * 返回信息
     */
    private void save() {
        // The camera centre is read again, so the returned latitude and longitude are those at the
        // moment of saving. The extra key matches the one the presenter reads from the launching
        // intent.
        GaodeMapLocationBean gaodeMapLocationBean = mPresenter.getAddLatLngGaodeMapLocationBean();
        Intent intent = new Intent();
        intent.putExtra(GaodeMapLocationBean.class.getSimpleName(), gaodeMapLocationBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * mMapView is assigned in initView, so each forwarding call checks it for null first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null)
            mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so both the back key and the close
        // button report RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    //region 高德地图
    @Override
    public void setDetailAddress(String address) {
        // The null check allows presenter callbacks that arrive before initView has run.
        if (detailAddressEditText != null) {
            // The watcher is detached while the text is set programmatically, so the update
            // neither writes the bean again nor starts a tip search that would reopen the list
            // just closed. The cursor is then moved to the end of the new text.
            detailAddressEditText.removeTextChangedListener(getDetailAddressWatcher());
            detailAddressEditText.setText(nullStrToEmpty(address));
            detailAddressEditText.setSelection(detailAddressEditText.getText().toString().length());
            detailAddressEditText.addTextChangedListener(getDetailAddressWatcher());
        }
    }

    @Override
    public void setAreaName(String fullAreaName) {
        // A blank name is ignored, so the previous area text stays on screen.
        if (areaTextView != null && !isBlank(fullAreaName)) {
            areaTextView.setText(fullAreaName);
        }
    }

    @Override
    public void showSearchList(List<Tip> tips) {
        // A new adapter is built for each result list and replaces the previous one.
        SelectAreaAdapter adapter = new SelectAreaAdapter(mPresenter);
        adapter.setData(tips);
        addressGuessListView.setAdapter(adapter);
        addressGuessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On a pick, focus leaves the field, the presenter applies the tip, and the list
                // is hidden; the list is shown again when the next results arrive.
                detailAddressEditText.clearFocus();
                Tip tip = (Tip) parent.getItemAtPosition(position);
                mPresenter.setSelectTip(tip);
                searchLinearLayout.setVisibility(View.GONE);
            }
        });
        searchLinearLayout.setVisibility(View.VISIBLE);
    }
    //endregion

    //region get/set
    private TextWatcher getDetailAddressWatcher() {
        // Built lazily once, so the same instance is added and removed in setDetailAddress; a
        // fresh watcher on each call would never be removed.
        if (detailAddressWatcher == null) {
            detailAddressWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit updates the bean's address and sends one tip request for the
                    // whole current text.
                    mPresenter.getGaodeMapLocationBean().address = s.toString();
                    mPresenter.startSearch(s.toString());
                }
            };
        }
        return detailAddressWatcher;
    }
    //endregion


}
