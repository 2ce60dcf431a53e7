/*
 * Shows one series' details screen. It reads the series and category ids from the launching
 * Intent, then on each onStart asks ContentManager for the series and fills the poster and text
 * views. The seasons go in a vertical list and the chosen season's episodes in a two-column grid.
 * Both adapters read the activity's seasons and episodes fields directly, so a load or a season
 * tap swaps those lists and calls notifyDataSetChanged. The favorite button toggles a
 * ContentManager favorite entry, and tapping an episode opens VlcVideoActivity with its stream URL
 * and a composed title.
 */
package com.dream.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.data.model.Favorite;
import com.dream.tv.data.model.Group;
import com.dream.tv.data.model.Item;
import com.dream.tv.data.model.Series;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps views, lists and the load result in fields so the inner adapter and holder classes can
 * read them; it also listens for the favorite button's clicks.
 */
public class SeriesDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private Button favoriteButton;

    private ImageView posterView;
    private TextView titleView;
    private TextView dateView;
    private TextView overviewView;
    private TextView castView;

    private RecyclerView seasonsRecycler;
    private RecyclerView episodesRecycler;

    private SeasonAdapter seasonAdapter;
    private EpisodeAdapter episodeAdapter;

    /**
     * The adapters size and bind from these fields each time they are asked, so code replaces the
     * list reference and then notifies the adapter instead of copying items.
     */
    private List<Group> seasons;
    private List<Item> episodes;

    /**
     * Mirrors the button text: true means the button offers removal, and onClick picks between
     * removing and adding from this flag alone.
     */
    private boolean isFavorite;

    /**
     * Both come from the launching Intent and default to -1 when the extra is absent; they are
     * passed unchanged to ContentManager and on to the player.
     */
    private int categoryId;
    private int seriesId;

    /**
     * Null until the first details load completes; the favorite button and episode rows read the
     * title and icon from it.
     */
    private Series seriesDetails;
    /**
     * Index into seriesDetails.seasons of the season whose episodes fill the grid; it is read only
     * to build the player title.
     */
    private int selectedSeasonPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_details);

        favoriteButton = findViewById(R.id.btn_favorite);

        posterView = findViewById(R.id.img_poster);
        titleView = findViewById(R.id.txt_title);
        dateView = findViewById(R.id.txt_date);
        overviewView = findViewById(R.id.txt_overview);
        castView = findViewById(R.id.txt_cast);
        seasonsRecycler = findViewById(R.id.rv_seasons);
        episodesRecycler = findViewById(R.id.rv_episodes);

        // Empty lists let both adapters report zero items before the details arrive.
        seasons = new ArrayList<>();
        episodes = new ArrayList<>();

        seriesId = getIntent().getIntExtra("SERIES_ID", -1);
        categoryId = getIntent().getIntExtra("SERIES_CATEGORY_ID", -1);

        seasonAdapter = new SeasonAdapter();
        episodeAdapter = new EpisodeAdapter();
        // The grid's fixed height is set later from the episode count, not here.
        seasonsRecycler.setLayoutManager(new LinearLayoutManager(this));
        seasonsRecycler.setAdapter(seasonAdapter);

        episodesRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        episodesRecycler.setAdapter(episodeAdapter);

        favoriteButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home button closes this screen; any other item gets the default
            // handling.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Poster width is 28% of screen width with a 1.4 height ratio: at 1080 px wide, 302.4
        // truncates to 302 and 302 × 1.4 = 422.8 truncates to 422.
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        posterView.getLayoutParams().width = (int) (metrics.widthPixels * 0.28);
        posterView.getLayoutParams().height = (int) (posterView.getLayoutParams().width * 1.4);

        // Favorite state is read again on every start, so a change made elsewhere shows when the
        // screen returns; the code 3 here must match the one used in onClick.
        isFavorite = ContentManager.getInstance().isFavorite(seriesId, 3);
        if (isFavorite) {
            favoriteButton.setText(R.string.txt_remove_from_favorites);
        } else {
            favoriteButton.setText(R.string.txt_add_favorite);
        }

        // Requested on every onStart rather than once in onCreate, so returning to the screen
        // reloads the details and resets the grid to the first season.
        ContentManager.getInstance().getSeriesDetails(categoryId, seriesId, new ContentManager.SeriesCallback() {
            @Override
            public void onLoaded(Series series) {
                seriesDetails = series;
                // Assigning the field is what lets SeasonAdapter see the new seasons; a missing
                // list becomes empty so getItemCount returns 0.
                seasons = seriesDetails.seasons;

                if (seasons == null) {
                    seasons = new ArrayList<>();
                }

                titleView.setText(series.title);
                dateView.setText(series.releaseDate);
                overviewView.setText(series.plot);
                castView.setText(series.cast);

                // An empty or null icon leaves whatever image the layout gives the poster view.
                if (series.icon != null && series.icon.length() > 0) {
                    Picasso.get().load(series.icon).into(posterView);
                }

                if (episodes == null) {
                    episodes = new ArrayList<>();
                }

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // With no seasons the grid keeps its previous list and height; only the season
                // list is refreshed.
                if(seasons.size() != 0) {
                    // The first season is shown on load, so selectedSeasonPos goes back to 0 for the
                    // title built in EpisodeHolder.onClick. Unlike SeasonHolder.onClick, its item
                    // list is used without a null check. Row height is 15% of screen width × 1.4,
                    // and rows use integer division: with 1080 px and 10 episodes in the two
                    // columns, 226.8 × (10/2 + 1) = 226.8 × 6 = 1360 px.
                    selectedSeasonPos = 0;
                    episodes = seasons.get(0).items;
                    // Grid height grows with one row per two episodes
                    episodesRecycler.getLayoutParams().height = (int) (((metrics.widthPixels * 0.15)*1.4)*(seasons.get(0).items.size()/2+1));
                    episodeAdapter.notifyDataSetChanged();
                }
                seasonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                // Appending an empty string turns a null message into the text null before it
                // reaches showError.
                showError(e.getMessage() + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the favorite button is registered with this listener, so no other id is handled.
        switch (v.getId()) {
            case R.id.btn_favorite:

                // Removal needs only the id, so it works before the details have loaded.
                if (isFavorite) {
                    ContentManager.getInstance().removeFavorite(seriesId, 3);
                    favoriteButton.setText(R.string.txt_add_favorite);
                    isFavorite = false;
                } else {
                    // Built from seriesDetails, which is set only in onLoaded of the details
                    // request started in onStart; until then the tap does nothing.
                    if (seriesDetails == null) break;
                    // The same code 3 used with isFavorite and removeFavorite is stored with the
                    // entry, so the next lookup in onStart finds it.
                    Favorite favorite = new Favorite(0, seriesId, seriesDetails.title, seriesDetails.icon, "", 3);
                    ContentManager.getInstance().addFavorite(favorite);
                    favoriteButton.setText(R.string.txt_remove_from_favorites);
                    isFavorite = true;
                }

                break;
        }
    }

    /**
     * Creates only SeasonHolder views, which is what lets onBindViewHolder cast without checking.
     */
    class SeasonAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return seasons.size();
        }

        public SeasonHolder createSeasonHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false returns the row unattached, leaving RecyclerView
            // to add it while still applying the parent's layout params.
            LayoutInflater inflater = (LayoutInflater) SeriesDetailsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_side_series, parent, false);
            return new SeasonHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSeasonHolder(parent, viewType);
        }

        public void bindSeason(SeasonHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSeason((SeasonHolder) holder, position);
        }
    }

    /**
     * One season row; the position is stored at bind time because holders are reused and a click
     * must act on the season the row currently shows.
     */
    class SeasonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout holderLayout;
        private TextView titleText;

        private int position;

        public SeasonHolder(View itemView) {
            super(itemView);

            holderLayout = itemView.findViewById(R.id.holder);
            titleText = itemView.findViewById(R.id.txt_title);

            holderLayout.setOnClickListener(this);
        }

        public void bind(int pos) {
            position = pos;
            Group group = seasons.get(pos);
            // The text is the localized season word, a space, then the group title, for example
            // Season 2 when the title is 2.
            titleText.setText(getResources().getString(R.string.txt_season) + " " + group.title);
        }

        @Override
        public void onClick(View v) {
            // Storing the position first keeps the player title built in EpisodeHolder in step
            // with the grid's contents.
            selectedSeasonPos = position;

            episodes = seasons.get(position).items;

            // A season without items shows an empty grid instead of failing in
            // EpisodeAdapter.getItemCount.
            if (episodes == null) {
                episodes = new ArrayList<>();
            }

            // For 7 episodes at 1080 px wide: 7/2+1 = 4 rows of 1080 × 0.15 × 1.4 = 226.8 px, so
            // the grid becomes 907 px tall.
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            // Same sizing rule as on load: one row of 15% of screen width × 1.4 per started group
            // of two, plus one.
            episodesRecycler.getLayoutParams().height = (int) (((metrics.widthPixels * 0.15)*1.4)*(episodes.size()/2+1));
            episodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates only EpisodeHolder views, so the cast in onBindViewHolder holds.
     */
    class EpisodeAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return episodes.size();
        }

        public EpisodeHolder createEpisodeHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) SeriesDetailsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Episode cells use list_item_master_activity, which must provide holder, img_item and
            // txt_item_name views.
            View view = inflater.inflate(R.layout.list_item_master_activity, parent, false);
            return new EpisodeHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEpisodeHolder(parent, viewType);
        }

        public void bindEpisode(EpisodeHolder holder, int position) {
            holder.bind(position);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEpisode((EpisodeHolder) holder, position);
        }
    }

    /**
     * One episode cell; episodeIndex records the bound position so a tap opens the episode the
     * cell currently shows.
     */
    class EpisodeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout holderLayout;
        private RoundedImageView posterImage;
        private TextView titleText;

        private int episodeIndex;

        public EpisodeHolder(View itemView) {
            super(itemView);

            holderLayout = itemView.findViewById(R.id.holder);
            posterImage = itemView.findViewById(R.id.img_item);
            titleText = itemView.findViewById(R.id.txt_item_name);

            holderLayout.setOnClickListener(this);

        }

        public void bind(int pos) {
            episodeIndex = pos;
            Item episode = episodes.get(pos);
            // Concatenating an empty string makes the name text even when it is null, which then
            // shows as the word null.
            titleText.setText(episode.name+"");
            // Every episode uses the series image held in icon, the same value loaded into the
            // poster.
            if (seriesDetails.icon != null && seriesDetails.icon.length() > 0) {
                Picasso.get().load(seriesDetails.icon).into(posterImage);
            }
        }

        @Override
        public void onClick(View v) {
            Intent i;
            Item episode;

            // The listener is set only on the holder layout, so this is the one id that arrives
            // here.
            switch (v.getId()) {
                case R.id.holder:
                    episode = episodes.get(episodeIndex);
                    i = new Intent(SeriesDetailsActivity.this, VlcVideoActivity.class);
                    i.putExtra("MOVIE_ID", episode.itemId);
                    // Joins series title, season title and episode name, for example Show | Season
                    // 1 | Episode Pilot, reading the season from seriesDetails.seasons at
                    // selectedSeasonPos.
                    i.putExtra("VIDEO_TITLE", seriesDetails.title+" | Season "+seriesDetails.seasons.get(selectedSeasonPos).title+" | Episode "+episode.name);
                    i.putExtra("POSTER_URL", seriesDetails.icon);
                    i.putExtra("MOVIE_URL", episode.streamUrl);
                    i.putExtra("MODE", 1);
                    // CURRENT_SEASON_POS and the two ids below use the same extra names this
                    // activity reads in onCreate.
                    i.putExtra("CURRENT_SEASON_POS", selectedSeasonPos);

                    i.putExtra("SERIES_ID", seriesId);
                    i.putExtra("SERIES_CATEGORY_ID", categoryId);

                    startActivity(i);
                    break;
            }
        }

    }

    /**
     * Receives the message text built in the onError callback of the request made in onStart.
     */
    private void showError(String message) {
        // Load errors are not shown to the user
    }

}
