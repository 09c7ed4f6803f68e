/*
 * Fills one invite-record row with the invitee name passed through Utils.hideTelNum, the
 * registration time and a coin amount formatted with the syz_coin_count string. Rows are striped
 * by alternating background colours based on their position.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.model.bean.InviteRecord;
import com.pelmetia.chuyouquanquan.utils.Utils;

import java.util.List;

public class InviteRecordHolder extends BaseHolder<InviteRecord.InviteRecordBean> {

    @Bind(R.id.nameTV)
    TextView nameTV;
    @Bind(R.id.timeTV)
    TextView timeTV;
    @Bind(R.id.coinTV)
    TextView coinTV;
    @Bind(R.id.root)
    View root;

    public InviteRecordHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setDatas(List<InviteRecord.InviteRecordBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        InviteRecord.InviteRecordBean inviteRecordBean = mDatas.get(position);
        // Even positions (0, 2, 4) get bg_2 and odd ones bg_1. Both branches set a colour, so a
        // recycled row never keeps the stripe from its previous position.
        if (position % 2 == 0) {
            root.setBackgroundResource(R.color.syz_gray_list_item_bg_2);
        } else {
            root.setBackgroundResource(R.color.syz_gray_list_item_bg_1);
        }
        nameTV.setText(Utils.hideTelNum(inviteRecordBean.getYxzg_username()));
        timeTV.setText(inviteRecordBean.getYxzg_regtime());
        // getString places the amount into the syz_coin_count resource's format placeholder.
        coinTV.setText(mContext.getString(R.string.syz_coin_count, inviteRecordBean.getYxzg_amount()));
    }
}
