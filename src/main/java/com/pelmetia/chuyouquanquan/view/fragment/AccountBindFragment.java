/*
 * Lets a user pick a game and bind a game account to it. On start it fills the account line and
 * the help text, then asks AccountBindPresenter for the game list, which onGameName stores.
 * Tapping the game field toggles a popup with a letter index and the game names; picking a name
 * sets plat_id and the provider note. The bind button checks plat_id and both inputs and sends
 * them to the presenter. onBindSucc then saves the account locally and clears the inputs.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.GameNameListAdapter;
import com.pelmetia.chuyouquanquan.db.GameAccountDao;
import com.pelmetia.chuyouquanquan.model.bean.GameNameBean;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.presenter.AccountBindPresenter;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.utils.ContextUtils;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.view.impl.IAccountBindView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

/**
 * 初悦券券
 * <p>
 * 绑定游戏
 */

public class AccountBindFragment extends BaseFragment implements IAccountBindView {


    @Bind(R.id.textView11)
    TextView tv_tip;

    @Bind(R.id.kfUserNameTV)
    TextView kfUserNameTV;


    @Bind(R.id.gameETT)
    EditText gameETT;


    private PopupWindow gamePopWindow;

    @Bind(R.id.gameAcountET)
    EditText gameAcountET;


    @Bind(R.id.gamePwdET)
    EditText gamePwdET;

    @Bind(R.id.plat_tip)
    TextView plat_tip;


    /**
     * Letter last chosen in the popup's index list. It is static, so it keeps its value across
     * instances and after this fragment is gone.
     */
    public static String index_letter = "A";

    private ListView mIndexLV;
    private ListView mNameLV;

    private String[] indexs;

    private View mGameLayout;

    private GameNameListAdapter mNameAdapter;

    /**
     * Only the first opening of the popup reads this list, to build the name adapter and the
     * letter-to-position map.
     */
    List<GameNameBean> gameNameBeanList;

    @Override
    public BasePresenter getPresenter() {
        return new AccountBindPresenter();
    }


    @OnClick(R.id.gameETT)
    public void gameETT() {
        showGameList();
    }

    @OnClick(R.id.bindBtn)
    public void bindBtn() {
        accountBind();
    }

    private void accountBind() {
        String account = gameAcountET.getText().toString().trim();
        String password = gamePwdET.getText().toString().trim();
        // plat_id stays -1 until a game is picked in the popup, so binding is refused before any
        // pick.
        if (plat_id == -1) {
            UIHelper.showToast("未选择游戏!");
        } else {
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                // bindAccount declares UnsupportedEncodingException; here that exception is only
                // printed.
                try {
                    loading("正在提交中...");
                    ((AccountBindPresenter) mPresenter).bindAccount(account, password, plat_id);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                UIHelper.showToast("账号密码不能为空");
            }
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        setViewValue();
        loading("数据加载中...");
        ((AccountBindPresenter) mPresenter).getGameListName();
    }

    private void setViewValue() {
        // When logged in, the username goes into a formatted HTML string. When logged out, the
        // characters after the first five become a link to LoginActivity. For example, in 您的帐号：未登录
        // the span from 5 to 8 covers 未登录.
        if (UserSharedPrefsUtil.isLogin()) {
            kfUserNameTV.setText(Html.fromHtml(getString(R.string.syz_you_kf_username,UserSharedPrefsUtil.getUserName2())));
        } else {
            // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent
            // highlight hides the tap colour.
            kfUserNameTV.setHighlightColor(Color.TRANSPARENT);
            kfUserNameTV.setMovementMethod(LinkMovementMethod.getInstance());
            String unLoginStr = "您的帐号：未登录";
            SpannableString tip = new SpannableString(unLoginStr);
            tip.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xffff5b00);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }, 5, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            kfUserNameTV.setText(tip);
        }
        // The span from 17 to 28 skips the 8 leading spaces and 在游戏掌柜APP里, so it covers
        // 我的帐号/我的游戏帐号. That part is drawn red and underlined, but tapping it does nothing.
        String jumpStr="        在游戏掌柜APP里我的帐号/我的游戏帐号处，如果有显示你的游戏帐号，则绑定成功可正常充值获得返利，没有显示则绑定不成功，可联系客服处理！";
        SpannableString jump = new SpannableString(jumpStr);
        jump.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {

            }
        }, 17, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tip.setHighlightColor(Color.TRANSPARENT);
        // append adds the spanned text after any text the layout already put in tv_tip.
        tv_tip.append(jump);
        tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_account_bind;
    }


    @Override
    public void onGameName(List<GameNameBean> gameNameBeanList) {
        loadingComplete();
        // The list is only stored here and no view is refreshed; the popup uses it when the popup
        // is first built.
        this.gameNameBeanList = gameNameBeanList;
    }

    @Override
    public void onBindSucc(String message) {
        loadingComplete();
        UIHelper.showToast(message);
        //游戏账号保存到本地
        saveGameAccount();
        gameAcountET.setText("");
        gamePwdET.setText("");
    }

    /**
     * 保存到本地
     */
    private void saveGameAccount() {
        // The account is read from the input field, so this must run before onBindSucc clears the
        // fields.
        UserBean.GameAccountBean gameAccountBean = new UserBean.GameAccountBean();
        gameAccountBean.setPlat_id(plat_id);
        gameAccountBean.setAcount(gameAcountET.getText().toString());
        GameAccountDao.getInstance().saveGameAccount(gameAccountBean);
    }

    @Override
    public void onSuccess(Object obj) {
        loadingComplete();
    }


    @Override
    public void onFailure(String message) {
        loadingComplete();
        UIHelper.showToast(message);
    }


    private void showGameList() {
        // The popup is built on the first tap, with the game field's current width and a height of
        // 310 dp; later taps only show or hide it.
        if (gamePopWindow == null) {
            mGameLayout = getActivity().getLayoutInflater().inflate(R.layout.syz_dialog_choose_game, null);
            initGameLayout();
            gamePopWindow = new PopupWindow(mGameLayout, gameETT.getWidth(), ContextUtils.dip2px(getActivity(), 310), true);
            gamePopWindow.setOutsideTouchable(true);
            // A background drawable is set so that touches outside the popup can dismiss it.
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            gamePopWindow.setBackgroundDrawable(colorDrawable);
        }
        if (gamePopWindow.isShowing()) {
            gamePopWindow.dismiss();
        } else {
            gamePopWindow.showAsDropDown(gameETT);
        }
    }


    int plat_id = -1;

    private void initGameLayout() {
        mIndexLV = (ListView) mGameLayout.findViewById(R.id.indexLV);
        mNameLV = (ListView) mGameLayout.findViewById(R.id.nameLV);
        indexs = getResources().getStringArray(R.array.A2Z);
        mIndexLV.setAdapter(new ArrayAdapter(getActivity(), R.layout.syz_item_letter_index, indexs));
        mIndexLV.setSelection(0);
        regesterPosition();
        mNameAdapter = new GameNameListAdapter(getActivity(), gameNameBeanList);
        mNameLV.setAdapter(mNameAdapter);
        mIndexLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a letter scrolls the name list to the first game under that letter. A
                // letter with no games only updates index_letter and redraws the names.
                index_letter = indexs[position];
                mNameAdapter.notifyDataSetChanged();
                if (indexPosition.get(index_letter) != null) {
                    mNameLV.setSelection(indexPosition.get(
                            index_letter).intValue());
                }
            }
        });

        mNameLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gamePopWindow.dismiss();
                GameNameBean gameName = gameNameBeanList.get(position);
                gameETT.setText(gameName.getPlat_gamename());
                // The plat_id chosen here is what accountBind checks and sends and what
                // saveGameAccount stores.
                plat_id = Integer.parseInt(gameName.getPlat_id());
                // Two known platform ids get a provider note; any other id clears the note.
                if (plat_id == GameNameBean.PLAT_ID_07073) {
                    plat_tip.setText("*该游戏由07073手游中心提供");
                } else if (plat_id == GameNameBean.PLAT_ID_LHH) {
                    plat_tip.setText("*该游戏由乐嗨嗨手游中心提供");
                }else{
                    plat_tip.setText("");
                }
            }
        });

    }

    private HashMap<String, Integer> indexPosition = new HashMap<String, Integer>();

    /**
     * Walks the list from last to first, so for each index letter the put that survives holds the
     * lowest position. For example, with A at 0, A at 1 and B at 2, the puts are B→2, A→1, A→0,
     * leaving A→0.
     */
    private void regesterPosition() {
        if (gameNameBeanList != null) {
            for (int i = gameNameBeanList.size(); i > 0; i--) {
                GameNameBean gameName = gameNameBeanList.get(i - 1);
                indexPosition.put(gameName.getIndex(), i - 1);
            }
        }
    }


}
