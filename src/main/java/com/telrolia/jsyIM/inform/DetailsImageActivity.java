/*
 * Shows notice images full screen in a swipeable pager. The intent supplies the URL list
 * ("infromurl") and the starting index ("informchioce"). PhotoViewAdapter builds one zoomable
 * PhotoView page per URL, loaded by Picasso, and PageIndicator draws circle dots that follow the
 * pager. inview must run before initEvent because the indicator binds to the pager that inview
 * sets up. A single tap on any image closes the activity, and onPause and onResume report the page
 * to Umeng analytics.
 */
package com.telrolia.jsyIM.inform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.widget.PageIndicator;
import com.telrolia.jsyIM.widget.PhotoViewPager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 通知图片查看类
 **/
public class DetailsImageActivity extends Activity implements PhotoViewAttacher.OnViewTapListener {
    private ImageView informright_button;
    /**
     * Image URLs from the intent. The adapter's page count and each page's load both read this
     * list.
     */
    private List<String> mImgUrls;
    private Intent imageintent;
    private Dialog  dialog2;
    private PhotoViewPager mViewPager;
    private int oldcount;
    private int mCurrentUrl;
    private PageIndicator indicator;
    private RelativeLayout choice_color;
    private View view_dialog;
    private int INFORMIMAGECHOICE=6;
    private LinearLayout onlongclick;
    private PhotoViewAdapter mAdapter;
    /**
     * Hold the most recently created page's view and attacher. Each new page overwrites them, so
     * they need not refer to the page on screen.
     */
    private PhotoView          mPhotoView;
    private PhotoViewAttacher  mAttacher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailimage);
        if(android.os.Build.VERSION.SDK_INT>=19){
            // Hides the status bar on API 19 and above.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        inview();
        initEvent();
    }

    private void inview() {
        imageintent=getIntent();
        mCurrentUrl =  imageintent.getIntExtra("informchioce", 0);
        // If the extra is missing the cast yields null, and the size() call on the next line
        // throws.
        mImgUrls =(List<String>)imageintent.getSerializableExtra("infromurl");
        oldcount=mImgUrls.size();
        mViewPager = (PhotoViewPager) findViewById(R.id.view_pager);
        mPhotoView = (PhotoView) findViewById(R.id.photo);
        mAdapter = new PhotoViewAdapter();
        mViewPager.setAdapter(mAdapter);
        // Set after the adapter is attached, so the index is checked against a real page count.
        mViewPager.setCurrentItem(mCurrentUrl);
        indicator = (PageIndicator) findViewById(R.id.indicator);
        choice_color=(RelativeLayout)findViewById(R.id.choice_color);
        informright_button=(ImageView)findViewById(R.id.informright_button);
        informright_button=(ImageView)findViewById(R.id.informright_button);

    }
    private void initEvent() {
    indicator.setViewPager(mViewPager);
    indicator.setIndicatorType(PageIndicator.IndicatorType.CIRCLE);
    }
    public void onBackPressed() {
        finish();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InfromImageActivity");
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InfromImageActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Registered on every page's attacher, so a tap on any image finishes the activity.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }
    /**
     * Scales a bitmap up to the screen width, capped at the screen height, keeping the aspect
     * ratio. A bitmap of zero width or one wider than the screen is returned unchanged. For
     * example, on a 1080x1920 screen a 540x1200 source gives a ratio of 2.0 and a height of 2400.
     * That exceeds 1920, so the height becomes 1920 and the width 540*1920/1200 = 864.
     */
    private static Transformation getTransformation(final ImageView imageView, final Activity context) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Display display = context.getWindowManager().getDefaultDisplay();
                int nHeight = display.getHeight();
                int nWidth = display.getWidth();
                int targetWidth = nWidth;
                if (source.getWidth() == 0 || source.getWidth() > targetWidth) {
                    return source;
                }
            /*
             * 处理宽
             */
                double aspectRatio = (double) targetWidth / source.getWidth();
                int targetHeight = (int) (source.getHeight() * aspectRatio);
                if (targetHeight > nHeight) {
                    targetHeight = nHeight;
                    double aspectRatioc = (double) targetHeight / source.getHeight();
                    targetWidth = (int) (source.getWidth() * aspectRatioc);
                }
                if (targetHeight != 0 && targetWidth != 0) {
                    // Picasso requires a transformation to recycle its source whenever it returns
                    // a different bitmap.
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }
            @Override
            public String key() {
                // Fixed key that Picasso adds to its cache key for images loaded with this
                // transformation.
                return "transformation desiredWidth";
            }
        };
    }
    class PhotoViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View item = ViewGroup.inflate(DetailsImageActivity.this, R.layout.item_photo_view, null);
              mPhotoView = ((PhotoView) item.findViewById(R.id.photo));
              // RGB_565 uses two bytes per pixel instead of four. NO_CACHE and NO_STORE keep these
              // bitmaps out of Picasso's memory cache for both reads and writes. Both callbacks
              // are empty.
              Picasso.with(DetailsImageActivity.this).load(mImgUrls.get(position)).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mPhotoView, new Callback() {
                @Override
                public void onSuccess() {
                }
                @Override
                public void onError() {
                }
            });
            Log.d("INFORMIMAGEEEE", "" + position);
            // 启用图片缩放功能
            mAttacher = new PhotoViewAttacher(mPhotoView);
            mAttacher.setOnViewTapListener(DetailsImageActivity.this);
            container.addView(item);
            return item;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view from the pager; the shared attacher field is cleared as well.
            mAttacher = null;
            container.removeView((View) object);
        }
    }
}
