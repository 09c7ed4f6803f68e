/*
 * Row holder for the more-welfare list, with all behaviour taken from WelfareHolder.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;

/**
 * 更多活动列表的行（item_more_welfare），与 WelfareHolder 做同样的事
 */
public class WelfareMoreHolder extends WelfareHolder {

    public WelfareMoreHolder(View itemView) {
        super(itemView);
    }
}
