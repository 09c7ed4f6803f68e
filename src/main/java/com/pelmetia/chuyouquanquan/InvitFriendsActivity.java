/*
 * Shows the activity_invit_friends layout with a fixed action-bar title and a back button that
 * finishes the activity; it holds no other logic.
 */
package com.pelmetia.chuyouquanquan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

public class InvitFriendsActivity extends FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invit_friends);

		findViewById(R.id.actionBar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.actionBar_title)).setText("赚钱计划");

	}
}
