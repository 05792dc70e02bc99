/*
 * Fills a RecyclerView with news cards, each showing the item's first picture and its title. The
 * display value given at construction picks one of two size formulas, which every bind applies to
 * the image, its card, the title row and the constraint container. Pictures load through Glide
 * with a center crop and a BitmapCircleUtil transform, and are drawn in grayscale when the app
 * config has specialpicblack set. Tapping a picture builds an intent with Utils.intentActivityUtil
 * and starts it for a result from the hosting HomeActivity.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.v7.widget.CardView;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
import com.daldavan.pekinghandline.utils.BitmapCircleUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.JustifyTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

/**
 * 纵向视频页adapter
 */
public class VerticalVideoAdapter extends RecyclerView.Adapter<VerticalVideoAdapter.PhotoViewHolder> {

	/**
	 * Must be a HomeActivity, because the click handler casts it to start the target activity for
	 * a result.
	 */
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Only the reference is stored, so the count and every bind read this same list object.
	 */
	List<NewsModel.NewsBody.BaseNews> mList;
	/**
	 * 1 selects the narrow portrait card; any other value selects the full-width 2:1 card.
	 */
	int display=0;
	public VerticalVideoAdapter(Context context, List<NewsModel.NewsBody.BaseNews> list,int display) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		this.display=display;
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.list_item_verticalvideo, parent, false);
		PhotoViewHolder holder = new PhotoViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder, int position) {
		float width = Utils.getDensity()[0];//屏幕宽度
		//display为1时按一屏约2.3个的竖图显示(宽高比208:264)，否则按整行宽度显示2:1的图
		if (display==1){
			// Takes 20dp twice and 10dp twice off the screen width and divides the rest by 2.3;
			// e.g. a 1080 px screen with dip2px(20)=60 and dip2px(10)=30 gives (1080-120-60)/2.3 =
			// 391 px after truncation.
			int devidtemp=(int)((width-Utils.dip2px(20)*2-Utils.dip2px(10)*2)/2.3);
			holder.mImage.getLayoutParams().width = devidtemp;
			// Integer math keeps the 208:264 ratio, e.g. 391*264/208 = 496 px high.
			holder.mImage.getLayoutParams().height = devidtemp*264/208;

			holder.vertical_video_cardview.getLayoutParams().width = devidtemp;
			holder.vertical_video_cardview.getLayoutParams().height =devidtemp*264/208;

			holder.m_headtitle_lin.getLayoutParams().width = devidtemp;

			holder.vertical_video_constraintLayout.getLayoutParams().width = devidtemp;//预设布局宽度 和 高度默认用这个
			holder.vertical_video_constraintLayout.getLayoutParams().height =devidtemp*264/208;
		}else{
			// Only the two 20dp side margins are removed; with dip2px(20)=60 a 1080 px screen
			// gives 960 px wide and 480 px high.
			int devidtemp=(int)(width-Utils.dip2px(20)*2);//大图
			holder.mImage.getLayoutParams().width = devidtemp;
			holder.mImage.getLayoutParams().height = devidtemp/2;

			holder.vertical_video_cardview.getLayoutParams().width = devidtemp;
			holder.vertical_video_cardview.getLayoutParams().height =devidtemp/2;

			holder.m_headtitle_lin.getLayoutParams().width = devidtemp;

			holder.vertical_video_constraintLayout.getLayoutParams().width = devidtemp;//预设布局宽度 和 高度默认用这个
			holder.vertical_video_constraintLayout.getLayoutParams().height =devidtemp/2;
		}

		// The size comes from Utils.getRegulationsSP for the text_inner dimension and is set again
		// on every bind.
		holder.mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_inner, 2));
		holder.mTitleText.setText(mList.get(position).newsTitle);
		// A null or empty picture list takes the placeholder branch, so newsPic.get(0) runs only
		// when at least one URL exists.
		if (mList.get(position).newsPic != null && !mList.get(position).newsPic.isEmpty()) {
			Glide.with(mContext).load(mList.get(position).newsPic.get(0))
					.placeholder(R.mipmap.ic_place_h_m)
					.error(R.mipmap.ic_place_h_m)
					.transform(new CenterCrop(mContext), new BitmapCircleUtil(mContext, 5))
					.into(holder.mImage);
			if(PrefController.getConfig().getBody().specialpicblack!=null){
					//创建一个颜色矩阵，通过颜色矩阵控制ImageView的显示
					ColorMatrix mColorMatrix = new ColorMatrix();
					//设置饱和度
					mColorMatrix .setSaturation(0);
					ColorMatrixColorFilter mFilter = new ColorMatrixColorFilter(mColorMatrix);
					//将灰度滤镜设置到图片上
					holder.mImage.setColorFilter(mFilter);
			}
		}else {
			// Cancels any Glide request still tied to this recycled ImageView, so an older load
			// cannot replace the placeholder set next.
			Glide.clear(holder.mImage);
			holder.mImage.setImageResource(R.mipmap.ic_place_h_m);
		}
		holder.mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When intentActivityUtil returns null, the tap has no effect.
				Intent intent = Utils.intentActivityUtil(mContext, mList.get(position).openClass, mList.get(position), mList.get(position).newsTitle, 1);
				if (intent != null) {
					// The extra names this adapter as the source; the result comes back to
					// HomeActivity with request code 8848.
					intent.putExtra("fromActivity", "VerticalVideoAdapter");//源自于
					((HomeActivity) mContext).startActivityForResult(intent, 8848);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	/**
	 * Looks up the five views once per inflated row, so onBindViewHolder can resize and fill them
	 * without further findViewById calls.
	 */
	public static class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView mImage;
		JustifyTextView mTitleText;
		CardView vertical_video_cardview;
		LinearLayout m_headtitle_lin;
		ConstraintLayout vertical_video_constraintLayout;
		public PhotoViewHolder(View itemView) {
			super(itemView);
			mImage = (ImageView) itemView.findViewById(R.id.video_newsPic_image);
			vertical_video_cardview = (CardView) itemView.findViewById(R.id.vertical_video_cardview);//包裹
			mTitleText = (JustifyTextView) itemView.findViewById(R.id.vertical_video_title);
			m_headtitle_lin=(LinearLayout) itemView.findViewById(R.id.vertical_video_lin);
			vertical_video_constraintLayout= (ConstraintLayout) itemView.findViewById(R.id.vertical_video_constraintLayout);//预设布局宽度 和 高度默认用这个
		}
	}
}
