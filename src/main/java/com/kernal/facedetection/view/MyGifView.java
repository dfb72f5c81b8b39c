/*
 * Decodes a GIF raw resource into a Movie and plays it in a loop by mapping elapsed uptime to a
 * frame time. The view keeps redrawing while a movie is set.
 */
package com.kernal.facedetection.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop (the head-movement hints).
 */
public class MyGifView extends View {
    private Movie movie;
    private long movieStart;

    public MyGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        // Resource id 0 clears the movie, so onDraw draws nothing.
        if (resId == 0) {
            movie = null;
        } else {
            InputStream is = getResources().openRawResource(resId);
            try {
                movie = Movie.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Resetting the start makes the new animation begin at its first frame on the next draw.
        movieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero duration would make the modulo below divide by zero.
        if (movie == null || movie.duration() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // Taking elapsed time modulo the duration loops the animation; for example, 2,500 ms into
        // a 1,000 ms GIF shows frame time 500.
        movie.setTime((int) ((now - movieStart) % movie.duration()));
        movie.draw(canvas, 0, 0);
        // Asks for the next frame at once, so drawing continues until the movie is cleared.
        invalidate();
    }
}
