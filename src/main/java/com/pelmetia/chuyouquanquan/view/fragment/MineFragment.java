/*
 * Drives the "mine" screen: the account name, menu rows that show only when logged in, and menu
 * actions that open activities, dialogs or presenter calls. Fields and clicks are wired through
 * ButterKnife. Each onResume refreshes the login-dependent views and reloads the game account list
 * that the gift-card dialog reads. Several actions check UserSharedPrefsUtil.isLogin and open
 * LoginActivity instead when it is false. The update check and cache clearing both show a loading
 * state that loadingComplete ends, once the presenter replies or a 1-second delay has run.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmetia.chuyouquanquan.MainActivity;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.BaseRecyclerAdapter;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.db.GameAccountDao;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.model.bean.VersionBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.MainPresenter;
import com.pelmetia.chuyouquanquan.utils.ContextUtils;
import com.pelmetia.chuyouquanquan.utils.MaterialUtils;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.activity.AccountDetailsActivity;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.view.activity.ModifyPasswordActivity;
import com.pelmetia.chuyouquanquan.view.activity.MyGameActivity;
import com.pelmetia.chuyouquanquan.view.activity.MyMessageActivity;
import com.pelmetia.chuyouquanquan.view.activity.ServiceActivity;
import com.pelmetia.chuyouquanquan.view.holder.GameAccountHolder;
import com.pelmetia.chuyouquanquan.view.impl.IMainView;
import com.pelmetia.chuyouquanquan.widget.CommonDialog;

import java.util.List;

public class MineFragment extends BaseFragment implements IMainView {

    @Bind(R.id.profile_image)
    ImageView profile_image;

    @Bind(R.id.tv_account)
    TextView tv_account;

    @Bind(R.id.slidmenu_password)
    /**密码、安全设置-onClick*/
    View slidmenu_password;

    @Bind(R.id.slidmenu_logout)
    /**退出登录-onClick*/
    View slidmenu_logout;

    @Bind(R.id.id_line_1)View id_line_1;

    @Bind(R.id.id_line_2)View id_line_2;


    /**
     * Null until the first onResume, then replaced on each resume. The gift-card dialog's adapter
     * keeps the list it was created with.
     */
    List<UserBean.GameAccountBean> accountBeanList;

    /**
     * 头像选项框
     */
    private CommonDialog picImageDialog;

    /**
     * 游戏账号框
     */
    private CommonDialog gameAccountListDialog;


    /**
     * checkUpdate casts mPresenter to MainPresenter, so the presenter type returned here must
     * match that cast.
     */
    @Override
    public BasePresenter getPresenter() {
        return new MainPresenter();
    }
    @OnClick(R.id.slidmenu_password)
    /**密码、安全设置-onClick*/
    public void changePsw(){
        Intent intent= new Intent(getActivity(), ModifyPasswordActivity.class);
        getActivity().startActivity(intent);
    }


    @OnClick(R.id.profile_image)
    /**头像*/
    public void picImage(){
        // startActivityForResult is called on the activity, so the login result arrives at the
        // host activity's onActivityResult, not at this fragment.
        if(!UserSharedPrefsUtil.isLogin()){
            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.LOGIN_REGISTER_CODE);
        }else{
            showPicImageDialog();
        }
    }

    @OnClick(R.id.slidmenu_gift_card)
    /**
     * 领取点卡
     */
    public void giftCard(){
        // Unlike picImage, this only starts LoginActivity and asks for no result.
        if(!UserSharedPrefsUtil.isLogin()){
            getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
        }else{
            showGameAccountListDialog();
        }
    }

    @OnClick(R.id.slidmenu_logout)
    /**退出登录-onClick*/
    public void logout(){
        // Only the positive button has a callback. It deletes the stored user, then setViewVaule
        // hides the password, logout and line views and shows "未登录".
        MaterialUtils.showMateialDialog(getActivity(), "提示", "确认退出登录？", "是", "否", null,new MaterialDialog.ButtonCallback(){
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                UserSharedPrefsUtil.DeleteUser();
                setViewVaule();
            }
        });
    }

    @OnClick(R.id.slidmenu_my_game)
    /**我的游戏*/
    public void myGame(){
        if(!UserSharedPrefsUtil.isLogin()){
            getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
        }else{
            // The fragment's own startActivity is used here, while the login branch goes through
            // the activity. Either way the new screen opens from the host activity.
            startActivity(new Intent(getActivity(),MyGameActivity.class));
        }
    }


    @OnClick(R.id.slidmenu_my_wealth)
    /**我的财富*/
    public void myWealth(){
        if(!UserSharedPrefsUtil.isLogin()){
            getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
        }else{
            startActivity(new Intent(getActivity(),AccountDetailsActivity.class));
        }
    }

    @OnClick(R.id.slidmenu_my_message)
    /**我的消息详情*/
    public void myMessage(){
        // No login check here or in kefu, so both screens open for guests too.
        startActivity(new Intent(getActivity(),MyMessageActivity.class));
    }

    @OnClick(R.id.slidmenu_kefu)
    /**客服*/
    public void kefu(){
        startActivity(new Intent(getActivity(),ServiceActivity.class));
    }


    @OnClick(R.id.check_update)
    /**检测更新*/
    public void checkUpdate(){
        // The loading state stays until onVersion or onFailure calls loadingComplete.
        loading(R.string.sy_a_checking_update);
        ((MainPresenter) mPresenter).getVersion();
    }


    @OnClick(R.id.clean_cache)
    /**清除缓存*/
    public void cleanCache(){
        loading(R.string.sy_a_clearing_cache);
        // A fixed 1-second delay runs before the cache is actually cleared, so the loading state
        // shows for at least that long.
        mHandler.postDelayed(cleanCacheRunnable,1000);
    }


    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    Handler mHandler=new Handler();

    /**
     * Shared by onVersion as the "already newest" path: a toast, then the loading state ends.
     */
    Runnable checkUpdateRunnable=()->{
        UIHelper.showToast("已是最新版本");
        loadingComplete();
    };

    /**检测更新的结果：有新版本时弹出更新框*/
    @Override
    public void onVersion(VersionBean versionBean) {
        // Example: a server versionCode of 12 against AppContext.version 11 ends loading and hands
        // the bean to MainActivity. With 11 against 11, the toast runs instead. The cast requires
        // the host to be MainActivity.
        if (versionBean.getVersionCode() > AppContext.version) {
            loadingComplete();
            ((MainActivity) getActivity()).onVersion(versionBean);
        } else {
            checkUpdateRunnable.run();
        }
    }

    /**
     * Empty, so any success result routed here leaves a loading state shown.
     */
    @Override
    public void onSuccess(Object obj) {
    }

    @Override
    public void onFailure(String desc) {
        // Ends the loading state started by checkUpdate and shows the failure text as a toast.
        loadingComplete();
        UIHelper.showToast(desc);
    }


    Runnable cleanCacheRunnable=()->{
        // Only ImageLoader's disk cache is cleared.
        ImageLoader.getInstance().clearDiskCache();
        UIHelper.showToast("已清除缓存");
        loadingComplete();
    };


    @Override
    public void bindView(Bundle savedInstanceState) {
        // The profile image is read only when views are bound, while the account text is refreshed
        // in onResume.
        setProfileImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from LoginActivity or from logging out shows the
        // current login state.
        setViewVaule();
        accountBeanList= GameAccountDao.getInstance().getGameAccountBeanList();
    }

    private void setViewVaule(){
        // The name text and all four views switch together, so the password and logout rows are
        // visible only while logged in.
        if( UserSharedPrefsUtil.isLogin()){
            tv_account.setText(UserSharedPrefsUtil.getUserName2());
            slidmenu_password.setVisibility(View.VISIBLE);
            slidmenu_logout.setVisibility(View.VISIBLE);
            id_line_1.setVisibility(View.VISIBLE);
            id_line_2.setVisibility(View.VISIBLE);
        }else{
            tv_account.setText("未登录");
            slidmenu_password.setVisibility(View.GONE);
            slidmenu_logout.setVisibility(View.GONE);
            id_line_1.setVisibility(View.GONE);
            id_line_2.setVisibility(View.GONE);
        }
    }




    private void setProfileImage(){
        // The path is stored under "profile_image". With the empty default or an unreadable file,
        // decodeFile returns null and the layout's image stays.
        String path=UserSharedPrefsUtil.getString("profile_image","");
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if(bitmap!=null) {
            profile_image.setImageBitmap(bitmap);
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.fragment_mine;
    }



    /**
     * 显示拍照和相册的Dialog
     */
    private void showPicImageDialog(){
        // Built once on first use and reused by later calls. The listeners below are attached only
        // at that time.
        if(picImageDialog==null){
            // The dialog is the screen width minus 40dp, pinned to the bottom and centered
            // horizontally.
            picImageDialog = new CommonDialog(mContext, LayoutInflater.from(mContext).inflate(R.layout.pic_pick_dialog,null),
                    ContextUtils.getSreenWidth(mContext)-ContextUtils.dip2px(mContext,40),
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            ButterKnife.findById(picImageDialog, R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before MainActivity takes over the camera or album
                    // flow.
                    if(picImageDialog!=null&& picImageDialog.isShowing()) picImageDialog.dismiss();
                    ((MainActivity)getActivity()).camera();
                }
            });
            ButterKnife.findById(picImageDialog, R.id.tv_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(picImageDialog!=null&& picImageDialog.isShowing()) picImageDialog.dismiss();
                    ((MainActivity)getActivity()).album();
                }
            });
            ButterKnife.findById(picImageDialog, R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(picImageDialog!=null&& picImageDialog.isShowing()) picImageDialog.dismiss();
                }
            });

        }

        picImageDialog.show();
    }

    public void setHeadImg(Bitmap bitmap){
        profile_image.setImageBitmap(bitmap);
    }

    private void showGameAccountListDialog(){
        // With a null or empty list, only a toast shows and no dialog is built.
        if(accountBeanList==null||accountBeanList.size()==0){
            UIHelper.showToast("您还没有游戏账号");
            return;
        }

        if(gameAccountListDialog==null){
            // The dialog is the screen width minus 60dp, centered. Like picImageDialog, it is
            // created once and shown again on later calls.
            gameAccountListDialog = new CommonDialog(getActivity(), LayoutInflater.from(getActivity()).inflate(R.layout.sy_a_dlg_my_game_acount,null),
                    ContextUtils.getSreenWidth(getActivity())-ContextUtils.dip2px(getActivity(),60),
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            RecyclerView recyclerView= ButterKnife.findById(gameAccountListDialog,R.id.recyclerView);

            LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
            // The adapter receives the list as it is at this moment and gets the dialog itself as
            // its R.id.tag_first tag.
            BaseRecyclerAdapter adapter=new BaseRecyclerAdapter<>(accountBeanList, R.layout.syz_item_game_acount_list, GameAccountHolder.class).setTag(R.id.tag_first, gameAccountListDialog);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

        gameAccountListDialog.show();
    }


}
