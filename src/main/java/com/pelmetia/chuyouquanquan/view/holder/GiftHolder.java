/*
 * Renders one gift row and drives the claim flow. init reads a name, an icon string and a
 * presenter from the item view's three tags. setDatas stores the GiftBean and fills the icon,
 * HTML-formatted title, price, percentage text and progress. Tapping the claim button sends
 * logged-out users to LoginActivity; otherwise it opens a confirmation dialog whose confirm button
 * requests the card through the presenter. The use view opens a second dialog with usage and
 * contents. Each dialog is built once per holder and refilled from the current gift every time it
 * is shown.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.model.bean.GiftBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.GiftItemPresneter;
import com.pelmetia.chuyouquanquan.utils.ContextUtils;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.widget.CommonDialog;
import com.pelmetia.chuyouquanquan.widget.imageloader.ImageLoadProxy;

import java.util.List;

/**
 * @explain 礼包
 */
public class GiftHolder extends BaseHolder<GiftBean> {

    @Bind(R.id.giftIconIV)
    ImageView giftIconIV;
    @Bind(R.id.giftNameTV)
    TextView giftNameTV;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.giftCountTV)
    TextView giftCountTV;
    @Bind(R.id.giftPriceTV)
    TextView giftPriceTV;

    String name;
    String icon;

    GiftBean gift;
    CommonDialog giftDetailDialog;
    CommonDialog changeGiftDialog;
    /**
     * Taken from tag_third in init; the confirm button casts it to GiftItemPresneter, so it must
     * be of that type by the time a claim is confirmed.
     */
    BasePresenter basePresenter;

    @Override
    public void init() {
        super.init();
        name = (String) mView.getTag(R.id.tag_first);
        icon = (String) mView.getTag(R.id.tag_second);
        basePresenter = (BasePresenter) mView.getTag(R.id.tag_third);
    }

    public GiftHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setDatas(List<GiftBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        gift = mDatas.get(position);
        ImageLoadProxy.displayImage(gift.getPlat_gameicon(), giftIconIV, ImageLoadProxy.getOptions4Header());
        giftNameTV.setText(Html.fromHtml(gift.getGiftTitle()));
        // Card type "2" is priced in coins and shows getCoinPriceString; every other type shows
        // getPriceString. A null type also takes the else branch, because "2".equals(null) is
        // false.
        if ("2".equals(gift.getYxzg_cardtype())) {
            giftPriceTV.setText(Html.fromHtml(gift.getCoinPriceString()));
        } else {
            giftPriceTV.setText(Html.fromHtml(gift.getPriceString()));
        }
        giftCountTV.setText(Html.fromHtml(gift.getPercentString()));
        progressBar.setProgress(gift.getRpercent());
    }

    @OnClick(R.id.giftBtn)
    public void giftBtn() {
        // Login is checked first, so a logged-out user is sent to LoginActivity and never sees the
        // claim dialog.
        if (!UserSharedPrefsUtil.isLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        } else {
            // With no gift bound, the sold-out toast is shown and no dialog opens.
            if (gift == null) {
                UIHelper.showToast("礼包已经被抢光了~~~敬请期待下一轮礼包");
                return;
            } else {
                showChangeGiftDialog();
            }
        }
    }

    @OnClick(R.id.use)
    public void showGiftDetail() {
        showGiftDetailDialog();
    }

    private void showChangeGiftDialog() {
        // Built only on the first claim tap and reused afterwards. Its width is the screen width
        // minus 60dp converted to pixels; for example, if dip2px gives 180 on a 1080-pixel screen,
        // the dialog is 900 pixels wide.
        if (changeGiftDialog == null) {
            changeGiftDialog = new CommonDialog(mContext, LayoutInflater.from(mContext).inflate(R.layout.syz_dlg_gift_card, null),
                    ContextUtils.getSreenWidth(mContext) - ContextUtils.dip2px(mContext, 60),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            // The lambda reads gift when pressed, not when built, so after the holder is rebound
            // it claims the card of the currently bound gift.
            ButterKnife.findById(changeGiftDialog, R.id.sureToExChangeBtn).setOnClickListener(v -> {
                if (changeGiftDialog != null && changeGiftDialog.isShowing()) {
                    changeGiftDialog.dismiss();
                }
                GiftItemPresneter itemPresneter = (GiftItemPresneter) basePresenter;
                itemPresneter.getCard(gift.getYxzg_cardid());
            });
            ButterKnife.findById(changeGiftDialog, R.id.cancelBtn).setOnClickListener(v -> {
                if (changeGiftDialog != null && changeGiftDialog.isShowing()) {
                    changeGiftDialog.dismiss();
                }
            });
        }
        // Title and price are recomputed on every show because the one dialog is reused for
        // whichever gift is bound. Html.fromHtml(...).toString() turns the HTML into plain text
        // for the dialog.
        String strTitle = Html.fromHtml(mContext.getString(R.string.syz_card_title_dlg, gift.getPlat_gamename(), gift.getCardname())).toString();
        String strPrice;
        if ("2".equals(gift.getYxzg_cardtype())) {
            strPrice = Html.fromHtml(gift.getCoinPriceString()).toString();
        } else {
            strPrice = Html.fromHtml(gift.getPriceString()).toString();
        }
        ((TextView) ButterKnife.findById(changeGiftDialog, R.id.giftTitleDLg)).setText(strTitle);
        ((TextView) ButterKnife.findById(changeGiftDialog, R.id.giftPriceDlg)).setText(strPrice);
        changeGiftDialog.show();
    }

    private void showGiftDetailDialog() {
        // Same build-once pattern as the claim dialog; its close button only dismisses it.
        if (giftDetailDialog == null) {
            giftDetailDialog = new CommonDialog(mContext, LayoutInflater.from(mContext).inflate(R.layout.syz_dlg_card_detail, null),
                    ContextUtils.getSreenWidth(mContext) - ContextUtils.dip2px(mContext, 60),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            ButterKnife.findById(giftDetailDialog, R.id.dlgCloseBtn).setOnClickListener(v -> {
                if (giftDetailDialog != null && giftDetailDialog.isShowing()) {
                    giftDetailDialog.dismiss();
                }
            });
        }
        ((TextView) ButterKnife.findById(giftDetailDialog, R.id.cardUseTV)).setText("使用方法：" + gift.getCardusage());
        ((TextView) ButterKnife.findById(giftDetailDialog, R.id.cardContentTV)).setText("礼包包含：" + gift.getCardcontent());

        giftDetailDialog.show();
    }
}
