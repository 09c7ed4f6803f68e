/*
 * Shows games in a RecyclerView, and each row opens GiftActivity with the game's name as "keyword"
 * and its icon as "icon". onCreateViewHolder inflates a row whose holder looks up its child views
 * once, and onBindViewHolder fills them from the game at that position. A row slides in only the
 * first time a position beyond every earlier one is bound, as tracked by lastPosition. The
 * animation is cleared when the row detaches.
 */
package com.pelmetia.chuyouquanquan.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmetia.chuyouquanquan.GiftActivity;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.common.StrUtils;

import java.util.List;

public class GiftRecyclerAdapter extends
        RecyclerView.Adapter<GiftRecyclerAdapter.ViewHolder> {
	private List<Game> gameList = null;
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * The highest position animated so far. Starting at -1 lets position 0 animate first.
	 */
	private int lastPosition = -1;

	public GiftRecyclerAdapter(Context context, List<Game> games) {

		this.gameList = games;
		this.mContext = context;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public GiftRecyclerAdapter.ViewHolder onCreateViewHolder(
			ViewGroup viewGroup, int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.test_syz_item_game, viewGroup, false);

		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		final Game game = gameList.get(position);
		// A new listener capturing this game is set on every bind, so a recycled row opens the
		// game it now shows.
		viewHolder.v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GiftActivity.class);
				intent.putExtra("keyword", game.getName());
				intent.putExtra("icon", game.getIcon());
				mContext.startActivity(intent);
			}
		});
		ImageLoader.getInstance().displayImage(game.getIcon(),
				viewHolder.gameIconIV, options);

		viewHolder.gameNameTV.setText(game.getName());
		// A gift count of 0 is shown as 1, so the text never reads zero. For example, 0 gives 1
		// and 5 gives 5.
		viewHolder.gameSizeTV.setText(Html.fromHtml(StrUtils
				.getStringFormResource(R.string.syz_gift_count_new,
						game.getGiftCount() != 0 ? game.getGiftCount() : 1)));

		viewHolder.gameTypeTV.setText(game.getType());

		viewHolder.gameScoreRB.setRating(game.getScore());
		// The action button is hidden in every row this adapter binds.
		viewHolder.gameBtn.setVisibility(View.GONE);
		setAnimation(viewHolder.v, position);


	}

	@Override
	public int getItemCount() {

		// A null list gives no rows, so onBindViewHolder is never asked for a position.
		return gameList == null ? 0 : gameList.size();
	}

	private void setAnimation(View viewToAnimate, int position) {
		// If the bound view wasn't previously displayed on screen, it's
		// animated
		if (position > lastPosition) {
			Animation animation = AnimationUtils.loadAnimation(
					viewToAnimate.getContext(), R.anim.item_bottom_in);
			viewToAnimate.startAnimation(animation);
			// lastPosition only rises. Once rows 0 to 9 have shown, scrolling back and rebinding
			// row 3 does not animate it; only 10 and beyond will.
			lastPosition = position;
		}
	}

	@Override
	public void onViewDetachedFromWindow(ViewHolder holder) {
		// Stops any running animation so a row reused after leaving the window does not carry it
		// on.
		holder.v.clearAnimation();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		View v;
		ImageView gameIconIV;
		TextView gameNameTV, gameTypeTV, gameSizeTV, text_id;
		RatingBar gameScoreRB;
		LinearLayout gameBtn;

		public ViewHolder(View itemView) {
			super(itemView);
			v = itemView;
			gameIconIV = (ImageView) v.findViewById(R.id.gameIconIV);
			gameNameTV = (TextView) v.findViewById(R.id.gameNameTV);
			gameTypeTV = (TextView) v.findViewById(R.id.gameTypeTV);
			gameSizeTV = (TextView) v.findViewById(R.id.gameSizeTV);
			text_id = (TextView) v.findViewById(R.id.text_id);
			gameScoreRB = (RatingBar) v.findViewById(R.id.gameScoreRB);
			gameBtn = (LinearLayout) v.findViewById(R.id.gameBtn);
		}

	}

}
