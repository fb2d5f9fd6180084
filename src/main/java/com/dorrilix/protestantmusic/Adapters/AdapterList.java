/*
 * Adapter for a list of YoutubeVideo items, built on UltimateViewAdapter. Each row shows a title,
 * duration, publish date and a thumbnail loaded through the Volley ImageLoader kept by
 * MySingleton. A row's more-options icon opens a popup that saves the video as a favourite through
 * a com.orm Select lookup, or shares it as plain text. When a custom header view is set, each
 * adapter position is one ahead of its DATA index. Rows beyond mLastPosition slide in from the
 * left once, and the mark rises as the user scrolls further down.
 */
package com.dorrilix.protestantmusic.Adapters;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dorrilix.protestantmusic.Models.YoutubeVideo;
import com.dorrilix.protestantmusic.MySingleton;
import com.dorrilix.protestantmusic.R;
import com.dorrilix.protestantmusic.Resource.Utils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.animators.internal.ViewHelper;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.List;

public class AdapterList extends UltimateViewAdapter<RecyclerView.ViewHolder> {

    private final int ANIMATION_DURATION = 300;
    private final List<YoutubeVideo> DATA;
    private final ImageLoader IMAGE_LOADER;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Starting at 5 lets positions 0 to 5 bind without animation; each higher position animates
     * the first time it is bound and becomes the new mark.
     */
    private int mLastPosition = 5;
    private Context context;

    /**
     * The list is kept by reference, so the caller's later changes show once the adapter is
     * notified.
     */
    public AdapterList(Context c, List<YoutubeVideo> list) {

        DATA = list;
        IMAGE_LOADER = MySingleton.getInstance(c).getImageLoader();
        context = c;
    }

    /**
     * Builds the share text from the app name, the video title, the YouTube watch URL ending in
     * the video ID, and the app's web link. The title is also used as the subject.
     */
    private void shareToFriend(int position) {
        String title = this.DATA.get(position).getTitle();
        String sTitle = (context.getResources().getString(R.string.app_name) + " \n \n " + title + "https://www.youtube.com/watch?v=" + this.DATA.get(position).getVideoID()) + "\n \nGet Ethiopian Drama & Movies app to watch more at \n" + context.getResources().getString(R.string.share_app_link_2_web);
        Intent sendIntent = new Intent();
        sendIntent.setAction("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.SUBJECT", title);
        sendIntent.putExtra("android.intent.extra.TEXT", sTitle);
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.app_name)));
    }

    /**
     * Favourite looks for a saved row whose VIDEO_ID equals this video's ID and saves the item
     * only when none is found; otherwise it reports that the video is already saved. Share passes
     * the same DATA index on to shareToFriend.
     */
    private void showPopupMenu(View view, final int position) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_videos, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_add_favourite) {
                    YoutubeVideo model = Select.from(YoutubeVideo.class).where(Condition.prop("VIDEO_ID").eq(DATA.get(position).getVideoID())).first();
                    if (model == null) {
                        DATA.get(position).save();
                        Utils.showToastMessage(context, "Video is successfully added to favorites");
                    } else {
                        Utils.showToastMessage(context, "Video already saved to favorites.");
                    }
                } else if (item.getItemId() == R.id.action_share_to_friend) {
                    shareToFriend(position);
                }
                return false;
            }
        });
        popup.show();
    }

    public void sendFavoriteLog(int position) {
    }

    /**
     * No sticky headers are provided: every header id is 0, nothing is bound, and no header holder
     * is created.
     */
    public long generateHeaderId(int position) {
        return 0;
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Inflates the row without attaching it, so RecyclerView can add the view itself.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_list, parent, false));
    }

    /**
     * Video data is bound only for positions inside the item count that map to an element of DATA,
     * and position 0 is skipped when a header takes it. With a header and three videos, positions
     * 1 to 3 read DATA[0] to DATA[2].
     */
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        if (position < getItemCount() && (customHeaderView != null ? position <= DATA.size() : position < DATA.size()) && (customHeaderView == null || position > 0)) {
            YoutubeVideo model;
            if (customHeaderView != null) {
                model = DATA.get(position - 1);
            } else {
                model = DATA.get(position);
            }
            ViewHolder holder = (ViewHolder) vh;
            holder.mImgMoreOption.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The same header offset is applied here, so the popup acts on the DATA entry
                    // that was bound at this position.
                    AdapterList.this.showPopupMenu(((ViewHolder) vh).mImgMoreOption, customHeaderView != null ? position - 1 : position);
                }
            });
            holder.mTxtTitle.setText(model.getTitle());
            holder.mTxtDuration.setText(model.getDuration());
            holder.mTxtPublishedAt.setText(model.getPubDate());
            IMAGE_LOADER.get(model.getThumbnails(), ImageLoader.getImageListener(holder.mImgThumbnail, R.mipmap.empty_photo, R.mipmap.empty_photo));
        }
        // A position beyond the mark gets the slide-in animators and becomes the new mark. Any
        // other position has its view reset by ViewHelper.clear, so a recycled view doesn't keep
        // properties from an earlier animation.
        if (position > this.mLastPosition) {
            for (Animator anim : getAdapterAnimations(vh.itemView, UltimateViewAdapter.AdapterAnimationType.SlideInLeft)) {
                anim.setDuration(ANIMATION_DURATION).start();
                anim.setInterpolator(this.mInterpolator);
            }
            this.mLastPosition = position;
            return;
        }
        ViewHelper.clear(vh.itemView);
    }

    /**
     * Counts only the videos; header rows are not included here.
     */
    public int getAdapterItemCount() {
        return this.DATA.size();
    }

    public RecyclerView.ViewHolder getViewHolder(View v) {
        return new UltimateRecyclerviewViewHolder(v);
    }

    /**
     * Caches the views of one video row. Its onClick is empty, so only the more-options icon
     * responds to clicks.
     */
    public static class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        private ImageView mImgMoreOption;
        private ImageView mImgThumbnail;
        private TextView mTxtDuration;
        private TextView mTxtPublishedAt;
        private TextView mTxtTitle;

        public ViewHolder(View view) {
            super(view);
            this.mTxtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.mTxtPublishedAt = (TextView) view.findViewById(R.id.txtPublishedAt);
            this.mTxtDuration = (TextView) view.findViewById(R.id.txtDuration);
            this.mImgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
            this.mImgMoreOption = (ImageView) view.findViewById(R.id.iv_more_options);
        }

        public void onClick(View view) {
        }
    }
}
