/*
 * Customer-service screen: sets its layout, makes the action bar's back control finish the
 * activity, and titles it 联系客服.
 */
package com.pelmetia.chuyouquanquan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

public class CustomerServiceActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syz_activity_customerservice);
		findViewById(R.id.actionBar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomerServiceActivity.this.finish();
			}
		});
		((TextView)findViewById(R.id.actionBar_title)).setText("联系客服");
	}

}
