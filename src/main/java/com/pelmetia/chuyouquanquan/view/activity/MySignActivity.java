/*
 * Shows the user's sign-in record. On start it sets a seven-column grid on the list, shows a
 * loading state and asks the ChargeFreePresenter for sign data. The answer comes back through
 * onSignData, which fills the three counters and builds a calendar adapter from the current
 * month's days, tagged with the signed entries from the response. onFailure also builds the
 * calendar, so the month is still drawn when the request fails.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.BaseRecyclerAdapter;
import com.pelmetia.chuyouquanquan.model.SignType;
import com.pelmetia.chuyouquanquan.model.bean.SignDataBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.ChargeFreePresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.Utils;
import com.pelmetia.chuyouquanquan.utils.logger.Logger;
import com.pelmetia.chuyouquanquan.view.holder.CalendarHolder;
import com.pelmetia.chuyouquanquan.view.impl.ISignInView;
import com.pelmetia.chuyouquanquan.widget.SyGridLayoutManager;

import java.util.List;

public class MySignActivity extends BaseActivity implements ISignInView {

    @Bind(R.id.tv_bind)
    TextView tv_bind;
    @Bind(R.id.tv_bind_sign)
    TextView tv_bind_sign;
    @Bind(R.id.tv_chip_count)
    TextView tv_chip_count;
    LinearLayoutManager layoutManager;
    BaseRecyclerAdapter mAdapter;
    /**
     * Signed entries from the last data response; null until onSignData receives a non-null bean.
     */
    private List<String> stringList;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    public BasePresenter getPresenter() {
        return new ChargeFreePresenter();
    }

    /**
     * 兑换
     */
    @OnClick(R.id.btn_change)
    public void change() {
        startActivity(new Intent(this, ChargeVoucherActivity.class));
    }

    @OnClick(R.id.tv_mall)
    public void mall(){
        startActivity(new Intent(this, WelfareMallActivity.class));
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("我的签到");
        // Seven columns per row; the month's day strings fill the grid in order.
        layoutManager = new SyGridLayoutManager(this, 7);
        recyclerView.setLayoutManager(layoutManager);
        loading("数据加载中");
        ((ChargeFreePresenter) mPresenter).getSignData();
    }

    /**
     * The adapter is built only on the first call, so its tag keeps whatever stringList held then,
     * and later calls only reattach it. When reached from onFailure before any data arrived, the
     * tag is null.
     */
    private void setAdapter(){
        if (mAdapter == null) {
            List<String> list = Utils.getCurrentMonthDays();
            mAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_calendar, CalendarHolder.class).setTag(R.id.tag_first, stringList);
        }
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_my_sign;
    }

    @Override
    public void onSignIn(SignType signStep) {
        loadingComplete();
    }

    @Override
    public void onSignData(SignDataBean signDataBean) {
        loadingComplete();
        // A null bean only ends the loading state: no counter changes and no calendar is drawn.
        if (signDataBean != null) {
            Logger.e(signDataBean.toString());
            tv_bind.setText(signDataBean.getBound_gold());
            tv_bind_sign.setText(signDataBean.getSign_bound_gold());
            // String.valueOf gives text; an int passed straight to setText would be read as a
            // string resource id.
            tv_chip_count.setText(String.valueOf(signDataBean.getChip_count()));
            stringList = signDataBean.getSign_list();
            setAdapter();
        }
    }

    @Override
    public void onSuccess(Object obj) {
        loadingComplete();
    }

    @Override
    public void onFailure(String message) {
        loadingComplete();
        UIHelper.showToast(message);
        setAdapter();
    }
}
