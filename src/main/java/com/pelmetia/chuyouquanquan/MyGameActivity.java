/*
 * Shows the my-games layout with a custom action bar whose back button finishes the activity and
 * whose title is set in code.
 */
package com.pelmetia.chuyouquanquan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

public class MyGameActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_game);

        findViewById(R.id.actionBar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGameActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.actionBar_title)).setText("我的游戏");
    }
}
