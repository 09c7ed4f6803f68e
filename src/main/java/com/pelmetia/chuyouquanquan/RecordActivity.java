/*
 * Screen that shows the signed-in user's balance records page by page, with three buttons that
 * switch the filter type. onResume and each filter button start again from page 1, and onScroll
 * asks for the next page when the list reaches its end. Every reply comes back to RecordHandler,
 * which updates the list or the count. page, isLoading and isloadAll are shared by these paths and
 * the handler. isLoading blocks repeat page requests while one is pending, and isloadAll stops
 * paging once an empty page arrives.
 */
package com.pelmetia.chuyouquanquan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.adapters.RecordListAdapter;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.CurrentUser;
import com.pelmetia.chuyouquanquan.beans.Record;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;
import com.pelmetia.chuyouquanquan.widget.RecordListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录页面
 */
public class RecordActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * This is the list the adapter was built with. The handler changes it in place and then
     * notifies the adapter.
     */
    private List<Record> mRecords = new ArrayList<Record>();
    private RecordListAdapter mAdapter;
    private RecordListView mListView = null;
    /**
     * The handler holds the activity only weakly, so a reply that arrives after the activity is
     * gone is dropped.
     */
    private RecordHandler mHandler = new RecordHandler(this);

    private TextView mCount;

    private CurrentUser user;

    /**
     * These paging fields are read and written by RecordHandler as well as by this class.
     */
    public boolean isloadAll = false;
    public int page = 1;
    public boolean isLoading = false;
    /**
     * -1 is the value the all button sets, and the other buttons set 2 or 3. onResume and paging
     * reuse whatever value was set last.
     */
    private int type = -1;

    private View mAllRecordBtn;
    private View mChargeRecordBtn;
    private View mInviteRecordBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.sy_a_activity_record1);

        mListView = (RecordListView) findViewById(R.id.recordLV);
        mListView.setOnScrollListener(this);
        mCount = (TextView) findViewById(R.id.ptbCount);
        mAdapter = new RecordListAdapter(this, mRecords);
        mListView.setAdapter(mAdapter);
        mAllRecordBtn = findViewById(R.id.allBtn);
        mChargeRecordBtn = findViewById(R.id.chargeBtn);
        mInviteRecordBtn = findViewById(R.id.inviteBtn);
        mAllRecordBtn.setOnClickListener(this);
        mChargeRecordBtn.setOnClickListener(this);
        mInviteRecordBtn.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        user = AppContext.getInstance().getCurrentUser();

        // With no signed-in user nothing is requested; the count is shown as 0 and the list is
        // emptied instead.
        if (user != null) {
            // Reloads from the first page with the current filter each time the screen resumes,
            // so pages already shown are not appended again.
            page = 1;
            isloadAll = false;
            HttpUtils.getInstance().getBalanceList(user.getUsername(), user.getToken(), 2, page, type, mHandler);
        } else {
            mCount.setText("0");
            mRecords.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isLoading && !isloadAll) {
            // The next page is requested only when the last row is visible and the row count is a
            // nonzero multiple of 12. For example, with 24 rows shown and the last one on screen,
            // page becomes 3 and is requested. With 20 rows, no request is made.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && totalItemCount % 12 == 0) {
                page++;
                HttpUtils.getInstance().getBalanceList(user.getUsername(), user.getToken(), 2, page, type, mHandler);
                // Blocks repeat requests while this one is pending; the reply clears it again.
                isLoading = true;
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each filter button disables itself and enables the other two, so the disabled button
        // marks the current filter. It then resets paging and reloads page 1 with the new type.
        // Without a user, the request is skipped and the list is left as it is.
        switch (v.getId()) {
            case R.id.allBtn:
                v.setEnabled(false);
                mChargeRecordBtn.setEnabled(true);
                mInviteRecordBtn.setEnabled(true);
                page = 1;
                isloadAll = false;
                type = -1;
                if (user != null) {
                    HttpUtils.getInstance().getBalanceList(user.getUsername(), user.getToken(), 2, page, type, mHandler);
                }
                break;
            case R.id.chargeBtn:
                v.setEnabled(false);
                mAllRecordBtn.setEnabled(true);
                mInviteRecordBtn.setEnabled(true);
                page = 1;
                isloadAll = false;
                type = 2;
                if (user != null) {
                    HttpUtils.getInstance().getBalanceList(user.getUsername(), user.getToken(), 2, page, type, mHandler);
                }
                break;
            case R.id.inviteBtn:
                v.setEnabled(false);
                mAllRecordBtn.setEnabled(true);
                mChargeRecordBtn.setEnabled(true);
                page = 1;
                isloadAll = false;
                type = 3;
                if (user != null) {
                    HttpUtils.getInstance().getBalanceList(user.getUsername(), user.getToken(), 2, page, type, mHandler);
                }
                break;

            // Clicks on any other view are passed on to BaseActivity.
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Sorts replies by message code. Negative codes are errors shown as toasts, and -1 carries the
     * text to show in obj. Code 1 carries a list of records, and code 3 carries the count text.
     */
    static class RecordHandler extends Handler {

        private WeakReference<RecordActivity> reference = null;

        RecordHandler(RecordActivity activity) {
            reference = new WeakReference<RecordActivity>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (reference != null) {
                RecordActivity activity = reference.get();
                if (activity != null) {

                    // A failed next page is asked for again on the next scroll.
                    if (msg.what < 0 && activity.isLoading && activity.page > 1) {
                        activity.page--;
                        activity.isLoading = false;
                    }
                    switch (msg.what) {
                        case -101:
                            ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT).show();
                            break;
                        case -100:
                            ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT).show();
                            break;
                        case -3:
                            ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT).show();
                            break;

                        case -1:
                            ToastUtils.toastMsg((String) msg.obj, Toast.LENGTH_SHORT).show();
                            break;

                        case 1:
                            List<Record> records = (List<Record>) msg.obj;
                            // An empty page sets isloadAll, which stops onScroll from asking for
                            // more until page 1 is loaded again.
                            if (records.size() == 0) {
                                activity.isloadAll = true;
                            }

                            // Page 1 replaces the list, so a resume or a filter change does not
                            // keep the old rows. Later pages are appended.
                            if (activity.page == 1) {
                                activity.mRecords.clear();
                            }
                            activity.mRecords.addAll(records);
                            activity.mAdapter.notifyDataSetChanged();
                            activity.isLoading = false;
                            break;
                        case 3:
                            String count = (String) msg.obj;
                            activity.mCount.setText(count);
                            break;
                        default:
                            break;
                    }

                }

            }

        }
    }

}
