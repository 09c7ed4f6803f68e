/*
 * Shows a popular gift with its game icon, HTML-formatted title and contents text. A tap on the
 * row, the button or the icon opens GiftItemActivity for the gift's game. setDatas must run before
 * any tap, since click reads giftBean without a null check.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.model.bean.GiftBean;
import com.pelmetia.chuyouquanquan.view.activity.GiftItemActivity;
import com.pelmetia.chuyouquanquan.widget.imageloader.ImageLoadProxy;

import java.util.List;

public class HotGiftHolder extends BaseHolder<GiftBean> {

    @Bind(R.id.giftIconIV)
    ImageView giftIconIV;
    @Bind(R.id.tv_gift_name)
    TextView tv_gift_name;
    @Bind(R.id.tv_gift_content)
    TextView tv_gift_content;

    GiftBean giftBean;

    public HotGiftHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setDatas(List<GiftBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        giftBean = mDatas.get(position);
        ImageLoadProxy.displayHeadIcon(giftBean.getPlat_gameicon(),giftIconIV);
        tv_gift_name.setText(Html.fromHtml(giftBean.getGiftTitle()));
        tv_gift_content.setText(giftBean.getCardcontent());
    }

    @OnClick({R.id.root, R.id.giftBtn, R.id.giftIconIV})
    public void click() {
        Intent intentGift = new Intent(mContext, GiftItemActivity.class);
        // The game name travels under the extra key "keyword" and the icon URL under "icon", so
        // the receiving screen must use these exact keys.
        intentGift.putExtra("keyword", giftBean.getPlat_gamename());
        intentGift.putExtra("icon", giftBean.getPlat_gameicon());
        mContext.startActivity(intentGift);
    }
}
