/*
 * Backs a swipeable RecyclerView of user profiles and sends like and pass requests for them.
 * onCreateViewHolder inflates a grid or list row, and onBindViewHolder fills it from the held
 * list, then wires its clicks through applyClickEvents. A like runs addlike, then checkGift, then
 * doLike, and each POST starts only from the previous one's success response. On success a row is
 * dropped through removeItem; on failure the selected icon is reset. The list is kept by
 * reference, so removeItem changes the caller's list too.
 */
package com.fennonia.dating.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.gson.Gson;
import com.fennonia.dating.R;
import com.fennonia.dating.activity.BaseApplication;
import com.fennonia.dating.model.addlike.AddLikeModel;
import com.fennonia.dating.model.feed.FeedDataModel;
import com.fennonia.dating.model.feed.FeedModel;
import com.fennonia.dating.model.newlogin.LoginDataModel;
import com.fennonia.dating.util.AsyncApi;
import com.fennonia.dating.util.Helper;
import com.fennonia.dating.util.MatchDialog;
import com.fennonia.dating.util.ResponseListener;
import com.fennonia.dating.util.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.List;

public class ExploreAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {


    public static final int VIEW_TYPE_LOADING = 1;
    /**
     * Index in the last checkGift response whose user ID equals the liked user's. It is static and
     * never reset, so it stays -1 until the first match and then keeps its last value across
     * calls.
     */
    static int match = -1;
    public final int VIEW_TYPE_ITEM = 0;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Static, so shared by every adapter instance; addlike stores the latest target here, while
     * checkGift and doLike get their own target as an argument.
     */
    static FeedDataModel feedDataModel;
    /**
     * Last parsed checkGift response, stored statically and overwritten by every response.
     */
    static FeedModel feedModel;
    private List<FeedDataModel> mlist;
    private Activity mcontext;
    /**
     * Chooses between the grid and list row layouts when an item row is inflated.
     */
    private boolean isGrid;
    /**
     * When true, rows show the gift as selected, swiping is turned off, and the like and gift
     * icons get no click handlers.
     */
    private boolean isFave;
    private AsyncApi asyncApi;
    private SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
    /**
     * Parsed once from the JSON saved under "loginData"; checkGift reads its auth token and doLike
     * its user type.
     */
    private LoginDataModel loginDataModel;

    /**
     * Static, so each constructor call replaces the manager that the match dialog of every adapter
     * uses.
     */
    private static FragmentManager fragmentManager;

    public ExploreAdapter(FragmentManager fragmentManager, Activity context, List<FeedDataModel> objects, boolean isGrid, boolean isFave) {

        this.mcontext = context;
        this.mlist = objects;
        this.fragmentManager = fragmentManager;
        this.isGrid = isGrid;
        this.isFave = isFave;
        // Parsing happens only here, so a later change to the stored login data is not seen by
        // this adapter.
        loginDataModel = new Gson().fromJson(preferencesHelper.getString(context, "loginData"), LoginDataModel.class);
    }

    public FeedDataModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same ID, which the swipe item manager looks up inside each row.
        return R.id.swipeLayout;
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // A view type that is neither item nor loading falls through to the list row in the last
        // branch.
        if (viewType == VIEW_TYPE_ITEM) {
            if (isGrid) {
                v = LayoutInflater.from(mcontext).inflate(R.layout.item_explore_grid_adapter, parent, false);
            } else {
                v = LayoutInflater.from(mcontext).inflate(R.layout.item_explore_list_adapter, parent, false);
            }
            return new ItemViewHolder(v);

        } else if (viewType == VIEW_TYPE_LOADING) {
            v = LayoutInflater.from(mcontext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);
        }
        else {
            v = LayoutInflater.from(mcontext).inflate(R.layout.item_explore_list_adapter, parent, false);
            return new ItemViewHolder(v);
        }



    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // This runs on every bind, so a recycled row gets its left and right bottom views set
            // again for the same edges.
            itemHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, itemHolder.llBottomLeft);
            itemHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemHolder.llBottomRight);
            // Data is read by getAdapterPosition rather than the position argument. For example,
            // userName "X" and age 25 show as "X, 25".
            itemHolder.tvUserName.setText(getItem(itemHolder.getAdapterPosition()).getUserName() + ", " + getItem(itemHolder.getAdapterPosition()).getAge());
            itemHolder.tvIntroMessage.setText(getItem(itemHolder.getAdapterPosition()).getIntroMessage());
            itemHolder.tvDistance.setText(getItem(itemHolder.getAdapterPosition()).getDistance());

            // The placeholder shows until loading ends, a half-size thumbnail loads first, and
            // both the fetched data and decoded images are cached on disk.
            Glide.with(mcontext)
                    .load(getItem(itemHolder.getAdapterPosition()).getProfile_picture())
                    .placeholder(R.drawable.ic_image)
                    .thumbnail(0.5f)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .into(itemHolder.ivThumbnail);
            // Both branches set both icon states so a recycled row does not keep a selection from
            // the item it showed before.
            if (isFave) {
                itemHolder.ivGift.setSelected(true);
                itemHolder.ivLike.setSelected(false);
                itemHolder.swipeLayout.setSwipeEnabled(false);

            } else {
                itemHolder.ivLike.setSelected(false);
                itemHolder.ivGift.setSelected(false);
            }


            // Lets the swipe item manager restore or close this row's swipe state for its current
            // position.
            mItemManger.bindView(itemHolder.itemView, itemHolder.getAdapterPosition());

            // setOnClickListener replaces any handler left on a recycled row; each handler reads
            // the holder's adapter position at click time, not the position passed here.
            applyClickEvents(itemHolder, itemHolder.getAdapterPosition());
        }

    }

    private void applyClickEvents(final ItemViewHolder holder, final int position) {

        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                super.onOpen(layout);


            }
        });

        holder.tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marked liked at once; it is cleared again if the gift check or the like fails.
                holder.ivLike.setSelected(true);
                // Closing this row and every open row first keeps a swipe menu from staying open
                // over a row that may be removed.
                holder.swipeLayout.close();
                mItemManger.closeAllItems();
                addlike(true, holder, getItem(holder.getAdapterPosition()));
            }
        });

        holder.tvPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeLayout.close();
                mItemManger.closeAllItems();
                pass(holder, getItem(holder.getAdapterPosition()));
            }
        });

        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An open row is closed first, but the tap is still reported as an item click.
                if (holder.swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                    mItemManger.closeAllItems();
                }

                // The listener must already be set through setOnItemClickListener, since it is
                // called here without a null check.
                mOnItemClickListener.onItemClick(getItem(holder.getAdapterPosition()), holder.getAdapterPosition());

            }
        });

        // In the favourites view these icons get no handlers, so they only show the states set in
        // onBindViewHolder.
        if (!isFave) {
            holder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.ivLike.setSelected(true);
                    addlike(true, holder, getItem(holder.getAdapterPosition()));
                }
            });
            holder.ivGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gift is only marked and handed to the listener; no request is sent from
                    // here.
                    holder.ivGift.setSelected(true);
                    mOnItemClickListener.onGiftClick(getItem(holder.getAdapterPosition()));
                }
            });
        }
    }

    private void addlike(boolean liked, final ItemViewHolder viewHolder, final FeedDataModel feedDataModel) {
        this.feedDataModel = feedDataModel;
        String url = "https://api.example/api/addlike";
        // true keeps the addlike endpoint and false switches to removelike; the chosen URL is used
        // only later, by doLike, after checkGift succeeds.
        if (liked) {
            url = "https://api.example/api/addlike";
        } else {
            url = "https://api.example/api/removelike";
        }
        checkGift(mcontext, url, viewHolder, feedDataModel);


    }


    // Finds the liked user in the gift list, then sends the like request.
    private void checkGift(final Activity context, final String url, final ItemViewHolder viewHolder, final FeedDataModel feedDataModel) {

        HashMap<String, String> hashMap = new HashMap<>();
        // The auth token here comes from the parsed login data, while doLike reads it from
        // preferences under "authToken".
        hashMap.put("authToken", loginDataModel.getAuthToken());
        hashMap.put("pushToken", preferencesHelper.getString(context, "pushToken"));

        asyncApi = new AsyncApi(Request.Method.POST, "https://api.example/api/checkGift", hashMap, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                feedModel = new Gson().fromJson(response, FeedModel.class);
                // Only status 1 goes on to doLike; any other status undoes the optimistic like.
                if (feedModel.getStatus() == 1) {
                    // Scans every entry and keeps the last matching index. For example, matches at
                    // 1 and 4 leave match at 4; with no match, match keeps its earlier value.
                    for (int i = 0; i < feedModel.getData().size(); i++) {

                        if (feedModel.getData().get(i).getUserID().equals(feedDataModel.getUserID())) {

                            match = i;
                        }
                    }
                    // Runs whether or not a match was found in the list.
                    doLike(context, url, viewHolder, feedDataModel);
                } else {
                    viewHolder.ivLike.setSelected(false);
                }
            }

            @Override
            public void Error(String err) {
                viewHolder.ivLike.setSelected(false);
                // The error text is replaced by a fixed message when the device has no network.
                if (!Helper.isNetworkAvailable(BaseApplication.getInstance())) {
                    Toast.makeText(BaseApplication.getInstance(), "No Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), err, Toast.LENGTH_SHORT).show();
                }
            }
        });
        asyncApi.addRequest();

    }

    /**
     * Sends the like for the given feedDataModel. Status 1 may show the match dialog and
     * removes the row; status 2 clears the like and shows the server message; anything else just
     * clears the like.
     */
    private void doLike(final Activity context, final String url, final ItemViewHolder viewHolder, final FeedDataModel feedDataModel) {
        // Fetches the helper again if the field was cleared; it is normally set at construction.
        if (preferencesHelper == null) {
            preferencesHelper = SharedPreferencesHelper.getInstance();
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authToken", preferencesHelper.getString(context, "authToken"));
        // Only the token and the target's uuid are sent; the match index found by checkGift is not
        // part of the request.
        hashMap.put("uuid", feedDataModel.getUuid());

        asyncApi = new AsyncApi(Request.Method.POST, url, hashMap, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Sugar", "add Like : " + response);
                AddLikeModel addLikeModel = new Gson().fromJson(response, AddLikeModel.class);
                if (addLikeModel.getStatus() == 1) {
                    if (addLikeModel.getMatch() == 1) {
                        // The dialog's flag is true only for the user type "sugarbaby", compared
                        // ignoring case.
                        if (loginDataModel.getUserType().equalsIgnoreCase("sugarbaby")) {
                            new MatchDialog(fragmentManager, context, true, feedDataModel).show();


                        } else {
                            new MatchDialog(fragmentManager, context, false,feedDataModel).show();
                        }
                    }
                    // NO_POSITION means the holder was unbound or its row already removed while the
                    // request ran; removing by it would hit the wrong index.
                    if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        removeItem(viewHolder, viewHolder.getAdapterPosition());
                    }

                } else if (addLikeModel.getStatus() == 2) {
                    viewHolder.ivLike.setSelected(false);
                    Helper.showAlert(addLikeModel.getMessage(), context);
                } else {
                    viewHolder.ivLike.setSelected(false);
                }
            }

            @Override
            public void Error(String err) {
                // A failed request only clears the like and shows the error text as it came, with
                // no network check as in checkGift.
                viewHolder.ivLike.setSelected(false);
                Toast.makeText(BaseApplication.getInstance(), err, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();

    }

    /**
     * Sends the add or remove request for the given profile, depending on sl. On status 1 it drops
     * the row if the holder still has a position; any other status or an error resets the gift
     * icon.
     */
    private void addsl(boolean sl, final ItemViewHolder viewHolder, FeedDataModel feedDataModel) {

        String url = "https://api.example/api/addsl";
        if (sl) {

            url = "https://api.example/api/addsl";
        } else {
            url = "https://api.example/api/removesl";
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authToken", preferencesHelper.getString(mcontext, "authToken"));
        hashMap.put("uuid", feedDataModel.getUuid());

        asyncApi = new AsyncApi(Request.Method.POST, url, hashMap, new ResponseListener() {
            @Override
            public void onResponse(String response) {

                AddLikeModel addLikeModel = new Gson().fromJson(response, AddLikeModel.class);
                if (addLikeModel.getStatus() == 1) {
                    if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        removeItem(viewHolder, viewHolder.getAdapterPosition());
                    }
                } else {
                    viewHolder.ivGift.setSelected(false);
                }
            }

            @Override
            public void Error(String err) {
                viewHolder.ivGift.setSelected(false);
                Toast.makeText(BaseApplication.getInstance(), err, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();

    }

    /**
     * Drops the row when the server answers status 1. Any other status or an error only closes
     * open swipe rows and leaves the item in the list.
     */
    private void pass(final ItemViewHolder viewHolder, FeedDataModel feedDataModel) {

        String url = "https://api.example/api/pass";


        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authToken", preferencesHelper.getString(mcontext, "authToken"));
        hashMap.put("uuid", feedDataModel.getUuid());

        asyncApi = new AsyncApi(Request.Method.POST, url, hashMap, new ResponseListener() {
            @Override
            public void onResponse(String response) {

                AddLikeModel addLikeModel = new Gson().fromJson(response, AddLikeModel.class);
                if (addLikeModel.getStatus() == 1) {
                    if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        removeItem(viewHolder, viewHolder.getAdapterPosition());
                    }
                } else {
                    mItemManger.closeAllItems();
                }
            }

            @Override
            public void Error(String err) {
                mItemManger.closeAllItems();
                Toast.makeText(BaseApplication.getInstance(), err, Toast.LENGTH_SHORT).show();
            }
        });
        asyncApi.addRequest();

    }

    public void setList(List<FeedDataModel> list) {
        // Only the reference is replaced and nothing is notified, so the caller must call a notify
        // method for the new list to show.
        mlist = list;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    public void removeItem(ItemViewHolder holder, int position) {

        // The row's swipe layout is dropped from the manager's shown set before the item goes, so
        // the manager no longer tracks it.
        mItemManger.removeShownLayouts(holder.swipeLayout);
        // position must be a valid index: List.remove throws for an out-of-range value such as
        // NO_POSITION, which the response handlers check for first.
        mlist.remove(position);
        notifyItemRemoved(position);
        // Marks the rows from position onward as changed so they rebind. For example, removing
        // index 2 of 6 leaves 5 items and rebinds from index 2.
        notifyItemRangeChanged(position, mlist.size());
        mItemManger.closeAllItems();

    }

    /**
     * Same as the holder version, but no swipe layout is dropped from the manager's shown set.
     */
    public void removeItem(int position) {
        mlist.remove(position);

        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mlist.size());
        mItemManger.closeAllItems();
    }

    /**
     * Only sends notifications; the item must already be in the list at position before this is
     * called.
     */
    public void insert(int position) {
        notifyItemInserted(position);
        notifyItemRangeChanged(position, mlist.size());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;

    }

    /**
     * Row taps report the item together with its adapter position at tap time; gift taps report
     * only the item.
     */
    public interface OnItemClickListener {
        void onItemClick(FeedDataModel feedDataModel, int position);

        void onLikeClick(FeedDataModel feedDataModel);

        void onGiftClick(FeedDataModel feedDataModel);
    }

    /**
     * Holder for the loading row; its progress bar field is set by the matching ViewBinding class.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.swipeLayout)
        SwipeLayout swipeLayout;
        @BindView(R.id.llBottomLeft)
        LinearLayout llBottomLeft;
        @BindView(R.id.llBottomRight)
        LinearLayout llBottomRight;
        @BindView(R.id.ivThumbnail)
        ImageView ivThumbnail;
        @BindView(R.id.tvPass)
        TextView tvPass;
        @BindView(R.id.tvLike)
        TextView tvLike;
        @BindView(R.id.tvUserName)
        TextView tvUserName;

        @BindView(R.id.tvIntroMessage)
        TextView tvIntroMessage;
        @BindView(R.id.tvDistance)
        TextView tvDistance;
        @BindView(R.id.ivGift)
        ImageView ivGift;
        @BindView(R.id.ivLike)
        ImageView ivLike;

        /**
         * All annotated views are bound here, so they are non-null before onBindViewHolder runs;
         * setClickToClose makes a tap on an open row close it.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            swipeLayout.setClickToClose(true);


        }
    }

}
