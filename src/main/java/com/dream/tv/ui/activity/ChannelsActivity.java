/*
 * Shows the channels of one category in a three-column grid and opens the player for the tapped
 * channel. onCreate reads the category id from the launching intent. onStart reloads the list
 * through ContentManager each time the activity becomes visible, either from cached items or from
 * the category's channels. The adapter and each view holder read the shared channels field
 * directly, so that list must be filled or replaced before notifyDataSetChanged runs. A click
 * hands the category, channel id and position to PlayerActivity.
 */
package com.dream.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.data.model.Channel;
import com.dream.tv.data.model.Favorite;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChannelsActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Category whose channels are listed. It is set once in onCreate and reused by every onStart
     * reload and by openPlayer.
     */
    private int categoryId;

    private ChannelsAdapter adapter;
    /**
     * Backing list read by getItemCount, bindData and onClick. The category path replaces it with
     * the loaded list, while the cached path clears it and adds to it in place.
     */
    private List<Channel> channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);

        recyclerView = findViewById(R.id.rv_channels);
        adapter = new ChannelsAdapter();
        channels = new ArrayList<>();

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        // Falls back to 0 when the launching intent carries no "PARENT_CATEGORY" extra.
        categoryId = getIntent().getIntExtra("PARENT_CATEGORY", 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is fetched here rather than in onCreate, so it is loaded again each time the
        // activity returns to the foreground, for example when coming back from the player.
        loadChannels(categoryId);
    }

    /**
     * Passes the current category together with the chosen channel's id and its adapter position
     * to PlayerActivity as extras.
     */
    private void openPlayer(int pos, int channelId){
        Intent intent = new Intent(ChannelsActivity.this, PlayerActivity.class);
        intent.putExtra("CATEGORY_ID", categoryId);
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("CHANNEL_POS", pos);
        startActivity(intent);
    }

    private void loadChannels(int category){
        // category -5 lists the cached items of type 1 instead of a regular category
        if(category == -5){
            // Clearing first keeps a second onStart from appending the same cached items again.
            channels.clear();
            ContentManager.getInstance().getCachedItems(1, new ContentManager.ListCallback() {
                @Override
                public void onLoaded(List<Favorite> items) {
                    for(Favorite f : items){
                        // Each cached item becomes a Channel built from its id, title, image and
                        // stream URL, with fixed values for the remaining constructor arguments.
                        channels.add(new Channel(f.itemId, f.title, f.image, -1, f.streamUrl, 0, true));
                    }
                    adapter.notifyDataSetChanged();
                }
                @Override
                public void onError(Exception ex) {

                }
            });
        }else{
            ContentManager.getInstance().getChannelsByCategory(category, new ContentManager.ChannelCallback() {
                @Override
                public void onLoaded(List<Channel> loadedChannels) {
                    // Swapping the field is enough for the adapter, because it reads channels on
                    // every call instead of holding its own copy.
                    channels = loadedChannels;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Exception ex) {

                }
            });
        }

    }

    class ChannelsAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            // Always reflects whichever list the channels field currently points to.
            return channels.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChannel((ChannelViewHolder) holder, position);
        }

        public void bindChannel(ChannelViewHolder holder, int position){
            holder.bindData(position);
        }

        public ChannelViewHolder createHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself. The parent is
            // still passed so the row's layout params are resolved.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.nchannels_activity_channels_list_item, parent, false);
            return new ChannelViewHolder(view);
        }
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout holder;
        private TextView name;
        private RoundedImageView image;
        /**
         * Adapter position captured at bind time, so a click can look up the channel without
         * asking the adapter.
         */
        private int position;

        public ChannelViewHolder(View v) {
            super(v);
            holder = v.findViewById(R.id.holder);
            image = v.findViewById(R.id.img_item);
            name = v.findViewById(R.id.txt_item_name);
            holder.setOnClickListener(this);
        }

        public void bindData(int pos){
            this.position = pos;
            Channel ch = channels.get(pos);
            name.setText(ch.title);
            // A null or empty image calls setImageResource(0) to clear the view. Without this, a
            // recycled row would keep the previous channel's picture.
            if(ch.image != null && ch.image.length() > 0){
                Picasso.get().load(ch.image).into(image);
            }else {
                image.setImageResource(0);
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the position stored by the last bindData, so the clicked row maps to the
            // channel it currently shows.
            Channel clicked = channels.get(position);
            openPlayer(position, clicked.id);
        }
    }

}
