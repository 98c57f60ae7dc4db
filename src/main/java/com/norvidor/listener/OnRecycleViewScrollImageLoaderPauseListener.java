/*
 * Pauses and resumes a Universal Image Loader as a RecyclerView's scroll state changes, so that
 * images are not loaded during drags or flings when the matching flag is set. The base class
 * handles each state change first. An idle state then always resumes loading, whatever the flags
 * say.
 */
package com.norvidor.listener;

import android.support.v7.widget.RecyclerView;

import com.example.recyclerviewtest.recycler.DRecyclerViewScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OnRecycleViewScrollImageLoaderPauseListener extends DRecyclerViewScrollListener {

    private  ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    public OnRecycleViewScrollImageLoaderPauseListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView,newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll) {
                    imageLoader.pause();
                }
                break;
            // Settling is the state after a fling, so pauseOnFling governs it rather than
            // pauseOnScroll.
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
        }
    }
    @Override
    public void onLoadNextPage(RecyclerView view) {

    }
}
