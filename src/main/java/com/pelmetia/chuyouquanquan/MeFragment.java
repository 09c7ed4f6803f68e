/*
 * Builds the side menu that shows the signed-in user's name and sends taps on its entries to other
 * screens. onViewCreated looks up the entries and marker views and registers this fragment as the
 * click listener of each entry, and onClick dispatches by view id. Both onResume and the logout
 * branch rewrite the same login-dependent views from AppContext's current user, so the two must be
 * changed together when an entry's visibility rules change.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.adapters.GameAcountListAdapter;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.download.DownloadManager;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;

/**
 * Fields hold the views that onClick and onResume change after creation; the account dialog and
 * its list are built on the first tap of the gift-card entry and then reused.
 */
public class MeFragment extends Fragment implements View.OnClickListener {
	private Dialog mGameAcountDlg;
	private ListView mGameAcountLV;
	private View gameAcountTip;
	private View v_slid_login;
	private View v_slid_logout;
	private View v_slid_record;
	private View red_dot_me;
	private View red_dot_login;

	private View red_dot_msg;

	private TextView userNameTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sy_a_slidmenu_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The login, record and logout entries, the name text and the tip are kept in fields
		// because onResume and logout toggle them; the other entries only need a listener, so they
		// stay local.
		v_slid_login = view.findViewById(R.id.slidmenu_login);
		v_slid_login.setOnClickListener(this);
		View v_slid_game_gift = view.findViewById(R.id.slidmenu_game_gift);
		v_slid_game_gift.setOnClickListener(this);
		View v_slid_my_game = view.findViewById(R.id.slidmenu_my_game);
		v_slid_my_game.setOnClickListener(this);
		View v_slid_my_wealth = view.findViewById(R.id.slidmenu_my_wealth);
		v_slid_my_wealth.setOnClickListener(this);
		View v_slid_gift_card = view.findViewById(R.id.slidmenu_gift_card);
		v_slid_gift_card.setOnClickListener(this);
		v_slid_record = view.findViewById(R.id.slidmenu_record);
		v_slid_record.setOnClickListener(this);
		View v_slid_mey_message = view.findViewById(R.id.slidmenu_my_message);
		v_slid_mey_message.setOnClickListener(this);
		View v_slid_more = view.findViewById(R.id.slidmenu_more);
		v_slid_more.setOnClickListener(this);
		v_slid_logout = view.findViewById(R.id.slidmenu_logout);
		v_slid_logout.setOnClickListener(this);

		red_dot_me = view.findViewById(R.id.red_dot_me);
		red_dot_login = view.findViewById(R.id.red_dot_login);
		red_dot_msg = view.findViewById(R.id.red_dot_msg);
		userNameTextView = (TextView) view.findViewById(R.id.userName);
		gameAcountTip = view.findViewById(R.id.gameAcountTip);
	}

	/**
	 * Entries that need an account check getCurrentUser() and send a logged-out user to LoginActivity
	 * instead of the target screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.slidmenu_login:
			intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.slidmenu_game_gift:
			intent = new Intent(getActivity(), CustomerServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.slidmenu_gift_card:
			if (AppContext.getInstance().getCurrentUser() == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				// The dialog, its list and its header are created only once; adding the header on
				// every tap would stack a new header row above the list each time.
				if (mGameAcountDlg == null) {
					mGameAcountDlg = DialogUtils.showCustomDlg(getActivity(),
							R.layout.sy_a_dlg_my_game_acount);
					mGameAcountLV = (ListView) mGameAcountDlg
							.findViewById(R.id.gameAcountLV);
					View header = getActivity().getLayoutInflater().inflate(
							R.layout.syz_roles_list_header, null);
					mGameAcountLV.addHeaderView(header);
				}
				// A new adapter is built on every tap from getRoles(), so roles that changed since
				// the last opening are shown.
				final GameAcountListAdapter adapter = new GameAcountListAdapter(getActivity(), AppContext.getInstance().getCurrentUser().getRoles());
				mGameAcountLV.setAdapter(adapter);
				mGameAcountLV
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// position 0 is the list header
								if (position != 0) {
									// The header shifts every row by one, so a tap at position 2
									// reads adapter item 1.
									String s = (String) adapter
											.getItem(position - 1);
									ClipboardManager cmb = (ClipboardManager) getActivity()
											.getSystemService(
													Context.CLIPBOARD_SERVICE);
									// This is the android.text ClipboardManager, whose setText
									// puts the plain account string on the clipboard.
									cmb.setText(s);
									Toast.makeText(
											getActivity(),
											"游戏帐号(" + s
													+ ")已复制到您的剪切板",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				mGameAcountDlg.show();
			}
			break;
		case R.id.slidmenu_my_game:
			if (AppContext.getInstance().getCurrentUser() == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), MyGameActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.slidmenu_my_wealth:
			if (AppContext.getInstance().getCurrentUser() == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), RecordActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.slidmenu_my_message:
			intent = new Intent(getActivity(), MyMessageActivity.class);
			startActivity(intent);
			break;
		// The record entry, shown only while logged in, opens ModifyPasswordActivity, which then
		// uses the current user's name instead of asking for one.
		case R.id.slidmenu_record:
			intent = new Intent(getActivity(), ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.slidmenu_more:
			intent = new Intent(getActivity(), MoreActivity.class);
			startActivity(intent);
			break;
		case R.id.slidmenu_logout:
			// Logout applies the logged-out branch of onResume by hand, because onResume does not
			// run again until the fragment resumes; v is the logout entry itself, hidden here.
			AppContext.getInstance().setCurrentUser(null);
			userNameTextView.setText(R.string.sy_a_click_login);
			v.setVisibility(View.GONE);
			v_slid_login.setClickable(true);
			v_slid_record.setVisibility(View.GONE);
			gameAcountTip.setVisibility(View.GONE);
			DownloadManager.getInstance().stopAllTask();
			SharedPreferences preferences = getActivity().getSharedPreferences(
					"yxzg_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Stores false under autoLoginNextTime in the yxzg_setting preferences; commit writes
			// synchronously on the UI thread before the click returns.
			editor.putBoolean("autoLoginNextTime", false);
			editor.commit();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this fragment, so the menu reflects logins and logouts made in
		// other screens such as LoginActivity.
		if (AppContext.getInstance().isLogined()) {
			userNameTextView.setText(AppContext.getInstance().getCurrentUser()
					.getUserNameStr());
			// While logged in, the login entry stops responding to taps and the logout and record
			// entries appear.
			v_slid_login.setClickable(false);
			v_slid_logout.setVisibility(View.VISIBLE);
			v_slid_record.setVisibility(View.VISIBLE);
			// The account tip shows only for a logged-in user with no game roles; with one or more
			// roles it is hidden.
			if (AppContext.getInstance().getCurrentUser().getRoles().isEmpty()) {
				gameAcountTip.setVisibility(View.VISIBLE);
			} else {
				gameAcountTip.setVisibility(View.GONE);
			}
		} else {
			userNameTextView.setText(R.string.sy_a_click_login);
			v_slid_login.setClickable(true);
			v_slid_logout.setVisibility(View.GONE);
			v_slid_record.setVisibility(View.GONE);
			gameAcountTip.setVisibility(View.GONE);
		}
	}
}
