/*
 * A static map ties each RecyclerView to one support, made by the first addTo and returned by
 * later ones. The support listens for rows attaching and gives each a shared click listener, which
 * looks up the row's holder at tap time and reports its adapter position. Set the item listener
 * before rows attach: rows attaching while none is set are skipped, and rows already on screen get
 * the click listener only when they attach again.
 */
package com.zenravel.plugin.form.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Item taps for a RecyclerView, which has no item click listener of its own: each row attached
 * gets a click listener reporting its adapter position. One support per RecyclerView.
 */
public class RecyclerViewItemClickSupport {

    private static final Map<RecyclerView, RecyclerViewItemClickSupport> SUPPORTS = new WeakHashMap<>();

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // NO_POSITION while the row's position is unknown, such as during a pending
                // adapter change or after removal, and such taps are dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                }
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // Rows that set their own click listener while bound keep it.
            if (mOnItemClickListener != null && !view.hasOnClickListeners()) {
                // One listener serves every row and reads the position at tap time, so a recycled
                // row reports its current position.
                view.setOnClickListener(mOnClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
        }
    };

    private RecyclerViewItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Put in the map before anything else, so a later addTo for the same view finds this
        // support instead of adding a second attach listener.
        SUPPORTS.put(recyclerView, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static RecyclerViewItemClickSupport addTo(RecyclerView view) {
        RecyclerViewItemClickSupport support = SUPPORTS.get(view);
        if (support != null) {
            return support;
        }
        return new RecyclerViewItemClickSupport(view);
    }

    public RecyclerViewItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        // Null stops the reports, though rows already given the click listener keep it, and it
        // then does nothing.
        mOnItemClickListener = listener;
        return this;
    }
}
