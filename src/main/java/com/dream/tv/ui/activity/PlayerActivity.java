/*
 * Plays live TV channels with libVLC on a TV-style screen that switches between full-screen video
 * and a side panel of category and channel lists beside a small player. Categories come from the
 * ContentManager packages, minus locked ones, plus a favorites entry (-5) and an all-channels
 * entry (-1). Choosing a category fills visibleChannels. A row click, D-pad up/down or typed
 * digits pick an index into that list and call playChannel. requestedCategoryId tracks what the
 * list shows, while currentCategoryId and currentChannelIndex track what plays; a row click or
 * closing the panel brings the two into line. onStart attaches the video surfaces, onStop detaches
 * them, and the first asynchronous channel load starts playback from the intent extras.
 */
package com.dream.tv.ui.activity;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.tv.AppSettings;
import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.content.DatabaseHelper;
import com.dream.tv.data.model.Category;
import com.dream.tv.data.model.Channel;
import com.dream.tv.data.model.Favorite;
import com.dream.tv.data.model.Setting;
import com.dream.tv.ui.SpeedyLinearLayoutManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, IVLCVout.OnNewVideoLayoutListener {

    //-----------------------------------------------------------------------
    // Constants & configuration
    //-----------------------------------------------------------------------

    private static int sStartMode = 2;

    //-----------------------------------------------------------------------
    // UI: video surfaces + layout
    //-----------------------------------------------------------------------

    private FrameLayout videoFrame = null;
    /**
     * Inflated from a ViewStub in onCreate and given to libVLC as the video output in onStart. It
     * is also activeVideoView, the view resizeSurface sizes.
     */
    private SurfaceView surfaceView = null;
    /**
     * Second surface for subtitles, placed above the video surface with a transparent format so
     * only subtitle pixels cover the picture.
     */
    private SurfaceView subtitlesSurfaceView = null;
    /**
     * Used as the video output only when surfaceView is null in onStart.
     */
    private TextureView textureView = null;
    private View activeVideoView = null;

    //-----------------------------------------------------------------------
    // UI: side panel & overlays
    //-----------------------------------------------------------------------

    private TextView currentChannelText;
    /**
     * Panel headings that playChannel rewrites with the playing channel's title and its category's
     * title.
     */
    private TextView channelTitleText;
    private TextView categoryTitleText;

    /**
     * Shows visibleChannels; ChannelHolder positions are indexes into that same list.
     */
    private RecyclerView channelList;
    private ChannelAdapter channelAdapter;
    /**
     * Channels of the category shown in the list, or a search result. Every channel index this
     * activity holds, including currentChannelIndex, points into this list, so replacing its
     * contents changes what those indexes mean.
     */
    private List<Channel> visibleChannels;
    /**
     * Cache of the all-channels category (-1), filled on the first search and then filtered
     * instead of fetched again.
     */
    private List<Channel> allChannels;

    private RecyclerView categoryList;
    /**
     * Queried for visible positions by the page keys and by the scroll restore in
     * toggleFullscreen.
     */
    private LinearLayoutManager channelLayoutManager;
    private LinearLayoutManager categoryLayoutManager;

    private CategoryAdapter categoryAdapter;
    /**
     * Once the package callback has run, index 0 is favorites (-5), index 1 is all channels (-1),
     * and each unlocked package follows in the order received.
     */
    private List<Category> categories;
    /**
     * Category of the playing channel, looked up in playChannel; null until a play finds a match.
     */
    private Category currentCategory;

    private FrameLayout packagesView;

    private List<Setting> pendingItems;

    /**
     * Only checked for zero in resizeSurface. Set to the display size in onCreate and when the
     * panel closes, and to 900 by 507 when it opens.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Category whose channels the list shows; set by a category click and by closing the panel.
     */
    private int requestedCategoryId;
    /**
     * Category of the playing channel; set from the intent and copied from requestedCategoryId
     * when a channel row is clicked.
     */
    private int currentCategoryId;
    /**
     * Index in categories of requestedCategoryId, kept in step with it so a row click can copy it
     * into currentCategoryIndex.
     */
    private int selectedCategoryIndex;
    private int currentCategoryIndex;

    /**
     * Index in visibleChannels of the playing channel. D-pad up/down, digit entry and row clicks
     * move it, and row clicks compare it with their own position to detect a repeat click.
     */
    private int currentChannelIndex;
    /**
     * Index the first channel load plays: CHANNEL_POS, or the position of the CHANNEL_ID match in
     * a category load.
     */
    private int initialChannelIndex;

    /**
     * Overlay with the logo, name and number of the playing channel. showInfoBar shows it and
     * hides it ten seconds later, and the info key also toggles it.
     */
    private LinearLayout infoBar;
    private ImageView channelLogo;
    private TextView channelNameText;
    private TextView categoryNameText;
    private TextView channelNumberText;

    /**
     * Overlay that echoes digits typed on the remote until numberRunnable runs.
     */
    private LinearLayout pressHolder;
    private TextView pressText;

    /**
     * numberRunnable is posted here two seconds after a digit. appendDigit removes any pending
     * post first, so only the post from the last digit runs.
     */
    private Handler numberHandler;
    private Runnable numberRunnable;
    /**
     * Row last clicked, whose favorite the red-key branch of onKeyUp toggles; null until a row has
     * been clicked.
     */
    private ChannelHolder channelHolder;

    private SearchView searchView;

    //-----------------------------------------------------------------------
    // VLC / playback state
    //-----------------------------------------------------------------------

    private LibVLC libVlc = null;
    private MediaPlayer mediaPlayer = null;

    /**
     * Values from the latest onNewVideoLayout call, kept as fields.
     */
    private int videoHeight = 0;
    private int videoWidth = 0;
    private int visibleWidth = 0;
    private int visibleHeight = 0;
    private int sarNum = 0;
    private int sarDen = 0;

    /**
     * True while the side panel is shown and the player sits in the small box, false while the
     * player fills the screen. toggleFullscreen flips it, and the D-pad, back, center and info
     * keys branch on it.
     */
    private boolean fullscreen = false;
    private boolean restorePositions = false;

    /**
     * Digits typed so far, at most five; numberRunnable clears them after it tries to play.
     */
    private String pressedDigits = "";

    /**
     * Makes the video view fill the video frame and the frame fill its parent, with no margins or
     * padding. w and h are only logged; the sizes come from MATCH_PARENT, so the view follows
     * whatever space the frame's parent gives it. It returns early while surfaceWidth or
     * surfaceHeight is zero, which the product test catches: 1920 by 0 gives 0.
     */
    private void resizeSurface(int w, int h) {
        Log.i("DIMES", w+ " : "+h);
        if (surfaceWidth * surfaceHeight == 0) {
            Log.e("JavaActivity", "Invalid surface size");
            return;
        }

        // Set size
        ViewGroup.LayoutParams layoutParams = activeVideoView.getLayoutParams();

        layoutParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        activeVideoView.setLayoutParams(layoutParams);

        // The cast relies on videoFrame carrying LinearLayout params, the same type
        // toggleFullscreen assigns to it.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)videoFrame.getLayoutParams();

        linearLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayoutParams.topMargin = 0;
        linearLayoutParams.rightMargin = 0;

        videoFrame.setLayoutParams(linearLayoutParams);
        videoFrame.setPadding(0, 0, 0, 0);

        activeVideoView.invalidate();
    }

    //-----------------------------------------------------------------------
    // UI state
    //-----------------------------------------------------------------------

    private final Handler  uiHandler             = new Handler();
    private View.OnLayoutChangeListener layoutChangeListener = null;

    /**
     * An empty or whitespace-only query reloads "all channels" (id -1), the category that onCreate
     * inserts at index 1. Any other query filters the cached allChannels by a case-insensitive
     * substring match on the trimmed title. For example, "bbc" matches "BBC One".
     */
    private void filterChannels(String query) {
        if (query.trim().length() == 0) {
            // The id is used directly, because index 1 only exists after the package callback has
            // inserted its two fixed entries.
            this.loadChannels(-1);
        } else {
            // loadChannels also empties this list and then refills it from a callback. A channel
            // load that finishes after this filter replaces the filtered ones with its results.
            this.visibleChannels.clear();

            for (Channel channel : allChannels) {
                // Both sides are trimmed and lowercased on every comparison, so spaces around the
                // query or the title do not block a match.
                if (channel.title.trim().toLowerCase().contains(query.trim().toLowerCase())){
                    this.visibleChannels.add(channel);
                }
            }
        }
        // Runs in both branches. In the reload branch it shows the just-cleared list until the
        // load callback refills it.
        this.channelAdapter.notifyDataSetChanged();
    }

    //-----------------------------------------------------------------------
    // Key press / channel change logic
    //-----------------------------------------------------------------------

    private void appendDigit(int number) {
        // A sixth digit is dropped without restarting the timer, so the number stays at most
        // 99999.
        if (pressedDigits.length() == 5) return;

        pressHolder.setVisibility(View.VISIBLE);

        this.pressedDigits = this.pressedDigits + number;

        pressText.setText(pressedDigits);

        // Removing before posting restarts the two-second wait on every digit. For example, 4 then
        // 2 pressed one second apart give 42, tried two seconds after the 2.
        numberHandler.removeCallbacks(numberRunnable);

        numberHandler.postDelayed(numberRunnable, 2000);
    }

    /**
     * Fills the overlay with the channel's logo, name and list number, then schedules its hide.
     */
    private void showInfoBar(Channel channel) {
        // While the panel is shown (fullscreen true), nothing is shown or scheduled.
        if (this.fullscreen) return;

        infoBar.setVisibility(View.VISIBLE);

        // A blank image URL clears the logo rather than leaving the previous channel's picture in
        // place.
        if (channel.image != null && channel.image.trim().length() > 0) {
            Picasso.get().load(channel.image).into(this.channelLogo);
        } else {
            this.channelLogo.setImageResource(0);
        }

        this.channelNameText.setText(channel.title);
        // The number is the channel's 1-based place in the current list, not a stored number. A
        // channel missing from the list shows 0, because indexOf gives -1.
        this.channelNumberText.setText("" + (this.visibleChannels.indexOf(channel) +1));

        // Each call cancels the hide an earlier call posted (tagged with the bar) and posts its own
        // ten-second hide, so the bar always stays ten seconds after the latest channel.
        uiHandler.removeCallbacksAndMessages(infoBar);
        uiHandler.postAtTime(new Runnable() {
            public void run() {
                PlayerActivity.this.infoBar.setVisibility(View.GONE);
            }
        }, infoBar, SystemClock.uptimeMillis() + 10000);
    }

    //-----------------------------------------------------------------------
    // Data loading & management
    //-----------------------------------------------------------------------

    private boolean isCategoryLocked(int id) {
        // The locked set holds category ids as strings, and a missing preference counts as no
        // locks. For example, id 12 is locked when the set contains "12".
        Set<String> lockedPackages = AppSettings.getPrefs(this).getStringSet("SP_VAR_LOCKED_PACKAGES_SET", new HashSet<String>());

        for (String packId : lockedPackages) {
            if (packId.equals(""+id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Clears visibleChannels at once and refills it from an asynchronous callback. Id -5 builds
     * the list from cached favorites of item type 1, the type toggleFavorite stores. Any other id,
     * including -1 for all channels, asks ContentManager for that category. If the load fails,
     * onError does nothing and the list stays empty. The first callback to run after the activity
     * starts also begins playback and clears firstLoad.
     */
    private void loadChannels (int categoryId) {
        if (categoryId == -5) {
            this.visibleChannels.clear();

            ContentManager.getInstance().getCachedItems(1, new ContentManager.ListCallback() {
                @Override
                public void onLoaded(List<Favorite> items) {
                    for (Favorite favorite : items) {
                        // Each favorite becomes a Channel built from the fields toggleFavorite
                        // stored: id, title, image and stream URL.
                        visibleChannels.add(new Channel(favorite.itemId, favorite.title, favorite.image, -1, favorite.streamUrl, 0, true));
                    }

                    channelAdapter.notifyDataSetChanged();

                    // The favorites path does no CHANNEL_ID lookup, so the CHANNEL_POS index is
                    // used as it is.
                    if(firstLoad){
                        playChannel(visibleChannels.get(initialChannelIndex));

                        firstLoad = false;
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            this.visibleChannels.clear();
            ContentManager.getInstance().getChannelsByCategory(categoryId, new ContentManager.ChannelCallback() {
                @Override
                public void onLoaded(List<Channel> channels) {
                    // Cleared again, so a load that was still on its way when another category
                    // was chosen replaces the list instead of adding to it.
                    visibleChannels.clear();
                    visibleChannels.addAll(channels);
                    channelAdapter.notifyDataSetChanged();

                    if (firstLoad){
                        // CHANNEL_POS counts in the caller's list, which may be a search result:
                        // the channel with CHANNEL_ID is the one chosen.
                        for (Channel channel : visibleChannels) {
                            // The loop has no break, so with duplicate ids the last match wins.
                            // With no match, initialChannelIndex keeps CHANNEL_POS.
                            if (channel.id == getIntent().getIntExtra("CHANNEL_ID", -1)) {
                                initialChannelIndex = currentChannelIndex = visibleChannels.indexOf(channel);
                            }
                        }
                        playChannel(visibleChannels.get(initialChannelIndex));
                        firstLoad = false;
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * True until a channel-load callback plays the first channel. Both branches of loadChannels
     * share it, so whichever callback runs first starts playback.
     */
    boolean firstLoad = true;

    /**
     * Switches between full-screen video and the panel layout, flips fullscreen and hides the info
     * bar in both directions. Closing the panel points the list back at the playing category and
     * reloads it, so the list again matches currentChannelIndex. Opening it shrinks the player to
     * a box at the top right, then scrolls the channel list toward the playing row.
     */
    private void toggleFullscreen() {
        LinearLayout menuHolder = findViewById(R.id.menu_holder);
        LinearLayout playerHolder = findViewById(R.id.player_holder);
        LinearLayout infoHolder = findViewById(R.id.info_holder);

        infoBar.setVisibility(View.GONE);

        // fullscreen true means the panel is shown, so this branch closes it.
        if (this.fullscreen) {
            DisplayMetrics metrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Restores a nonzero surface size for the check in resizeSurface.
            this.surfaceHeight = metrics.heightPixels;
            this.surfaceWidth = metrics.widthPixels;

            menuHolder.setVisibility(View.GONE);
            infoHolder.setVisibility(View.GONE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );

            params.setMargins(0, 0, 0, 0);

            playerHolder.setPadding(0, 0, 0, 0);
            playerHolder.setLayoutParams(params);

            this.fullscreen = false;

            // Reset so the list, the requested id and the reloaded channels all describe the
            // playing category again. ChannelHolder.onClick compares these two ids to spot a click
            // on the playing row.
            this.requestedCategoryId = this.currentCategoryId;
            this.selectedCategoryIndex = this.currentCategoryIndex;

            this.loadChannels(this.currentCategoryId);
        } else {
            Resources r = this.getResources();

            // Only whether these are nonzero matters, since resizeSurface reads them only in its
            // zero check.
            this.surfaceWidth = 900;
            this.surfaceHeight = 507;


            menuHolder.setVisibility(View.VISIBLE);
            infoHolder.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams videoFrameParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            videoFrameParams.gravity = Gravity.TOP|Gravity.RIGHT;

            videoFrame.setLayoutParams(videoFrameParams);

            // The player box is 320 by 220 dp, converted to pixels for this display: at a density
            // of 2.0 that is 640 by 440 px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, r.getDisplayMetrics()),
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, r.getDisplayMetrics())
            );

            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.TOP|Gravity.RIGHT;

            // 50 dp of top padding and 20 dp of right padding keep the box off the screen edges.
            playerHolder.setPadding(
                    0,
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics()),
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics()),
                    0);
            playerHolder.setGravity(Gravity.TOP|Gravity.RIGHT);
            playerHolder.setLayoutParams(params);

            this.fullscreen = true;
        }

        // Runs after either branch so the video view and frame are reset to MATCH_PARENT inside
        // the new container size.
        this.resizeSurface(this.surfaceWidth, this.surfaceHeight);

        // The scrolls are posted with a delay, so the layout managers report positions for the
        // panel that was just made visible.
        if (this.fullscreen) {
            if (this.restorePositions) {
                Log.i("POSITIONS",this.currentCategoryIndex + " - " + this.currentChannelIndex);

                Handler catHandler = new Handler();
                catHandler.postDelayed(new Runnable() {
                    public void run() {
                        int firstVisible = categoryLayoutManager.findFirstVisibleItemPosition();
                        int lastVisible = categoryLayoutManager.findLastVisibleItemPosition();
                        categoryList.scrollToPosition(currentCategoryIndex + (lastVisible - firstVisible));
                    }
                }, 100);
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    int firstVisible = channelLayoutManager.findFirstVisibleItemPosition();
                    int lastVisible = channelLayoutManager.findLastVisibleItemPosition();
                    // Scrolling to the playing index plus the visible span puts the playing row
                    // near the top. With rows 0 to 7 visible (span 7) and channel 20 playing, the
                    // target is 27, and reaching it from above leaves rows 20 to 27 on screen.
                    channelList.scrollToPosition(currentChannelIndex + (lastVisible - firstVisible));
                }
            }, 10);
        }
    }

    //-----------------------------------------------------------------------
    // Playback control
    //-----------------------------------------------------------------------

    public void playChannel(Channel channel) {
        // Stops a running stream before swapping media; setMedia followed by play starts the new
        // channel.
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }
        Uri uri = Uri.parse(channel.resolveStreamUrl());

        Media media = new Media(this.libVlc, uri);

        this.mediaPlayer.setMedia(media);

        // Under libVLC's reference counting the player holds its own reference to the media it was
        // given, so the local one is released right away.
        media.release();

        this.mediaPlayer.play();

        // showInfoBar runs before currentCategory is updated, but it sets only the channel fields;
        // categoryNameText is set below.
        showInfoBar(channel);

        // currentCategory is looked up from currentCategoryId on every play. If no category
        // matches (for example, before the packages have loaded), the previous value stays, and on
        // the first play that is still null, so the category name is left empty.
        for (Category category:this.categories) {
            if (category.id == this.currentCategoryId) {
                this.currentCategory = category;
                this.currentCategoryIndex = this.categories.indexOf(this.currentCategory);
                break;
            }
        }
        String categoryTitle = currentCategory == null ? "" : currentCategory.title;

        // For example, channel "News" in category "World" shows "TV / World / News", and with no
        // category yet it shows "TV /  / News".
        currentChannelText.setText("TV / " + categoryTitle + " / " + channel.title);
        categoryNameText.setText(categoryTitle + "");
        channelNameText.setText(channel.title + "");
        categoryTitleText.setText(categoryTitle + "");
        channelTitleText.setText(channel.title + "");
    }

    //-----------------------------------------------------------------------
    // Activity & system UI
    //-----------------------------------------------------------------------

    public void hideSystemUi() {
        // API 12 to 18 get plain fullscreen with hidden navigation. API 19 and up add sticky
        // immersive mode plus layout flags so content lays out under the hidden bars. API 11 and
        // lower are left unchanged.
        View decorView = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView = getWindow().getDecorView();

            int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            decorView.setSystemUiVisibility(flags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView = getWindow().getDecorView();

            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    //-----------------------------------------------------------------------
    // Click & key handling
    //-----------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Only the video frame is handled here; a tap on it switches between the panel and
        // full-screen video.
        if (v.getId() == R.id.video_surface_frame) {
            this.toggleFullscreen();
        }
    }

    //-----------------------------------------------------------------------
    // Activity lifecycle: onCreate / onDestroy / onKeyUp / onStart / onStop
    //-----------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.hideSystemUi();

        this.setContentView(R.layout.activity_player);

        ArrayList<String> options = new ArrayList<String>();
        // -vvv asks libVLC for its most verbose logging.
        options.add("-vvv");

        this.libVlc = new LibVLC(this, options);

        // The same preference is passed as both user-agent arguments; a missing preference gives
        // an empty string.
        this.libVlc.setUserAgent(AppSettings.getPrefs(this).getString("SP_USER_AGENT", ""), AppSettings.getPrefs(this).getString("SP_USER_AGENT", ""));

        // The player is built from libVlc, and onDestroy releases it before the library.
        this.mediaPlayer = new MediaPlayer(this.libVlc);

        this.videoFrame = this.findViewById(R.id.video_surface_frame);
        this.videoFrame.setOnClickListener(this);

        ViewStub stub = this.findViewById(R.id.surface_stub);
        // inflate replaces each stub in the layout with its SurfaceView. A stub can be inflated
        // only once, so this happens only here.
        this.surfaceView = (SurfaceView) stub.inflate();

        ViewStub subStub = this.findViewById(R.id.subtitles_surface_stub);
        this.subtitlesSurfaceView = (SurfaceView) subStub.inflate();

        // The subtitle surface is ordered above the video surface and made transparent, so only
        // drawn subtitles cover the picture.
        subtitlesSurfaceView.setZOrderMediaOverlay(true);
        subtitlesSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        this.activeVideoView = this.surfaceView;

        this.currentChannelText = this.findViewById(R.id.txt_current_channel);
        this.channelTitleText = this.findViewById(R.id.txt_channel_title);
        this.categoryTitleText = this.findViewById(R.id.txt_category_title);

        this.channelList = this.findViewById(R.id.rv_channels);
        this.categoryList = this.findViewById(R.id.rv_categories);

        this.packagesView = this.findViewById(R.id.item_packages);
        this.packagesView.setOnClickListener(this);

        this.channelAdapter = new ChannelAdapter();
        this.categoryAdapter = new CategoryAdapter();

        this.channelLayoutManager = new SpeedyLinearLayoutManager(this);
        this.categoryLayoutManager = new LinearLayoutManager(this);

        this.channelList.setLayoutManager(channelLayoutManager);
        this.channelList.setAdapter(channelAdapter);

        this.categoryList.setLayoutManager(categoryLayoutManager);
        this.categoryList.setAdapter(categoryAdapter);

        DisplayMetrics metrics = new DisplayMetrics();

        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The display size seeds surfaceWidth and surfaceHeight, so the zero check in
        // resizeSurface passes from the start.
        this.surfaceHeight = metrics.heightPixels;
        this.surfaceWidth = metrics.widthPixels;

        this.searchView = this.findViewById(R.id.search_view);

        this.infoBar = this.findViewById(R.id.info_bar);
        this.channelLogo = this.findViewById(R.id.img_channel);
        this.categoryNameText = this.findViewById(R.id.txt_category);
        this.channelNameText = this.findViewById(R.id.txt_channel);
        this.channelNumberText = this.findViewById(R.id.txt_channel_num);

        this.pressHolder = this.findViewById(R.id.press_holder);
        this.pressText = this.findViewById(R.id.txt_press_holder);

        numberHandler = new Handler();

        numberRunnable = new Runnable() {
            public void run() {
                 try {
                     // The typed number is 1-based, and leading zeros drop: "007" plays
                     // visibleChannels index 6. A number past the end of the list, or 0, plays
                     // nothing but still clears the digits and hides the overlay.
                     int position = Integer.parseInt(PlayerActivity.this.pressedDigits);

                     if (position > 0 && position <= PlayerActivity.this.visibleChannels.size()) {
                         playChannel(visibleChannels.get(position-1));

                         PlayerActivity.this.currentChannelIndex = position - 1;
                     }

                     PlayerActivity.this.pressedDigits = "";

                     PlayerActivity.this.pressHolder.setVisibility(View.GONE);
                 }catch (Exception ex) {
                     Log.i("Press Exception", ex.getMessage());
                 }
            }
        };

        // Both category ids start from CATEGORY_ID and both channel indexes from CHANNEL_POS, each
        // defaulting to 0; they diverge once the user browses.
        this.requestedCategoryId = this.getIntent().getIntExtra("CATEGORY_ID", 0);
        this.currentCategoryId = this.getIntent().getIntExtra("CATEGORY_ID", 0);
        this.currentChannelIndex = this.getIntent().getIntExtra("CHANNEL_POS", 0);
        this.initialChannelIndex = this.getIntent().getIntExtra("CHANNEL_POS", 0);

        Log.e("INFO", "CA: " + this.requestedCategoryId);
        Log.e("INFO", "CH: " + this.currentChannelIndex);

        this.pendingItems = new ArrayList<>();
        this.categories = new ArrayList<>();
        this.visibleChannels = new ArrayList<>();
        this.allChannels = new ArrayList<>();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // The full channel list (category -1) is fetched once, on the first search. Later
                // queries filter the cached copy. Two queries sent before the fetch returns each
                // start a fetch, and each result replaces the cached copy.
                if (allChannels.size() == 0) {
                    ContentManager.getInstance().getChannelsByCategory(-1, new ContentManager.ChannelCallback() {
                        @Override
                        public void onLoaded(List<Channel> channels) {
                            allChannels.clear();
                            allChannels.addAll(channels);

                            filterChannels(query);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                } else {
                    filterChannels(query);
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // Same flow as submit, run on every text change: the first change fetches category
                // -1, and each later one filters the cache.
                if (allChannels.size() == 0) {
                    ContentManager.getInstance().getChannelsByCategory(-1, new ContentManager.ChannelCallback() {
                        @Override
                        public void onLoaded(List<Channel> channels) {
                            allChannels.clear();
                            allChannels.addAll(channels);

                            filterChannels(query);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                } else {
                    filterChannels(query);
                }

                return true;
            }
        });

        // Loads categories asynchronously. Until this callback runs, categories is empty,
        // playChannel finds no category and the category list shows no rows.
        ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
            @Override
            public void onLoaded(List<Category> packages) {
                Log.i("CATEGORIES SIZE", packages.size() + "");

                for(Category category : packages) {
                    // Locked packages are left out here. The two fixed entries are added
                    // afterwards and are never checked.
                    if(!PlayerActivity.this.isCategoryLocked(category.id)){
                        categories.add(category);
                    }
                }

                // Inserted after the loop so favorites sit at index 0 and all channels at index 1,
                // whatever the packages were.
                categories.add(0, new Category(-5, PlayerActivity.this.getResources().getString(R.string.txt_favorites), "", 0, 0, 0, null));
                categories.add(1, new Category(-1, PlayerActivity.this.getResources().getString(R.string.txt_all_channels), "", 0, 0, 0, null));

                PlayerActivity.this.categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {

            }
        }, false);

        // Starts the first channel load alongside the package load; its callback starts playback.
        loadChannels(this.requestedCategoryId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is released first, then the library it was created from.
        this.mediaPlayer.release();
        this.libVlc.release();
    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent e) {
        // In full-screen video, up and down step through visibleChannels: up moves to the next
        // index, down to the previous, stopping at the ends. While the panel is shown, both keys
        // go to super unchanged.
        if (e.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (this.fullscreen) {
                return super.onKeyUp(keycode, e);
            }

            // At the last index nothing changes; with 10 channels and index 9, up is ignored. An
            // empty list also stops here, since size - 1 is -1.
            if (this.currentChannelIndex >= (visibleChannels.size() - 1) ) return super.onKeyUp(keycode, e);

            this.currentChannelIndex++;

            playChannel(visibleChannels.get(this.currentChannelIndex));
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (this.fullscreen) {
                return super.onKeyUp(keycode, e);
            }

            if (this.currentChannelIndex == 0) return super.onKeyUp(keycode, e);

            this.currentChannelIndex--;

            playChannel(visibleChannels.get(this.currentChannelIndex));
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || e.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY || e.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // All three media keys toggle: a playing player is paused, and any other state is told
            // to play.
            if (this.mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.play();
            }
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Center opens the panel from full-screen video; with the panel shown, only super
            // handles it.
            if (!this.fullscreen) {
                toggleFullscreen();
            }
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back with the panel shown closes the panel and consumes the key. In full-screen
            // video it reaches super, whose default for back finishes the activity.
            if (this.fullscreen) {
                toggleFullscreen();

                return true;
            }
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_INFO) {
            if (!this.fullscreen) {
                // The info key flips the overlay only in full-screen video. This path posts no
                // hide timer, though one posted earlier by showInfoBar may still hide the bar.
                if (infoBar.getVisibility() == View.GONE) {
                    infoBar.setVisibility(View.VISIBLE);
                } else {
                    infoBar.setVisibility(View.GONE);
                }
            }
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP
                && this.channelLayoutManager.findLastVisibleItemPosition() != RecyclerView.NO_POSITION) {
            // While the list shows no row (the panel is hidden) there is no page to move by.
            int numVisibleItems = this.channelLayoutManager.findLastCompletelyVisibleItemPosition() - this.channelLayoutManager.findFirstCompletelyVisibleItemPosition();

            // numVisibleItems is the span between the first and last fully visible rows, one less
            // than their count, and firstVisibleItem holds the last visible position. For example,
            // fully visible rows 10 to 17 and last visible row 18 give 7 and 18: with at least 25
            // channels the list scrolls to 25, and row 24 gets focus half a second later.
            int firstVisibleItem = this.channelLayoutManager.findLastVisibleItemPosition();

            if (this.visibleChannels.size() - firstVisibleItem >= numVisibleItems) {
                this.channelList.smoothScrollToPosition(firstVisibleItem + numVisibleItems);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // This runs 500 ms later, but it reads the two values captured when the
                        // key was pressed. If no holder exists at that position by then, holder is
                        // null and nothing takes the focus.
                        RecyclerView.ViewHolder holder = channelList.findViewHolderForAdapterPosition(firstVisibleItem + numVisibleItems - 1);

                        if (holder != null) holder.itemView.requestFocus();
                    }
                }, 500);
            } else {
                // Fewer rows remain than a full page, so the list heads for its end instead.
                this.channelList.smoothScrollToPosition(this.visibleChannels.size());
            }
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
            // Moves back one span from the first visible row, stopping at the top: first visible
            // 20 with span 7 scrolls to 13, and first visible 5 scrolls to 0.
            int numVisibleItems = this.channelLayoutManager.findLastCompletelyVisibleItemPosition() - this.channelLayoutManager.findFirstCompletelyVisibleItemPosition();

            int firstVisibleItem = this.channelLayoutManager.findFirstVisibleItemPosition() - numVisibleItems;

            if (firstVisibleItem <= 0) {
                this.channelList.smoothScrollToPosition(0);
            } else {
                this.channelList.smoothScrollToPosition(firstVisibleItem);
            }
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_0) {
            // Each digit key passes its value to appendDigit, which builds the number that
            // numberRunnable plays.
            appendDigit(0);
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_1) {
            appendDigit(1);
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_2) {
            appendDigit(2);
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_3) {
            appendDigit(3);
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_4) {
            appendDigit(4);
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_5) {
            appendDigit(5);
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_6) {
            appendDigit(6);
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_7) {
            appendDigit(7);
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_8) {
            appendDigit(8);
        } else if (e.getKeyCode() == KeyEvent.KEYCODE_9) {
            appendDigit(9);
        } else if (e.getKeyCode() != KeyEvent.KEYCODE_DEL && e.getKeyCode() != 238
                && e.getKeyCode() != KeyEvent.KEYCODE_F5 && e.getKeyCode() != 246
                && e.getKeyCode() != KeyEvent.KEYCODE_PROG_BLUE && e.getKeyCode() != 5090
                && e.getKeyCode() != KeyEvent.KEYCODE_F4 && e.getKeyCode() != 244
                && e.getKeyCode() != KeyEvent.KEYCODE_PROG_GREEN && e.getKeyCode() != 5088
                && e.getKeyCode() != KeyEvent.KEYCODE_F2
                && (e.getKeyCode() == 243
                || e.getKeyCode() == KeyEvent.KEYCODE_PROG_RED
                || e.getKeyCode() == 5087
                || e.getKeyCode() == KeyEvent.KEYCODE_F1)) {

            // This branch runs for exactly the four codes in the final group, because none of them
            // is among the codes excluded before it. It toggles the favorite of the row last
            // clicked, at the position that row was last bound to.
            if (channelHolder != null) {
                channelHolder.toggleFavorite();
            }
        }

        // Every path except back with the panel shown ends here at super.
        return super.onKeyUp(keycode, e);
    }

    /**
     * libVLC calls this, after attachViews(this), when the video's size or aspect changes. The
     * values are stored and the view is refit, though resizeSurface sizes by MATCH_PARENT rather
     * than by these numbers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.sarNum = sarNum;
        this.sarDen = sarDen;

        resizeSurface(this.videoWidth, this.videoHeight);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The output views are set before attachViews. If surfaceView is null, the texture view is
        // used and no subtitle view is set.
        final IVLCVout vlcVout = this.mediaPlayer.getVLCVout();

        if (this.surfaceView != null) {
            vlcVout.setVideoView(this.surfaceView);
            if (this.subtitlesSurfaceView != null)
                vlcVout.setSubtitlesView(this.subtitlesSurfaceView);
        } else {
            vlcVout.setVideoView(this.textureView);
        }

        // Passing this registers onNewVideoLayout for this attachment.
        vlcVout.attachViews(this);

        // The listener is built and added to the video frame once per start, and onStop removes it
        // and sets it back to null.
        if (this.layoutChangeListener == null) {
            this.layoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        resizeSurface(surfaceWidth, surfaceHeight);
                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Reacts only to real bound changes. Removing before posting folds several
                    // changes in one pass into a single resize.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        uiHandler.removeCallbacks(mRunnable);
                        uiHandler.post(mRunnable);
                    }
                }
            };
            this.videoFrame.addOnLayoutChangeListener(this.layoutChangeListener);
        }

        // Sizes the view once now for the current surfaceWidth and surfaceHeight.
        this.resizeSurface(0, 0);

        // Replaced on each start; for each player event it only logs the buffering and length
        // values.
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            public void logEvent(MediaPlayer.Event event) {
                Log.i("Buffering: ", event.getBuffering() + "");
                Log.i("Length: ", event.getLengthChanged() + "");
            }

            @Override
            public void onEvent(VLCEvent event) {
                // Events from MediaPlayer are MediaPlayer.Event, so the cast holds.
                logEvent((MediaPlayer.Event)event);
            }
        });
    }

    @Override
    protected void onStop(){
        super.onStop();

        // Removed here and rebuilt by onStart, so the frame never carries two of these listeners.
        if (this.layoutChangeListener != null) {
            videoFrame.removeOnLayoutChangeListener(this.layoutChangeListener);
            this.layoutChangeListener = null;
        }

        // Playback stops while the activity is hidden. onStart reattaches the views but does not
        // restart the stream.
        this.mediaPlayer.stop();
        this.mediaPlayer.getVLCVout().detachViews();
    }

    //-----------------------------------------------------------------------
    // Category adapter and holder
    //-----------------------------------------------------------------------

    class CategoryAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createCategoryHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindCategory((CategoryHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Reads the activity's categories list directly, so any change to that list needs a
            // notify call like the one in the package callback.
            return PlayerActivity.this.categories.size();
        }

        public CategoryHolder createCategoryHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout params but does not attach, so the RecyclerView
            // adds the row itself.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View postItemView = inflater.inflate(R.layout.list_item_categories_player_activity, parent, false);

            return new CategoryHolder(postItemView);
        }

        public void bindCategory(CategoryHolder holder, int position) {
            holder.bind(position);
        }
    }

    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout holderView;
        public TextView titleText;
        public ImageView iconView;
        /**
         * Adapter position from the last bind; onClick reads it to find the category.
         */
        public int position;

        public CategoryHolder(View itemView) {
            super(itemView);

            this.holderView = itemView.findViewById(R.id.holder);
            this.iconView = itemView.findViewById(R.id.image);
            this.titleText = itemView.findViewById(R.id.txt_title);

            this.holderView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;

            Category category = categories.get(position);

            // The two fixed entries get bundled icons. Other categories load their image URL, or
            // clear the icon when it is empty.
            if (category.id == -5) {
                this.iconView.setImageResource(R.drawable.ic_favorites_list);
            } else if (category.id == -1) {
                this.iconView.setImageResource(R.drawable.ic_planet);
            } else if (category.image != null && category.image.length() > 0) {
                Picasso.get().load(category.image).into(this.iconView);
            } else {
                this.iconView.setImageResource(0);
            }

            if (category.title != null && category.title.length() > 0) {
                this.titleText.setText(category.title);
            } else {
                this.titleText.setText("");
            }
        }

        @Override
        public void onClick(View view) {
            // Only the list changes: the category becomes the requested one and its channels load.
            // currentCategoryId and playback stay as they are until a channel row is clicked.
            PlayerActivity.this.requestedCategoryId = categories.get(this.position).id;
            PlayerActivity.this.selectedCategoryIndex = this.position;
            PlayerActivity.this.loadChannels(PlayerActivity.this.requestedCategoryId);
        }
    }

    //-----------------------------------------------------------------------
    // Channel adapter and holder
    //-----------------------------------------------------------------------

    class ChannelAdapter extends RecyclerView.Adapter {
        public ChannelAdapter(){
            super();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createChannelHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindChannel((ChannelHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            // Counts visibleChannels, which loadChannels and filterChannels change before
            // notifying.
            return PlayerActivity.this.visibleChannels.size();
        }

        public ChannelHolder createChannelHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View channelView = inflater.inflate(R.layout.list_item_channels_player_activity, parent, false);

            return new ChannelHolder(channelView);
        }

        public void bindChannel(ChannelHolder holder, int position) {
            holder.bind(position);
        }
    }

    class ChannelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout holderView;
        public TextView titleText;
        public ImageView logoView;
        /**
         * Index into visibleChannels from the last bind; onClick, toggleFavorite and the
         * repeat-click check all use it.
         */
        public int position;
        public TextView numberText;
        /**
         * Shown when the channel is stored as a favorite of item type 1.
         */
        public ImageView favoriteIcon;

        public ChannelHolder(View view) {
            super(view);

            this.holderView = view.findViewById(R.id.holder);
            this.numberText = view.findViewById(R.id.txt_channel_number);
            this.titleText = view.findViewById(R.id.txt_channel_title);
            this.logoView = view.findViewById(R.id.img_channel);
            this.favoriteIcon = view.findViewById(R.id.img_favorite);

            this.holderView.setOnClickListener(this);

            // A long press toggles this row's favorite, the same action the red key applies to the
            // last clicked row.
            this.holderView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ChannelHolder.this.toggleFavorite();

                    return true;
                }
            });
        }

        /**
         * A channel counts as a favorite when the database holds its id with item type 1. The
         * toggle inserts or deletes that record and sets this row's icon directly, without
         * notifying the adapter. The favorites category (-5) shows the change only when it is
         * loaded again.
         */
        public void toggleFavorite() {
            DatabaseHelper dbHelper = new DatabaseHelper(PlayerActivity.this);

            Channel channel = visibleChannels.get(this.position);

            if (dbHelper.isFavorite(channel.id, 1) == false) {
                Favorite favorite = new Favorite();
                favorite.itemId = channel.id;
                favorite.title = channel.title;
                favorite.image = channel.image;
                favorite.itemType = 1;
                favorite.streamUrl = channel.streamUrl;

                dbHelper.insertFavorite(favorite);

                this.favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                dbHelper.deleteFavorite(channel.id, 1);

                this.favoriteIcon.setVisibility(View.GONE);
            }
        }

        public void bind(int position) {
            this.position = position;

            Channel channel = visibleChannels.get(position);

            // Numbers are 1-based positions in the current list, matching digit entry and the info
            // bar.
            this.numberText.setText(position + 1 + "");
            this.titleText.setText(channel.title + "");

            // The launcher icon shows while Picasso loads; an empty image URL clears the logo
            // instead.
            this.logoView.setImageResource(R.mipmap.ic_launcher);

            if (channel.image != null && channel.image.length() != 0) {
                Picasso.get().load(channel.image).into(this.logoView);
            } else {
                this.logoView.setImageResource(0);
            }

            // The favorite flag is read from the database on every bind, so a toggle made
            // elsewhere shows once the row is bound again.
            DatabaseHelper databaseHelper = new DatabaseHelper(PlayerActivity.this);

            if (databaseHelper.isFavorite(channel.id, 1)) {
                this.favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                this.favoriteIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Clicking the channel already playing in the playing category switches layout instead
            // of restarting the stream. Any other click makes the requested category the current
            // one and plays the chosen channel. Either way this row is the one the red key toggles.
            PlayerActivity.this.channelHolder = this;
            if ((PlayerActivity.this.currentChannelIndex == this.position)
                    && (PlayerActivity.this.currentCategoryId == PlayerActivity.this.requestedCategoryId)) {
                PlayerActivity.this.toggleFullscreen();
                return;
            }

            PlayerActivity.this.currentChannelIndex = this.position;
            PlayerActivity.this.currentCategoryId = PlayerActivity.this.requestedCategoryId;
            PlayerActivity.this.currentCategoryIndex = PlayerActivity.this.selectedCategoryIndex;

            PlayerActivity.this.playChannel(visibleChannels.get(this.position));
        }
    }
}
