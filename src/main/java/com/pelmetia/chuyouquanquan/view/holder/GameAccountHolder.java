/*
 * Shows one game-account row and copies the account name when the row is tapped. setDatas keeps
 * the list entry and fills the account name, registration time and platform icon. A tap dismisses
 * the dialog read from the view's tag, copies the account name to the clipboard and shows a toast
 * if the copy reports success.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.utils.CopyUtils;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.widget.CommonDialog;

import java.util.List;

public class GameAccountHolder extends BaseHolder<UserBean.GameAccountBean> {

    @Bind(R.id.gameAcountTV)
    TextView gameAcountTV;
    @Bind(R.id.registerTimeTV)
    TextView registerTimeTV;
    @Bind(R.id.plat_icon)
    ImageView plat_icon;

    UserBean.GameAccountBean gameAccountBean;

    /**
     * Read from the item view's tag_first in init; when no tag was set this stays null and a tap
     * only copies.
     */
    CommonDialog dialog;

    @Override
    public void init() {
        super.init();
        dialog = (CommonDialog) mView.getTag(R.id.tag_first);
    }

    public GameAccountHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setDatas(List<UserBean.GameAccountBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        gameAccountBean = mDatas.get(position);
        gameAcountTV.setText(gameAccountBean.getAcount());
        registerTimeTV.setText(gameAccountBean.getTimeStr());
        // Only the two known platform ids set an image; any other plat_id leaves plat_icon with
        // whatever image it already had.
        switch (gameAccountBean.getPlat_id()) {
            case UserBean.GameAccountBean.PLAT_ID_07073:
                plat_icon.setImageResource(R.drawable.ic_07073);
                break;
            case UserBean.GameAccountBean.PLAT_ID_LHH:
                plat_icon.setImageResource(R.drawable.ic_lhh);
                break;
        }
    }

    @OnClick(R.id.root)
    public void root() {
        // Covers a tap before setDatas has run, when no account is held yet; nothing is dismissed
        // or copied then.
        if (gameAccountBean != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (CopyUtils.copyString(mContext, gameAccountBean.getAcount())) {
                UIHelper.showToast("游戏帐号(" + gameAccountBean.getAcount() + ")已复制到您的剪切板");
            }
        }
    }
}
