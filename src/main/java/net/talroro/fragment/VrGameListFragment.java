/*
 * Shows a paged list of games fetched from the network below a header row, and launches or
 * downloads a game when its row is tapped. onCreateView builds the RecyclerView once and keeps it
 * in rootView, starts a banner fetch if no banner URL is known, and requests the first page.
 * loadGames runs a GameListTask for 20 games from a given offset; its listener shows a
 * LoadingDialog, rebuilds or extends gameList, refreshes the adapter and sets hasMore. The scroll
 * listener uses hasMore to fetch the next page, and the adapter and holders read gameList one row
 * below the header.
 */
package net.talroro.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.noonplayer.R;
import net.talroro.FXGlobal;
import net.talroro.LoadingDialog;
import net.talroro.NetworkManager;
import net.talroro.NetworkManager.BannerTask;
import net.talroro.NetworkManager.BannerTask.BannerResult;
import net.talroro.NetworkManager.GameListTask;
import net.talroro.NetworkManager.GameListTask.GameItem;
import net.talroro.NetworkManager.GameListTask.GameListResult;
import net.talroro.NetworkManager.TaskListener;
import net.talroro.cache.ImageCacheLoader;

public class VrGameListFragment extends BaseFragment {

    private final String TAG = VrGameListFragment.class.getSimpleName();

    private View rootView;
    private RecyclerView recyclerView;
    private GameAdapter adapter;
    /**
     * Games loaded so far, in the order the pages arrived; adapter position p shows element p-1
     * because row 0 is the header.
     */
    private ArrayList<GameItem> gameList;
    /**
     * The page request in flight, or null; onComplete sets it to null so the next loadGames call
     * can start a new task.
     */
    private GameListTask loadTask;
    /**
     * True only while the last completed page left gameList shorter than the reported total; the
     * scroll listener clears it before requesting, so reaching the end of the list triggers one
     * request.
     */
    private boolean hasMore = false;
    private LoadingDialog loadingDialog;
    /**
     * Loads row thumbnails; with the no-argument constructor it stays null, and rows then show
     * titles without images.
     */
    private ImageCacheLoader imageLoader;

    public VrGameListFragment() {
    }

    public VrGameListFragment(ImageCacheLoader loader) {
        this.imageLoader = loader;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()+");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()+");

        if (callback != null) {
            callback.setHeader(3, this.getResources().getString(R.string.menu_vr_game_app), 
                    Gravity.CENTER, false, 2);
        }

        // The view tree is built only on the first call and reused after that, so the layout,
        // divider, adapter and scroll listener are set up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vr_game_list, container, false);
            recyclerView = (RecyclerView)rootView.findViewById(R.id.vr_game_recycler_view);

			// Keeps no detached rows in the view cache, so rows scrolled off screen go to the
			// recycled pool and are rebound when they come back.
			recyclerView.setItemViewCacheSize(0); 

            final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration divider =
                    new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            divider.setDrawable(getResources().getDrawable(R.drawable.item_divider));
            recyclerView.addItemDecoration(divider);

            adapter=new GameAdapter();
            recyclerView.setAdapter(adapter);

            // scroll listener: loads the next page when the end of the list is reached
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);

                    // With 20 games the adapter has 21 rows; when position 20 is visible, 20 >=
                    // 21-1 holds and the next page is requested from offset 20.
                    if (hasMore && layoutManager != null) {
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                        if(lastVisibleItem >= totalItemCount-1){
                            Log.d(TAG, "End of List");
                            // Cleared before loading so further scroll events during the request
                            // do not start it again; onComplete sets it again if more games
                            // remain.
                            hasMore = false;
                            if (gameList != null) {
                                loadGames(gameList.size());
                            } else {
                                Log.e(TAG, "mItemList is null");
                            }
                        }
                    }
                }
            });
        }

        BannerResult result = BannerTask.getResult();
        String banerUrl = result != null ? result.imageUrl : null;
        // A banner fetch starts only when BannerTask holds no image URL; this fragment does not
        // read the banner result afterwards.
        if (banerUrl == null) { // if banner image url is null, get image url
            new BannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Each view creation requests offset 0 again, and when that page arrives it replaces the
        // existing list.
        loadGames(0);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()+");
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()+");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView()+");

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()+");

        // Cancels the pending request, closes the dialog and empties the list so nothing is left
        // for a late completion to update.
        if (loadTask != null) {
            loadTask.cancelTask();
            loadTask = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (gameList != null) {
            gameList.clear();
            gameList = null;
        }

        super.onDestroy();
    }

    // --------------------------------------------------------------------------------

    public void loadGames(final int start) {
        // When offline, the list is hidden and no request is made.
        if (FXGlobal.isNetworkConnected(context)) {
            recyclerView.setVisibility(View.VISIBLE);
            // Only one page request runs at a time; a call made while one is running is dropped,
            // not queued.
            if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            } else {
                loadTask = NetworkManager.createGameListTask(start, 20,
                        new TaskListener() {
                    @Override
                    public void onStart() {
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(getActivity(), 0);
                        }
                        loadingDialog.show();
                    }

                    @Override
                    public void onComplete(int result, Object obj) {
                        // -2 is the only result whose payload is read; -1 leaves the list as it
                        // is, and any other code hides the list.
                        if (result == -2) {
                            if (obj != null && obj instanceof GameListResult) {
                                GameListResult gameResult = (GameListResult)obj;
                                if (gameResult.games != null) {
                                    // if start is zero, clear current list
                                    if (gameResult.start == 0) {
                                        if (gameList != null) {
                                            gameList.clear();
                                            gameList = null;
                                        }
                                        gameList = new ArrayList<GameListTask.GameItem>();
                                    }

                                    for (GameItem item : gameResult.games) {
                                        gameList.add(item);
                                    }

                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }

                                } else {
                                    Log.e(TAG, "onFinishNetworkWorking(), gameInfo is null");
                                }

                                // set flag
                                if (gameList != null && gameList.size() < gameResult.total) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                            }
                        } else if (result != -1) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        
                        // The dialog is closed and dropped after every completion, whatever the
                        // result, and onStart creates a new one for the next request.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        loadTask = null;
                    }
                });
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    // --------------------------------------------------------------------------------
    // GameAdapter
    // --------------------------------------------------------------------------------
    private class GameAdapter extends RecyclerView.Adapter<GameViewHolder> {
        private final int HEADER_TYPE = 1;
        private final int ITEM_TYPE = 0;

        public GameAdapter() {
            
        }
        
        @Override
        public int getItemCount() {
            // Row 0 is always the header, so the count is the game count plus one, and 1 when
            // nothing is loaded.
            int itemCount = 1; // added header type
            if (gameList != null) {
                itemCount += gameList.size();
            }
            return itemCount;
        }
        
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return HEADER_TYPE;
            } else {
                return ITEM_TYPE;
            }
        }
        
        public GameViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            GameViewHolder holder;
            View itemView;
            // The header uses its own layout but the same holder fields, which findViewById leaves
            // null if that layout lacks the game item ids.
            if (viewType == HEADER_TYPE) {
                itemView = inflater.inflate(R.layout.vr_game_header_item, parent, false);
                holder = new HeaderViewHolder(itemView);
            } else {
                itemView = inflater.inflate(R.layout.vr_game_item, parent, false);
                holder = new GameViewHolder(itemView);
            }
            return holder;
        }
        
        public void bindGameItem(GameViewHolder holder, int position) {
            if (holder == null || gameList == null) return;
            
            // Position p maps to gameList index p-1; the header at position 0 fails this check and
            // gets nothing bound, only a log line.
            if (position > 0 && position <= gameList.size()) {
                GameItem item = gameList.get(position - 1);
                if (item != null) {
                    holder.title.setText(item.title);
                    
                    if (imageLoader != null) {
                        imageLoader.display(holder.image, item.img, null);
                    }

                } else {
                    Log.e(TAG, "onBindViewHolder(), gameItemData is null");
                }
            } else {
                Log.e(TAG, "onBindViewHolder(), wrong position: " + position);
            }
        }

        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(GameViewHolder holder, int position) {
            bindGameItem(holder, position);
        }
    }
    
    // --------------------------------------------------------------------------------
    // GameViewHolder
    // --------------------------------------------------------------------------------
    private class GameViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
        
        private ImageView image;
        private TextView title;
        private ImageView playIcon;
        
        public GameViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                image = (ImageView)itemView.findViewById(R.id.game_item_image);
                title = (TextView)itemView.findViewById(R.id.game_item_title);
                playIcon = (ImageView)itemView.findViewById(R.id.game_item_play_icon);
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Subtracts the header row, so a tap on the header gives -1 and a holder with no
            // adapter position (-1) gives -2, and the check below ignores both.
            final int itemIndex = getAdapterPosition() - 1;

            Log.d(TAG, "onClick(), itemIndex: " + itemIndex);
            if (itemIndex >= 0) {
                if (gameList != null) {
                    GameItem gameItemData = gameList.get(itemIndex);
                    if (gameItemData != null) {
                        // Launches the game when its package has a launch intent, and otherwise
                        // opens the item's download URI with ACTION_VIEW.
                        Intent intent = context.getPackageManager()
                            .getLaunchIntentForPackage(gameItemData.pkg);
                        
                        if (intent == null) {
                            // not installed: open the download link
                            intent = new Intent(Intent.ACTION_VIEW);
                            // FLAG_ACTIVITY_NEW_TASK is added in both branches, which lets the
                            // activity start from a context that is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(gameItemData.down));

                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        
                    } else {
                        Log.e(TAG, "gameItemData is null");
                    }
                } else {
                    Log.e(TAG, "mItemList is null");
                }
            }
        }
    }
    
    /**
     * Holder for row 0; it differs from GameViewHolder only by type, and its taps reach onClick
     * with an index of -1, so they do nothing.
     */
    private class HeaderViewHolder extends GameViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
