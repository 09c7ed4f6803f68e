/*
 * Screen shown before the first withdrawal; its next-step button opens WithDrawCashActivity.
 */
package com.pelmetia.chuyouquanquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** 
 * 首次提现绑定支付宝
 */
public class SetZfbActivity extends BaseActivity{

	private View mNextBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.sy_a_activity_set_zfb);
		setActionBarTitle("绑定支付宝");
		mNextBtn = findViewById(R.id.nextStepBtn);
		mNextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nextStepBtn:
			// This screen is not finished, so pressing back from the withdrawal screen returns
			// here.
			Intent intent=new Intent(this, WithDrawCashActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
