/*
 * Keeps one shared, in-memory copy of a video service's catalogue, covering channels, packages,
 * movie, quran, music, kids and netflix categories with their programs, and series categories with
 * their series and seasons. Each public getter passes cached data straight to its callback when it
 * has some. Otherwise a private loader posts a JSON request through ApiClient, parses the reply,
 * stores it in the matching list and then reports it. Channels, packages and favorites are also
 * written to DatabaseHelper, and later calls read them back from there. Positions in the lists are
 * memoised in SparseIntArray caches, using -100 for a missing category and -1 for a missing item.
 * Detail lookups need the category list and that category's program or series list loaded first.
 */
package com.dream.tv.content;

import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;

import com.network.error.ApiError;
import com.dream.tv.ApiClient;
import com.dream.tv.Application;
import com.dream.tv.R;
import com.dream.tv.data.model.Bouquet;
import com.dream.tv.data.model.Category;
import com.dream.tv.data.model.Channel;
import com.dream.tv.data.model.Favorite;
import com.dream.tv.data.model.Group;
import com.dream.tv.data.model.Item;
import com.dream.tv.data.model.Movie;
import com.dream.tv.data.model.Series;
import com.dream.tv.data.model.SeriesCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance owns every list and cache below, so data loaded through one screen's call is
 * what later calls from other screens find.
 */
public class ContentManager {

    private SparseIntArray allCategoryIndex = new SparseIntArray();

    private List<Bouquet> quranCategories;
    /**
     * Set to true only inside loadQuranCategories, after its parse loop completes. Until then,
     * each getQuranCategories call sends a new request, and the music, kids, netflix and movies
     * flags follow the same pattern.
     */
    private boolean quranLoaded;

    private List<Bouquet> musicCategories;
    private boolean musicLoaded;

    private List<Bouquet> kidsCategories;
    private boolean kidsLoaded;

    private List<Bouquet> netflixCategories;
    private boolean netflixLoaded;

    private List<Bouquet> moviesCategories;
    /**
     * getMovieCategories sets this back to false on each call, so the movie category list is
     * rebuilt rather than reused.
     */
    private boolean moviesLoaded;

    /**
     * Each callback interface pairs a success method carrying the parsed data with onError.
     * onError receives either the ApiError from ApiClient or the exception raised while parsing.
     */
    public interface MovieListCallback {
        void onLoaded(List<Movie> movies);
        void onError(Exception e);
    }

    public interface SeriesListCallback {
        void onLoaded(List<Series> series);
        void onError(Exception e);
    }

    public interface CategoryCallback {
        void onLoaded(List<Bouquet> categories);
        void onError(Exception e);
    }

    public interface SeriesCallback {
        void onLoaded(Series series);
        void onError(Exception e);
    }

    public interface SeriesCategoryCallback {
        void onLoaded(List<SeriesCategory> categories);
        void onError(Exception e);
    }

    public interface MovieCallback {
        void onLoaded(Movie movie);
        void onError(Exception e);
    }

    public interface ChannelCallback {
        void onLoaded(List<Channel> channels);
        void onError(Exception e);
    }

    public interface PackageCallback {
        void onLoaded(List<Category> channels);
        void onError(Exception e);
    }

    /**
     * Delivers favorites read from the local database, not from the server.
     */
    public interface ListCallback {
        void onLoaded(List<Favorite> items);
        void onError(Exception e);
    }

    /**
     * These caches map an id to its position in the matching list. A position stays valid only
     * while that list keeps its order and length; moviesIndexCache is cleared whenever the movies
     * list is replaced.
     */
    private SparseIntArray quranIndexCache;
    private SparseIntArray musicIndexCache;
    private SparseIntArray kidsIndexCache;
    private SparseIntArray netflixIndexCache;
    private SparseIntArray moviesIndexCache;

    /**
     * Keyed by movie id alone, not by category, so a cached position is used only while it still
     * holds that movie in the category searched.
     */
    private SparseIntArray movieIndexCache;

    /**
     * Filled by loadSeriesCategories. Each entry's series list is filled later by loadSeriesList,
     * and the seasons of one series by loadSeriesDetails.
     */
    private List<SeriesCategory> seriesCategories;
    /**
     * Maps a series category id to its position in seriesCategories, following the same -100
     * convention as the other category caches.
     */
    private SparseIntArray seriesCategoryIndexCache;
    /**
     * Keyed by series id alone, across all series categories, and checked in the same way as
     * movieIndexCache.
     */
    private SparseIntArray seriesIndexCache;

    /**
     * Set once the series category parse loop finishes, after which getSeriesCategories returns
     * the cached list without a request.
     */
    private boolean seriesCategoriesLoaded;

    /**
     * Created lazily by getInstance and reused for the life of the process.
     */
    private static ContentManager instance;
    /**
     * Private, so instances come only from getInstance. Every list and cache starts empty rather
     * than null, which lets getters call size() and get() before any load.
     */
    private ContentManager() {
        quranCategories = new ArrayList<>();
        musicCategories = new ArrayList<>();
        kidsCategories = new ArrayList<>();
        netflixCategories = new ArrayList<>();
        moviesCategories = new ArrayList<>();

        quranIndexCache = new SparseIntArray();
        musicIndexCache = new SparseIntArray();
        kidsIndexCache = new SparseIntArray();
        netflixIndexCache = new SparseIntArray();
        moviesIndexCache = new SparseIntArray();

        movieIndexCache = new SparseIntArray();

        seriesCategories = new ArrayList<>();
        seriesCategoryIndexCache = new SparseIntArray();
        seriesIndexCache = new SparseIntArray();
    }

    /**
     * Builds the manager on the first call and returns the same object on every later call.
     */
    public static ContentManager getInstance() {
        if (instance == null) {
            instance = new ContentManager();
        }

        return instance;
    }

    /**
     * Opens a DatabaseHelper on the application context and returns whatever insertFavorite
     * reports for the new row.
     */
    public long addFavorite(Favorite item) {
        DatabaseHelper userDB = new DatabaseHelper(Application.getAppContext());
        return userDB.insertFavorite(item);
    }

    /**
     * The type argument is part of the lookup, so one id can be a favorite under one type and not
     * under another.
     */
    public boolean isFavorite(int id, int type) {
        DatabaseHelper userDB = new DatabaseHelper(Application.getAppContext());
        return userDB.isFavorite(id, type);
    }

    /**
     * Removes the favorite matching id and type and returns whatever deleteFavorite reports.
     */
    public int removeFavorite(int id, int type) {
        DatabaseHelper userDB = new DatabaseHelper(Application.getAppContext());
        return userDB.deleteFavorite(id, type);
    }

    /**
     * Runs synchronously on the caller's thread. onLoaded is called inside the try, so an
     * exception thrown by the caller's own onLoaded is also routed to onError.
     */
    public void getCachedItems(int type, final ListCallback callback) {
        try {
            DatabaseHelper userDb = new DatabaseHelper(Application.getAppContext());
            List<Favorite> favorites = userDb.getFavorites(type);
            callback.onLoaded(favorites);
        }
        catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * With refresh false, returns packages stored in the database sorted by viewOrder. With
     * refresh true, or when the table is empty, it fetches from the server through loadPackages.
     */
    public void getPackages(final PackageCallback callback, boolean refresh) {
        if (!refresh) {
            DatabaseHelper userDB = new DatabaseHelper(Application.getAppContext());
            List<Category> packages = userDB.getCategories();

            // An empty table counts as "not cached", so a first run always goes to the server.
            if (packages.size() != 0) {
                // Sorts ascending by viewOrder using comparisons rather than subtraction. For
                // example, viewOrder 3 against 1 returns 1, so 3 sorts after 1. Collections.sort
                // is stable, so packages with equal viewOrder keep the order the database
                // returned.
                Collections.sort(packages, new Comparator<Category>() {
                    @Override
                    public int compare(Category channel, Category v1) {
                        return channel.viewOrder > v1.viewOrder ? 1 : (channel.viewOrder < v1.viewOrder) ? -1 : 0;
                    }
                });

                callback.onLoaded(packages);
                return;
            }
        }

        loadPackages(callback);
    }

    /**
     * Passing categoryId == -1 returns every stored channel. Any other value filters by category id
     * through the database.
     */
    public void getChannelsByCategory(final int categoryId, final ChannelCallback callback) {
        final DatabaseHelper userDB = new DatabaseHelper(Application.getAppContext());
        // The full channel table is read first, only to tell whether anything has been stored yet.
        List<Channel> storedChannels = userDB.getAllChannels();

        // Nothing stored: fetch and save every channel, then answer from the database so the
        // category filter applies to the fresh rows.
        if (storedChannels.size() == 0) {
            loadChannels(new ChannelCallback() {
                @Override
                public void onError(Exception ex) {
                    Log.e("XYZ", "failed to get channels");
                    callback.onError(ex);
                }

                @Override
                public void onLoaded(List<Channel> channels) {
                    // new Handler() attaches to the Looper of the thread running this onLoaded,
                    // and the constructor throws if that thread has none. The query therefore runs
                    // on a later pass of that thread's loop.
                    Handler h = new Handler();
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // loadChannels has saved the rows before calling onLoaded, so these
                            // reads see the new data. With categoryId -1 every row comes back,
                            // otherwise only that category's rows.
                            callback.onLoaded(categoryId == -1 ? userDB.getAllChannels() : userDB.getChannels(categoryId));
                        }
                    });
                }
            });

        } else {
            // The -1 case reuses the list already read, so it is not sorted here, unlike
            // getChannels.
            if (categoryId == -1) {
                callback.onLoaded(storedChannels);
            } else {
                callback.onLoaded(userDB.getChannels(categoryId));
            }
        }
    }

    /**
     * Like getPackages for channels. Stored rows are sorted by viewOrder before delivery, and
     * refresh or an empty table triggers loadChannels.
     */
    public void getChannels(final ChannelCallback callback, boolean refresh) {
        if (!refresh) {
            DatabaseHelper userDB = new DatabaseHelper(Application.getAppContext());
            List<Channel> channels = userDB.getAllChannels();

            if (channels.size() != 0) {
                Collections.sort(channels, new Comparator<Channel>() {
                    @Override
                    public int compare(Channel channel, Channel v1) {
                        return channel.viewOrder > v1.viewOrder ? 1 : (channel.viewOrder < v1.viewOrder) ? -1 : 0;
                    }
                });

                callback.onLoaded(channels);
                return;
            }
        }

        loadChannels(callback);
    }

    /**
     * Expects getSeriesCategories and then getSeriesList for this category to have run. Otherwise
     * findSeriesCategoryIndex returns -100, and using that as a list position throws.
     */
    public void getSeriesDetails(int categoryId, int seriesId, final SeriesCallback callback) {
        SeriesCategory category = seriesCategories.get(findSeriesCategoryIndex(categoryId));
        // This returns -1 if seriesId is not in the category's list, and the get below then throws
        // IndexOutOfBoundsException.
        int index = findSeriesIndex(categoryId, seriesId);
        Log.e("SERIES CAT", category.title + " : " + category.series.size() + " : " + index);
        Series series = category.series.get(index);

        // An empty seasons list is the sign that details have not been fetched. loadSeriesDetails
        // fills seasons on the same object, so a second call for that series answers from memory.
        if (series.seasons.size() > 0) {
            callback.onLoaded(series);
        }
        else {
            loadSeriesDetails(categoryId, seriesId, callback);
        }
    }

    /**
     * Answers from memory once quranLoaded is set. Otherwise the loader appends the server
     * categories to whatever is already in quranCategories.
     */
    public void getQuranCategories(final CategoryCallback callback){
        if (quranLoaded) {
            callback.onLoaded(quranCategories);
        }
        else {
            loadQuranCategories(callback);
        }
    }

    public void getSeriesCategories(final SeriesCategoryCallback callback){
        if (seriesCategoriesLoaded) {
            callback.onLoaded(seriesCategories);
        }
        else {
            loadSeriesCategories(callback);
        }
    }

    /**
     * Inserts at index and shifts later entries right. index must lie between 0 and the current
     * size, or ArrayList.add throws IndexOutOfBoundsException.
     */
    public void addQuranCategory(Bouquet category, int index) {
        quranCategories.add(index, category);
    }

    public void addSeriesCategory(SeriesCategory category, int index) {
        seriesCategories.add(index, category);
    }

    /**
     * With refresh set, the movies list is replaced by the netflix categories, so the lookup below
     * runs against netflix category ids, and the positions cached for the old list are dropped.
     */
    public void getMovieDetails(int categoryId, int movieId, boolean refresh, final MovieCallback callback) {
        if (refresh) {
            moviesCategories.clear();
            moviesCategories.addAll(netflixCategories);
            moviesIndexCache.clear();
        }

        // Needs the category in moviesCategories and its programs list loaded by getAllMovies or a
        // refresh. Otherwise the -100 or -1 position makes get throw.
        Movie movie = moviesCategories.get(findMoviesCategoryIndex(categoryId)).programs.get(findMovieIndex(categoryId, movieId));

        // plot stays null until loadMovieDetails fills it, so a non-null plot means details are
        // already on this Movie object.
        if (movie.plot != null) {
            callback.onLoaded(movie);
        }
        else {
            loadMovieDetails(categoryId, movieId, callback);
        }
    }

    /**
     * Returns the category's cached programs if it has any, otherwise fetches them. An unknown
     * category id also goes to the server.
     */
    public void getQuranMovies(int quranCategoryId, final MovieListCallback callback){
        List<Movie> programs = null;

        int categoryIndex = findQuranCategoryIndex(quranCategoryId);
        // -100 is the category finders' "not found" value, and it leaves programs null.
        if (categoryIndex != -100) {
            programs = quranCategories.get(categoryIndex).programs;
        }

        // An empty list is treated like an unloaded one. A category that really has no items is
        // therefore requested again on every call.
        if (programs == null || programs.size() <= 0) {
            loadQuranMovies(quranCategoryId, callback);
        }
        else {
            callback.onLoaded(programs);
        }
    }

    /**
     * Same pattern as getQuranMovies, over seriesCategories and their series lists.
     */
    public void getSeriesList(int seriesCategoryId, final SeriesListCallback callback){
        List<Series> series = null;

        int categoryIndex = findSeriesCategoryIndex(seriesCategoryId);
        if (categoryIndex != -100) {
            series = seriesCategories.get(categoryIndex).series;
        }

        if (series == null || series.size() <= 0) {
            loadSeriesList(seriesCategoryId, callback);
        }
        else {
            callback.onLoaded(series);
        }
    }

    /**
     * Same insertion rules as addQuranCategory, for musicCategories.
     */
    public void addMusicCategory(Bouquet category, int index) {
        musicCategories.add(index, category);
    }

    /**
     * Serves musicCategories from memory once musicLoaded is set, otherwise loads it.
     */
    public void getMusicCategories(final CategoryCallback callback){
        if (musicLoaded) {
            callback.onLoaded(musicCategories);
        }
        else {
            loadMusicCategories(callback);
        }
    }

    /**
     * Looks up the music category's cached programs, falling back to loadMusicMovies when the
     * category is unknown or its list is empty.
     */
    public void getMusicMovies(int categoryId, final MovieListCallback callback){
        List<Movie> programs = null;

        int categoryIndex = findMusicCategoryIndex(categoryId);
        if (categoryIndex != -100) {
            programs = musicCategories.get(categoryIndex).programs;
        }

        if (programs == null || programs.size() <= 0) {
            loadMusicMovies(categoryId, callback);
        }
        else {
            callback.onLoaded(programs);
        }
    }

    /**
     * Same lookup as getMusicMovies over kidsCategories, loading through loadKidsMovies.
     */
    public void getKidsMovies(int categoryId, final MovieListCallback callback){
        List<Movie> programs = null;

        int categoryIndex = findKidsCategoryIndex(categoryId);
        if (categoryIndex != -100) {
            programs = kidsCategories.get(categoryIndex).programs;
        }

        if (programs == null || programs.size() <= 0) {
            loadKidsMovies(categoryId, callback);
        }
        else {
            callback.onLoaded(programs);
        }
    }

    /**
     * Serves kidsCategories from memory once kidsLoaded is set.
     */
    public void getKidsCategories(final CategoryCallback callback){
        if (kidsLoaded) {
            callback.onLoaded(kidsCategories);
        }
        else {
            loadKidsCategories(callback);
        }
    }

    /**
     * getMovieCategories uses this to put its two fixed entries at positions 0 and 1.
     */
    public void addMovieCategory(Bouquet category, int index) {
        moviesCategories.add(index, category);
    }

    /**
     * Same lookup over netflixCategories. Entries filled here are what getMovieDetails copies into
     * the movie list when refresh is set.
     */
    public void getNetflixMovies(int categoryId, final MovieListCallback callback){
        List<Movie> programs = null;

        int categoryIndex = findNetflixCategoryIndex(categoryId);
        if (categoryIndex != -100) {
            programs = netflixCategories.get(categoryIndex).programs;
        }

        if (programs == null || programs.size() <= 0) {
            loadNetflixMovies(categoryId, callback);
        }
        else {
            callback.onLoaded(programs);
        }
    }

    /**
     * Serves netflixCategories from memory once netflixLoaded is set.
     */
    public void getNetflixCategories(final CategoryCallback callback){
        if (netflixLoaded) {
            callback.onLoaded(netflixCategories);
        }
        else {
            loadNetflixCategories(callback);
        }
    }

    /**
     * Works against moviesCategories. Category -1 matches the fixed "all movies" entry, so its
     * list holds the full catalogue.
     */
    public void getAllMovies(int categoryId, final MovieListCallback callback){
        List<Movie> programs = null;

        int categoryIndex = findMoviesCategoryIndex(categoryId);
        if (categoryIndex != -100) {
            programs = moviesCategories.get(categoryIndex).programs;
        }

        if (programs == null || programs.size() <= 0) {
            loadAllMovies(categoryId, callback);
        }
        else {
            callback.onLoaded(programs);
        }
    }

    /**
     * Each call starts from an empty list and empty position cache. The two fixed entries take
     * positions 0 and 1, and the server categories are appended after them.
     */
    public void getMovieCategories(final CategoryCallback callback) {
        moviesCategories.clear();
        moviesIndexCache.clear();
        // The fixed entries have ids -5 and -1. Their titles come from string resources, and the
        // null argument leaves them without a program list until one is loaded.
        getInstance().addMovieCategory(new Bouquet(-5, Application.getAppContext().getResources().getString(R.string.txt_favorites), "", 0, 0, null), 0);
        getInstance().addMovieCategory(new Bouquet(-1, Application.getAppContext().getResources().getString(R.string.txt_all_movies), "", 0, 0, null), 1);

        moviesLoaded = false;

        // moviesLoaded was cleared just above, so this call continues into loadMovieCategories.
        if (moviesLoaded){
            callback.onLoaded(moviesCategories);
        }
        else {
            loadMovieCategories(callback);
        }
    }

    /**
     * Requests the top-level movie categories with mode movies_cat and parent 0.
     */
    private void loadMovieCategories(final CategoryCallback callback) {
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "movies_cat");
            req.put("parent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray categoriesJsonResponse) {
                try {
                    // A category missing any of its four fields is logged and skipped, while the
                    // rest of the array is still read.
                    for (int i = 0; i < categoriesJsonResponse.length(); i++) {
                        try {
                            JSONObject category = categoriesJsonResponse.getJSONObject(i);

                            int id = category.getInt("id");
                            String title = category.getString("category_name");
                            String icon = category.getString("category_icon");

                            // The server's parent_id is kept in the Bouquet's status field.
                            int parentId = category.getInt("parent_id");

                            Bouquet b = new Bouquet();
                            b.id = id;
                            b.title = title;
                            b.image = icon;
                            b.status = parentId;

                            // Appended after the two fixed entries. For example, the server's
                            // first category ends up at position 2 and its fifth at position 6.
                            moviesCategories.add(b);

                        } catch (Exception e) {
                            Log.e("CONTENT_MANAGER", ""+e.getMessage());
                        }
                    }

                    moviesLoaded = true;

                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", ""+ex.getMessage());
                    callback.onError(ex);
                }
                // Runs after the try in every case, so the caller always receives
                // moviesCategories, partial or not.
                callback.onLoaded(moviesCategories);
            }

            @Override
            public void onError(ApiError err) {
                callback.onError(err);
            }
        });
    }

    /**
     * Fetches the program list for one movie category. Category -1 is sent as "all", any other id
     * as its decimal text, so 12 becomes "12".
     */
    private void loadAllMovies(int categoryId, final MovieListCallback callback) {
        String catid;
        if (categoryId == -1) {
            catid = "all";
        }
        else {
            catid = ""+categoryId;
        }
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "movies_list");
            req.put("catid", catid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray jsonResponse) {
                List<Movie> movies = new ArrayList<>();
                for (int i = 0; i < jsonResponse.length(); i++) {
                    try {
                        JSONObject movie = jsonResponse.getJSONObject(i);

                        Movie obj = new Movie();
                        // A missing id throws JSONException here, and the catch below drops the
                        // whole entry.
                        obj.id = movie.getInt("id");

                        // movie 4673 is left out of this listing
                        if (obj.id != 4673) {
                            try {
                                // category_id is optional. When absent, the entry is logged and
                                // kept with whatever categoryId a new Movie has.
                                obj.categoryId = movie.getInt("category_id");
                            }
                            catch (Exception err) {
                                Log.e("MOVIE-ERROR", movie.toString());
                            }

                            // Title, icon and stream URL are required. If any is missing, the
                            // outer catch drops this movie and parsing moves to the next.
                            obj.title = movie.getString("stream_display_name");

                            obj.image = movie.getString("stream_icon");

                            obj.streamUrl = movie.getString("stream_url");

                            movies.add(obj);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The first lookup caches the position, so the second is served from
                // moviesIndexCache. If the category is not in the list, the movies are still
                // delivered but not stored.
                if (findMoviesCategoryIndex(categoryId) != -100) {
                    moviesCategories.get(findMoviesCategoryIndex(categoryId)).programs = movies;
                }
                callback.onLoaded(movies);
            }

            @Override
            public void onError(ApiError err) {
                Log.i("Movies Err: ", ""+err.getDetail());
                callback.onError(err);
            }
        });
    }

    /**
     * Fetches full details for one movie with mode movies_info and writes them onto the Movie
     * object already held in its category list.
     */
    private void loadMovieDetails(int categoryId, int id, final MovieCallback callback) {
        JSONObject req = new JSONObject();

        try {
            req.put("mode", "movies_info");
            req.put("movie_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray jsonResponse) {
                // The lookup happens when the reply arrives, so the movie must still be in that
                // category's list at that moment.
                Bouquet category = moviesCategories.get(findMoviesCategoryIndex(categoryId));

                Movie movie = category.programs.get(findMovieIndex(categoryId, id));

                try {
                    // Only the first element of the reply array is read, and an empty array throws
                    // JSONException here.
                    JSONObject info = jsonResponse.getJSONObject(0);

                    // Every field is required. If one is missing, the fields assigned before it
                    // stay changed and plot may stay null, so getMovieDetails will fetch again
                    // next time.
                    movie.id = info.getInt("id");
                    movie.title = info.getString("title");
                    movie.plot = info.getString("plot");
                    movie.cast = info.getString("cast");
                    movie.duration = info.getString("duration");
                    movie.rating = info.getDouble("rating");
                    movie.genre = info.getString("genre");
                    movie.trailer = info.getString("trailer");

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(e);
                    return;
                }

                // Hands back the same object that lives in moviesCategories, so later lookups see
                // the new details without another request.
                callback.onLoaded(movie);
            }

            @Override
            public void onError(ApiError err) {
                Log.i("Movie Details Err: ", ""+err.getDetail());
                callback.onError(err);
            }
        });
    }

    /**
     * Fetches seasons and episodes for one series with mode series_details. The reply is a JSON
     * object rather than an array, hence postJsonObject and ApiCallback2.
     */
    private void loadSeriesDetails(int categoryId, int id, final SeriesCallback callback) {
        JSONObject req = new JSONObject();

        try {
            req.put("mode", "series_details");
            req.put("series_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonObject(req, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                // The series is located when the reply arrives, so getSeriesList must already have
                // stored this category's series.
                SeriesCategory category = seriesCategories.get(findSeriesCategoryIndex(categoryId));

                Series series = category.series.get(findSeriesIndex(categoryId, id));

                try {
                    // The reply holds an "info" object with the series fields and a "seasons"
                    // array.
                    JSONObject info = jsonResponse.getJSONObject("info");

                    series.id = info.getInt("id");
                    series.title = info.getString("title");
                    series.icon = info.getString("icon");
                    series.plot = info.getString("plot");
                    series.cast = info.getString("cast");
                    series.releaseDate = info.getString("releaseDate");
                    series.rating = info.getDouble("rating");

                    List<Group> seasonList = new ArrayList<>();

                    JSONArray seasons = jsonResponse.getJSONArray("seasons");

                    for (int i = 0; i < seasons.length(); i++) {
                        JSONObject season = seasons.getJSONObject(i);

                        Group s = new Group();
                        // season_num supplies both the numeric id and the title. getString returns
                        // the number's text form, so season 2 gets id 2 and title "2".
                        s.id = season.getInt("season_num");
                        s.title = season.getString("season_num");

                        List<Item> episodes = new ArrayList<>();

                        JSONArray ep = season.getJSONArray("episodes");

                        for (int j = 0; j < ep.length(); j++) {
                            JSONObject episode = ep.getJSONObject(j);

                            Item obj = new Item();
                            // An episode missing its number, name or URL fails the whole parse,
                            // not just that episode.
                            obj.itemId = episode.getInt("episode_num");
                            obj.name = episode.getString("episode_name");
                            obj.streamUrl = episode.getString("stream_url");

                            episodes.add(obj);
                        }

                        s.items = episodes;
                        seasonList.add(s);
                    }

                    // Seasons are assigned only after every season and episode has parsed, so a
                    // failure leaves the previous seasons list in place.
                    series.seasons = seasonList;

                } catch (JSONException e) {
                    // The info fields set before the failure stay on the cached Series. For
                    // example, if "seasons" is missing, title, plot and the other info fields are
                    // updated but seasons is left as it was.
                    e.printStackTrace();
                    callback.onError(e);
                    return;
                }

                // The series is reported only when parsing succeeded.
                callback.onLoaded(series);

            }

            @Override
            public void onError(ApiError err) {
                Log.i("Series Details Err: ", ""+err.getDetail());
                callback.onError(err);
            }
        });
    }

    /**
     * Requests the netflix section's top-level categories (mode netflix, parent 0) and appends
     * them to netflixCategories.
     */
    private void loadNetflixCategories(final CategoryCallback callback){
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "netflix");
            req.put("parent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray categoriesJsonResponse) {
                Log.e("RES", categoriesJsonResponse.toString());
                try {
                    for (int i = 0; i < categoriesJsonResponse.length(); i++) {
                        try {
                            JSONObject category = categoriesJsonResponse.getJSONObject(i);

                            int id = category.getInt("id");
                            String title = category.getString("category_name");
                            String icon = category.getString("category_icon");

                            int parentId = category.getInt("parent_id");

                            Bouquet b = new Bouquet();
                            b.id = id;
                            b.title = title;
                            b.image = icon;
                            b.status = parentId;

                            // Entries failing any field are skipped, as in loadMovieCategories.
                            netflixCategories.add(b);

                        } catch (Exception e) {
                            Log.e("CONTENT_MANAGER", ""+e.getMessage());
                        }
                    }

                    netflixLoaded = true;
                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", ""+ex.getMessage());
                    callback.onError(ex);
                }

                callback.onLoaded(netflixCategories);
            }

            @Override
            public void onError(ApiError err) {
                callback.onError(err);
            }
        });
    }

    /**
     * Same request and parsing as loadAllMovies, with the extra "for" value netflix. No id is
     * excluded here.
     */
    private void loadNetflixMovies(int categoryId, final MovieListCallback callback) {
        String catid;
        if (categoryId == -1) {
            catid = "all";
        }
        else {
            catid = ""+categoryId;
        }
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "movies_list");
            req.put("for", "netflix");
            req.put("catid", catid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray jsonResponse) {
                List<Movie> movies = new ArrayList<>();
                for (int i = 0; i < jsonResponse.length(); i++) {
                    try {
                        JSONObject movie = jsonResponse.getJSONObject(i);

                        Movie obj = new Movie();
                        obj.id = movie.getInt("id");

                        try {
                            obj.categoryId = movie.getInt("category_id");
                        }
                        catch (Exception err) {
                            Log.e("MOVIE-ERROR", movie.toString());
                        }

                        obj.title = movie.getString("stream_display_name");

                        obj.image = movie.getString("stream_icon");

                        obj.streamUrl = movie.getString("stream_url");

                        movies.add(obj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The result is stored on the netflix category if it is known, and is delivered
                // either way.
                if (findNetflixCategoryIndex(categoryId) != -100) {
                    netflixCategories.get(findNetflixCategoryIndex(categoryId)).programs = movies;
                }
                callback.onLoaded(movies);
            }

            @Override
            public void onError(ApiError err) {
                Log.i("Movies Err: ", ""+err.getDetail());
                callback.onError(err);
            }
        });
    }

    /**
     * Same flow as loadNetflixCategories with mode kids, filling kidsCategories.
     */
    private void loadKidsCategories(final CategoryCallback callback){
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "kids");
            req.put("parent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray categoriesJsonResponse) {
                Log.e("RES", categoriesJsonResponse.toString());
                try {
                    for (int i = 0; i < categoriesJsonResponse.length(); i++) {
                        try {
                            JSONObject category = categoriesJsonResponse.getJSONObject(i);

                            int id = category.getInt("id");
                            String title = category.getString("category_name");
                            String icon = category.getString("category_icon");

                            int parentId = category.getInt("parent_id");

                            Bouquet b = new Bouquet();
                            b.id = id;
                            b.title = title;
                            b.image = icon;
                            b.status = parentId;

                            kidsCategories.add(b);

                        } catch (Exception e) {
                            Log.e("CONTENT_MANAGER", ""+e.getMessage());
                        }
                    }

                    kidsLoaded = true;
                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", ""+ex.getMessage());
                    callback.onError(ex);
                }

                callback.onLoaded(kidsCategories);
            }

            @Override
            public void onError(ApiError err) {
                callback.onError(err);
            }
        });
    }

    /**
     * Program list for a kids category. It uses the movies_list mode, tagged "for" kids.
     */
    private void loadKidsMovies(int categoryId, final MovieListCallback callback) {
        String catid;
        if (categoryId == -1) {
            catid = "all";
        }
        else {
            catid = ""+categoryId;
        }
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "movies_list");
            req.put("for", "kids");
            req.put("catid", catid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray jsonResponse) {
                List<Movie> movies = new ArrayList<>();
                for (int i = 0; i < jsonResponse.length(); i++) {
                    try {
                        JSONObject movie = jsonResponse.getJSONObject(i);

                        Movie obj = new Movie();
                        obj.id = movie.getInt("id");

                        try {
                            obj.categoryId = movie.getInt("category_id");
                        }
                        catch (Exception err) {
                            Log.e("MOVIE-ERROR", movie.toString());
                        }

                        obj.title = movie.getString("stream_display_name");

                        obj.image = movie.getString("stream_icon");

                        obj.streamUrl = movie.getString("stream_url");

                        movies.add(obj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Stores the parsed list on the kids category when it is present in
                // kidsCategories.
                if (findKidsCategoryIndex(categoryId) != -100) {
                    kidsCategories.get(findKidsCategoryIndex(categoryId)).programs = movies;
                }
                callback.onLoaded(movies);
            }

            @Override
            public void onError(ApiError err) {
                Log.i("Movies Err: ", ""+err.getDetail());
                callback.onError(err);
            }
        });
    }

    /**
     * Same flow as the other category loaders with mode music, filling musicCategories.
     */
    private void loadMusicCategories(final CategoryCallback callback){
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "music");
            req.put("parent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray categoriesJsonResponse) {
                Log.e("RES", categoriesJsonResponse.toString());
                try {
                    for (int i = 0; i < categoriesJsonResponse.length(); i++) {
                        try {
                            JSONObject category = categoriesJsonResponse.getJSONObject(i);

                            int id = category.getInt("id");
                            String title = category.getString("category_name");
                            String icon = category.getString("category_icon");

                            int parentId = category.getInt("parent_id");

                            Bouquet b = new Bouquet();
                            b.id = id;
                            b.title = title;
                            b.image = icon;
                            b.status = parentId;

                            musicCategories.add(b);

                        } catch (Exception e) {
                            Log.e("CONTENT_MANAGER", ""+e.getMessage());
                        }
                    }

                    musicLoaded = true;
                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", ""+ex.getMessage());
                    callback.onError(ex);
                }

                callback.onLoaded(musicCategories);
            }

            @Override
            public void onError(ApiError err) {
                callback.onError(err);
            }
        });
    }

    /**
     * Program list for a music category. It uses the movies_list mode, tagged "for" music.
     */
    private void loadMusicMovies(int categoryId, final MovieListCallback callback) {
        String catid;
        if (categoryId == -1) {
            catid = "all";
        }
        else {
            catid = ""+categoryId;
        }
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "movies_list");
            req.put("for", "music");
            req.put("catid", catid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray jsonResponse) {
                List<Movie> movies = new ArrayList<>();
                for (int i = 0; i < jsonResponse.length(); i++) {
                    try {
                        JSONObject movie = jsonResponse.getJSONObject(i);

                        Movie obj = new Movie();
                        obj.id = movie.getInt("id");

                        try {
                            obj.categoryId = movie.getInt("category_id");
                        }
                        catch (Exception err) {
                            Log.e("MOVIE-ERROR", movie.toString());
                        }

                        obj.title = movie.getString("stream_display_name");

                        obj.image = movie.getString("stream_icon");

                        obj.streamUrl = movie.getString("stream_url");

                        movies.add(obj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Stores the parsed list on the music category when it is present in
                // musicCategories.
                if (findMusicCategoryIndex(categoryId) != -100) {
                    musicCategories.get(findMusicCategoryIndex(categoryId)).programs = movies;
                }
                callback.onLoaded(movies);
            }

            @Override
            public void onError(ApiError err) {
                Log.i("Movies Err: ", ""+err.getDetail());
                callback.onError(err);
            }
        });
    }

    /**
     * Same flow as the other category loaders with mode quran, filling quranCategories.
     */
    private void loadQuranCategories(final CategoryCallback callback){
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "quran");
            req.put("parent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray categoriesJsonResponse) {
                try {
                    for (int i = 0; i < categoriesJsonResponse.length(); i++) {
                        try {
                            JSONObject category = categoriesJsonResponse.getJSONObject(i);

                            int id = category.getInt("id");
                            String title = category.getString("category_name");
                            String icon = category.getString("category_icon");

                            int parentId = category.getInt("parent_id");

                            Bouquet b = new Bouquet();
                            b.id = id;
                            b.title = title;
                            b.image = icon;
                            b.status = parentId;

                            quranCategories.add(b);

                        } catch (Exception e) {
                            Log.e("CONTENT_MANAGER", ""+e.getMessage());
                        }
                    }

                    quranLoaded = true;

                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", ""+ex.getMessage());
                    callback.onError(ex);
                }

                callback.onLoaded(quranCategories);
            }

            @Override
            public void onError(ApiError err) {
                callback.onError(err);
            }
        });
    }

    /**
     * Program list for a quran category. It uses the movies_list mode, tagged "for" quran.
     */
    private void loadQuranMovies(int quranCategoryId, final MovieListCallback callback) {
        Log.e("Category ", ""+quranCategoryId);
        String catid;
        if (quranCategoryId == -1) {
            catid = "all";
        }
        else {
            catid = ""+quranCategoryId;
        }
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "movies_list");
            req.put("for", "quran");
            req.put("catid", catid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray jsonResponse) {
                Log.e("RES: ", jsonResponse.toString());
                List<Movie> movies = new ArrayList<>();
                for (int i = 0; i < jsonResponse.length(); i++) {
                    try {
                        JSONObject movie = jsonResponse.getJSONObject(i);

                        Movie obj = new Movie();
                        obj.id = movie.getInt("id");

                        try {
                            obj.categoryId = movie.getInt("category_id");
                        }
                        catch (Exception err) {
                            Log.e("MOVIE-ERROR", movie.toString());
                        }

                        obj.title = movie.getString("stream_display_name");

                        obj.image = movie.getString("stream_icon");

                        obj.streamUrl = movie.getString("stream_url");

                        movies.add(obj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Stores the parsed list on the quran category when it is present in
                // quranCategories.
                if (findQuranCategoryIndex(quranCategoryId) != -100) {
                    quranCategories.get(findQuranCategoryIndex(quranCategoryId)).programs = movies;
                }
                callback.onLoaded(movies);
            }

            @Override
            public void onError(ApiError err) {
                Log.i("Movies Err: ", ""+err.getDetail());
                callback.onError(err);
            }
        });
    }

    /**
     * Requests series categories with mode series_cat. Unlike the other category requests, it
     * sends no parent value.
     */
    private void loadSeriesCategories(final SeriesCategoryCallback callback){
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "series_cat");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray categoriesJsonResponse) {
                try {
                    for (int i = 0; i < categoriesJsonResponse.length(); i++) {
                        try {
                            JSONObject category = categoriesJsonResponse.getJSONObject(i);

                            int id = category.getInt("id");
                            String title = category.getString("category_name");
                            String icon = category.getString("category_icon");

                            int parentId = category.getInt("parent_id");

                            // Built as a SeriesCategory, so it has a series list that
                            // loadSeriesList can fill, not a programs list.
                            SeriesCategory b = new SeriesCategory();
                            b.id = id;
                            b.title = title;
                            b.image = icon;
                            b.status = parentId;

                            seriesCategories.add(b);

                        } catch (Exception e) {
                            Log.e("CONTENT_MANAGER", ""+e.getMessage());
                        }
                    }

                    seriesCategoriesLoaded = true;

                } catch (Exception ex) {
                    Log.e("CONTENT_MANAGER", ""+ex.getMessage());
                    callback.onError(ex);
                }

                callback.onLoaded(seriesCategories);
            }

            @Override
            public void onError(ApiError err) {
                Log.i("Series Categories Err: ", ""+err.getDetail());
                callback.onError(err);
            }
        });
    }

    /**
     * Fetches the series of one category with mode series_list. As elsewhere, -1 is sent as "all".
     */
    private void loadSeriesList(int categoryId, final SeriesListCallback callback) {
        String catid;
        if (categoryId == -1) {
            catid = "all";
        }
        else {
            catid = ""+categoryId;
        }
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "series_list");
            req.put("catid", catid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray jsonResponse) {
                List<Series> series = new ArrayList<>();
                for (int i = 0; i < jsonResponse.length(); i++) {
                    try {
                        JSONObject ser = jsonResponse.getJSONObject(i);

                        Series obj = new Series();
                        obj.id = ser.getInt("id");
                        obj.title = ser.getString("title");
                        obj.icon = ser.getString("icon");
                        // categoryId is taken from the argument, not from the reply. With -1,
                        // every series in the "all" list is tagged -1.
                        obj.categoryId = categoryId;

                        series.add(obj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Stored on the matching series category if it exists. This is what
                // getSeriesDetails and findSeriesIndex later search.
                if (findSeriesCategoryIndex(categoryId) != -100) {
                    seriesCategories.get(findSeriesCategoryIndex(categoryId)).series = series;
                }
                callback.onLoaded(series);
            }

            @Override
            public void onError(ApiError err) {
                Log.i("Series Categories Err: ", ""+err.getDetail());
                callback.onError(err);
            }
        });
    }

    /**
     * Downloads every channel with mode channels, replaces the stored channel table with the
     * result, and reports the list sorted by viewOrder.
     */
    private void loadChannels(final ChannelCallback callback) {
        final DatabaseHelper userDB = new DatabaseHelper(Application.getAppContext());

        JSONObject req = new JSONObject();
        try {
            req.put("mode", "channels");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {
            @Override
            public void onLoaded(JSONArray channelJsonResponse) {
                Log.e("DATA", channelJsonResponse.toString());
                try {
                    final List<Channel> channelList = new ArrayList<>();
                    for (int i = 0; i < channelJsonResponse.length(); i++) {
                        try {
                            JSONObject channel = channelJsonResponse.getJSONObject(i);

                            int id = channel.getInt("id");
                            String title = channel.getString("stream_display_name");
                            String image = channel.getString("stream_icon");

                            // category_id, stream_url and view_order are required. A channel
                            // missing any of them is logged and left out.
                            int c_id = channel.getInt("category_id");
                            String chUrl = channel.getString("stream_url");

                            Channel obj = new Channel();
                            obj.id = id;
                            obj.title = title;
                            obj.image = image;
                            obj.categoryId = c_id;
                            obj.streamUrl = chUrl;
                            obj.viewOrder = channel.getInt("view_order");

                            channelList.add(obj);

                        } catch (Exception e) {
                            Log.e("CONTENT_MANAGER", ""+e.getMessage());
                            Log.e("XYZ", "channel json to object error");
                        }
                    }

                    Log.e("XYZ", "channels size: "+channelList.size());

                    // The old rows are removed before the new ones are saved, so the table holds
                    // exactly the latest download.
                    userDB.deleteAllChannels();

                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("STEP", "8");
                            // Rows are saved in the order the server sent them. The sort below
                            // changes only the list handed to the callback.
                            userDB.saveChannels(channelList);

                            Collections.sort(channelList, new Comparator<Channel>() {
                                @Override
                                public int compare(Channel channel, Channel v1) {
                                    return channel.viewOrder > v1.viewOrder ? 1 : (channel.viewOrder < v1.viewOrder) ? -1 : 0;
                                }
                            });

                            callback.onLoaded(channelList);
                        }
                    });

                    // Calling run() executes the Runnable on the current thread, so saving,
                    // sorting and onLoaded have all finished by the time this line returns.
                    t.run();
                }
                catch (Exception e) {
                    Log.e("CONTENT_MANAGER", ""+e.getMessage());
                    callback.onError(e);
                    Log.e("XYZ", "get channels failed");
                }
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Downloads packages with mode packages, replaces the stored category table, and reports them
     * sorted by viewOrder.
     */
    private void loadPackages(final PackageCallback callback) {
        JSONObject req = new JSONObject();
        try {
            req.put("mode", "packages");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().postJsonArray(req, new ApiClient.ApiCallback() {

            // This list belongs to the callback object, so each loadPackages call starts with its
            // own empty list.
            public List<Category> categories = new ArrayList<>();

            @Override
            public void onError(ApiError e) {
                callback.onError(e);
            }

            @Override
            public void onLoaded(JSONArray channelJsonResponse) {
                try {
                    DatabaseHelper userDb = new DatabaseHelper(Application.getAppContext());
                    // Existing rows are cleared before the loop, so only packages from this reply
                    // remain afterwards.
                    userDb.deleteAllCategories();

                    for (int i = 0; i < channelJsonResponse.length(); i++) {
                        try {
                            JSONObject packg = channelJsonResponse.getJSONObject(i);

                            Category category = new Category();
                            category.id = packg.getInt("id");
                            category.title = packg.getString("category_name");
                            category.image = packg.getString("category_icon");

                            category.parent = packg.getInt("parent");
                            category.viewOrder = packg.getInt("view_order");

                            // A package is added and inserted only after all five fields parse, so
                            // no partly filled row is stored.
                            categories.add(category);
                            userDb.insertCategory(category);

                        } catch (Exception e) {
                            Log.e("CONTENT_MANAGER", ""+e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    Log.e("CONTENT_MANAGER", ""+e.getMessage());
                    callback.onError(e);
                }

                // The sort and onLoaded also run when the outer catch has already called onError,
                // delivering whatever was parsed before the failure.
                Collections.sort(categories, new Comparator<Category>() {
                    @Override
                    public int compare(Category category, Category v1) {
                        return category.viewOrder > v1.viewOrder ? 1 : (category.viewOrder < v1.viewOrder) ? -1 : 0;
                    }
                });

                callback.onLoaded(categories);
            }
        });
    }

    /**
     * Returns the position of a quran category id, or -100 if absent. A found position is cached.
     * A miss is stored as -100, which reads back the same as "no entry", so unknown ids are
     * rescanned on every call.
     */
    private int findQuranCategoryIndex(int id) {
        int cachedIndex = quranIndexCache.get(id, -100);
        if (cachedIndex != -100) {
            return cachedIndex;
        }

        int index = -100;
        for (int i = 0; i < quranCategories.size(); i++) {
            Bouquet b = quranCategories.get(i);

            // The first match wins. If the same id appears twice, the earlier position is
            // returned.
            if (b.id == id) {
                index = i;
                break;
            }
        }

        quranIndexCache.put(id, index);
        return index;
    }

    /**
     * Same search-and-cache routine as findQuranCategoryIndex, over musicCategories.
     */
    private int findMusicCategoryIndex(int id) {
        int cachedIndex = musicIndexCache.get(id, -100);
        if (cachedIndex != -100) {
            return cachedIndex;
        }

        int index = -100;
        for (int i = 0; i < musicCategories.size(); i++) {
            Bouquet b = musicCategories.get(i);

            if (b.id == id) {
                index = i;
                break;
            }
        }

        musicIndexCache.put(id, index);
        return index;
    }

    /**
     * Same search-and-cache routine, over kidsCategories.
     */
    private int findKidsCategoryIndex(int id) {
        int cachedIndex = kidsIndexCache.get(id, -100);
        if (cachedIndex != -100) {
            return cachedIndex;
        }

        int index = -100;
        for (int i = 0; i < kidsCategories.size(); i++) {
            Bouquet b = kidsCategories.get(i);

            if (b.id == id) {
                index = i;
                break;
            }
        }

        kidsIndexCache.put(id, index);
        return index;
    }

    /**
     * Same search-and-cache routine, over netflixCategories.
     */
    private int findNetflixCategoryIndex(int id) {
        int cachedIndex = netflixIndexCache.get(id, -100);
        if (cachedIndex != -100) {
            return cachedIndex;
        }

        int index = -100;
        for (int i = 0; i < netflixCategories.size(); i++) {
            Bouquet b = netflixCategories.get(i);

            if (b.id == id) {
                index = i;
                break;
            }
        }

        netflixIndexCache.put(id, index);
        return index;
    }

    /**
     * Same search-and-cache routine, over moviesCategories. This is the only category cache that
     * gets cleared, by getMovieCategories and by getMovieDetails with refresh.
     */
    private int findMoviesCategoryIndex(int id) {
        int cachedIndex = moviesIndexCache.get(id, -100);
        if (cachedIndex != -100) {
            return cachedIndex;
        }

        int index = -100;
        for (int i = 0; i < moviesCategories.size(); i++) {
            Bouquet b = moviesCategories.get(i);

            if (b.id == id) {
                index = i;
                break;
            }
        }

        moviesIndexCache.put(id, index);
        return index;
    }

    /**
     * Returns -1 when the movie is not in the category. A cached position found in another
     * category is returned only if it holds the same movie here too. The category itself must
     * exist, because -100 used as an index throws.
     */
    private int findMovieIndex(int categoryId, int id) {
        int categoryIndex = findMoviesCategoryIndex(categoryId);
        // -1 is the default for a missing entry, matching the "not found" value this method
        // returns.
        int cachedIndex = movieIndexCache.get(id, -1);
        // The bounds check runs before get, and the id check confirms the slot. For example, movie
        // 50 cached at 3 from one category is reused in another only if that list also has movie
        // 50 at position 3.
        if (cachedIndex != -1 && cachedIndex < moviesCategories.get(categoryIndex).programs.size()
                && moviesCategories.get(categoryIndex).programs.get(cachedIndex).id == id) {
            return cachedIndex;
        }

        int index = -1;
        for (int i = 0; i < moviesCategories.get(categoryIndex).programs.size(); i++) {
            Movie b = moviesCategories.get(categoryIndex).programs.get(i);

            if (b.id == id) {
                index = i;
                break;
            }
        }

        // Stores the new position, or -1, under the movie id, replacing whatever position another
        // category left there.
        movieIndexCache.put(id, index);
        return index;
    }

    /**
     * Same search-and-cache routine as the movie category finders, over seriesCategories.
     */
    private int findSeriesCategoryIndex(int id) {
        int cachedIndex = seriesCategoryIndexCache.get(id, -100);
        if (cachedIndex != -100) {
            return cachedIndex;
        }

        int index = -100;
        for (int i = 0; i < seriesCategories.size(); i++) {
            SeriesCategory category = seriesCategories.get(i);

            if (category.id == id) {
                index = i;
                break;
            }
        }

        seriesCategoryIndexCache.put(id, index);
        return index;
    }

    /**
     * Works like findMovieIndex for series. The category must be loaded, and a cached hit counts
     * only if it holds the same series in catId.
     */
    private int findSeriesIndex(int catId, int id) {
        int cat = findSeriesCategoryIndex(catId);

        // Positions are verified the same way as in findMovieIndex before being trusted.
        int cachedIndex = seriesIndexCache.get(id, -1);
        if (cachedIndex != -1 && cachedIndex < seriesCategories.get(cat).series.size()
                && seriesCategories.get(cat).series.get(cachedIndex).id == id) {
            return cachedIndex;
        }

        int index = -1;
        for (int i = 0; i < seriesCategories.get(cat).series.size(); i++) {
            Series b = seriesCategories.get(cat).series.get(i);

            if (b.id == id) {
                index = i;
                break;
            }
        }

        // Saves the found position, or -1, for the next lookup of this series id.
        seriesIndexCache.put(id, index);
        return index;
    }
}
