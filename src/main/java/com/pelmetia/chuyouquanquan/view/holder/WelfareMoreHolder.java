package com.pelmetia.chuyouquanquan.view.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.model.bean.WelfareBean;
import com.pelmetia.chuyouquanquan.view.activity.BaseWebActivity;
import com.pelmetia.chuyouquanquan.widget.imageloader.ImageLoadProxy;

import java.util.List;

/**
 * A row of the "more activities" list (item_more_welfare): picture and title; a tap on the
 * picture opens the activity page, as WelfareHolder does.
 */
public class WelfareMoreHolder extends BaseHolder<WelfareBean> {
    @Bind(R.id.iv_img)
    ImageView iv_img;
    @Bind(R.id.tv_title)
    TextView tv_title;

    WelfareBean welfareBean;

    public WelfareMoreHolder(View itemView) {
        super(itemView);
    }

    @OnClick(R.id.iv_img)
    public void ivImg() {
        Intent intent = new Intent(mContext, BaseWebActivity.class);
        intent.putExtra("pageurl", welfareBean.getUrl());
        mContext.startActivity(intent);
    }

    @Override
    public void setDatas(List<WelfareBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        welfareBean = mDatas.get(position);
        ImageLoadProxy.displayImage4Detail(welfareBean.getPic(), iv_img, null);
        tv_title.setText(welfareBean.getTitle());
    }
}
