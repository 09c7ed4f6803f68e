/*
 * Fragment that shows the signed-in user's balance records page by page in a list, with three
 * buttons that switch the filter type. onResume and each filter button reload from page 1, and
 * onScroll asks for the next page when the list is scrolled to its end. Replies arrive at
 * RecordHandler, which fills the list or sets the count text. page, isLoading and isloadAll are
 * shared between these paths and the handler. They keep one page request pending at a time and
 * stop paging after an empty page.
 */
package com.pelmetia.chuyouquanquan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class RecordFragment extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * The adapter is built around this list, and the handler changes it in place before notifying
     * the adapter.
     */
    private List<Record> mRecords = new ArrayList<Record>();
    private RecordListAdapter mAdapter;
    private RecordListView mListView = null;
    /**
     * The handler refers to the fragment only weakly, so a pending reply does not keep the
     * fragment alive.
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
     * The filter sent with each request: the all button sets -1 and the other buttons set 2 or 3.
     * Paging and onResume reuse the last value.
     */
    private int type = -1;

    private View mAllRecordBtn;
    private View mChargeRecordBtn;
    private View mInviteRecordBtn;

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sy_a_activity_record1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views and the adapter are set up here, once the layout from onCreateView exists.
        // onResume uses mCount and mAdapter, which are assigned here.
        mListView = (RecordListView) view.findViewById(R.id.recordLV);
        mListView.setOnScrollListener(this);
        mCount = (TextView) view.findViewById(R.id.ptbCount);
        mAdapter = new RecordListAdapter(getActivity(), mRecords);
        mListView.setAdapter(mAdapter);
        mAllRecordBtn = view.findViewById(R.id.allBtn);
        mChargeRecordBtn = view.findViewById(R.id.chargeBtn);
        mInviteRecordBtn = view.findViewById(R.id.inviteBtn);
        mAllRecordBtn.setOnClickListener(this);
        mChargeRecordBtn.setOnClickListener(this);
        mInviteRecordBtn.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        user = AppContext.getInstance().getCurrentUser();

        // With no signed-in user no request is sent; the count is shown as 0 and the list is
        // cleared.
        if (user != null) {
            // Each resume reloads from the first page with the current filter, so pages already
            // shown are not appended again.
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
            // The next page is asked for only when the last row is on screen and the row count is
            // a nonzero multiple of 12. For example, 36 rows with the last one visible raises page
            // to 4. With 30 rows no request is made.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && totalItemCount % 12 == 0) {
                page++;
                HttpUtils.getInstance().getBalanceList(user.getUsername(), user.getToken(), 2, page, type, mHandler);
                // Blocks repeat loads until the reply clears this flag.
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
        // The pressed filter button is disabled and the other two are enabled, so the disabled one
        // marks the current filter. Paging is reset and page 1 is requested with the new type if a
        // user is signed in.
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

            // Clicks from any other view are ignored.
            default:
                break;
        }
    }

    /**
     * Sorts replies by message code. Negative codes are errors shown as toasts, and -1 carries its
     * message text in obj. Code 1 carries a list of records, and code 3 carries the count text.
     */
    static class RecordHandler extends Handler {

        private WeakReference<RecordFragment> reference = null;

        RecordHandler(RecordFragment fragment) {
            reference = new WeakReference<RecordFragment>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (reference != null) {
                RecordFragment fragment = reference.get();
                // Replies are also dropped when the fragment is no longer attached to an activity,
                // not only when it has been collected.
                if (fragment != null && fragment.isAdded()) {

                    // A failed next page is asked for again on the next scroll.
                    if (msg.what < 0 && fragment.isLoading && fragment.page > 1) {
                        fragment.page--;
                        fragment.isLoading = false;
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
                            // An empty page marks everything as loaded, which stops onScroll until
                            // paging is reset to page 1.
                            if (records.size() == 0) {
                                fragment.isloadAll = true;
                            }

                            // Page 1 replaces the current rows, so a resume or filter change
                            // starts clean. Later pages are appended.
                            if (fragment.page == 1) {
                                fragment.mRecords.clear();
                            }
                            fragment.mRecords.addAll(records);
                            fragment.mAdapter.notifyDataSetChanged();
                            fragment.isLoading = false;
                            break;
                        case 3:
                            String count = (String) msg.obj;
                            fragment.mCount.setText(count);
                            break;
                        default:
                            break;
                    }

                }

            }

        }
    }

}
