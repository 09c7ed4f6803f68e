/*
 * Lets a logged-in user bind a game account to their profile on one ViewPager page and unbind one
 * on the other. The bind page picks a game from a popup list that has an A–Z index, then sends the
 * account name, password and the game's plat_id through HttpUtils. The unbind page picks one of
 * the user's roles and confirms with a password dialog. Every reply returns to BindHandler on the
 * main thread through an int code: 1 fills the game list, 2 and 3 report bind and unbind success,
 * and negative codes show error toasts. plat_id and unbind_plat_id carry the current choices from
 * the list clicks to the network calls.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.adapters.BindGameAcountListAdapter;
import com.pelmetia.chuyouquanquan.adapters.GameNameListAdapter;
import com.pelmetia.chuyouquanquan.beans.GameAcount;
import com.pelmetia.chuyouquanquan.beans.GameName;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.model.bean.GameNameBean;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;
import com.pelmetia.chuyouquanquan.ui.DisplayUtil;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BindActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PopupWindow.OnDismissListener{
	public static final String TAG = "BindActivity";
	private EditText et;
	/**
	 * Static and public, so it is shared across instances. It holds the letter last tapped in the
	 * index list and starts at "A".
	 */
	public static String index_letter = "A";
	
	private Handler mHandler = new BindHandler(this);
	/**
	 * Static and holding only a WeakReference, so queued replies do not keep a finished activity
	 * alive. Messages arriving after the activity is gone are dropped.
	 */
	static class BindHandler extends Handler{
		private WeakReference<BindActivity> reference;
		BindHandler(BindActivity activity){
			reference = new WeakReference<BindActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			if(reference != null){
				BindActivity activity = reference.get();
				if(activity != null){
					// Called before the switch, so the loading indicator is hidden for every reply
					// code, including codes not handled below.
					activity.loadingComplete();
					Toast tu;
					switch (msg.what) {
					case 1:
						// The reply replaces the whole list in place. The adapter holds this same
						// list object, so a new list must not be assigned here.
						List<GameName> names = (List<GameName>) msg.obj;
						activity.gameNames.clear();
						for(GameName gameName : names){
							activity.gameNames.add(gameName);
						}
						// The letter-to-position map is rebuilt before the adapter is notified, so
						// index jumps match the new order.
						activity.regesterPosition();
						activity.mNameAdapter.notifyDataSetChanged();
						break;
						
					case 2:
						ToastUtils.toastMsg("恭喜您,绑定成功", Toast.LENGTH_SHORT).show();
						// After a bind succeeds, the user info is requested again with a null
						// handler, so no message comes back here for it.
						HttpUtils.getInstance().getUserInfo(activity.mUser.getUsername(), activity.mUser.getToken(), null);
						break;
						
					case 3:
						ToastUtils.toastMsg("恭喜你，解除绑定成功", Toast.LENGTH_SHORT).show();
						// Resets the unbind page after a successful unbind: it closes the dialog,
						// empties its password field, clears the chosen account and removes its
						// platform icon.
						activity.unBindDlg.dismiss();
						activity.et.setText(null);
						activity.mGameAcountET.setText(null);
						activity.mGameAcountET.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						HttpUtils.getInstance().getUserInfo(activity.mUser.getUsername(), activity.mUser.getToken(), null);
						break;
						
					case -1:
						tu = ToastUtils.toastMsg((String)msg.obj, Toast.LENGTH_SHORT);
						tu.show();
						break;
					case -3:
						tu = ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT);
						tu.show();
						break;

					case -100:
						tu = ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT);
						tu.show();
						break;
						
					case -101:
						tu = ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT);
						tu.show();
						break;

					}
				}
			}
			
		}
		
	}
	
	private PopupWindow gameAcountPopWindow;
	private PopupWindow gamePopWindow;
	private View mUnBindBtn;
	private View mBindBtn;
	private EditText mGameAcountET;
	private ListView mGameAcountLayout;
	/**
	 * Stays -1 until a game is tapped in the name list. The bind button refuses to send while it
	 * is -1.
	 */
	private int plat_id = -1;
	private int unbind_plat_id = -1;
	
	private EditText mPwdET;
	private EditText mUserNameET;
	private View mTab_UnBindBtn;
	private View mTab_BindBtn;
	private ViewPager mVP;
	/**
	 * Both pages are inflated once and reused. The PagerAdapter below only attaches and detaches
	 * these same two views.
	 */
	private View[] pages = new View[2];
	private EditText mGameET;
	private View mGameLayout;
	private ListView mIndexLV;
	private ListView mNameLV;
	private String[] indexs;
	private GameNameListAdapter mNameAdapter;
	private List<GameName> gameNames = new ArrayList<GameName>();
	/**
	 * Maps each index letter to the position of its first game in gameNames, for jumping the name
	 * list.
	 */
	private HashMap<String, Integer> indexPosition = new HashMap<String, Integer>();

	protected TextView mPlat_tip;
	private TextView userNameTV_1;
	private TextView userNameTV_2;
	private View mSureUnBindBtn;
	
	private SpannableString tip;
	private Dialog unBindDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.syz_activity_bind);
		setActionBarTitle("绑定帐号");
		
		mVP = (ViewPager) findViewById(R.id.bindVP);
		
		mTab_BindBtn = findViewById(R.id.tabBindBtn);
		mTab_UnBindBtn = findViewById(R.id.tabUnBindBtn);
		mTab_BindBtn.setOnClickListener(this);
		mTab_UnBindBtn.setOnClickListener(this);
		
		// Inflated with attachToRoot false because instantiateItem adds them to the pager itself.
		pages[0] = getLayoutInflater().inflate(R.layout.syz_bind_page_1, mVP, false);
		pages[1] = getLayoutInflater().inflate(R.layout.syz_bind_page_2, mVP, false);
		
		TextView bindTip = (TextView) pages[0].findViewById(R.id.textView11);
		String jumpStr = "        在游戏掌柜APP里我的帐号/我的游戏帐号处，如果有显示你的游戏帐号，则绑定成功可正常充值获得返利，没有显示则绑定不成功，可联系客服处理！";
		SpannableString jump = new SpannableString(jumpStr);
		ClickableSpan clickJump = new ClickableSpan() {
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.RED);
				ds.setUnderlineText(true);
			}
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(BindActivity.this, TestMainActivity.class);
				intent.putExtra("currentTabId", 2);
				BindActivity.this.startActivity(intent);
			}
		};
		// Makes the fixed character range [17, 28) of the tip text clickable. It opens the main
		// activity with currentTabId 2.
		jump.setSpan(clickJump, 17, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A transparent highlight keeps the text from flashing a colored background when the link
		// is tapped. LinkMovementMethod is needed for the span to receive clicks at all.
		bindTip.setHighlightColor(Color.TRANSPARENT);
		bindTip.append(jump);
		bindTip.setMovementMethod(LinkMovementMethod.getInstance());
		
		userNameTV_1 = (TextView) pages[0].findViewById(R.id.kfUserNameTV);
		userNameTV_2 = (TextView) pages[1].findViewById(R.id.kfUserNameTV);
		
		userNameTV_1.setHighlightColor(Color.TRANSPARENT);
		userNameTV_1.setMovementMethod(LinkMovementMethod.getInstance());
		userNameTV_2.setHighlightColor(Color.TRANSPARENT);
		userNameTV_2.setMovementMethod(LinkMovementMethod.getInstance());
		
		mUserNameET = (EditText) pages[0].findViewById(R.id.gameAcountET);
		mPwdET = (EditText) pages[0].findViewById(R.id.gamePwdET);
		mBindBtn = pages[0].findViewById(R.id.bindBtn);
		mPlat_tip = (TextView) pages[0].findViewById(R.id.plat_tip);
		
		mUnBindBtn = pages[1].findViewById(R.id.unBindBtn);
		
		mBindBtn.setOnClickListener(this);
		mUnBindBtn.setOnClickListener(this);
		
		mVP.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The identity test works because instantiateItem returns the page view itself as
				// the key object.
				return view == object;
			}
			
			@Override
			public int getCount() {
				return pages.length;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View)object);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
			}
		});
		
		mVP.setOnPageChangeListener(this);
		
		mGameET = (EditText) pages[0].findViewById(R.id.gameETT);
		mGameAcountET = (EditText) pages[1].findViewById(R.id.gameAcountET);
		
		mGameET.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showGameList();
			}
		});
		// Opening on focus as well as on click lets the list appear when the field gains focus
		// without a tap.
		mGameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					showGameList();
				}
			}
		});
		
		mGameAcountET.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showGameAcountList();
			}
		});
		
		// Inflated without a parent because it becomes the content of a PopupWindow, not part of
		// the activity layout.
		mGameLayout = getLayoutInflater().inflate(R.layout.syz_dialog_choose_game, null);
		mGameAcountLayout = (ListView) getLayoutInflater().inflate(R.layout.syz_bind_gameacount_listview, null);
		mIndexLV = (ListView) mGameLayout.findViewById(R.id.indexLV);
		mNameLV = (ListView) mGameLayout.findViewById(R.id.nameLV);
		
		indexs = getResources().getStringArray(R.array.A2Z);
		mIndexLV.setAdapter(new ArrayAdapter<String>(this, R.layout.syz_item_letter_index, indexs));
		mIndexLV.setSelection(0);
		// At this point gameNames is still empty, so this adds nothing. The map fills when reply
		// code 1 arrives.
		regesterPosition();

		mNameAdapter = new GameNameListAdapter(this, gameNames);
		mNameLV.setAdapter(mNameAdapter);
		
		mIndexLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is notified so rows can redraw against the new static letter. The
				// list then scrolls only if that letter has a mapped game; letters with no games
				// leave the scroll position unchanged.
				index_letter = indexs[position];
				mNameAdapter.notifyDataSetChanged();
				if(indexPosition.get(index_letter) != null){
					mNameLV.setSelection(indexPosition.get(index_letter));
				}
			}
		});
		mNameLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes gameNames directly, because that list is the one
				// backing mNameAdapter.
				gamePopWindow.dismiss();
				GameName gameName = gameNames.get(position);
				mGameET.setText(gameName.getName());
				plat_id = gameName.getPlat_id();
				// The platform label under the field is chosen from the game's plat_id. Any other
				// id clears it.
				if(plat_id == GameNameBean.PLAT_ID_07073){
					mPlat_tip.setText("*该游戏由07073手游中心提供");
				}else if(plat_id == GameNameBean.PLAT_ID_LHH){
					mPlat_tip.setText("*该游戏由乐嗨嗨手游中心提供");
				}else{
					mPlat_tip.setText("");
				}
			}
		});
		
		mGameAcountLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mUser.getRoles(), the same list given to
				// BindGameAcountListAdapter in onResume.
				GameAcount gameAcount = mUser.getRoles().get(position);
				unbind_plat_id = gameAcount.getPlat_id();
				if(unbind_plat_id == -1){
					mGameAcountET.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}else if(unbind_plat_id == GameAcount.PLAT_ID_07073){
					Drawable drawable = getResources().getDrawable(R.drawable.ic_07073);
					// setCompoundDrawables uses the drawable's own bounds, so they are set to 14dp
					// square first. The -1 branch instead uses the intrinsic-bounds call with no
					// icons, which clears it.
					drawable.setBounds(0, 0, DisplayUtil.dip2px(BindActivity.this, 14), DisplayUtil.dip2px(BindActivity.this, 14));
					mGameAcountET.setCompoundDrawables(drawable, null, null, null);
				}else if(unbind_plat_id == GameAcount.PLAT_ID_LHH){
					Drawable drawable = getResources().getDrawable(R.drawable.ic_lhh);
					drawable.setBounds(0, 0, DisplayUtil.dip2px(BindActivity.this, 14), DisplayUtil.dip2px(BindActivity.this, 14));
					mGameAcountET.setCompoundDrawables(drawable, null, null, null);
				}
				mGameAcountET.setText(gameAcount.getAcount());
				// The popup is showing when a row is tapped, so this toggle call closes it.
				showGameAcountList();
			}
		});
		
		// Requests the game list with reply code 1, which the handler uses to fill gameNames.
		HttpUtils.getInstance().getGameNameList(mHandler, 1, "unlimit", "1");
	}

	
	
	/**
	 * Walks from the last game to the first, so for a repeated letter the earliest position is
	 * written last and wins. Example: indices A, A, B at 0, 1, 2 give B→2, then A→1, then A→0.
	 * Entries are only added or overwritten, never removed.
	 */
	private void regesterPosition(){
		for(int i = gameNames.size(); i > 0; i--){
			GameName gameName = gameNames.get(i - 1);
			indexPosition.put(gameName.getIndex(), i - 1);
		}
	}
	
	
	/**
	 * When the list is still empty, a new fetch is started. The popup opens at once either way.
	 */
	private void showGameList(){
		if(gameNames.size() == 0){
			HttpUtils.getInstance().getGameNameList(mHandler, 0, "unlimit", "1");
		}
		if(gamePopWindow == null){
			// The popup is created once. It takes the width the field has on first use and a fixed
			// height of 310dp.
			gamePopWindow = new PopupWindow(mGameLayout, mGameET.getWidth(), DisplayUtil.dip2px(this, 310f), true);
			gamePopWindow.setOutsideTouchable(true);
			// A background drawable, here fully transparent, together with setOutsideTouchable
			// lets a tap outside the popup dismiss it.
			ColorDrawable colorDrawable = new ColorDrawable(0);
			gamePopWindow.setBackgroundDrawable(colorDrawable);
			gamePopWindow.setOnDismissListener(this);
		}
		// Repeated calls toggle the popup between shown and dismissed.
		if(gamePopWindow.isShowing()){
			gamePopWindow.dismiss();
		}else{
			gamePopWindow.showAsDropDown(mGameET);
		}
 	}
	private void showGameAcountList(){
		// Does nothing when there is no logged-in user or the user has no roles, so the popup
		// never opens empty.
		if(mUser == null || mUser.getRoles().size() == 0){
			return ;
		}
		if(gameAcountPopWindow == null){
			// The width comes from mGameET on the bind page, and the height wraps the list
			// content.
			gameAcountPopWindow = new PopupWindow(mGameAcountLayout, mGameET.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			gameAcountPopWindow.setOutsideTouchable(true);
			ColorDrawable colorDrawable = new ColorDrawable(0);
			gameAcountPopWindow.setBackgroundDrawable(colorDrawable);
			gameAcountPopWindow.setOnDismissListener(this);
		}
		if(gameAcountPopWindow.isShowing()){
			gameAcountPopWindow.dismiss();
		}else{
			gameAcountPopWindow.showAsDropDown(mGameAcountET);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The tab for the visible page is disabled so it reads as selected, and the other tab is
		// enabled. Tab clicks and swipes both end up here.
		if(position == 0){
			mTab_BindBtn.setEnabled(false);
			mTab_UnBindBtn.setEnabled(true);
		}else if(position == 1){
			mTab_BindBtn.setEnabled(true);
			mTab_UnBindBtn.setEnabled(false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		
		case R.id.bindBtn:
			// Without a user, the login screen opens instead. The checks then run in a fixed
			// order: game chosen, account name, password, each stopping with a toast.
			if(mUser == null){
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return ;
			}
			String username = mUserNameET.getText().toString();
			if(plat_id == -1){
				ToastUtils.toastMsg("未选择游戏!", Toast.LENGTH_SHORT).show();
				return ;
			}
			if(TextUtils.isEmpty(username)){
				ToastUtils.toastMsg("未填写游戏帐号!", Toast.LENGTH_SHORT).show();
				return ;
			}
			String pwd = mPwdET.getText().toString();
			if(TextUtils.isEmpty(pwd)){
				ToastUtils.toastMsg("未填写游戏密码!", Toast.LENGTH_SHORT).show();
				return ;
			}
			loading(R.string.syz_loading);
			// The handler receives code 2 on success or a negative error code. Either reply also
			// clears the loading indicator.
			HttpUtils.getInstance().bindYXZG(mHandler, username, pwd, plat_id, mUser.getUsername(), mUser.getToken());
			break;
			
		case R.id.tabBindBtn:
			mVP.setCurrentItem(0);
			break;
			
		case R.id.tabUnBindBtn:
			mVP.setCurrentItem(1);
			break;
			
		case R.id.unBindBtn:
			if(mUser == null){
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return ;
			}
			
			String unbindUserName = mGameAcountET.getText().toString();
			if(TextUtils.isEmpty(unbindUserName)){
				ToastUtils.toastMsg("未选择游戏帐号!", Toast.LENGTH_SHORT).show();
				return ;
			}
			// The dialog is built once on first use. Its confirm button is routed back into this
			// same onClick.
			if(unBindDlg == null){
				unBindDlg = DialogUtils.showCustomEditeDlg(this, R.layout.syz_dlg_kf_pwd);
				et = (EditText) unBindDlg.findViewById(R.id.kfPwdET);
				mSureUnBindBtn = unBindDlg.findViewById(R.id.sureUnBindBtn);
				mSureUnBindBtn.setOnClickListener(this);
			}
			unBindDlg.show();
			
			break;
		// This button exists only inside the dialog, which is opened only after the mUser check
		// under unBindBtn.
		case R.id.sureUnBindBtn:
			String kfPwd = et.getText().toString();
			if(TextUtils.isEmpty(kfPwd)){
				ToastUtils.toastMsg("请输入游戏掌柜密码!", Toast.LENGTH_SHORT).show();
				return ;
			}
			loading(R.string.syz_loading);
			// Sends the account text still shown in the field, plus the platform saved when the
			// role was tapped. A success reply with code 3 resets this form.
			HttpUtils.getInstance().unbindYXZG(mHandler, mGameAcountET.getText().toString(), unbind_plat_id, mUser.getUsername(), kfPwd, mUser.getToken());
			return ;
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the name labels update after returning from LoginActivity.
		if(mUser != null){
			userNameTV_1.setText(Html.fromHtml(getString(R.string.syz_you_kf_username, mUser.getUserNameStr())));
			userNameTV_2.setText(Html.fromHtml(getString(R.string.syz_you_kf_username, mUser.getUserNameStr())));
			// The roles adapter is attached only once, bound to whatever roles list the user had
			// at that moment.
			if(mGameAcountLayout.getAdapter() == null){
				BindGameAcountListAdapter adapter = new BindGameAcountListAdapter(this, mUser.getRoles());
				mGameAcountLayout.setAdapter(adapter);
			}
		}else{
			// The "not logged in" text is built once and reused. Its span starts at character 5
			// and runs to the end, so tapping it opens LoginActivity.
			if(tip == null){
				String unLoginStr = "您的帐号：未登录";
				tip = new SpannableString(unLoginStr);
				ClickableSpan clickLogin = new ClickableSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(0XFFFF5B00);
						ds.setUnderlineText(true);
					}

					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(BindActivity.this, LoginActivity.class);
						BindActivity.this.startActivity(intent);
					}
				};
				tip.setSpan(clickLogin, 5, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			userNameTV_1.setText(tip);
			userNameTV_2.setText(tip);
		}
	}
	
	@Override
	public void onDismiss() {
		
	}
}
