/*
 * Shows the rebate strategy layout; the use-now button, the only view wired to onClick here,
 * closes the screen.
 */
package com.pelmetia.chuyouquanquan;

import android.os.Bundle;
import android.view.View;

/** 
 * 返利攻略
 */
public class StrategeActivity extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.sy_a_stratege);
		setActionBarTitle("返利攻略");
		findViewById(R.id.useNowBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
