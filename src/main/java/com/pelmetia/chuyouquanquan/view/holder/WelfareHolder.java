/*
 * Shows one WelfareBean as an image and a title, and opens its url in BaseWebActivity when the
 * image is tapped. setDatas stores the item at the given position and fills both views. ivImg
 * reads that stored item, so a click before the first setDatas finds no bean.
 */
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

public class WelfareHolder extends BaseHolder<WelfareBean>{
    @Bind(R.id.iv_img)
    ImageView     iv_img;
    @Bind(R.id.tv_title)
    TextView      tv_title;

    WelfareBean   welfareBean;

    public WelfareHolder(View itemView) {
        super(itemView);
    }

    @OnClick(R.id.iv_img)
    public void ivImg() {
        // The url travels under the "pageurl" extra key, which the receiving activity must read
        // under the same name.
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
