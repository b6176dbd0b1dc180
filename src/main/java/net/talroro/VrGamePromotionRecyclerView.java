/*
 * Displays game promotion images in a RecyclerView that installs its own adapter at construction.
 * setGameItems hands it the items and an image loader and triggers a full rebind. Each row loads
 * the item's img URL through the loader. A tap opens the app named by the item's pkg when it can
 * be launched, and otherwise views its down address. The list is kept by reference and read on
 * every bind and tap.
 */
package net.talroro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.noonplayer.R;
import net.talroro.cache.ImageCacheLoader;
import net.talroro.NetworkManager.GameListTask;

public class VrGamePromotionRecyclerView extends RecyclerView {
	private final String logTag = VrGamePromotionRecyclerView.class.getSimpleName();

	private Context context;
	private GameAdapter adapter;
	/**
	 * A null list counts as empty.
	 */
	private ArrayList<GameListTask.GameItem> gameItems;
	private ImageCacheLoader imageLoader;

	public VrGamePromotionRecyclerView(Context context) {
		super(context);
		this.context = context;
		adapter = new GameAdapter();
		setAdapter(adapter);
	}

	public VrGamePromotionRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		adapter = new GameAdapter();
		setAdapter(adapter);
	}

	public void setGameItems(ImageCacheLoader imageLoader, ArrayList<GameListTask.GameItem> gameItems) {
		this.imageLoader = imageLoader;
		this.gameItems = gameItems;

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private class GameAdapter extends RecyclerView.Adapter<GameViewHolder> {

		@Override
		public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(GameViewHolder holder, int position) {
			bindHolder(holder, position);
		}

		public GameViewHolder createHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.layout_vr_game_promotion_item, parent, false);
			return new GameViewHolder(itemView);
		}

		public void bindHolder(GameViewHolder holder, int position) {
			// Rows are left unbound when there is no list, no position, or a position past the
			// end.
			if (holder == null || gameItems == null || position == -1 || position >= gameItems.size())
				return;

			GameListTask.GameItem gameItem = gameItems.get(position);
			// Without a loader, no image is set.
			if (gameItem != null && imageLoader != null) {
				imageLoader.display(holder.imageView, gameItem.img, null);
			}
		}

		@Override
		public int getItemCount() {
			if (gameItems != null)
				return gameItems.size();
			else
				return 0;
		}
	}

	private class GameViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
		private ImageView imageView;

		public GameViewHolder(View itemView) {
			super(itemView);
			if (itemView != null) {
				imageView = (ImageView) itemView.findViewById(R.id.game_promotion_item_image);

				itemView.setOnClickListener(this);
			}
		}

		@Override
		public void onClick(View v) {
			int pos = getAdapterPosition();
			// NO_POSITION means the row no longer matches an adapter item, for example while it is
			// being removed, so the tap is ignored.
			if (pos == RecyclerView.NO_POSITION)
				return;

			if (gameItems != null) {
				GameListTask.GameItem gameItemData = gameItems.get(pos);
				if (gameItemData != null) {
					// Returns null when the package is not installed or has no launchable
					// activity, which sends the tap to the download address instead.
					Intent intent = context.getPackageManager().getLaunchIntentForPackage(gameItemData.pkg);
					if (intent != null) {
						// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
						// Activity, and starting an activity from a non-Activity context requires
						// it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else {
						intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(gameItemData.down));
					}
					context.startActivity(intent);
				} else {
					Log.e(logTag, "gameItemData is null");
				}
			} else {
				Log.e(logTag, "mItemList is null");
			}
		}
	}
}
