// Stand-in for the PlaceHolderView library's PlaceHolderView, written for this app: a RecyclerView
// whose rows are plain objects (resolvers). For each one it loads the binder class named
// resolver.getClass().getName() + "$ViewBinder" (the checked-in item/*$ViewBinder files), inflates
// the binder's layout, and drives its hooks as the list binds, recycles and removes the row.
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one ViewBinder per row, found by reflection as the resolver's nested ViewBinder class. An
 * inner adapter uses each binder's layout id as the view type, inflates that layout, runs the
 * binder's bind hooks when the row binds and recycleView when it is recycled. Removing rows
 * unbinds their binders, but a removeAllViews that RecyclerView makes during setLayoutManager only
 * drops child views.
 */
public class PlaceHolderView extends RecyclerView {

    private final List<ViewBinder<Object, View>> binders = new ArrayList<>();
    private boolean changingLayoutManager;

    public PlaceHolderView(Context context) {
        this(context, null);
    }

    public PlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BinderAdapter());
    }

    public <T> PlaceHolderView addView(T resolver) {
        return addView(binders.size(), resolver);
    }

    public <T> PlaceHolderView addView(int position, T resolver) {
        binders.add(position, binderFor(resolver));
        getAdapter().notifyItemInserted(position);
        return this;
    }

    public void removeView(int position) {
        binders.remove(position).unbind();
        getAdapter().notifyItemRemoved(position);
    }

    @Override
    public void removeAllViews() {
        // RecyclerView itself calls this to drop its child views when the layout manager changes;
        // the rows stay then.
        if (changingLayoutManager) {
            super.removeAllViews();
            return;
        }
        for (ViewBinder<Object, View> binder : binders) {
            binder.unbind();
        }
        binders.clear();
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        changingLayoutManager = true;
        try {
            super.setLayoutManager(layout);
        } finally {
            changingLayoutManager = false;
        }
    }

    public void refresh() {
        getAdapter().notifyDataSetChanged();
    }

    public void refreshView(int position) {
        getAdapter().notifyItemChanged(position);
    }

    public int getViewResolverCount() {
        return binders.size();
    }

    @SuppressWarnings("unchecked")
    private static ViewBinder<Object, View> binderFor(Object resolver) {
        Class<?> resolverClass = resolver.getClass();
        try {
            Class<?> binderClass = Class.forName(resolverClass.getName() + "$ViewBinder", true,
                    resolverClass.getClassLoader());
            return (ViewBinder<Object, View>) binderClass.getConstructor(resolverClass).newInstance(resolver);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No view binder for " + resolverClass.getName(), e);
        }
    }

    private static class BinderHolder extends ViewHolder {
        ViewBinder<Object, View> binder;

        BinderHolder(View itemView) {
            super(itemView);
        }
    }

    private class BinderAdapter extends Adapter<BinderHolder> {

        @Override
        public int getItemViewType(int position) {
            // Rows of the same layout share recycled views.
            return binders.get(position).getLayoutId();
        }

        @Override
        public BinderHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
            return new BinderHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(BinderHolder holder, int position) {
            ViewBinder<Object, View> binder = binders.get(position);
            holder.binder = binder;
            Object resolver = binder.getResolver();
            if (resolver == null) {
                return;
            }
            binder.bindViews(resolver, holder.itemView);
            binder.bindClick(resolver, holder.itemView);
            binder.bindLongClick(resolver, holder.itemView);
            binder.bindViewPosition(resolver, position);
            binder.resolveView(resolver);
        }

        @Override
        public void onViewRecycled(BinderHolder holder) {
            if (holder.binder != null) {
                holder.binder.recycleView();
                holder.binder = null;
            }
        }

        @Override
        public int getItemCount() {
            return binders.size();
        }
    }
}
