package com.tuyasmart.stencil.adapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the smart-home platform's list layout manager: a vertical LinearLayoutManager that
 * logs, rather than throws, the inconsistency a list changed under its layout can cause.
 */
public class CatchLinearLayoutManager extends LinearLayoutManager {

    public CatchLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("CatchLinearLayoutManager", e);
        }
    }
}
