/*
 * Drives one browsing screen whose content depends on the integer mode in the launch intent: live
 * channel packages beside a channel grid, or a filter list beside a poster grid of movies, series
 * or other video lists. onCreate builds every list, adapter and recycler, then calls
 * loadLiveCategories or one of the load…Filters methods; their ContentManager callbacks fill the
 * left list and then load a default category into the right grid. The inner view holders read the
 * activity's list fields by adapter position. On click they call back into the activity to load a
 * category, start playback, open a details screen, or add or remove a favorite through
 * DatabaseHelper. The adapters read the list fields on every call, so a list change only shows
 * after the matching notifyDataSetChanged. The search box filters each displayed list against a
 * full list that is fetched the first time a query is typed in that mode.
 */
package com.dream.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.tv.AppSettings;
import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.content.DatabaseHelper;
import com.dream.tv.data.model.Bouquet;
import com.dream.tv.data.model.Category;
import com.dream.tv.data.model.Channel;
import com.dream.tv.data.model.Favorite;
import com.dream.tv.data.model.Movie;
import com.dream.tv.data.model.Series;
import com.dream.tv.data.model.SeriesCategory;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiveActivity extends AppCompatActivity {


    /**
     * Common base of the channel, movie and series cell holders, so that the focusedHolder field
     * can hold a holder of either poster type.
     */
    public abstract class MediaViewHolder extends RecyclerView.ViewHolder {

        public MediaViewHolder(View view) {
            super(view);

        }

    }

    /**
     * Row for one live package in the left list; it keeps the position it was bound to, so its
     * click handler reads the same categories entry that bind drew.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout container;
        private RoundedImageView image;
        private TextView titleView;
        /**
         * Index into categories as of the last bind; the click handler reads whatever entry the
         * list holds at that index when the click happens.
         */
        private int position;

        public CategoryViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.holder);
            image = view.findViewById(R.id.img_item);
            titleView = view.findViewById(R.id.txt_item_name);
            container.setOnClickListener(this);

        }

        /**
         * Ids -5 and -1 are the synthetic favorites and all-channels entries that
         * loadLiveCategories inserts, so they get bundled icons instead of a remote image. Any
         * other package loads its image URL through Picasso, or is cleared with resource 0 so a
         * recycled row does not keep the previous package's picture.
         */
        public void bind(int position) {
            this.position = position;
            Category category = categories.get(position);
            if (category.id == -5) {
                image.setImageResource(R.drawable.ic_favorites_list);
            } else if (category.id == -1) {
                image.setImageResource(R.drawable.ic_planet);
            } else {
                if (category.image != null && category.image.length() > 0) {
                    Picasso.get().load(category.image).into(image);
                } else
                    image.setImageResource(0);
            }
            // A null or empty title is shown as empty text, which also overwrites the title left
            // over from the row's earlier binding.
            if (category.title != null && category.title.length() > 0)
                titleView.setText(category.title);
            else
                titleView.setText("");
        }

        /**
         * categoryId is stored before the load because startPlayer later sends this field to the
         * player. loadChannels treats -5 as "show favorites" rather than querying a package.
         */
        @Override
        public void onClick(View v) {
            categoryId = categories.get(position).id;
            loadChannels(categoryId);
        }
    }


    /**
     * Row for one Bouquet filter in the movie-grid modes; it uses the same row layout as the live
     * package list.
     */
    class VodFilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout container;
        private RoundedImageView image;
        private TextView titleView;
        private int position;

        public VodFilterViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.holder);
            image = view.findViewById(R.id.img_item);
            titleView = view.findViewById(R.id.txt_item_name);
            container.setOnClickListener(this);

        }

        /**
         * Only -5 gets a bundled icon here; unlike the live list there is no -1 case, so every
         * other id loads its image URL or clears the image.
         */
        public void bind(int position) {
            this.position = position;
            Bouquet category = vodFilters.get(position);
            if (category.id == -5) {
                image.setImageResource(R.drawable.ic_favorites_list);
            } else {
                if (category.image != null && category.image.length() > 0) {
                    Picasso.get().load(category.image).into(image);
                } else
                    image.setImageResource(0);
            }
            if (category.title != null && category.title.length() > 0)
                titleView.setText(category.title);
            else
                titleView.setText("");
        }

        /**
         * Chooses the loader by the current mode; each loader treats id -5 as that mode's
         * favorites. Only modes 2, 4, 5, 6 and 7 attach this holder's adapter, so no other mode
         * has a case here.
         */
        @Override
        public void onClick(View v) {
            switch (mode) {
                case 2:
                    loadMovieCategory(vodFilters.get(position).id);
                    break;
                case 4:
                    loadMusicMovies(vodFilters.get(position).id);
                    break;
                case 5:
                    loadQuranMovies(vodFilters.get(position).id);
                    break;
                case 6:
                    loadNetflixMovies(vodFilters.get(position).id);
                    break;
                case 7:
                    loadKidsMovies(vodFilters.get(position).id);
                    break;

            }
        }
    }

    /**
     * Row for one series category in mode 3. A click hands the id to loadSeriesInCategory, which
     * treats -5 as the series favorites.
     */
    class SeriesCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout container;
        private RoundedImageView image;
        private TextView titleView;
        private int position;

        public SeriesCategoryViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.holder);
            image = view.findViewById(R.id.img_item);
            titleView = view.findViewById(R.id.txt_item_name);
            container.setOnClickListener(this);
        }

        /**
         * Same drawing rules as the filter rows: -5 gets the favorites icon, and an empty image
         * URL clears the picture so a recycled row shows nothing stale.
         */
        public void bind(int position) {
            this.position = position;
            SeriesCategory category = seriesCategories.get(position);
            if (category.id == -5) {
                image.setImageResource(R.drawable.ic_favorites_list);
            } else {
                if (category.image != null && category.image.length() > 0) {
                    Picasso.get().load(category.image).into(image);
                } else
                    image.setImageResource(0);
            }
            if (category.title != null && category.title.length() > 0)
                titleView.setText(category.title);
            else
                titleView.setText("");
        }

        @Override
        public void onClick(View v) {
            loadSeriesInCategory(seriesCategories.get(position).id);
        }
    }

    /**
     * Cell in the three-column channel grid; a click starts playback of the channel at this cell's
     * position.
     */
    class ChannelViewHolder extends MediaViewHolder implements View.OnClickListener {

        private LinearLayout container;
        private TextView titleView;
        private RoundedImageView image;
        private boolean selected;
        private int position;

        public ChannelViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.holder);
            image = view.findViewById(R.id.img_item);
            titleView = view.findViewById(R.id.txt_item_name);
            container.setOnClickListener(this);


        }

        /**
         * Appending an empty string hands setText a String even when the title is null; a null
         * title then shows as the text "null".
         */
        public void bind(int position) {
            selected = false;
            this.position = position;
            Channel channel = channels.get(position);
            titleView.setText(channel.title + "");
            if (channel.image != null && channel.image.length() > 0) {
                Picasso.get().load(channel.image).into(image);
            } else
                image.setImageResource(0);
        }

        /**
         * The header text is set before the player is launched. The position passed on is the
         * index in the channels list as displayed, which after a search is the filtered list.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.holder) {
                channelTitleText.setText(channels.get(position).title);
                startPlayer(position, channels.get(position).id);
            }
        }

    }


    /**
     * Poster cell for the movie-grid modes 2, 4, 5, 6 and 7. It sizes itself from the screen
     * width, tracks focus for remote-control navigation, and toggles a favorite on long press.
     */
    class MovieViewHolder extends MediaViewHolder implements View.OnClickListener {
        private FrameLayout container;
        private TextView titleView;
        private ImageView poster;
        private ImageView favIcon;
        private int position;

        public MovieViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.holder);
            poster = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.txt_title);
            favIcon = view.findViewById(R.id.img_fav);
            container.setOnClickListener(this);


            // set focus action
            container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // On focus the title strip gets a solid dark background and this holder becomes
                // focusedHolder. On focus loss the strip goes back to black with alpha 0x4D, about
                // 30 percent opacity.
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        titleView.setBackgroundColor(Color.parseColor("#2D323A"));
                        focusedHolder = MovieViewHolder.this;
                    } else {
                        titleView.setBackgroundColor(Color.parseColor("#4D000000"));
                    }
                }
            });


            // set long click
            container.setOnLongClickListener(new View.OnLongClickListener() {
                // Returning true consumes the long press, so the ordinary click handler does not
                // also fire and start playback or open details.
                @Override
                public boolean onLongClick(View v) {
                    toggleFavorite();
                    return true;
                }
            });

            // Sizes each cell once, when its holder is created: 15 percent of the screen width,
            // with a height 1.4 times that width. On a 1920-pixel-wide screen this gives 288 by
            // 403 pixels, since 288 × 1.4 = 403.2 truncates to 403.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            view.getLayoutParams().width = (int) (metrics.widthPixels * 0.150);
            view.getLayoutParams().height = (int) ((view.getLayoutParams().width) * 1.40);
        }


        /**
         * Item type per mode, traced through the nested conditional: mode 5 gives 5; mode 4 gives
         * 4; mode 7 fails both earlier tests and gives 6; modes 2 and 6 give 2. If the movie is
         * not yet a favorite, a Favorite is built from the movie's id, title, image and stream URL
         * and inserted. If it is, the favorite is deleted. The heart icon is switched directly, so
         * the cell updates without a rebind.
         */
        public void toggleFavorite() {
            int type = mode == 5 ? 5 : (mode != 4 ? (mode == 7 ? 6 : 2) : 4);
            // A new DatabaseHelper is created on every toggle; nothing else in this class keeps
            // one.
            DatabaseHelper db = new DatabaseHelper(LiveActivity.this);
            Movie movie = movies.get(position);
            if (!db.isFavorite(movie.id, type)) {
                // add fav
                Favorite fav = new Favorite();
                fav.itemId = movie.id;
                fav.title = movie.title;
                fav.image = movie.image;
                fav.itemType = type;
                fav.streamUrl = movie.streamUrl;
                db.insertFavorite(fav);
                favIcon.setVisibility(View.VISIBLE);
            } else {
                // remove fav
                db.deleteFavorite(movie.id, type);
                favIcon.setVisibility(View.GONE);
            }

        }

        /**
         * Each bind opens a DatabaseHelper and queries favorite status, so every cell that scrolls
         * into view costs one lookup.
         */
        public void bind(int position) {
            DatabaseHelper db = new DatabaseHelper(LiveActivity.this);
            this.position = position;
            Movie movie = movies.get(position);
            titleView.setText(movie.title + "");
            if (movie.image != null && movie.image.length() > 0) {
                Picasso.get().load(movie.image).into(poster);
            } else
                poster.setImageResource(0);

            // Checks the same item type that toggleFavorite writes in this mode.
            int type = mode == 5 ? 5 : (mode != 4 ? (mode == 7 ? 6 : 2) : 4);
            if (!db.isFavorite(movie.id, type)) {
                favIcon.setVisibility(View.GONE);
            } else
                favIcon.setVisibility(View.VISIBLE);
        }

        /**
         * In modes 5, 4 and 7 a click goes straight to VlcVideoActivity, with the id, title,
         * poster URL and stream URL as extras. In modes 2 and 6 it shows the title in the header
         * and opens the details screen, which also receives the current movieCategoryId.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.holder) {
                Movie movie = movies.get(position);
                if (mode == 5 || mode == 4 || mode == 7) {
                    Intent intent = new Intent(LiveActivity.this, VlcVideoActivity.class);
                    intent.putExtra("MOVIE_ID", movie.id);
                    intent.putExtra("VIDEO_TITLE", movie.title);
                    intent.putExtra("POSTER_URL", movie.image);
                    intent.putExtra("MOVIE_URL", movie.streamUrl);
                    Log.i("PATH: ", movie.streamUrl + " url");
                    startActivity(intent);
                } else {
                    channelTitleText.setText("" + movies.get(position).title);
                    openMovieDetails(movie.id);
                }
            }
        }

    }

    /**
     * Poster cell for mode 3, with the same sizing and focus behaviour as the movie cell but no
     * long-press toggle. Its favorite check uses item type 3, the type that loadSeriesInCategory
     * reads for the series favorites.
     */
    class SeriesViewHolder extends MediaViewHolder implements View.OnClickListener {
        private FrameLayout container;
        private final TextView titleView;
        private ImageView poster;
        private ImageView favIcon;
        private int position;

        public SeriesViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.holder);
            poster = view.findViewById(R.id.image);
            favIcon = view.findViewById(R.id.img_fav);
            titleView = view.findViewById(R.id.txt_title);
            container.setOnClickListener(this);


            // set focus action
            container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        titleView.setBackgroundColor(Color.parseColor("#2D323A"));
                        focusedHolder = SeriesViewHolder.this;
                    } else {
                        titleView.setBackgroundColor(Color.parseColor("#4D000000"));
                    }
                }
            });

            // Same sizing as the movie cell: width is 15 percent of the screen width and height is
            // 1.4 times the width, so a 1280-pixel screen gives 192 by 268 pixels.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            view.getLayoutParams().width = (int) (metrics.widthPixels * 0.150);
            view.getLayoutParams().height = (int) ((view.getLayoutParams().width) * 1.40);
        }

        /**
         * Series posters come from the icon field rather than an image field. Missing icons clear
         * the poster so a recycled cell shows no stale picture.
         */
        public void bind(int position) {
            this.position = position;
            Series show = series.get(position);
            titleView.setText(show.title + "");
            if (show.icon != null && show.icon.length() > 0) {
                Picasso.get().load(show.icon).into(poster);
            } else
                poster.setImageResource(0);

            DatabaseHelper db = new DatabaseHelper(LiveActivity.this);
            if (!db.isFavorite(show.id, 3)) {
                favIcon.setVisibility(View.GONE);
            } else
                favIcon.setVisibility(View.VISIBLE);
        }

        /**
         * The header shows the title, then the details screen opens with the series id and the
         * currently loaded seriesCategoryId.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.holder) {
                channelTitleText.setText("" + series.get(position).title);
                openSeriesDetails(series.get(position).id);
            }
        }
    }


    /**
     * Adapter over categories, with a single view type. The raw Adapter type is why each bind
     * casts the holder back to CategoryViewHolder.
     */
    class CategoryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Reads the field on every call, so the count follows whatever the categories list
            // holds at layout time.
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CategoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void bindHolder(CategoryViewHolder holder, int position) {
            holder.bind(position);
        }

        /**
         * Inflates with attachToRoot false: the parent supplies the layout params, and
         * RecyclerView attaches the view itself.
         */
        public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return new CategoryViewHolder(
                    inflater.inflate(R.layout.list_item_master_activity, parent, false));
        }
    }

    /**
     * Adapter over vodFilters, shared by every movie-grid mode. The filter methods attach it to
     * the left VOD recycler and refill vodFilters for their own mode.
     */
    class VodFilterAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return vodFilters.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((VodFilterViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void bindHolder(VodFilterViewHolder holder, int position) {
            holder.bind(position);
        }

        public VodFilterViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return new VodFilterViewHolder(
                    inflater.inflate(R.layout.list_item_master_activity, parent, false));
        }
    }

    /**
     * Adapter over seriesCategories; only loadSeriesFilters attaches it.
     */
    class SeriesCategoryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return seriesCategories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SeriesCategoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void bindHolder(SeriesCategoryViewHolder holder, int position) {
            holder.bind(position);
        }

        public SeriesCategoryViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return new SeriesCategoryViewHolder(
                    inflater.inflate(R.layout.list_item_master_activity, parent, false));
        }
    }

    /**
     * Adapter over channels for the three-column grid. Since it reads the field, the count follows
     * the list even after loadChannels reassigns channels.
     */
    class ChannelAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ChannelViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void bindHolder(ChannelViewHolder holder, int position) {
            holder.bind(position);
        }

        public ChannelViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return new ChannelViewHolder(
                    inflater.inflate(R.layout.list_item_master_activity, parent, false));
        }
    }

    /**
     * Adapter over movies for the four-column poster grid. Every movie-grid mode shares this
     * single instance.
     */
    class MovieAdapter extends RecyclerView.Adapter {


        @Override
        public int getItemCount() {
            return movies.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MovieViewHolder) holder, position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void bindHolder(MovieViewHolder holder, int position) {
            holder.bind(position);
        }

        /**
         * The poster layout is used here; MovieViewHolder's constructor then resizes the inflated
         * view to the screen-relative cell size.
         */
        public MovieViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return new MovieViewHolder(
                    inflater.inflate(R.layout.list_item_movies, parent, false));
        }
    }


    /**
     * Adapter over series for the poster grid in mode 3.
     */
    class SeriesAdapter extends RecyclerView.Adapter {


        @Override
        public int getItemCount() {
            return series.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SeriesViewHolder) holder, position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void bindHolder(SeriesViewHolder holder, int position) {
            holder.bind(position);
        }

        public SeriesViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return new SeriesViewHolder(
                    inflater.inflate(R.layout.list_item_movies, parent, false));
        }
    }


    /**
     * Live package list shown on the left, including the synthetic favorites and all-channels
     * entries at indices 0 and 1 after loadLiveCategories.
     */
    private List<Category> categories;
    /**
     * Channels currently shown in the grid; a search rebuilds it from allChannels.
     */
    private List<Channel> channels;
    /**
     * Full channel list used only for searching. It is fetched on the first query in mode 1, and
     * empty means not yet fetched. clearLists empties it, so a mode switch fetches it again.
     */
    private List<Channel> allChannels;

    private List<Bouquet> vodFilters;
    /**
     * Movies currently shown in the poster grid; the loaders and filterItems clear it and fill it
     * in place.
     */
    private List<Movie> movies;
    /**
     * Full movie list for the current mode's search. One field serves modes 2, 4, 5 and 7, which
     * is why clearLists must empty it on every mode switch.
     */
    private List<Movie> allMovies;

    private List<SeriesCategory> seriesCategories;
    private List<Series> series;
    /**
     * Full series list for mode 3 searches, fetched on the first query.
     */
    private List<Series> allSeries;

    /**
     * The adapters are created once in onCreate; each load method attaches the ones its mode needs
     * to the two shared VOD recyclers.
     */
    private CategoryAdapter categoryAdapter;
    private ChannelAdapter channelAdapter;
    private VodFilterAdapter vodFilterAdapter;
    private MovieAdapter movieAdapter;
    private SeriesCategoryAdapter seriesCategoryAdapter;
    private SeriesAdapter seriesAdapter;

    private LinearLayout liveHolder;
    private FrameLayout categoriesListHolder;
    private FrameLayout channelsListHolder;
    private LinearLayout vodHolder;

    private RecyclerView categoriesRecycler;
    private RecyclerView vodCategoriesRecycler;
    private RecyclerView channelsRecycler;
    private RecyclerView vodItemsRecycler;

    /**
     * Three-column grid for live channels; the VOD recycler gets its own four-column grid in
     * onCreate.
     */
    private GridLayoutManager gridLayoutManager;
    private FrameLayout categoriesLoader;
    private FrameLayout itemsLoader;
    private FrameLayout vodLoader;
    private FrameLayout vodItemsLoader;

    private TextView channelTitleText;
    private TextView channelsCountText;
    private TextView modeText;
    private SearchView searchView;
    /**
     * Screen mode from the launch intent, 1 to 7. 1 is live channels and 3 is series; the other
     * modes use the filter list and movie grid. The home button can set it back to 1.
     */
    private int mode = 1;
    /**
     * Live package id sent to the player with each channel. It is -5 for favorites and is set to
     * -1 by a search.
     */
    private int categoryId = 0;
    /**
     * Id of the last movie category loaded successfully, passed on to the details screen. A search
     * sets it to -1, and the favorites path leaves it unchanged.
     */
    private int movieCategoryId = 0;
    /**
     * Id of the last series category loaded successfully, passed on to the series details screen;
     * a search sets it to -1.
     */
    private int seriesCategoryId = 0;
    private boolean loading = false;

    /**
     * Holder of the last movie or series cell that gained focus, set from the focus listeners.
     */
    private MediaViewHolder focusedHolder;


    /**
     * The category comes from the categoryId field, not from the channel. The position indexes the
     * list as currently shown, so a filtered list and an unfiltered one give different positions
     * for the same channel.
     */
    private void startPlayer(int position, int id) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("CATEGORY_ID", categoryId);
        intent.putExtra("CHANNEL_ID", id);
        intent.putExtra("CHANNEL_POS", position);
        startActivity(intent);
    }


    /**
     * The dialog title comes from the error string resource and the body is the given text;
     * callers append "" so a null message still becomes a string.
     */
    private void showError(String err) {
        AppSettings.showErrorDialog(this, getResources().getString(R.string.txt_error), err);
    }

    /**
     * With id -5, favorites of item type 1 are turned into Channel objects and appended to the
     * cleared list, and the early return skips the package query. Otherwise the package's channels
     * replace the list and the count label reads, for example, "42 channels". The loader is hidden
     * on success and on error, but no error dialog is shown for channels.
     */
    private void loadChannels(int id) {
        channelsListHolder.setVisibility(View.VISIBLE);
        loading = true;
        itemsLoader.setVisibility(View.VISIBLE);
        if (id == -5) {
            channels.clear();
            ContentManager.getInstance().getCachedItems(1, new ContentManager.ListCallback() {
                @Override
                public void onLoaded(List<Favorite> items) {
                    for (Favorite favorite : items) {
                        // Only id, title, image and stream URL come from the favorite; the other
                        // Channel constructor arguments are fixed values.
                        channels.add(new Channel(favorite.itemId, favorite.title, favorite.image, -1, favorite.streamUrl, 0, true));
                    }
                    channelAdapter.notifyDataSetChanged();
                    itemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    itemsLoader.setVisibility(View.GONE);
                }
            });
            return;
        }
        ContentManager.getInstance().getChannelsByCategory(id, new ContentManager.ChannelCallback() {
            @Override
            public void onLoaded(List<Channel> data) {
                // Assigns the returned list itself rather than copying it, so later clear and add
                // calls on channels act on that same list object.
                channels = data;
                channelsCountText.setText(data.size() + " " + getResources().getString(R.string.txt_channels));
                channelAdapter.notifyDataSetChanged();
                itemsLoader.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception err) {
                itemsLoader.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Rebuilds the displayed list for the current mode from its full list. A blank query,
     * whitespace included, restores every item; any other query keeps items whose title contains
     * it. The callers only run it once the full list has been fetched or has just arrived.
     */
    private void filterItems(String query) {

        switch (mode) {
            case 1:
                // A filtered list no longer matches one package, so -1, the id of the synthetic
                // all-channels entry, is what the player then receives.
                categoryId = -1;
                if (query.trim().length() == 0) {
                    channels.clear();
                    channels.addAll(allChannels);
                } else {
                    channels.clear();
                    for (Channel channel : allChannels) {
                        // Both sides are trimmed and lowercased, so the query " news " keeps
                        // "Evening News HD" because "news" is inside "evening news hd". Channel
                        // titles are not null-checked here.
                        if (channel.title.trim().toLowerCase().contains(query.trim().toLowerCase())) {
                            channels.add(channel);
                        }
                    }
                }
                channelAdapter.notifyDataSetChanged();
                break;
            // Mode 6 is not listed: it fetches no search list.
            case 2:
            case 4:
            case 5:
            case 7:
                // A search result spans categories, so openMovieDetails then passes -1 as the
                // category.
                movieCategoryId = -1;
                if (query.trim().length() == 0) {
                    movies.clear();
                    movies.addAll(allMovies);
                } else {
                    movies.clear();
                    for (Movie movie : allMovies) {
                        if (movie.title.trim().toLowerCase().contains(query.trim().toLowerCase())) {
                            movies.add(movie);
                        }
                    }
                }
                movieAdapter.notifyDataSetChanged();
                break;
            case 3:
                // Series searches likewise reset seriesCategoryId to -1 before the details screen
                // is opened.
                seriesCategoryId = -1;
                if (query.trim().length() == 0) {
                    series.clear();
                    series.addAll(allSeries);
                } else {
                    series.clear();
                    for (Series series2 : allSeries) {
                        if (series2.title.trim().toLowerCase().contains(query.trim().toLowerCase())) {
                            series.add(series2);
                        }
                    }
                }
                seriesAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Loader for mode 5. Id -5 shows that mode's favorites (item type 5), and any other id queries
     * the category and replaces the grid contents.
     */
    private void loadQuranMovies(int id) {
        vodItemsLoader.setVisibility(View.VISIBLE);
        if (id == -5) {
            movies.clear();
            ContentManager.getInstance().getCachedItems(5, new ContentManager.ListCallback() {
                @Override
                public void onLoaded(List<Favorite> items) {
                    for (Favorite favorite : items) {
                        // A favorite keeps only id, title, image and stream URL; the remaining
                        // Movie fields are zeros and blank strings, which the poster cell never
                        // reads.
                        movies.add(new Movie(favorite.itemId, favorite.title, 0, favorite.image, favorite.streamUrl, "", "", "", 0.0, ""));
                    }
                    movieAdapter.notifyDataSetChanged();
                    vodItemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    vodItemsLoader.setVisibility(View.GONE);
                }
            });
            return;
        }
        ContentManager.getInstance().getQuranMovies(id, new ContentManager.MovieListCallback() {
            @Override
            public void onLoaded(List<Movie> data) {
                // Copied into the screen's own list, as the series loader does, so that filterItems
                // and clearLists never empty ContentManager's cached list.
                movies.clear();
                movies.addAll(data);
                movieAdapter.notifyDataSetChanged();
                // The category is recorded only after a successful load, so a failed load keeps
                // the previous id for openMovieDetails.
                movieCategoryId = id;
                vodItemsLoader.setVisibility(View.GONE);
                // The count is joined straight to the label, for example 12 followed by the movies
                // string.
                channelsCountText.setText(data.size() + "" + getResources().getString(R.string.txt_movies));
            }

            @Override
            public void onError(Exception err) {
                vodItemsLoader.setVisibility(View.GONE);
                // The fixed message replaces the exception text, so the cause of the failure is
                // not shown.
                showError("No content in this category");
            }
        });
    }

    /**
     * Loader for mode 4; id -5 shows favorites of item type 4, the type toggleFavorite writes in
     * this mode.
     */
    private void loadMusicMovies(int id) {
        vodItemsLoader.setVisibility(View.VISIBLE);
        if (id == -5) {
            movies.clear();
            ContentManager.getInstance().getCachedItems(4, new ContentManager.ListCallback() {
                @Override
                public void onLoaded(List<Favorite> items) {
                    for (Favorite favorite : items) {
                        movies.add(new Movie(favorite.itemId, favorite.title, 0, favorite.image, favorite.streamUrl, "", "", "", 0.0, ""));
                    }
                    movieAdapter.notifyDataSetChanged();
                    vodItemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    vodItemsLoader.setVisibility(View.GONE);
                }
            });
            return;
        }
        ContentManager.getInstance().getMusicMovies(id, new ContentManager.MovieListCallback() {
            @Override
            public void onLoaded(List<Movie> data) {
                // Copies into movies in place, like the other movie loaders, instead of adopting
                // the returned list.
                movies.clear();
                movies.addAll(data);
                movieAdapter.notifyDataSetChanged();
                movieCategoryId = id;
                vodItemsLoader.setVisibility(View.GONE);
                channelsCountText.setText(data.size() + "" + getResources().getString(R.string.txt_movies));
            }

            @Override
            public void onError(Exception err) {
                vodItemsLoader.setVisibility(View.GONE);
                showError("No content in this category");
            }
        });
    }

    /**
     * Loader for mode 7; id -5 shows favorites of item type 6, the type toggleFavorite writes for
     * mode 7.
     */
    private void loadKidsMovies(int id) {
        vodItemsLoader.setVisibility(View.VISIBLE);
        if (id == -5) {
            movies.clear();
            ContentManager.getInstance().getCachedItems(6, new ContentManager.ListCallback() {
                @Override
                public void onLoaded(List<Favorite> items) {
                    for (Favorite favorite : items) {
                        movies.add(new Movie(favorite.itemId, favorite.title, 0, favorite.image, favorite.streamUrl, "", "", "", 0.0, ""));
                    }
                    movieAdapter.notifyDataSetChanged();
                    vodItemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    vodItemsLoader.setVisibility(View.GONE);
                }
            });
            return;
        }
        ContentManager.getInstance().getKidsMovies(id, new ContentManager.MovieListCallback() {
            @Override
            public void onLoaded(List<Movie> data) {
                movies.clear();
                movies.addAll(data);
                movieAdapter.notifyDataSetChanged();
                movieCategoryId = id;
                vodItemsLoader.setVisibility(View.GONE);
                channelsCountText.setText(data.size() + "" + getResources().getString(R.string.txt_movies));
            }

            @Override
            public void onError(Exception err) {
                vodItemsLoader.setVisibility(View.GONE);
                showError("No content in this category");
            }
        });
    }

    /**
     * Loader for mode 6. Apart from the favorites item type it follows the same steps as the other
     * movie loaders.
     */
    private void loadNetflixMovies(int id) {
        vodItemsLoader.setVisibility(View.VISIBLE);
        if (id == -5) {
            movies.clear();
            // Uses item type 5, the same type as loadQuranMovies, while toggleFavorite writes
            // type 2 in mode 6.
            ContentManager.getInstance().getCachedItems(5, new ContentManager.ListCallback() {
                @Override
                public void onLoaded(List<Favorite> items) {
                    for (Favorite favorite : items) {
                        movies.add(new Movie(favorite.itemId, favorite.title, 0, favorite.image, favorite.streamUrl, "", "", "", 0.0, ""));
                    }
                    movieAdapter.notifyDataSetChanged();
                    vodItemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    vodItemsLoader.setVisibility(View.GONE);
                }
            });
            return;
        }
        ContentManager.getInstance().getNetflixMovies(id, new ContentManager.MovieListCallback() {
            @Override
            public void onLoaded(List<Movie> data) {
                movies.clear();
                movies.addAll(data);
                movieAdapter.notifyDataSetChanged();
                movieCategoryId = id;
                vodItemsLoader.setVisibility(View.GONE);
                channelsCountText.setText(data.size() + "" + getResources().getString(R.string.txt_movies));
            }

            @Override
            public void onError(Exception err) {
                vodItemsLoader.setVisibility(View.GONE);
                showError("No content in this category");
            }
        });
    }

    /**
     * Loader for mode 2. Id -5 shows favorites of item type 2; any other id queries that category
     * with getAllMovies, which the search path also calls with -1.
     */
    private void loadMovieCategory(int id) {
        vodItemsLoader.setVisibility(View.VISIBLE);
        if (id == -5) {
            movies.clear();
            ContentManager.getInstance().getCachedItems(2, new ContentManager.ListCallback() {
                @Override
                public void onLoaded(List<Favorite> items) {
                    for (Favorite favorite : items) {
                        movies.add(new Movie(favorite.itemId, favorite.title, 0, favorite.image, favorite.streamUrl, "", "", "", 0.0, ""));
                    }
                    movieAdapter.notifyDataSetChanged();
                    vodItemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    vodItemsLoader.setVisibility(View.GONE);
                }
            });
            return;
        }
        // On success the grid is refilled in place, the category is recorded for the details
        // screen and the count label is set.
        ContentManager.getInstance().getAllMovies(id, new ContentManager.MovieListCallback() {
            @Override
            public void onLoaded(List<Movie> data) {
                movies.clear();
                movies.addAll(data);
                movieAdapter.notifyDataSetChanged();
                movieCategoryId = id;
                vodItemsLoader.setVisibility(View.GONE);
                channelsCountText.setText(data.size() + "" + getResources().getString(R.string.txt_movies));
            }

            @Override
            public void onError(Exception err) {
                vodItemsLoader.setVisibility(View.GONE);
                showError("No movies in this category");
            }
        });
    }

    /**
     * Loader for mode 3. Id -5 turns series favorites of item type 3 into Series objects; any
     * other id fetches that category's series.
     */
    private void loadSeriesInCategory(int id) {
        vodItemsLoader.setVisibility(View.VISIBLE);
        if (id == -5) {
            series.clear();
            ContentManager.getInstance().getCachedItems(3, new ContentManager.ListCallback() {
                @Override
                public void onLoaded(List<Favorite> items) {
                    for (Favorite favorite : items) {
                        // Series favorites keep only id, title and image; the remaining Series
                        // fields are placeholders, with null for the last one.
                        series.add(new Series(favorite.itemId, favorite.title, 0, favorite.image, "", "", 0.0, "", null));
                    }
                    seriesAdapter.notifyDataSetChanged();
                    vodItemsLoader.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    vodItemsLoader.setVisibility(View.GONE);
                }
            });
            return;
        }
        ContentManager.getInstance().getSeriesList(id, new ContentManager.SeriesListCallback() {

            @Override
            public void onLoaded(List<Series> obj) {
                // Copies into the series field in place, so the adapter keeps reading the
                // activity's own list.
                series.clear();
                series.addAll(obj);

                seriesAdapter.notifyDataSetChanged();
                seriesCategoryId = id;
                vodItemsLoader.setVisibility(View.GONE);
                // Count label for series, using the series string resource, for example 8 followed
                // by that label.
                channelsCountText.setText(obj.size() + "" + getResources().getString(R.string.txt_series));
            }

            @Override
            public void onError(Exception err) {
                vodItemsLoader.setVisibility(View.GONE);
                showError("No series in this category");
            }
        });
    }


    /**
     * The boolean extra is true only in mode 6, the one mode-2-style grid that opens details
     * rather than playing directly.
     */
    private void openMovieDetails(int id) {
        Intent intent = new Intent(this, MovieDetailsActivity.class);
        intent.putExtra("MOVIE_ID", id);
        intent.putExtra("MOVIE_CATEGORY_ID", movieCategoryId);
        intent.putExtra("IS_NETFLIX", mode == 6);
        startActivity(intent);
    }

    /**
     * Sends the last loaded series category with the id; after a search that is -1.
     */
    private void openSeriesDetails(int id) {
        Intent intent = new Intent(this, SeriesDetailsActivity.class);
        intent.putExtra("SERIES_ID", id);
        intent.putExtra("SERIES_CATEGORY_ID", seriesCategoryId);
        startActivity(intent);
    }


    /**
     * Switches the screen to live mode: the VOD panel is hidden, the live panels are shown, and
     * the category and channel adapters are attached. clearLists must run first because the
     * callback appends to categories; otherwise returning here through the home button would
     * duplicate every package.
     */
    private void loadLiveCategories() {
        categoriesListHolder.setVisibility(View.VISIBLE);
        vodHolder.setVisibility(View.GONE);
        liveHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");
        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);
        categoriesRecycler.setAdapter(categoryAdapter);
        channelsRecycler.setAdapter(channelAdapter);
        ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
            @Override
            public void onLoaded(List<Category> data) {
                Log.i("CATEGORIES SIZE", data.size() + "");

                // Packages whose id is in the locked set are dropped before display, so they
                // cannot be selected or become the default.
                for (Category category : data) {
                    if (!isCategoryLocked(category.id)) {
                        categories.add(category);
                    }
                }

                // Both synthetic entries are inserted at index 0, so favorites (-5) ends at index
                // 0 and all channels (-1) at index 1, ahead of the real packages.
                categories.add(0, new Category(-1, getResources().getString(R.string.txt_all_channels), "", 0, 0, 0, null));
                categories.add(0, new Category(-5, getResources().getString(R.string.txt_favorites), "", 0, 0, 0, null));
                categoryAdapter.notifyDataSetChanged();

                categoriesLoader.setVisibility(View.GONE);
                // The two synthetic entries were inserted at index 0, so index 2 is the first real
                // (unlocked) package; with no unlocked packages the default is "all channels" at
                // index 1.
                categoryId = getIntent().getIntExtra("CATEGORY_ID", categories.get(Math.min(2, categories.size() - 1)).id);
                // A CATEGORY_ID extra in the launch intent overrides the default chosen above, and
                // the grid is then filled for that id.
                loadChannels(categoryId);
            }

            @Override
            public void onError(Exception err) {
                categoriesLoader.setVisibility(View.GONE);
                showError(err.getMessage() + "");
            }
        }, false);

    }

    /**
     * The locked set holds ids as strings, so each id is compared in string form: the set {"12",
     * "30"} locks packages 12 and 30. An absent preference gives an empty set, which locks
     * nothing.
     */
    private boolean isCategoryLocked(int id) {
        Set<String> lockedIds = AppSettings.getPrefs(this).getStringSet("SP_VAR_LOCKED_PACKAGES_SET", new HashSet<>());
        for (String str : lockedIds) {
            if (str.equals("" + id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches to mode 5's VOD layout. The live panel becomes INVISIBLE and the VOD panel visible,
     * every list is cleared, and the filter and movie adapters are attached before the category
     * request is made.
     */
    private void loadHolyQuranFilters() {
        liveHolder.setVisibility(View.INVISIBLE);
        vodHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");
        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);
        vodCategoriesRecycler.setAdapter(vodFilterAdapter);
        vodItemsRecycler.setAdapter(movieAdapter);
        ContentManager.getInstance().getQuranCategories(new ContentManager.CategoryCallback() {
            @Override
            public void onLoaded(List<Bouquet> data) {
                vodFilters.clear();
                vodFilters.addAll(data);
                vodFilterAdapter.notifyDataSetChanged();

                vodLoader.setVisibility(View.GONE);
                // The third filter is loaded by default. With two or fewer filters no items are
                // loaded until the user picks one.
                if (data.size() > 2) {
                    loadQuranMovies(data.get(2).id);
                }
            }

            @Override
            public void onError(Exception err) {
                vodLoader.setVisibility(View.GONE);
                showError(err.getMessage() + "");
            }
        });

    }


    /**
     * Same setup as the mode 5 filters, but fills the filter list with music categories; the
     * default again is the third entry.
     */
    private void loadMusicFilters() {
        liveHolder.setVisibility(View.INVISIBLE);
        vodHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");
        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);
        vodCategoriesRecycler.setAdapter(vodFilterAdapter);
        vodItemsRecycler.setAdapter(movieAdapter);
        ContentManager.getInstance().getMusicCategories(new ContentManager.CategoryCallback() {
            @Override
            public void onLoaded(List<Bouquet> data) {
                Log.e("SIZE", data.size() + " Size");

                vodFilters.clear();
                vodFilters.addAll(data);
                vodFilterAdapter.notifyDataSetChanged();

                vodLoader.setVisibility(View.GONE);
                if (data.size() > 2) {
                    loadMusicMovies(data.get(2).id);
                }
            }

            @Override
            public void onError(Exception err) {
                vodLoader.setVisibility(View.GONE);
                showError(err.getMessage() + "");
            }
        });
    }


    /**
     * Same setup for mode 7; the third kids category is loaded by default when more than two
     * arrive.
     */
    private void loadKidsFilters() {
        liveHolder.setVisibility(View.INVISIBLE);
        vodHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");
        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);
        vodCategoriesRecycler.setAdapter(vodFilterAdapter);
        vodItemsRecycler.setAdapter(movieAdapter);
        ContentManager.getInstance().getKidsCategories(new ContentManager.CategoryCallback() {
            @Override
            public void onLoaded(List<Bouquet> data) {

                Log.e("SIZE", data.size() + " Size");

                vodFilters.clear();
                vodFilters.addAll(data);
                vodFilterAdapter.notifyDataSetChanged();

                vodLoader.setVisibility(View.GONE);
                if (data.size() > 2) {
                    loadKidsMovies(data.get(2).id);
                }
            }

            @Override
            public void onError(Exception err) {
                vodLoader.setVisibility(View.GONE);
                showError(err.getMessage() + "");
            }
        });
    }


    /**
     * Same setup for mode 6, except that the default is the first filter, so a single category is
     * enough to fill the grid.
     */
    private void loadNetflixFilters() {
        liveHolder.setVisibility(View.INVISIBLE);
        vodHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");
        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);
        vodCategoriesRecycler.setAdapter(vodFilterAdapter);
        vodItemsRecycler.setAdapter(movieAdapter);
        ContentManager.getInstance().getNetflixCategories(new ContentManager.CategoryCallback() {
            @Override
            public void onLoaded(List<Bouquet> data) {

                Log.e("SIZE", data.size() + " Size");

                vodFilters.clear();
                vodFilters.addAll(data);
                vodFilterAdapter.notifyDataSetChanged();

                vodLoader.setVisibility(View.GONE);
                // Index 0 here, where the other movie-grid modes use index 2.
                if (data.size() > 0) {
                    loadNetflixMovies(data.get(0).id);
                }
            }

            @Override
            public void onError(Exception err) {
                vodLoader.setVisibility(View.GONE);
                showError(err.getMessage() + "");
            }
        });
    }


    /**
     * Setup for mode 2. The default is the third filter, but a CATEGORY_ID extra in the launch
     * intent takes precedence. The extra is only read when more than two filters arrive.
     */
    private void loadMovieFilters() {
        liveHolder.setVisibility(View.INVISIBLE);
        vodHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");
        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);
        vodCategoriesRecycler.setAdapter(vodFilterAdapter);
        vodItemsRecycler.setAdapter(movieAdapter);
        ContentManager.getInstance().getMovieCategories(new ContentManager.CategoryCallback() {
            @Override
            public void onLoaded(List<Bouquet> data) {
                vodFilters.clear();
                vodFilters.addAll(data);
                vodFilterAdapter.notifyDataSetChanged();

                vodLoader.setVisibility(View.GONE);
                if (data.size() > 2) {
                    loadMovieCategory(getIntent().getIntExtra("CATEGORY_ID", data.get(2).id));
                }
            }

            @Override
            public void onError(Exception err) {
                vodLoader.setVisibility(View.GONE);
                showError(err.getMessage() + "");
            }
        });

    }


    /**
     * Setup for mode 3, which attaches the series adapters instead of the filter and movie
     * adapters. The default is the second series category, overridable by a CATEGORY_ID extra, and
     * is read only when more than one category arrives.
     */
    private void loadSeriesFilters() {
        liveHolder.setVisibility(View.INVISIBLE);
        vodHolder.setVisibility(View.VISIBLE);
        clearLists();
        channelsCountText.setText("");
        channelsCountText.setText("");
        itemsLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);
        categoriesLoader.setVisibility(View.VISIBLE);
        vodCategoriesRecycler.setAdapter(seriesCategoryAdapter);
        vodItemsRecycler.setAdapter(seriesAdapter);
        ContentManager.getInstance().getSeriesCategories(new ContentManager.SeriesCategoryCallback() {
            @Override
            public void onLoaded(List<SeriesCategory> data) {
                seriesCategories.clear();
                seriesCategories.addAll(data);
                seriesCategoryAdapter.notifyDataSetChanged();

                vodLoader.setVisibility(View.GONE);
                if (data.size() > 1) {
                    loadSeriesInCategory(getIntent().getIntExtra("CATEGORY_ID", data.get(1).id));
                }
            }

            @Override
            public void onError(Exception err) {
                vodLoader.setVisibility(View.GONE);
                showError(err.getMessage() + "");
            }
        });

    }


    /**
     * Empties the displayed lists and the full search lists in place without notifying any
     * adapter; the load that follows notifies as its data arrives. Clearing the full lists makes
     * the next search in the new mode fetch its own list.
     */
    private void clearLists() {
        categories.clear();
        channels.clear();
        vodFilters.clear();
        movies.clear();
        seriesCategories.clear();
        series.clear();

        allChannels.clear();
        allMovies.clear();
        allSeries.clear();
    }


    /**
     * The view lookups, lists and adapters must all exist before the mode switch at the end. The
     * load methods call clearLists and attach the adapters at once, and their callbacks fill the
     * lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        searchView = findViewById(R.id.search_view);
        modeText = findViewById(R.id.txt_mode);
        channelsCountText = findViewById(R.id.txt_channels_count);
        channelTitleText = findViewById(R.id.txt_channel_title);

        categoriesLoader = findViewById(R.id.categories_loader);
        itemsLoader = findViewById(R.id.items_loader);
        vodLoader = findViewById(R.id.vod_loader);
        vodItemsLoader = findViewById(R.id.vod_items_loader);

        liveHolder = findViewById(R.id.live_holder);
        categoriesListHolder = findViewById(R.id.categories_list_holder);
        channelsListHolder = findViewById(R.id.channels_list_holder);
        vodHolder = findViewById(R.id.vod_holder);

        categoriesRecycler = findViewById(R.id.rv_categories);
        vodCategoriesRecycler = findViewById(R.id.rv_categories_vod);
        channelsRecycler = findViewById(R.id.rv_channels);
        vodItemsRecycler = findViewById(R.id.rv_items_vod);

        categories = new ArrayList<>();
        channels = new ArrayList<>();
        allChannels = new ArrayList<>();
        vodFilters = new ArrayList<>();
        movies = new ArrayList<>();
        allMovies = new ArrayList<>();
        seriesCategories = new ArrayList<>();
        series = new ArrayList<>();
        allSeries = new ArrayList<>();

        categoryAdapter = new CategoryAdapter();
        channelAdapter = new ChannelAdapter();
        vodFilterAdapter = new VodFilterAdapter();
        movieAdapter = new MovieAdapter();
        seriesCategoryAdapter = new SeriesCategoryAdapter();
        seriesAdapter = new SeriesAdapter();

        // Categories and VOD filters are vertical lists; channels use the three-column grid and
        // VOD items a four-column grid.
        categoriesRecycler.setLayoutManager(new LinearLayoutManager(LiveActivity.this));
        vodCategoriesRecycler.setLayoutManager(new LinearLayoutManager(LiveActivity.this, LinearLayoutManager.VERTICAL, false));
        gridLayoutManager = new GridLayoutManager(LiveActivity.this, 3);
        channelsRecycler.setLayoutManager(gridLayoutManager);

        vodItemsRecycler.setLayoutManager(new GridLayoutManager(LiveActivity.this, 4));


        // The mode is read before the search listener and the initial load, both of which switch
        // on it; an intent without the extra opens live mode.
        mode = getIntent().getIntExtra("ACTIVITY_MODE", 1);
        // Submit and text-change run the same logic. Mode 6 has no case in either, so typing there
        // changes nothing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                switch (mode) {
                    case 1:
                        // The first query in live mode finds allChannels empty. It fetches every
                        // channel, then filters inside the callback with the captured query text;
                        // later queries filter the cached list at once.
                        if (allChannels.size() == 0) {
                            ContentManager.getInstance().getChannels(new ContentManager.ChannelCallback() {
                                @Override
                                public void onLoaded(List<Channel> channels) {
                                    allChannels.clear();
                                    allChannels.addAll(channels);
                                    filterItems(s);
                                }

                                @Override
                                public void onError(Exception err) {
                                }
                            }, false);
                            return true;
                        }
                        filterItems(s);
                        break;
                    case 2:
                        // Mode 2 fetches its search list with category -1, the same value that
                        // filterItems then writes to movieCategoryId.
                        if (allMovies.size() == 0) {
                            ContentManager.getInstance().getAllMovies(-1, new ContentManager.MovieListCallback() {

                                @Override
                                public void onLoaded(List<Movie> movies) {
                                    allMovies.clear();
                                    allMovies.addAll(movies);
                                    filterItems(s);
                                }

                                @Override
                                public void onError(Exception err) {
                                }
                            });
                            return true;
                        }
                        filterItems(s);
                        break;
                    case 3:
                        // Mode 3 fills allSeries the same way, from getSeriesList with -1.
                        if (allSeries.size() == 0) {
                            ContentManager.getInstance().getSeriesList(-1, new ContentManager.SeriesListCallback() {
                                @Override
                                public void onError(Exception err) {
                                }

                                @Override
                                public void onLoaded(List<Series> shows) {
                                    allSeries.clear();
                                    allSeries.addAll(shows);
                                    filterItems(s);
                                }
                            });
                            return true;
                        }
                        filterItems(s);
                        break;
                    case 4:
                        // Modes 4, 7 and 5 each fetch their own full list into the shared
                        // allMovies; clearLists on a mode switch keeps one mode's list from
                        // serving another's search.
                        if (allMovies.size() == 0) {
                            ContentManager.getInstance().getMusicMovies(-1, new ContentManager.MovieListCallback() {

                                @Override
                                public void onLoaded(List<Movie> movies) {
                                    allMovies.clear();
                                    allMovies.addAll(movies);
                                    filterItems(s);
                                }

                                @Override
                                public void onError(Exception err) {
                                }
                            });
                            return true;
                        }
                        filterItems(s);
                        break;
                    case 7:
                        if (allMovies.size() == 0) {
                            ContentManager.getInstance().getKidsMovies(-1, new ContentManager.MovieListCallback() {

                                @Override
                                public void onLoaded(List<Movie> movies) {
                                    allMovies.clear();
                                    allMovies.addAll(movies);
                                    filterItems(s);
                                }

                                @Override
                                public void onError(Exception err) {
                                }
                            });
                            return true;
                        }
                        filterItems(s);
                        break;
                    case 5:
                        if (allMovies.size() == 0) {
                            ContentManager.getInstance().getQuranMovies(-1, new ContentManager.MovieListCallback() {

                                @Override
                                public void onLoaded(List<Movie> movies) {
                                    allMovies.clear();
                                    allMovies.addAll(movies);
                                    filterItems(s);
                                }

                                @Override
                                public void onError(Exception err) {
                                }
                            });
                            return true;
                        }
                        filterItems(s);
                        break;


                }
                return true;
            }

            // Runs on every keystroke, so each character re-filters the displayed list. Clearing
            // the text to empty restores the full list.
            @Override
            public boolean onQueryTextChange(String s) {

                switch (mode) {
                    case 1:
                        if (allChannels.size() == 0) {
                            ContentManager.getInstance().getChannels(new ContentManager.ChannelCallback() {
                                @Override
                                public void onLoaded(List<Channel> channels) {
                                    allChannels.clear();
                                    allChannels.addAll(channels);
                                    filterItems(s);
                                }

                                @Override
                                public void onError(Exception err) {
                                }
                            }, false);
                            return true;
                        }
                        filterItems(s);
                        break;
                    case 2:
                        if (allMovies.size() == 0) {
                            ContentManager.getInstance().getAllMovies(-1, new ContentManager.MovieListCallback() {

                                @Override
                                public void onLoaded(List<Movie> movies) {
                                    allMovies.clear();
                                    allMovies.addAll(movies);
                                    filterItems(s);
                                }

                                @Override
                                public void onError(Exception err) {
                                }
                            });
                            return true;
                        }
                        filterItems(s);
                        break;
                    case 3:
                        if (allSeries.size() == 0) {
                            ContentManager.getInstance().getSeriesList(-1, new ContentManager.SeriesListCallback() {
                                @Override
                                public void onError(Exception err) {
                                }

                                @Override
                                public void onLoaded(List<Series> shows) {
                                    allSeries.clear();
                                    allSeries.addAll(shows);
                                    filterItems(s);
                                }
                            });
                            return true;
                        }
                        filterItems(s);
                        break;
                    case 4:
                        if (allMovies.size() == 0) {
                            ContentManager.getInstance().getMusicMovies(-1, new ContentManager.MovieListCallback() {

                                @Override
                                public void onLoaded(List<Movie> movies) {
                                    allMovies.clear();
                                    allMovies.addAll(movies);
                                    filterItems(s);
                                }

                                @Override
                                public void onError(Exception err) {
                                }
                            });
                            return true;
                        }
                        filterItems(s);
                        break;
                    case 7:
                        if (allMovies.size() == 0) {
                            ContentManager.getInstance().getKidsMovies(-1, new ContentManager.MovieListCallback() {

                                @Override
                                public void onLoaded(List<Movie> movies) {
                                    allMovies.clear();
                                    allMovies.addAll(movies);
                                    filterItems(s);
                                }

                                @Override
                                public void onError(Exception err) {
                                }
                            });
                            return true;
                        }
                        filterItems(s);
                        break;
                    case 5:
                        if (allMovies.size() == 0) {
                            ContentManager.getInstance().getQuranMovies(-1, new ContentManager.MovieListCallback() {

                                @Override
                                public void onLoaded(List<Movie> movies) {
                                    allMovies.clear();
                                    allMovies.addAll(movies);
                                    filterItems(s);
                                }

                                @Override
                                public void onError(Exception err) {
                                }
                            });
                            return true;
                        }
                        filterItems(s);
                        break;


                }

                return true;
            }
        });
        // Sets the mode label and starts the matching load. A mode outside 1 to 7 leaves both
        // panels as the layout defines them and loads nothing.
        switch (mode) {
            case 1:
                modeText.setText(R.string.txt_live_iptv);
                loadLiveCategories();
                break;
            case 2:
                modeText.setText(R.string.txt_movies);
                loadMovieFilters();
                break;
            case 3:
                modeText.setText(R.string.txt_series);
                loadSeriesFilters();
                break;
            case 4:
                modeText.setText(R.string.txt_music);
                loadMusicFilters();
                break;
            case 5:
                modeText.setText(R.string.txt_holy_quran);
                loadHolyQuranFilters();
                break;
            case 6:
                modeText.setText(R.string.txt_netflix);
                loadNetflixFilters();
                break;
            case 7:
                modeText.setText(R.string.txt_kids);
                loadKidsFilters();
                break;
        }

    }


    /**
     * While the screen is in a VOD mode, the home button switches it to live mode and reloads the
     * packages rather than leaving. In live mode it falls through to the default behaviour.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mode != 1) {
                    mode = 1;
                    loadLiveCategories();
                    return true;
                } else
                    return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
