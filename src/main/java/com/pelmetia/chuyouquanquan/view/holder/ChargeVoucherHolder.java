/*
 * Shows one first-charge voucher and runs its redemption flow. A click on the charge button makes
 * a new order id and opens a dialog listing the user's stored game accounts. Picking one records
 * its platform id and account name, then opens a confirmation dialog showing price, account and
 * platform. Confirming passes the voucher id, account, platform id, order id and position to the
 * hosting ChargeVoucherActivity. Both dialogs are built once per holder and reused, and their
 * listeners read the holder's fields at click time.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.MarketGameAcountListAdapter;
import com.pelmetia.chuyouquanquan.db.GameAccountDao;
import com.pelmetia.chuyouquanquan.model.bean.ChargeVoucherBean;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.utils.ContextUtils;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.Utils;
import com.pelmetia.chuyouquanquan.view.activity.ChargeVoucherActivity;
import com.pelmetia.chuyouquanquan.widget.CommonDialog;

import java.util.List;

public class ChargeVoucherHolder extends BaseHolder<ChargeVoucherBean> {

    /**
     * Item bound by the latest setDatas; its price and id feed the dialogs.
     */
    ChargeVoucherBean chargeVoucherBean;
    /**
     * Host activity, read from the item view's tag_first tag; that tag must be set before the
     * holder is constructed.
     */
    ChargeVoucherActivity chargeVoucherActivity;


    private CommonDialog confirmDialog;
    private TextView mChangeNumSure;
    private TextView mChangeAcountSure;
    private TextView mChangePlatSure;
    private Button mSureToExchangeBtn;

    @Bind(R.id.tv_valid_time)
    TextView tv_valid_time;//有效时间
    @Bind(R.id.tv_price)
    TextView tv_price;//面值
    @Bind(R.id.tv_expiry)
    TextView tv_expiry;//有效期天数


    /**
     * plat_id and recipient are set from the account chosen in the account dialog and read by the
     * confirm button.
     */
    int plat_id;//平台id
    String recipient;//收获角色
    String orderid;//订单号


    private CommonDialog gameAccountDialog;
    List<UserBean.GameAccountBean> accountBeanList;

    @OnClick(R.id.btn_charge_free)
    public void chargeFree() {
        // Each click makes a fresh order id, even if the user then backs out of the dialogs.
        orderid=Utils.getOrderId();
        showGameAccountDialog();
    }

    public ChargeVoucherHolder(View itemView) {
        super(itemView);

    }


    @Override
    public void init() {
        super.init();

        // init runs inside the BaseHolder constructor, before this class's own field initializers.
        // These fields have none, so the values set here survive, but adding an initializer would
        // overwrite them.
        chargeVoucherActivity = (ChargeVoucherActivity) mView.getTag(R.id.tag_first);
        // The account list is loaded once per holder, so accounts added later are not shown by
        // this holder.
        accountBeanList = GameAccountDao.getInstance()
                .getGameAccountBeanList();

    }

    @Override
    public void setDatas(List<ChargeVoucherBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        chargeVoucherBean = mDatas.get(position);
        tv_price.setText(chargeVoucherBean.getPrice());
        tv_expiry.setText("有效期" + chargeVoucherBean.getExpiry() + "天");
        tv_valid_time.setText(chargeVoucherBean.getBegintime() + "——" + chargeVoucherBean.getEndtime());
    }

    private void showGameAccountDialog() {
        // With no accounts, only a toast is shown and no dialog opens.
        if (accountBeanList == null || accountBeanList.size() == 0) {
            UIHelper.showToast("您还没有游戏账号");
            return;
        }
        // The dialog and its adapter are built on the first click; later clicks reuse them.
        if (gameAccountDialog == null) {
            gameAccountDialog = new CommonDialog(mContext, LayoutInflater
                    .from(mContext).inflate(R.layout.syz_dialog_choose_game, null),
                    ContextUtils.getSreenWidth(mContext) - ContextUtils.dip2px(mContext, 60),
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ListView mNameLV = ButterKnife.findById(gameAccountDialog, R.id.nameLV);
            ButterKnife.findById(gameAccountDialog, R.id.indexLV).setVisibility(View.GONE);
            String[] indexs = new String[accountBeanList.size()];
            for (int i = 0; i < accountBeanList.size(); i++) {
                indexs[i] = accountBeanList.get(i).getAcount();

            }
            mNameLV.setAdapter(new MarketGameAcountListAdapter(mContext, accountBeanList));

            mNameLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    plat_id = accountBeanList.get(position).getPlat_id();
                    recipient = accountBeanList.get(position).getAcount();
                    // The voucher price must parse as a float, otherwise parseFloat throws
                    // NumberFormatException. The confirm dialog is shown before the account dialog
                    // is dismissed.
                    showConfirmDialog(accountBeanList.get(position), Float.parseFloat(chargeVoucherBean.getPrice()));
                    if (gameAccountDialog != null && gameAccountDialog.isShowing()) {
                        gameAccountDialog.dismiss();
                    }
                }
            });
        }
        gameAccountDialog.show();

    }

    private void showConfirmDialog(  UserBean.GameAccountBean gameAccountBean, float price) {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(mContext,
                    LayoutInflater.from(mContext).inflate(R.layout.syz_dlg_exchange_coin_sure,
                            null),
                    ContextUtils.getSreenWidth(mContext) - ContextUtils.dip2px(mContext, 60),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            // Must run before the setText calls below, since it assigns the text views they use.
            bindConfirmDialog();
        }
        mChangeNumSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_number, price)));
        // Account names over 16 characters use the multi-line string resource.
        if (gameAccountBean.getAcount().length() > 16) {
            mChangeAcountSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_acount_lines, gameAccountBean.getAcount())));
        } else {
            mChangeAcountSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_acount, gameAccountBean.getAcount())));
        }
        // Platform ids other than the two known constants show a placeholder platform name.
        if (gameAccountBean.getPlat_id() == UserBean.GameAccountBean.PLAT_ID_07073) {
            mChangePlatSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_plat, "07073手游")));
        }else if(gameAccountBean.getPlat_id() == UserBean.GameAccountBean.PLAT_ID_LHH){
            mChangePlatSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_plat, "乐嗨嗨手游")));
        } else {
            mChangePlatSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_plat, "未知")));
        }


        confirmDialog.show();
    }


    private void bindConfirmDialog() {
        mChangeNumSure = (TextView) ButterKnife.findById(confirmDialog, R.id.sureNumTV);
        mChangeAcountSure = (TextView) ButterKnife.findById(confirmDialog, R.id.sureAcountTV);
        mChangePlatSure = (TextView) ButterKnife.findById(confirmDialog, R.id.surePlatTV);
        mSureToExchangeBtn = (Button) ButterKnife.findById(confirmDialog, R.id.sureToExchangeBtn);
        ((TextView) ButterKnife.findById(confirmDialog, R.id.tv_change_title)).setText("首充券兑换");
        mSureToExchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                // Reads the holder's current fields, so a recycled holder sends the voucher and
                // position from its latest setDatas.
                chargeVoucherActivity.changeFree(chargeVoucherBean.getId(), recipient,plat_id,orderid,position);
            }
        });
    }
}
