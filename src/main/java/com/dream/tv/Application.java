/*
 * Starts Crashlytics, publishes the process-wide Application used by getAppContext, and seeds
 * ContentManager with fixed favourites and "all" entries for four content lists.
 */
package com.dream.tv;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.dream.tv.content.ContentManager;
import com.dream.tv.data.model.Bouquet;
import com.dream.tv.data.model.SeriesCategory;

import io.fabric.sdk.android.Fabric;

public class Application extends android.app.Application {
    private static Application instance;

    /**
     * Works only after onCreate has assigned instance; an earlier call dereferences null and
     * throws.
     */
    public static Context getAppContext() {
        return Application.instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        Application.instance = this;
        // For the Quran, music, movie and series lists alike, the favourites entry uses id -5 with
        // second argument 0 and the "all" entry uses id -1 with 1; the series list takes
        // SeriesCategory instead of Bouquet.
        ContentManager.getInstance().addQuranCategory(new Bouquet(-5, getResources().getString(R.string.txt_favorites), "", 0, 0, null), 0);
        ContentManager.getInstance().addQuranCategory(new Bouquet(-1, getResources().getString(R.string.txt_all), "", 0, 0, null), 1);
        ContentManager.getInstance().addMusicCategory(new Bouquet(-5, getResources().getString(R.string.txt_favorites), "", 0, 0, null), 0);
        ContentManager.getInstance().addMusicCategory(new Bouquet(-1, getResources().getString(R.string.txt_all_music), "", 0, 0, null), 1);
        ContentManager.getInstance().addMovieCategory(new Bouquet(-5, getResources().getString(R.string.txt_favorites), "", 0, 0, null), 0);
        ContentManager.getInstance().addMovieCategory(new Bouquet(-1, getResources().getString(R.string.txt_all_movies), "", 0, 0, null), 1);
        ContentManager.getInstance().addSeriesCategory(new SeriesCategory(-5, getResources().getString(R.string.txt_favorites), "", 0, 0, null), 0);
        ContentManager.getInstance().addSeriesCategory(new SeriesCategory(-1, getResources().getString(R.string.txt_all_series), "", 0, 0, null), 1);
    }
}
