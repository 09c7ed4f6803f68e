/*
 * Full-screen pager for a list of image URLs taken from the intent, opened at a given index.
 * onCreate builds one page per URL and keeps its progress bar, percent text and image view in
 * parallel lists with the same index. An image is only loaded when its page is shown, through the
 * Universal Image Loader, with callbacks that update that page's progress views. Tapping any page
 * closes the viewer.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/** 
 * 游戏截图查看
 */
public class ShowImageActivity extends Activity {

    /**
     * Replaced in onCreate by the "imgurls" intent extra.
     */
    private List<String> imgUrls = new ArrayList<String>();//图片地址列表
    private List<View> pages = new ArrayList<View>();
    private ViewPager mViewPager;
    private DisplayImageOptions options;
    private int index;//当前图片序列号
    /**
     * These three lists line up with pages by position, so the load callbacks find a page's views
     * by its index.
     */
    private List<ProgressBar> progressBars = new ArrayList<ProgressBar>();
    private List<TextView> textViews = new ArrayList<TextView>();
    private List<ImageView> images = new ArrayList<ImageView>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        // Caching in memory and on disk lets a page that is shown again come back from cache;
        // considerExifParams makes the loader follow the image's EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        imgUrls = getIntent().getStringArrayListExtra("imgurls");
        index = getIntent().getIntExtra("index", 0);

        for (int i = 0; i < imgUrls.size(); i++) {
            View tmp = getLayoutInflater().inflate(R.layout.syz_item_image, mViewPager, false);
            ProgressBar pb = (ProgressBar) tmp.findViewById(R.id.progressBar);
            TextView tv = (TextView) tmp.findViewById(R.id.progressTV);
            ImageView img = (ImageView) tmp.findViewById(R.id.imageView);

            pages.add(tmp);
            progressBars.add(pb);
            textViews.add(tv);
            images.add(img);
        }
        mViewPager = (ViewPager) findViewById(R.id.imgVP);
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View)object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final View o = pages.get(position);
                container.addView(o);
                o.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                return o;
            }
        });
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // Images load on page selection, so pages that are never shown are never fetched.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageScrollStateChanged(int i) {}

            @Override public void onPageScrolled(int i, float v, int i2) {}

            @Override public void onPageSelected(final int position) {
                ImageLoader.getInstance().displayImage(imgUrls.get(position), images.get(position), options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBars.get(position).setVisibility(View.VISIBLE);
                        textViews.get(position).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBars.get(position).setVisibility(View.GONE);
                        textViews.get(position).setVisibility(View.VISIBLE);
                        textViews.get(position).setText("加载失败");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBars.get(position).setVisibility(View.GONE);
                        textViews.get(position).setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {}
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Example: current 50 of total 200 gives 25+1=26%. At 200 of 200 it gives
                        // 101, which is capped to 100.
                        int percent = Math.min(current * 100 / total + 1, 100);
                        textViews.get(position).setText(percent + "%");
                    }
                });
            }
        });

        // Page 0 is already current, so no selection event fires for it and it is loaded here
        // directly. For any other index, moving the pager there raises onPageSelected, which does
        // the load.
        if (index == 0) {
            ImageLoader.getInstance().displayImage(imgUrls.get(0), images.get(0), options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBars.get(0).setVisibility(View.VISIBLE);
                    textViews.get(0).setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBars.get(0).setVisibility(View.GONE);
                    textViews.get(0).setVisibility(View.VISIBLE);
                    textViews.get(0).setText("加载失败");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBars.get(0).setVisibility(View.GONE);
                    textViews.get(0).setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {}
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    int percent = Math.min(current * 100 / total + 1, 100);
                    textViews.get(0).setText(percent + "%");
                }
            });
        } else {
            mViewPager.setCurrentItem(index);
        }

    }
}
