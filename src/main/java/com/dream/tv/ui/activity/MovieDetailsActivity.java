/*
 * Detail screen for one movie. onCreate reads the movie and category ids from the Intent. onStart
 * sizes the poster, reads the favorite state and asks ContentManager for the details, and the
 * callback fills the text views and stores the Movie. onClick uses that stored Movie and trailer
 * key to start playback in VlcVideoActivity, open the trailer, or toggle the favorite. Because the
 * Movie field stays null until the callback runs, play and adding a favorite do nothing before
 * then.
 */
package com.dream.tv.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.data.model.Favorite;
import com.dream.tv.data.model.Movie;
import com.squareup.picasso.Picasso;

public class MovieDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private Button playButton, trailerButton, favoriteButton;
    private ImageView posterImage;
    private TextView titleText, dateText, overviewText, castText, genresText, ratingText;

    private Movie movie;
    private String trailerKey;
    /**
     * Both default to -1 when the launching Intent lacks MOVIE_ID or MOVIE_CATEGORY_ID.
     */
    private int categoryId, movieId;

    /**
     * Set in onStart from ContentManager and flipped by the favorite button; it selects the
     * button's label.
     */
    private boolean isFavorite;

    private void showError(String message) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                if (movie == null) return;
                // Playback gets everything it needs as extras taken from the loaded Movie,
                // including its stream URL.
                Intent intent = new Intent(MovieDetailsActivity.this, VlcVideoActivity.class);
                intent.putExtra("MOVIE_ID", movie.id);
                intent.putExtra("VIDEO_TITLE", movie.title);
                intent.putExtra("POSTER_URL", movie.image);
                intent.putExtra("MOVIE_URL", movie.streamUrl);
                startActivity(intent);
                break;
            case R.id.btn_trailer:
                Log.e("TRAILER: ", trailerKey + "");
                // The vnd.youtube URI targets an installed YouTube app. If no activity handles it,
                // the watch URL is tried next, and only if that also fails is a toast shown.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + trailerKey));
                Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + trailerKey));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    try {
                        startActivity(j);
                    } catch (Exception e) {
                        Toast.makeText(MovieDetailsActivity.this, "Can't open the trailer", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.btn_favorite:
                // The value 2 matches the one passed to isFavorite in onStart and to the Favorite
                // constructor below, so all three calls use the same type value.
                if (isFavorite) { // should be removed
                    ContentManager.getInstance().removeFavorite(movieId, 2);
                    favoriteButton.setText(R.string.txt_add_favorite);
                    isFavorite = false;
                } else { // should be added
                    // details are not loaded yet
                    if (movie == null) break;
                    Favorite favorite = new Favorite(
                            0,
                            movieId,
                            movie.title,
                            movie.image,
                            movie.streamUrl,
                            2);
                    // The label and flag switch right after the call, without waiting for any
                    // result.
                    ContentManager.getInstance().addFavorite(favorite);
                    favoriteButton.setText(R.string.txt_remove_from_favorites);
                    isFavorite = true;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);

        playButton = findViewById(R.id.btn_play);
        trailerButton = findViewById(R.id.btn_trailer);
        favoriteButton = findViewById(R.id.btn_favorite);

        posterImage = findViewById(R.id.img_poster);
        titleText = findViewById(R.id.txt_title);
        dateText = findViewById(R.id.txt_date);
        overviewText = findViewById(R.id.txt_overview);
        castText = findViewById(R.id.txt_cast);
        genresText = findViewById(R.id.txt_genres);
        ratingText = findViewById(R.id.txt_rating);

        // The ids are read once here but used in every onStart, so details reload with the same
        // ids each time the screen returns.
        movieId = getIntent().getIntExtra("MOVIE_ID", -1);
        categoryId = getIntent().getIntExtra("MOVIE_CATEGORY_ID", -1);

        playButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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

        // The poster takes 28% of the screen width at a 1:1.4 aspect, for example 1920 px gives a
        // width of (int) 537.6 = 537 and a height of (int) 751.8 = 751.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = posterImage.getLayoutParams();
        layoutParams.width = (int) (metrics.widthPixels * 0.28);
        posterImage.getLayoutParams().height = (int) (posterImage.getLayoutParams().width * 1.4);
        // Read again on every onStart rather than once in onCreate, and the button label is set to
        // match.
        isFavorite = ContentManager.getInstance().isFavorite(movieId, 2);
        favoriteButton.setText(isFavorite ? R.string.txt_remove_from_favorites : R.string.txt_add_favorite);

        // Details are requested again on every start, with IS_NETFLIX read from the Intent and
        // defaulting to false.
        ContentManager.getInstance().getMovieDetails(
                categoryId,
                movieId,
                getIntent().getBooleanExtra("IS_NETFLIX", false),
                new ContentManager.MovieCallback() {
                    @Override
                    public void onLoaded(Movie movie) {
                        MovieDetailsActivity.this.movie = movie;
                        titleText.setText(movie.title);
                        dateText.setText(movie.duration);
                        overviewText.setText(movie.plot);
                        castText.setText(movie.cast);
                        genresText.setText(movie.genre);
                        ratingText.setText(movie.rating + "");
                        // A null or whitespace-only key hides the trailer button and leaves
                        // trailerKey unchanged.
                        if (movie.trailer == null || movie.trailer.trim().length() == 0) {
                            trailerButton.setVisibility(View.GONE);
                        } else {
                            trailerKey = movie.trailer;
                        }
                        // The poster is loaded only when the image URL is non-null and non-empty;
                        // otherwise the ImageView keeps whatever it already shows.
                        if (movie.image != null && movie.image.length() > 0)
                            Picasso.get().load(movie.image).into(posterImage);
                    }

                    @Override
                    public void onError(Exception e) {
                        showError(e.getMessage() + "");
                    }
                }
        );
    }

}
