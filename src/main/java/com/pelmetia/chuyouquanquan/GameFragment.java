/*
 * Builds the home game screen: a pull-to-refresh ListView whose header holds an auto-scrolling
 * five-image ad pager with a dot indicator and a row of shortcut buttons, and whose rows are
 * recommended games. Requests go out through HttpUtils with mRectHandler as the callback.
 * RectHandler writes each reply into mRectGames, the list shared with mRectAdapter, and then
 * notifies the adapter. rect_page decides whether a reply replaces or extends that list, and
 * onRefresh resets it to 1. A version check sent at start-up comes back on the same handler and
 * may open an update dialog.
 */
package com.pelmetia.chuyouquanquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.widget.AutoScrollViewPager;

import com.pelmetia.chuyouquanquan.adapters.GameListAdapter;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.app.Debug;
import com.pelmetia.chuyouquanquan.beans.CurrentUser;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.beans.Version;
import com.pelmetia.chuyouquanquan.dao.JsonDao;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;
import com.pelmetia.chuyouquanquan.widget.AutoScaleImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GameFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {

    public static final String TAG = "GameFragment";
    /**
     * Backing list handed to mRectAdapter by reference; RectHandler changes it in place, so it
     * must stay the same instance the adapter was built with.
     */
    private List<Game> mRectGames;
    private SwipeRefreshLayout mRectSRLayout;
    private View mMarketBtn;
    private View mBindBtn;
    private View mAllGameBtn;
    private View mInviteBtn;
    private GameListAdapter mRectAdapter;

    /**
     * Page number of the last list request; RectHandler clears mRectGames only when this is 1, so
     * a page-1 reply replaces the list and any other page would be appended.
     */
    private int rect_page = 1;

    /**
     * Created by the field initialiser, so it binds to the Looper of the thread that constructs
     * the fragment, and replies are handled on that thread.
     */
    private RectHandler mRectHandler = new RectHandler(this);
    private String mRectCache;
    private View mGiftBtn;
    private View mServerBtn;
    private View mImg_one;
    private View footer;

    private TextView userNameTextView;
    private ViewGroup header;

    private ListView listView;

    private View mBottomMenu;
    private AutoScrollViewPager mAdPager;
    private ArrayList<AutoScaleImageView> pages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sy_a_fragment_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBottomMenu = view.findViewById(R.id.bottom_menu);
        mRectCache = JsonDao.getJsonFromDisk("rectGamedata");
        // initView sends the version request and the first list request before mRectGames and
        // mRectAdapter exist below. This works when the fragment lives on the main thread, because
        // the handler's queue is not drained until onViewCreated returns.
        initView(view);
        mRectGames = new ArrayList<>();

        //获取list
        listView = (ListView) view.findViewById(R.id.listView);
        //加载头部view
        header = (ViewGroup) getActivity().getLayoutInflater()
                .inflate(R.layout.sy_a_index_list_header, listView, false);
        //广告轮播
        mAdPager = (AutoScrollViewPager) header.findViewById(R.id.adPager);
        // menu_all sits in the fragment layout, not in the header, and shares the all-games case
        // in onClick.
        view.findViewById(R.id.menu_all).setOnClickListener(this);

        mAllGameBtn = header.findViewById(R.id.allGameBtn);
        mBindBtn = header.findViewById(R.id.bindBtn);
        mInviteBtn = header.findViewById(R.id.inviteBtn);
        mMarketBtn = header.findViewById(R.id.marketBtn);
        mGiftBtn = header.findViewById(R.id.giftBtn);
        mServerBtn = header.findViewById(R.id.serverBtn);
        mImg_one = header.findViewById(R.id.img_one);
        mAllGameBtn.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
        mInviteBtn.setOnClickListener(this);
        mMarketBtn.setOnClickListener(this);
        mGiftBtn.setOnClickListener(this);
        mServerBtn.setOnClickListener(this);
        //添加头部view
        listView.addHeaderView(header, null, true);

        mRectAdapter = new GameListAdapter(getActivity(), mRectGames, listView);
        listView.setAdapter(mRectAdapter);
        listView.setOnScrollListener(this);

        //广告图集合
        pages = new ArrayList();

        //初始化广告图
        AutoScaleImageView img1 = new AutoScaleImageView(getActivity());
        // Each ad page is an AutoScaleImageView stretched with FIT_XY. The five are created once
        // and kept in pages, whose index is the pager position used by the click switch below.
        img1.setImageResource(R.drawable.ad01);
        img1.setScaleType(ImageView.ScaleType.FIT_XY);
        pages.add(img1);

        AutoScaleImageView img2 = new AutoScaleImageView(getActivity());
        img2.setImageResource(R.drawable.ad02);
        img2.setScaleType(ImageView.ScaleType.FIT_XY);
        pages.add(img2);

        AutoScaleImageView img3 = new AutoScaleImageView(getActivity());
        img3.setImageResource(R.drawable.ad03);
        img3.setScaleType(ImageView.ScaleType.FIT_XY);
        pages.add(img3);

        AutoScaleImageView img4 = new AutoScaleImageView(getActivity());
        img4.setImageResource(R.drawable.ad04);
        img4.setScaleType(ImageView.ScaleType.FIT_XY);
        pages.add(img4);

        AutoScaleImageView img5 = new AutoScaleImageView(getActivity());
        img5.setImageResource(R.drawable.ad05);
        img5.setScaleType(ImageView.ScaleType.FIT_XY);
        pages.add(img5);

        // An offscreen limit equal to the page count (5) keeps every ad page inside the retained
        // range, so swiping among them does not tear pages down.
        mAdPager.setOffscreenPageLimit(pages.size());

        //填充广告
        mAdPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are returned as the views themselves, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                Debug.log(TAG, "position-------->" + position);
                // Reuses the stored view rather than creating a new one. A View can have only one
                // parent, so destroyItem must remove it from the container before it can be added
                // again.
                final AutoScaleImageView view = pages.get(position);
                container.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured from instantiateItem, so each page's listener is
                        // fixed to its index: 0 and 1 open StrategeActivity, and 2 to 4 open
                        // WebActivity with title, gid and url extras.
                        switch (position) {
                            case 0:
                            case 1:
                                // Declared inside case 1 but reused by the later cases, since all
                                // cases of a switch share one block scope.
                                Intent intent = new Intent(getActivity(), StrategeActivity.class);
                                getActivity().startActivity(intent);
                                break;
                            case 2:
                                intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("title", "列王的纷争");
                                int gid = 127;
                                intent.putExtra("gid", gid);
                                intent.putExtra("url", "http://api.gamehub.example/index.php/Index/gameinfo/gameid/258");
                                getActivity().startActivity(intent);

                                break;
                            case 3:
                                intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("title", "口袋妖怪复刻");
                                gid = 112;
                                intent.putExtra("gid", gid);
                                intent.putExtra("url", "http://api.gamehub.example/index.php/Index/gameinfo/gameid/234");
                                getActivity().startActivity(intent);
                                break;
                            case 4:
                                intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("title", "时空之刃");
                                gid = 183;
                                intent.putExtra("gid", gid);
                                intent.putExtra("url", "http://api.playzone.example/index.php/Index/gameinfo/gameid/127");
                                getActivity().startActivity(intent);
                                break;
                        }
                    }
                });
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                Debug.log(TAG, "positionRemove-------->" + position);
                container.removeView((View) object);
            }
        });

        // 小圆点
        CirclePageIndicator mIndicator = (CirclePageIndicator) header.findViewById(R.id.indicator);

        // The indicator reads the page count from the pager's adapter, so it is bound after
        // setAdapter.
        mIndicator.setViewPager(mAdPager);
        mAdPager.setInterval(3000);
        mAdPager.setAutoScrollDurationFactor(2);
        mAdPager.startAutoScroll();
        mAdPager.setSlideBorderMode(0);
        //加载精品推荐
        HttpUtils.getInstance().getGameList(mRectHandler, 1, "isRmd", "1");


        // 拖动广告时禁用下拉刷新
        mAdPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mRectSRLayout.setEnabled(false);

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mRectSRLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still receives it and
                // scrolls.
                return false;
            }
        });
    }

    private void initView(View view) {
        mRectSRLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mRectSRLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        mRectSRLayout.setOnRefreshListener(this);
        footer = getActivity().getLayoutInflater().inflate(R.layout.sy_a_item_list_footer_loading,
                null);

        // The version reply comes back on mRectHandler as what == 3.
        HttpUtils.getInstance().getVersion(mRectHandler);
        // onRefresh turns the spinner on, so mRectSRLayout must already be assigned, as it is
        // above.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes RectHandler clear the list on reply, so a refresh replaces the
        // shown games and does not append to them.
        rect_page = 1;
        HttpUtils.getInstance().getGameList(mRectHandler, rect_page, "isRmd", "1");
        // RectHandler turns the spinner off as it handles each message, whatever its code.
        mRectSRLayout.setRefreshing(true);
    }

    private void refreshPage() {
        // Shows the username only when a user is signed in, the unread count is zero or below, and
        // both game URLs in AppContext are empty; every other case shows the login prompt string.
        CurrentUser user = AppContext.getInstance().getCurrentUser();
        if (user != null && AppContext.getUnreadCount() <= 0
                && TextUtils.isEmpty(AppContext.offLineGameUrl)
                && TextUtils.isEmpty(AppContext.onLineGameUrl)) {
            userNameTextView.setText(user.getUsername());
        } else {
            userNameTextView.setText(R.string.sy_a_click_login);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Receives the header buttons and menu_all; an id with no case here does nothing.
        switch (v.getId()) {
            case R.id.inviteBtn:
                intent = new Intent(getActivity(), InvitFriendsActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_all:
            case R.id.allGameBtn:
                intent = new Intent(getActivity(), GameCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.giftBtn:
                intent = new Intent(getActivity(), GameGiftActivity.class);
                startActivity(intent);
                break;
            case R.id.serverBtn:
                intent = new Intent(getActivity(), ServerActivity.class);
                startActivity(intent);
                break;
            case R.id.marketBtn:
                intent = new Intent(getActivity(), MarketActivity.class);
                startActivity(intent);
                break;
            case R.id.bindBtn:
                intent = new Intent(getActivity(), BindActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The zoom animation is loaded fresh on each resume. mImg_one is null until onViewCreated
        // has run, so the check skips the animation on a resume that comes before it.
        Animation zoomInOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_out);
        if (mImg_one != null) {
            mImg_one.startAnimation(zoomInOut);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mImg_one != null) {
            // Detaches the animation set in onResume so it does not keep running while the
            // fragment is stopped.
            mImg_one.setAnimation(null);
        }
    }

    public View getListHeader() {
        // Inflates the header lazily when it is asked for before onViewCreated has set it. This
        // needs an attached activity, since getActivity supplies the inflater.
        if (header == null) {
            header = (ViewGroup) getActivity().getLayoutInflater()
                    .inflate(R.layout.sy_a_index_list_header, listView, false);
        }
        return header;
    }


    /**
     * Holds the fragment weakly so that pending network replies do not keep it alive; once it has
     * been collected, incoming messages are dropped.
     */
    static class RectHandler extends Handler {
        private WeakReference<GameFragment> reference;

        RectHandler(GameFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference != null && reference.get() != null) {
                GameFragment fragment = reference.get();
                // Runs before the switch, so every reply stops the spinner, including the version
                // reply (code 3).
                fragment.mRectSRLayout.setRefreshing(false);
                List<Game> games;
                switch (msg.what) {
                    case 1:
                        // 成功获取精品推荐游戏
                        games = (List<Game>) msg.obj;
                        if (games.size() == 0) {
                        }
                        // On page 1 the old rows are cleared before appending. For example, a
                        // refresh that returns 10 games leaves exactly those 10 rows.
                        if (fragment.rect_page == 1) {
                            fragment.mRectGames.clear();
                        }
                        fragment.mRectGames.addAll(games);
                        fragment.mRectAdapter.notifyDataSetChanged();

                        break;
                    // -101 and -100 show fixed timeout and disconnect toasts, -1 shows the
                    // server's text carried in obj, and -3 reports a parse failure.
                    case -101:
                        ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case -100:
                        ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case -1:
                        // 返回错误信息
                        String errorMsg = (String) msg.obj;
                        ToastUtils.toastMsg(errorMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case -3:
                        // 数据解析过程异常
                        ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 3:
                        // 版本号比较
                        Version version = (Version) msg.obj;
                        // Offers the update dialog only when the server version code is higher
                        // than the installed one and the fragment still has its activity.
                        if (version.getVersionCode() > AppContext.version && fragment.getActivity() != null) {
                            DialogUtils.versionUpdata(fragment.getActivity(),
                                    version.getVersionCode(), version.getVersionMsg(),
                                    version.getUrl()).show();
                            break;
                        }
                        break;
                }

            }
        }
    }


}
