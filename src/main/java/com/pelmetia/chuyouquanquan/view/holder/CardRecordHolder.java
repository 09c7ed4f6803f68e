/*
 * Shows one claimed gift record: the icon, the HTML-rendered title and claim time, and the card
 * code, which the copy button puts on the clipboard.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.model.bean.GiftBean;
import com.pelmetia.chuyouquanquan.utils.CopyUtils;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.widget.imageloader.ImageLoadProxy;

import java.util.List;

/**
 * 礼包记录的Holder
 */
public class CardRecordHolder extends BaseHolder<GiftBean> {

    @Bind(R.id.cardIconIV)
    ImageView cardIconIV;

    @Bind(R.id.cardTitleTV)
    TextView cardTitleTV;

    @Bind(R.id.cardTimeTV)
    TextView cardTimeTV;

    @Bind(R.id.cardCodeTV)
    TextView cardCodeTV;

    /**
     * The item from the latest setDatas; copy reads the code from it.
     */
    GiftBean giftBean;


    public CardRecordHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setDatas(List<GiftBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        // Indexes without a bounds check, so position must lie within mDatas.
        giftBean = mDatas.get(position);
        //显示游戏ICON
        ImageLoadProxy.displayHeadIcon(giftBean.getPlat_gameicon(), cardIconIV);
        //显示礼包名称
        cardTitleTV.setText(Html.fromHtml(giftBean.getGiftTitle()));
        //显示领取时间
        cardTimeTV.setText(Html.fromHtml(giftBean.getYxzg_addtime()));
        //显示礼包卡号
        cardCodeTV.setText(giftBean.getYxzg_card());
    }

    /**
     * Returns quietly before any data is bound, and shows a toast only when CopyUtils reports the
     * copy succeeded.
     */
    @OnClick(R.id.copyBtn)
    public void copy() {
        if (giftBean == null) {
            return;
        }
        if (CopyUtils.copyString(mContext, giftBean.getYxzg_card())) {
            UIHelper.showToast("验证码已复制到粘贴板");
        }
    }
}
