/*
 * Shows the user's invite earnings, invited-user count and a top-three leaderboard, and lets a
 * logged-in user share an invite link or open the invite records. On resume, a logged-in user
 * triggers a presenter request, and the result comes back through onSuccess or onFailure. The
 * invite button opens a lazily built dialog listing share platforms. Tapping one of them hands
 * that platform's name to OnekeyShare, and platformActionListener reports the outcome as a toast.
 * The list behind the dialog is filled in bindView, so it must exist before the first share tap.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.model.bean.InviteRecord;
import com.pelmetia.chuyouquanquan.model.bean.PlatformModel;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.MoneyPlanPresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.Utils;
import com.pelmetia.chuyouquanquan.view.activity.InvitationInstructionsActivity;
import com.pelmetia.chuyouquanquan.view.activity.InviteRecordActivity;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.view.impl.IMoneyPlanView;
import com.pelmetia.chuyouquanquan.widget.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IMoneyPlanView so the presenter can push results back through onSuccess and
 * onFailure.
 */
public class MoneyPlanFragment extends BaseFragment implements IMoneyPlanView {
    @Bind(R.id.coinCountTV)
    TextView coinCountTV;
    @Bind(R.id.userCountTV)
    TextView userCountTV;
    //排行榜
    @Bind(R.id.ll_rank)
    View ll_rank;

    @Bind(R.id.img_head_1)
    ImageView img_head_1;
    @Bind(R.id.img_head_2)
    ImageView img_head_2;
    @Bind(R.id.img_head_3)
    ImageView img_head_3;
    @Bind(R.id.tv_name_1)
    TextView tv_name_1;
    @Bind(R.id.tv_name_2)
    TextView tv_name_2;
    @Bind(R.id.tv_name_3)
    TextView tv_name_3;
    @Bind(R.id.tv_gold_1)
    TextView tv_gold_1;
    @Bind(R.id.tv_gold_2)
    TextView tv_gold_2;
    @Bind(R.id.tv_gold_3)
    TextView tv_gold_3;
    /**
     * Created on the first invite tap and reused afterwards, so it keeps the platformModels list
     * it was built with.
     */
    private ShareDialog mShareDlg;
    /**
     * Row order matches the dialog's item positions, which the item click listener depends on.
     */
    private List<PlatformModel> platformModels;

    /**
     * onResume casts mPresenter to MoneyPlanPresenter, so this must keep returning that type.
     */
    @Override
    public BasePresenter getPresenter() {
        return new MoneyPlanPresenter();
    }

    @OnClick(R.id.inviteIntro)
    public void inviteIntro() {
        getActivity().startActivity(new Intent(getActivity(), InvitationInstructionsActivity.class));
    }

    /**
     * Logged-out users are sent to login instead of sharing, because the shared link is read from
     * the stored user data.
     */
    @OnClick(R.id.inviteBtn)
    public void inviteBtn() {
        if( !UserSharedPrefsUtil.isLogin()){
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            showShareDialog();
        }
    }

    /**
     * Uses the same login gate as the invite button.
     */
    @OnClick(R.id.inviteRecordBtn)
    public void inviteRecordBtn() {
        if( !UserSharedPrefsUtil.isLogin()){
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            getActivity().startActivity(new Intent(getActivity(), InviteRecordActivity.class));
        }
    }

    /**
     * Runs when the view is set up, so platformModels is filled before the dialog can be opened.
     */
    @Override
    public void bindView(Bundle savedInstanceState) {
        initSharePlatform();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_money_plan;
    }

    /**
     * The request is repeated on every resume so the figures refresh after login or after
     * returning from another screen. Logged-out users keep whatever the layout shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if( UserSharedPrefsUtil.isLogin()){
            ((MoneyPlanPresenter)mPresenter).getInvite_v2();
        }
    }

    /**
     * Zips three parallel arrays by index into PlatformModel rows. The loop length comes from the
     * string array, so it must have at most five entries, in the same order as the icons and
     * platforms.
     */
    private void initSharePlatform() {
        String[] platformText = getResources().getStringArray(R.array.platformText);
        Integer[] platformIcon = {R.drawable.syz_ic_share_mm_, R.drawable.syz_ic_mm,
                R.drawable.syz_ic_qq, R.drawable.syz_ic_qzone,
                R.drawable.syz_ic_share_mm_};
        Platform[] platforms = getPlatforms();

        // The list is cleared rather than replaced, so re-binding the view gives five rows again
        // instead of ten.
        if (platformModels == null) {
            platformModels = new ArrayList<>();
        }
        platformModels.clear();
        for (int i = 0; i < platformText.length; i++) {
            platformModels.add(new PlatformModel(platformIcon[i], platformText[i], platforms[i]));
        }
    }

    /**
     * The order here (moments, chat, QQ, QZone, favorites) is the index order that
     * initSharePlatform pairs with the texts.
     */
    private Platform[] getPlatforms() {
        Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        Platform wechatfavorite = ShareSDK.getPlatform(WechatFavorite.NAME);

        return new Platform[]{wechatmoments, wechat, qq, qzone, wechatfavorite};
    }


    /**
     * Builds the dialog only once; the cancel button simply dismisses it.
     */
    private void showShareDialog() {
        if (mShareDlg == null) {
            mShareDlg = new ShareDialog(getActivity(), platformModels);
            mShareDlg.setCancelButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareDlg.dismiss();
                }
            });
            mShareDlg.setOnItemClickListener(onItemClickListener);
        }

        mShareDlg.show();
    }

    /**
     * The position indexes platformModels directly, which works because the dialog was built from
     * that same list.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Platform platform = platformModels.get(position).getPlatform();
            showShare(platform.getName());
            mShareDlg.dismiss();
        }
    };

    /**
     * Fills the share with the user's stored invite URL as the title, content and site link, then
     * opens OnekeyShare for the chosen platform.
     */
    private void showShare(final String platform) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("游戏掌柜—最好的手游玩家服务平台！");
        oks.setTitleUrl(UserSharedPrefsUtil.getInviteurl());
        oks.setText("做自己的掌柜，拿100%充值返利，24小时即充即返！");
        oks.setImageUrl("http://p1.image-host.example/2015/09/29/5609f9914c0b8.png");
        oks.setUrl(UserSharedPrefsUtil.getInviteurl());
        oks.setSite("游戏掌柜—最好的手游玩家服务平台！");
        oks.setSiteUrl(UserSharedPrefsUtil.getInviteurl());
        oks.setSilent(true);
        // With a null name no single platform is set, and the platform choice is left to
        // OnekeyShare.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.disableSSOWhenAuthorize();
        // This customize hook only logs which platform is sharing; it does not change the
        // parameters.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform cPlatform, Platform.ShareParams paramsToShare) {
                if (platform != null) {
                    Log.i("SharePlatform", "SharePlatform2:" + cPlatform.getName());
                }
            }
        });
        // Success, failure and cancel are reported through the shared listener below.
        oks.setCallback(platformActionListener);
        oks.show(getActivity());
    }

    /**
     * Shared by both share paths; a callback that arrives after the fragment detaches shows
     * nothing.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            if (getActivity() == null) return;
            // The toast appends the throwable's message to the failure text.
            Toast.makeText(getActivity(), "分享失败:" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * A second share builder that uses fixed sample links and the app name as site, with no
     * platform preset.
     */
    private void showShareUI() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("游戏掌柜—最好的手游玩家服务平台！");
        oks.setTitleUrl("http://sharesdk.cn");
        oks.setText("做自己的掌柜，拿100%充值返利，24小时即充即返！");
        oks.setUrl("http://sharesdk.cn");
        oks.setImageUrl("http://p1.image-host.example/2015/09/29/5609f9914c0b8.png");
        oks.setSiteUrl("http://sharesdk.cn");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://sharesdk.cn");
        oks.setCallback(platformActionListener);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                Log.i("SharePlatform", "SharePlatform2:" + platform.getName());
            }
        });
        oks.show(getActivity());

    }

    /**
     * Results of any other type are ignored. Counts are always refreshed, but the leaderboard is
     * filled only when exactly three entries arrive. For example, with two entries the coin and
     * user counts update and the rank block is left as the layout has it.
     */
    @Override
    public void onSuccess(Object obj) {
        if( obj!=null && obj instanceof InviteRecord){
            InviteRecord inviteRecord = (InviteRecord)obj;
            coinCountTV.setText(String.valueOf(inviteRecord.getSum()));
            userCountTV.setText(String.valueOf(inviteRecord.getCount()));
            if( inviteRecord.getRank()!=null && inviteRecord.getRank().size()==3) {
                setRankValue(inviteRecord.getRank());
            }
        }
    }

    /**
     * Expects exactly three beans. Index 0, 1 and 2 fill slots 1, 2 and 3 in that order.
     */
    private void setRankValue(List<InviteRecord.RankBean> rankBeanList){
        //排行榜
        ll_rank.setVisibility(View.VISIBLE);
        // Names are passed through Utils.hideTelNum before display.
        tv_name_1.setText(Utils.hideTelNum(rankBeanList.get(0).getYxzg_username()));
        tv_name_2.setText(Utils.hideTelNum(rankBeanList.get(1).getYxzg_username()));
        tv_name_3.setText(Utils.hideTelNum(rankBeanList.get(2).getYxzg_username()));
        // The total is formatted into the tv_gold string resource, and the result is parsed as
        // HTML, so markup in that resource is rendered.
        tv_gold_1.setText(Html.fromHtml(mContext.getString(R.string.tv_gold, rankBeanList.get(0).getTotal())));
        tv_gold_2.setText(Html.fromHtml(mContext.getString(R.string.tv_gold, rankBeanList.get(1).getTotal())));
        tv_gold_3.setText(Html.fromHtml(mContext.getString(R.string.tv_gold, rankBeanList.get(2).getTotal())));

    }

    /**
     * Failure messages from the presenter are shown to the user as they are.
     */
    @Override
    public void onFailure(String message) {
        UIHelper.showToast(message);
    }

}
