/*
 * Shows the free-charge and sign-in screen: a looping frame animation plus four tap targets, each
 * of which first sends a logged-out user to LoginActivity. Signing in calls the presenter's
 * sign(), and onSignIn chooses a sign, Friday-sign or first-charge dialog from the returned type.
 * Redeeming a code runs through three lazily built dialogs: code entry, a game-account picker fed
 * from GameAccountDao, and a confirmation whose button passes code, account, platform and orderid
 * to getJhmToGold. The fields edit_code, recipient, plat_id and orderid carry state between these
 * steps. onSuccess clears the code and flags that the next redemption needs a new orderid.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.MarketGameAcountListAdapter;
import com.pelmetia.chuyouquanquan.db.GameAccountDao;
import com.pelmetia.chuyouquanquan.model.SignType;
import com.pelmetia.chuyouquanquan.model.bean.SignDataBean;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.ChargeFreePresenter;
import com.pelmetia.chuyouquanquan.utils.ContextUtils;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.Utils;
import com.pelmetia.chuyouquanquan.view.activity.ChargeVoucherActivity;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.view.activity.MySignActivity;
import com.pelmetia.chuyouquanquan.view.impl.ISignInView;
import com.pelmetia.chuyouquanquan.widget.CommonDialog;

import java.util.List;

/**
 * 签到界面
 */
public class ChargeFreeFragment extends BaseFragment implements ISignInView {
    /**
     * startAnimation dereferences this field, so it must already be bound when bindView runs.
     */
    @Bind(R.id.customer_animation2)
    ImageView customer_animation2;
    /**
     * Taken from the image's drawable; it is null when the image has no drawable, and every use
     * checks for that.
     */
    private AnimationDrawable animation;
    /**
     * Set when the sign type is 2; showSignDialog reads it to switch the dialog to its Friday
     * views.
     */
    boolean isFriday = false;
    /**
     * Found inside chargeDialog when that dialog is first built, and null until showChargeDialog
     * has run once.
     */
    EditText edit_code;

    /**
     * plat_id and recipient come from the account picked in the picker; orderid comes from
     * activateCharge. The confirm button sends all three to getJhmToGold.
     */
    int plat_id;
    String recipient;
    String orderid;
    /**
     * The confirm dialog's views, assigned once by bindConfirmDialog.
     */
    private Button mSureToExchangeBtn;
    private TextView mChangeNumSure;
    private TextView mChangeAcountSure;
    private TextView mChangePlatSure;

    @Override
    public BasePresenter getPresenter() {
        return new ChargeFreePresenter();
    }

    /**
     * Read again each time the picker opens; the picker's item click indexes into whichever list
     * was read last.
     */
    List<UserBean.GameAccountBean> accountBeanList;
    /**
     * Each dialog is built on its first show and reused after that.
     */
    private CommonDialog signDialog;
    private CommonDialog firstChargeDialog;
    private CommonDialog chargeDialog;
    private CommonDialog gameAccountDialog;
    private CommonDialog confirmDialog;

    @Override
    public void bindView(Bundle savedInstanceState) {
        startAnimation();
    }

    private void startAnimation() {
        // The cast throws if the drawable is not an AnimationDrawable; the null check only covers
        // an image with no drawable.
        animation = (AnimationDrawable) customer_animation2.getDrawable();
        if (animation != null)
            animation.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the animation that onStop halted; the isRunning check skips a restart while it
        // is already playing.
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (animation != null) {
            animation.stop();
        }
    }

    @OnClick(R.id.rl_first_charge)
    public void firstCharge() {
        // Each click handler starts with this login gate and returns after opening LoginActivity.
        if (!UserSharedPrefsUtil.isLogin()) {
            getActivity().startActivity(new Intent(getActivity(),
                    LoginActivity.class));
            return;
        }
        getActivity().startActivity(new Intent(getActivity(),
                ChargeVoucherActivity.class));
    }

    @OnClick(R.id.rl_activate_charge)
    public void activateCharge() {
        if (!UserSharedPrefsUtil.isLogin()) {
            getActivity().startActivity(new Intent(getActivity(),
                    LoginActivity.class));
            return;
        }
        // The same orderid is kept across repeated opens until a redemption succeeds. For example:
        // open, close, open again reuses one id; after onSuccess, the next open draws a new one.
        if (isNeedNewOrderid) {
            orderid = Utils.getOrderId();
            isNeedNewOrderid = false;
        }
        showChargeDialog();
    }

    @OnClick(R.id.rl_sign_in)
    public void mySignIn() {
        if (!UserSharedPrefsUtil.isLogin()) {
            getActivity().startActivity(new Intent(getActivity(),
                    LoginActivity.class));
            return;
        }
        getActivity().startActivity(new Intent(getActivity(),
                MySignActivity.class));
    }


    @OnClick(R.id.img_free_charge)
    public void signIn() {
        if (!UserSharedPrefsUtil.isLogin()) {
            getActivity().startActivity(new Intent(getActivity(),
                    LoginActivity.class));
            return;
        }
        // The loading indicator stays up until a callback hides it; onSuccess, onFailure, onSignIn
        // and onSignData each call loadingComplete.
        loading("数据加载中...");
        ((ChargeFreePresenter) mPresenter).sign();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_charge_free;
    }

    @Override
    public void onSuccess(Object result) {
        loadingComplete();
        // Closes the code dialog after a successful redemption, if it is still showing.
        if (chargeDialog!=null){
            if (chargeDialog.isShowing()){
                chargeDialog.dismiss();
            }
        }
        // edit_code is set once showChargeDialog has run, and that always comes before the confirm
        // button can call getJhmToGold.
        edit_code.setText("");
        // Makes the next activateCharge draw a fresh orderid, so a new redemption does not reuse
        // the old one.
        isNeedNewOrderid = true;

    }

    @Override
    public void onFailure(String msg) {
        loadingComplete();
        UIHelper.showToast(msg);
    }

    @Override
    public void onSignIn(SignType result) {
        loadingComplete();
        if (null != result) {
            // A type other than 1, 2 or 3 shows no dialog, but the loading indicator has already
            // been hidden.
            switch (result.getType()) {
                case 1:
                    //普通签到
                    showSignDialog();
                    break;
                case 2:
                    // The flag must be set before showSignDialog, which reads it to choose the
                    // Friday views.
                    isFriday = true;
                    showSignDialog();
                    break;
                case 3:
                    showFirstChargeDialog();
                    break;
            }
        }
    }

    @Override
    public void onSignData(SignDataBean result) {
        loadingComplete();
    }

    private void showChargeDialog() {
        if (chargeDialog == null) {
            // The dialog width is the screen width minus 40 dp in pixels. For example, a 1080 px
            // screen at density 3 gives 1080 − 120 = 960 px.
            chargeDialog = new CommonDialog(
                    getActivity(),
                    LayoutInflater.from(getActivity()).inflate(R.layout.free_charge_dialog, null),
                    ContextUtils.getSreenWidth(getActivity())
                            - ContextUtils.dip2px(getActivity(), 40), LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            // Taps outside the dialog don't close it; only the close icon or a successful
            // redemption does.
            chargeDialog.setCanceledOnTouchOutside(false);
            ButterKnife.findById(chargeDialog, R.id.icon_close).setOnClickListener(v -> {
                if (chargeDialog != null) {
                    if (chargeDialog.isShowing()) {
                        chargeDialog.dismiss();
                    }
                }
            });
            // Captured once; later opens and the confirm button all read this same field.
            edit_code = ButterKnife.findById(chargeDialog, R.id.edit_code);
            ButterKnife.findById(chargeDialog, R.id.btn_charge_free)
                    .setOnClickListener(v -> {

                        if (!UserSharedPrefsUtil.isLogin()) {
                            getActivity().startActivity(new Intent(getActivity(),
                                    LoginActivity.class));
                            return;
                        }
                        // The code is trimmed first, so input that is only spaces counts as empty.
                        String code = edit_code.getText().toString().trim();
                        if (TextUtils.isEmpty(code)) {
                            UIHelper.showToast("兑换码不能为空");
                            return;
                        }
                        // The code is not passed along; the confirm button reads edit_code again
                        // when it is pressed.
                        showGameAccountDialog();
                    });
        }
        // Cleared on every open, so a reopened dialog always starts empty.
        edit_code.setText("");
        chargeDialog.show();
    }

    private void showGameAccountDialog() {
        //从本地中读取数据, each time, so accounts added since show up
        accountBeanList = GameAccountDao
                .getInstance()
                .getGameAccountBeanList();
        // With no stored game accounts, the user sees a toast and no picker opens.
        if (accountBeanList.size() == 0) {
            UIHelper.showToast("您还没有游戏账号");
            return;
        }
        //弹出选择框
        if (gameAccountDialog == null) {
            gameAccountDialog = new CommonDialog(mContext,
                    LayoutInflater.from(mContext).inflate(R.layout.syz_dialog_choose_game, null),
                    ContextUtils.getSreenWidth(mContext)
                            - ContextUtils.dip2px(mContext, 60), LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            //游戏账号名
            ListView mNameLV = ButterKnife.findById(gameAccountDialog, R.id.nameLV);
            // Only the name column is used; the index list is hidden.
            ButterKnife.findById(gameAccountDialog, R.id.indexLV).setVisibility(View.GONE);
            String[] indexs = new String[accountBeanList.size()];
            for (int i = 0; i < accountBeanList.size(); i++) {
                indexs[i] = accountBeanList.get(i).getAcount();
            }
            // Built once, but the listener reads the accountBeanList field at click time, so the
            // position matches the adapter set on the latest open.
            mNameLV.setOnItemClickListener((parent, view, position, id) -> {
                plat_id = accountBeanList.get(position).getPlat_id();
                recipient = accountBeanList.get(position).getAcount();
                // A cost of 0f makes showConfirmDialog hide the coin-number line.
                showConfirmDialog(accountBeanList.get(position), 0f);
                if (gameAccountDialog != null && gameAccountDialog.isShowing()) {
                    gameAccountDialog.dismiss();
                }
            });
        }
        // The list shows the accounts just read, which the item click indexes.
        ((ListView) ButterKnife.findById(gameAccountDialog, R.id.nameLV)).setAdapter(new MarketGameAcountListAdapter(mContext, accountBeanList));
        gameAccountDialog.show();
    }

    /**
     * Fills the confirm dialog's text from string resources parsed with Html.fromHtml, so the
     * resources may carry markup.
     */
    private void showConfirmDialog(UserBean.GameAccountBean gameAccountBean,
                                   float needCoinNumber) {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(mContext,
                    LayoutInflater.from(mContext).inflate(R.layout.syz_dlg_exchange_coin_sure, null),
                    ContextUtils.getSreenWidth(mContext)
                            - ContextUtils.dip2px(mContext, 60),
                    LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            bindConfirmDialog();
        }
        mChangeNumSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_number, needCoinNumber)));
        // A zero cost means there is no coin figure to show, so the line is hidden.
        if (needCoinNumber == 0f) {
            mChangeNumSure.setVisibility(View.GONE);
        }
        // Accounts longer than 16 characters use the _lines string variant. For example, a
        // 17-character account uses it, and a 16-character one uses the plain variant.
        if (gameAccountBean.getAcount().length() > 16) {
            mChangeAcountSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_acount_lines,
                    gameAccountBean.getAcount())));
        } else {
            mChangeAcountSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_acount,
                    gameAccountBean.getAcount())));
        }
        // The plat_id is matched against two known platform constants; any other id gets a fixed
        // unknown label.
        if (gameAccountBean.getPlat_id() == UserBean.GameAccountBean.PLAT_ID_07073) {
            mChangePlatSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_plat,
                    "07073手游")));
        } else if (gameAccountBean.getPlat_id() == UserBean.GameAccountBean.PLAT_ID_LHH) {
            mChangePlatSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_plat,
                    "乐嗨嗨手游")));
        } else {
            mChangePlatSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_plat,
                    "未知")));
        }
        confirmDialog.show();
    }

    /**
     * Called once, right after confirmDialog is built, so the view fields exist before
     * showConfirmDialog writes to them.
     */
    private void bindConfirmDialog() {
        mChangeNumSure = ButterKnife.findById(confirmDialog, R.id.sureNumTV);
        mChangeAcountSure = ButterKnife.findById(confirmDialog, R.id.sureAcountTV);
        mChangePlatSure = ButterKnife.findById(confirmDialog, R.id.surePlatTV);
        mSureToExchangeBtn = ButterKnife.findById(confirmDialog, R.id.sureToExchangeBtn);
        TextView title = ButterKnife.findById(confirmDialog, R.id.tv_change_title);
        title.setText("首充券激活码兑换");
        // Dismisses the dialog first, then sends the current code with the recipient, plat_id and
        // orderid saved in earlier steps. edit_code still holds the code because it is cleared
        // only on open or on success.
        mSureToExchangeBtn.setOnClickListener(v -> {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            String code = edit_code.getText().toString().trim();
            loading("兑换中...");
            //调用接口进行兑换操作
            ((ChargeFreePresenter) mPresenter).getJhmToGold(code, recipient, plat_id, orderid);
        });
    }

    /**
     * Reuses one dialog. When isFriday is set, it shows the Friday and flower views and hides the
     * bind image.
     */
    private void showSignDialog() {
        if (signDialog == null) {
            signDialog = new CommonDialog(
                    getActivity(),
                    LayoutInflater.from(getActivity()).inflate(R.layout.bind_gold_dialog, null),
                    ContextUtils.getSreenWidth(getActivity())
                            - ContextUtils.dip2px(getActivity(), 40), LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
        }
        if (isFriday) {
            ButterKnife.findById(signDialog, R.id.ll_friday)
                    .setVisibility(View.VISIBLE);
            ButterKnife.findById(signDialog, R.id.img_flower)
                    .setVisibility(View.VISIBLE);
            ButterKnife.findById(signDialog, R.id.img_bind)
                    .setVisibility(View.GONE);
        }
        signDialog.show();
    }

    /**
     * Shown for sign type 3. Its receive button only closes the dialog.
     */
    private void showFirstChargeDialog() {
        if (firstChargeDialog == null) {
            firstChargeDialog = new CommonDialog(
                    getActivity(),
                    LayoutInflater.from(getActivity()).inflate(R.layout.first_charge_dialog, null),
                    ContextUtils.getSreenWidth(getActivity())
                            - ContextUtils.dip2px(getActivity(), 40), LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            ButterKnife.findById(firstChargeDialog, R.id.btn_receive)
                    .setOnClickListener(v -> {
                        if (firstChargeDialog != null) {
                            if (firstChargeDialog.isShowing()) {
                                firstChargeDialog.dismiss();
                            }
                        }
                    });
        }
        firstChargeDialog.show();
    }

    /**
     * Starts true, so the first activateCharge generates an orderid.
     */
    boolean isNeedNewOrderid = true;
}
