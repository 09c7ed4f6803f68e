/*
 * Shows the messages stored by MsgDao in a list and keeps that list in step with the store. A tap
 * marks a message read, both in memory and through MsgDao, and then shows its HTML content in a
 * dialog that wraps a single reused WebView. A long press asks for confirmation and then deletes
 * the message through MsgDao. Every refresh goes through setData, and onResume calls it, so the
 * list is reloaded each time the screen comes back.
 */
package com.pelmetia.chuyouquanquan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.adapters.MsgAdapter;
import com.pelmetia.chuyouquanquan.beans.UserMsg;
import com.pelmetia.chuyouquanquan.dao.MsgDao;

import java.util.ArrayList;

/**
 * 我得消息
 */
public class MyMessageActivity extends BaseActivity {


    private ListView listView;
    private ArrayList<UserMsg> msgs;
    private MsgAdapter adapter;
    private WebView webView;
    private AlertDialog.Builder builder;
    private AlertDialog dlg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.sy_a_my_message);
        setActionBarTitle(getResources().getString(R.string.sy_a_my_message));
        // The WebView and the dialog are built once here and reused for every tapped message. Each
        // tap only loads new content into the WebView before showing the same dialog again.
        webView = new WebView(this);
        builder = new AlertDialog.Builder(this);
        builder.setView(webView);
        builder.setTitle("消息详情");
        // The neutral button's handler is empty, so pressing it only closes the dialog.
        builder.setNeutralButton(R.string.sy_a_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dlg = builder.create();
        listView = (ListView) findViewById(R.id.listView);
        // The adapter is built around this list, so later refreshes must change this same list for
        // the rows to update.
        msgs = new ArrayList<UserMsg>();
        adapter = new MsgAdapter(MyMessageActivity.this, msgs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The read flag is set on the in-memory item as well as in the store, so the row
                // redraws as read at once without reloading the list.
                UserMsg msg = msgs.get(position);
                msg.setRead(true);
                MsgDao.readMsg(msg.getMid());
                adapter.notifyDataSetChanged();
                // The content is loaded as HTML with an explicit UTF-8 charset, so non-ASCII text
                // in the message displays correctly.
                webView.loadData(msg.getContent(), "text/html;charset=utf-8", "UTF-8");
                dlg.show();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // position is final so the confirm button's listener, which runs later, can still
                // find the row that was pressed.
                new com.pelmetia.chuyouquanquan.widget.AlertDialog(MyMessageActivity.this)
                        .builder().setTitle("确定删除？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserMsg msg = msgs.get(position);
                                if (MsgDao.deleteMsg(String.valueOf(msg.getMid()))) {
                                    Toast.makeText(MyMessageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                    // After a successful delete the row is dropped here, and
                                    // setData then refills the list from the store. If that was
                                    // the last message, setData also switches to the empty view.
                                    msgs.remove(position);
                                    setData();
                                } else {
                                    Toast.makeText(MyMessageActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Refills msgs from MsgDao and chooses between the list and the _404 view. A null result from
     * MsgDao is treated like an empty one. With zero messages the _404 view is shown and the list
     * is hidden; with, say, three messages the list is shown and the adapter is told to redraw.
     */
    private void setData() {
        ArrayList<UserMsg> stored = MsgDao.getMsgs();
        if (msgs != null) {
            msgs.clear();
            if (stored != null) {
                msgs.addAll(stored);
            }
        }
        View _404 = findViewById(R.id._404);
        if (msgs == null || msgs.size() == 0) {
            _404.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            _404.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
}
