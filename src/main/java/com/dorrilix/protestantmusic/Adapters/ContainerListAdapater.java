/*
 * Shows the Container list that MainActivity's Firebase listener fills as two kinds of grid cells.
 * getItemViewType returns the ad type for containers whose type is 5 and the item type for all
 * others. onCreateViewHolder inflates the matching holder, and onBindViewHolder branches on the
 * holder's class. Item cells open VideoListLoader with the container's fields as extras, and ad
 * cells open the container's app URL through installApp. Both load images through Glide, and
 * YouTube watch URLs are first turned into thumbnail URLs.
 */
package com.dorrilix.protestantmusic.Adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrilix.protestantmusic.Activities.VideoListLoader;
import com.dorrilix.protestantmusic.Models.Container;
import com.dorrilix.protestantmusic.R;

import java.util.List;

public class ContainerListAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns these two values and onCreateViewHolder checks them; they must stay
     * distinct.
     */
    private final int VIEW_TYPE_ADS = 1;
    private final int VIEW_TYPE_ITEM = 0;
    private Context myContext;
    /**
     * The caller's list, held by reference; MainActivity clears and refills it in place, then
     * calls notifyDataSetChanged.
     */
    private List<Container> myContainers;

    /**
     * Holds the views of an ad cell. Its own click methods do nothing; onBindViewHolder sets the
     * listeners that act on clicks.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView Title;
        private TextView Description;
        private ImageView adImage;
        private LinearLayout linearLayout_ads;
        private Button btn_install;

        public AdsViewHolder(View view) {
            super(view);
            this.Title = (TextView) view.findViewById(R.id.tv_ads_title);
            this.Description = (TextView) view.findViewById(R.id.tv_ads_description);
            this.adImage = (ImageView) view.findViewById(R.id.img_ads_img);
            this.linearLayout_ads = (LinearLayout) view.findViewById(R.id.LinearLayout_ads);
            this.btn_install = (Button) view.findViewById(R.id.btn_ads_install);
        }

        public void onClick(View view) {
        }

        public boolean onLongClick(View view) {
            return true;
        }
    }

    /**
     * Looks up only the title and image views of a container_item cell; the image is what responds
     * to clicks.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView AlbumImage;
        private TextView Content;
        private ImageView Overflow;
        private TextView PubDate;
        private TextView Title;

        public DataObjectHolder(View itemView) {
            super(itemView);
            this.Title = (TextView) itemView.findViewById(R.id.title);
            this.AlbumImage = (ImageView) itemView.findViewById(R.id.img_container_img);
        }

        public void onClick(View v) {
        }

        public boolean onLongClick(View view) {
            return true;
        }
    }

    public ContainerListAdapater(Context context, List<Container> results) {
        this.myContext = context;
        this.myContainers = results;
    }

    private String getYoutubeImageUrl(String url) {
        String to;
        if (url.startsWith("http://www.youtube") || url.startsWith("https://www.youtube")) {
            to = "http://img.youtube.com/vi/";
            to = new StringBuilder(String.valueOf(to)).append(Uri.parse(url).getQueryParameter("v")).toString();
            to = new StringBuilder(String.valueOf(to)).append("/0.jpg").toString();
            return to;
        }
        to = url;
        return to;
    }

    public int getItemCount() {
        return this.myContainers.size();
    }

    /**
     * Containers of type 5 use the ad layout; every other type uses the normal item layout.
     */
    public int getItemViewType(int position) {
        if (this.myContainers.get(position).getType() == 5) {
            return VIEW_TYPE_ADS;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * Opens the URL with ACTION_VIEW. The context is cast to Activity, so the adapter must be
     * built with an Activity. When no app can handle the URL, the error is only logged.
     */
    public void installApp(String url) {
        Uri uri = Uri.parse(url);
        Intent gotoWebsite = new Intent("android.intent.action.VIEW", uri);
        try {
            ((Activity) this.myContext).startActivity(gotoWebsite);
        } catch (ActivityNotFoundException e) {
            Log.i("AppInstall", "installing app error" + e.getMessage());
        }
    }

    /**
     * The click listeners read myContainers.get(position) when the click happens, so they act on
     * whatever container sits at that index at that time.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DataObjectHolder) {
            DataObjectHolder itemHolder = (DataObjectHolder) holder;
            itemHolder.Title.setText(this.myContainers.get(position).getTitle());
            Glide.with(this.myContext).load(getYoutubeImageUrl(this.myContainers.get(position).getImageURL())).into(itemHolder.AlbumImage);
            itemHolder.AlbumImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(ContainerListAdapater.this.myContext, VideoListLoader.class);
                    // open_type is passed as the string "0" and type as an int; video_link_id
                    // carries the container's image URL.
                    intent.putExtra("open_type", "0");
                    intent.putExtra("playlist_id", ContainerListAdapater.this.myContainers.get(position).getPlayListID());
                    intent.putExtra("video_link_id", ContainerListAdapater.this.myContainers.get(position).getImageURL());
                    intent.putExtra("title", ContainerListAdapater.this.myContainers.get(position).getTitle());
                    intent.putExtra("description", ContainerListAdapater.this.myContainers.get(position).getDescription());
                    intent.putExtra("type", ContainerListAdapater.this.myContainers.get(position).getType());
                    ContainerListAdapater.this.myContext.startActivity(intent);
                }
            });
        } else if (holder instanceof AdsViewHolder) {
            AdsViewHolder adsViewHolder = (AdsViewHolder) holder;
            adsViewHolder.Title.setText(this.myContainers.get(position).getTitle());
            adsViewHolder.Description.setText(this.myContainers.get(position).getDescription());
            Glide.with(this.myContext).load(getYoutubeImageUrl(this.myContainers.get(position).getImageURL())).into(adsViewHolder.adImage);
            adsViewHolder.linearLayout_ads.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ContainerListAdapater.this.installApp(ContainerListAdapater.this.myContainers.get(position).getApp_url());
                }
            });
            adsViewHolder.btn_install.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ContainerListAdapater.this.installApp(ContainerListAdapater.this.myContainers.get(position).getApp_url());
                }
            });
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated with a null parent, so RecyclerView gives each cell default
        // layout params. getItemViewType only returns 0 or 1, so the null branch is not reached
        // through it.
        if (viewType == VIEW_TYPE_ITEM) {
            return new DataObjectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.container_item, null));
        } else if (viewType == VIEW_TYPE_ADS) {
            return new AdsViewHolder(LayoutInflater.from(this.myContext).inflate(R.layout.container_item_ads, null));
        } else {
            return null;
        }
    }
}
