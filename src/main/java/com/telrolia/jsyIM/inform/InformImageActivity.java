/*
 * Shows a list of image paths from the launching intent as swipeable, zoomable pages, with a
 * "current/total" counter above them. The adapter reads the shared mImgUrls list live. The delete
 * button removes the current entry and rebuilds the pager. The back button and the left title
 * button compare the list's size with its starting size and, only when images were removed, return
 * the shortened list with result code INFORMIMAGECHOICE. Tapping an image toggles the choice_line
 * bar.
 */
package com.telrolia.jsyIM.inform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.widget.PhotoViewPager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class InformImageActivity extends Activity implements
		PhotoViewAttacher.OnViewTapListener {

	private PhotoViewAdapter mAdapter;

	/**
	 * Zero-based start index from the intent, turned one-based before it is shown in the counter.
	 */
	private int mCurrentUrl;

	private List<String> mImgUrls = new ArrayList<>();

	private TextView infomation;

	private RelativeLayout custom_title_bar;

	private LinearLayout choice_line;

	private RelativeLayout choice_color;
	/**
	 * List size on entry; a smaller current size is how the exit paths tell that something was
	 * deleted.
	 */
	private int oldcount;
	private int INFORMIMAGECHOICE = 6;
	/**
	 * Reassigned by every page the adapter creates, so it points at the last page built, which
	 * need not be the page on screen.
	 */
	private PhotoView mPhotoView;
	private PhotoViewAttacher mAttacher;
	private TextView informleft_button;
    private View title_self_state,title_self_state1,title_self_state2;
	private PhotoViewPager mViewPager;
	private Intent imageintent;
	private ImageView informright_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			setContentView(R.layout.activity_chatimage);
		} else {
			// 4.4以下版本， 状态栏一般默认是黑色
			setContentView(R.layout.activity_chatimagelow);
		}
		inview();
	}


	private void inview() {
		imageintent = getIntent();
		mCurrentUrl = imageintent.getIntExtra("informchioce", 0);
		// The intent must carry this list, because its size is read on the next line.
		mImgUrls = (List<String>) imageintent.getSerializableExtra("infromurl");
		oldcount = mImgUrls.size();
		mViewPager = (PhotoViewPager) findViewById(R.id.view_pager);
		mPhotoView = (PhotoView) findViewById(R.id.photo);
		mAdapter = new PhotoViewAdapter();

		mViewPager.setAdapter(mAdapter);
		// Runs before the page-change listener is registered, so no onPageSelected fires for the
		// first page and the counter is set by hand below.
		mViewPager.setCurrentItem(mCurrentUrl);
		informleft_button = (TextView) findViewById(R.id.informleft_button);
		title_self_state = findViewById(R.id.title_self_state);
		choice_color = (RelativeLayout) findViewById(R.id.choice_color);
		infomation = (TextView) findViewById(R.id.infomimage);
		choice_line = (LinearLayout) findViewById(R.id.choice_line);
		informright_button = (ImageView) findViewById(R.id.informright_button);

		// For example, a start index of 2 in a list of 5 shows "3/5".
		mCurrentUrl=mCurrentUrl+1;
		infomation.setText(mCurrentUrl+"/"+oldcount);
		infomation.setTextSize(18);
		ImHelper.getInstance().setTitleMoudle(title_self_state, this);
		infomation.getPaint().setFakeBoldText(true);
		informleft_button.setText("返回");
		informleft_button.setVisibility(View.VISIBLE);
		informright_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog(InformImageActivity.this).builder().setCancelable(false).setMsg("是否确定删除？")
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Example: with 5 images and index 3 on screen ("4/5"), deleting leaves 4
						// and moves to index 2, shown as "3/4". Deleting index 0 stays on index 0
						// and shows "1/4".
						int delete= mViewPager.getCurrentItem();
						mImgUrls.remove(delete);
						if(mImgUrls.size()>0){
							// A fresh adapter makes the pager rebuild every page. PagerAdapter's
							// default getItemPosition reports pages as unchanged, so
							// notifyDataSetChanged alone would keep the stale views.
							PhotoViewAdapter mAdapter = new PhotoViewAdapter();
							mViewPager.setAdapter(mAdapter);
							if(delete>0){
								mViewPager.setCurrentItem(delete - 1);
								infomation.setText(delete + "/" + mImgUrls.size());
							}else{
								mViewPager.setCurrentItem(delete);
								infomation.setText(delete+1 + "/" + mImgUrls.size());
							}
						}else{
							// The last image was deleted, so the empty list goes back with the
							// result code and the screen closes. The pager is told its list is
							// empty, or its next layout before the close throws.
							mViewPager.getAdapter().notifyDataSetChanged();
							Intent intent0 = new Intent(InformImageActivity.this,SendNotificationActivity.class);
							intent0.putExtra("infromurl",(Serializable) mImgUrls);
							setResult(INFORMIMAGECHOICE, intent0);
							finish();
						}
					}
				}).show();
			}
		});
		informleft_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Entries are only ever removed, so these two branches cover every case: a result
				// is set only after deletions, otherwise the screen closes with no result.
				if(oldcount>mImgUrls.size()){
					Intent intent = new Intent(InformImageActivity.this, SendNotificationActivity.class);
					intent.putExtra("infromurl",(Serializable) mImgUrls);
					setResult(INFORMIMAGECHOICE, intent);
					finish();
				}else if(oldcount==mImgUrls.size()){
					finish();
				}
			}
		});
		//默认时页面滑到第几页，就显示第几页的信息
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				infomation.setText((position + 1) + "/" + mImgUrls.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	@Override
	public void onBackPressed() {
		//判断有没有对图片进行删除 ， 如果有删除了，就传回resulr
		if(oldcount>mImgUrls.size()){
			Intent intent = new Intent(InformImageActivity.this, SendNotificationActivity.class);
			intent.putExtra("infromurl",(Serializable) mImgUrls);
			setResult(INFORMIMAGECHOICE, intent);
			finish();
		}else if(oldcount==mImgUrls.size()){
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume for the analytics
		// page timing to pair up.
		MobclickAgent.onPageEnd("InfromImageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InfromImageActivity");
		MobclickAgent.onResume(this);
	}

	class PhotoViewAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh and not reused, and the view itself is the key that
			// isViewFromObject compares.
			View mView = ViewGroup.inflate(InformImageActivity.this, R.layout.item_photo_view, null);
			mPhotoView = (PhotoView) mView.findViewById(R.id.photo);
			// Any path starting with "http" is fetched as a URL; everything else is read as a local
			// file path.
			if (mImgUrls.get(position).startsWith("http")) {
				// RGB_565 uses two bytes per pixel instead of four. NO_CACHE and NO_STORE skip
				// Picasso's memory cache on read and on write, so each rebuilt page decodes its
				// image again.
				Picasso.with(container.getContext()).load(mImgUrls.get(position))
						.config(Bitmap.Config.RGB_565)
						.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
						.into(mPhotoView);
			}else{
				Picasso.with(container.getContext()).load(new File(mImgUrls.get(position)))
						.config(Bitmap.Config.RGB_565)
						.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
						.into(mPhotoView);
			}
			// The attacher adds pinch-zoom to the page and routes single taps to onViewTap.
			mAttacher = new PhotoViewAttacher(mPhotoView);
			// 单击屏幕时发生对应操作
			mAttacher.setOnViewTapListener(InformImageActivity.this);
			container.addView(mView);
			return mView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clears the shared field whichever page is being removed.
			mAttacher = null;
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Reads the live list, so a new adapter built after a deletion reports the shortened
			// size.
			return mImgUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}


	/**
	 * dp转为 px
	 *
	 * @param mContext
	 * @param dp
	 * @return
	 */
	public int Dp2Px(Context mContext, float dp) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, for example 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// Only VISIBLE and GONE are handled, so an INVISIBLE bar is left as it is. The background
		// color switches together with the bar's state.
		if (choice_line.getVisibility() == View.VISIBLE) {
			choice_line.setVisibility(View.GONE);
			choice_color.setBackgroundColor(Color.parseColor("#333333"));
		} else if (choice_line.getVisibility() == View.GONE) {
			choice_line.setVisibility(View.VISIBLE);
			choice_color.setBackgroundColor(Color.parseColor("#3f6299"));
		}
	}
	/**
	 * Builds a Picasso transformation that shrinks a bitmap to the ImageView's current width and
	 * keeps its aspect ratio.
	 */
	private static Transformation getTransformation(final ImageView img) {
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				int targetWidth = img.getWidth();
				if (source.getWidth() == 0) {
					return source;
				}
				// Images narrower than the view are never enlarged.
				if (source.getWidth() < targetWidth) {
					return source;
				}
				//如果图像大于所需的宽度 /计算应缩放图像的比例确保图像填充所有可用的空间
				double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
				// For example, a 2000x1000 source with a target width of 500 has a ratio of 0.5
				// and becomes 500x250.
				int targetHeight = (int) (targetWidth * aspectRatio);
				// A view that has not been laid out yet has width 0, and the source is then
				// returned unscaled.
				if (targetHeight != 0 && targetWidth != 0) {
					Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
					if (result != source) {
						// Same bitmap is returned if sizes are the same
						source.recycle();
					}
					source = result;
				}
				return source;
			}

			@Override
			public String key() {
				// Picasso uses this key to tell cached results apart. It is a fixed string and
				// does not change with the target width.
				return "transformation" + " desiredWidth";
			}
		};
	}
}
