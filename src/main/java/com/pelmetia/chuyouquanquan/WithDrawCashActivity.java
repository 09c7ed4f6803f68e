/*
 * Withdrawal screen that only sets its content layout and its action bar title, with nothing else.
 */
package com.pelmetia.chuyouquanquan;

import android.os.Bundle;

/**
 * 提现
 * 
 */
public class WithDrawCashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContent(R.layout.sy_a_activity_withdrawcash);
		
		this.setActionBarTitle("余额提现");
	}
	
	
}
