/*
 * Hosts the two-tab main screen and the avatar flow. bindView builds a FragmentTabHost with a home
 * and a mine tab and asks MainPresenter for the latest version, which comes back through
 * onVersion. camera and album start system activities whose results land in onActivityResult.
 * There the picked image is decoded, saved as a PNG in internal files, and its path stored under
 * profile_image in user preferences. The bitmap is then handed straight to the mine fragment if
 * that fragment has a view. The camera path works because getCameraFile gives the same file at
 * launch time and at result time.
 */
package com.pelmetia.chuyouquanquan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.model.bean.VersionBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.MainPresenter;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.activity.BaseActivity;
import com.pelmetia.chuyouquanquan.view.fragment.HomeFragment;
import com.pelmetia.chuyouquanquan.view.fragment.MineFragment;
import com.pelmetia.chuyouquanquan.view.impl.IMainView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 主页面：首页和我的两个标签
 */
public class MainActivity extends BaseActivity implements IMainView {
    /**
     * onActivityResult tells the two image sources apart by these codes, so the two values must
     * differ.
     */
    public static final int REQUEST_CAMERA = 0x7101;
    public static final int REQUEST_ALBUM = 0x7102;

    FragmentTabHost mTabHost;

    @Override
    public BasePresenter getPresenter() {
        return new MainPresenter();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab; it ties the tabs to the support fragment manager and
        // to realtabcontent, where each tab's fragment is placed.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator("首页"), HomeFragment.class, null);
        // The tab host creates each fragment class with null arguments; the tag mine is what
        // onActivityResult later looks the fragment up by.
        mTabHost.addTab(mTabHost.newTabSpec("mine").setIndicator("我的"), MineFragment.class, null);
        ((MainPresenter) mPresenter).getVersion();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    /** 拍照作为头像 */
    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full picture to this file rather than returning it in the
        // Intent, so onActivityResult decodes it from the same path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile()));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** 从相册选择头像 */
    public void album() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    private File getCameraFile() {
        // Falls back to the internal cache when getExternalCacheDir returns null, i.e. no external
        // storage; both launch and result run this same check to reach the file.
        return new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "camera.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing, not even the saved avatar.
        if (resultCode != RESULT_OK) return;
        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_CAMERA) {
                bitmap = BitmapFactory.decodeFile(getCameraFile().getAbsolutePath());
            } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A decode failure or an unreadable file ends here without touching the saved path or the
        // UI.
        if (bitmap == null) return;
        // Each new avatar overwrites this same file, so only one is kept.
        File file = new File(getFilesDir(), "profile_image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The path is stored only if writing the PNG threw no exception.
            UserSharedPrefsUtil.putString("profile_image", file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // FragmentTabHost adds each tab's fragment under its tab tag, so mine finds the
        // MineFragment; the bitmap is applied even when saving it failed.
        Fragment mine = getSupportFragmentManager().findFragmentByTag("mine");
        // Skipped when the mine fragment has not been created yet or currently has no view.
        if (mine instanceof MineFragment && mine.getView() != null) {
            ((MineFragment) mine).setHeadImg(bitmap);
        }
    }

    @Override
    public void onVersion(VersionBean versionBean) {
        // The dialog appears only for a strictly higher version code, e.g. 12 from the server
        // against an installed 11; an equal code or a null answer shows nothing.
        if (versionBean != null && versionBean.getVersionCode() > AppContext.version) {
            DialogUtils.versionUpdata(this, versionBean.getVersionCode(), versionBean.getVersionMsg(),
                    versionBean.getUrl()).show();
        }
    }

    @Override
    public void onSuccess(Object obj) {
    }

    @Override
    public void onFailure(String desc) {
    }
}
