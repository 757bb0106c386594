/*
 * Shows workout cards in a RecyclerView and opens the discover-detail screen when the focused card
 * is tapped. onCreateViewHolder inflates a card and ViewHolder looks up its child views once.
 * onBindViewHolder then styles each card from its ItemWorkout: focus state picks the margins and
 * mask, the photo count picks how many indicator dots show, and a click listener is attached.
 * Clicks are sent to the MainActivity that was passed into the constructor. The list is read on
 * every bind and count call, so its owner must keep it in step with the adapter.
 */
package com.welrevex.hearrate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.adapter.model.ItemWorkout;

import java.util.List;

public class WorkoutAdapter extends RecyclerView.Adapter<WorkoutAdapter.ViewHolder> {

    /**
     * Read directly by onBindViewHolder and getItemCount, so changes the owner makes to this list
     * appear only after the owner notifies the adapter.
     */
    private List<ItemWorkout> list;
    private MainActivity activity;

    public WorkoutAdapter(MainActivity activity, List<ItemWorkout> list) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself, but passing parent
        // still lets the card's layout params come from its XML.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is kept on the holder so the click listener below reads the focus state of
        // whatever item the holder shows when it is tapped, not when it was bound.
        holder.mItem = list.get(position);

        holder.name.setText(holder.mItem.getName());

        // Both branches set all four margins and the mask visibility because holders are reused,
        // so a card that was focused before must be reset when it shows an unfocused item.
        if (holder.mItem.isFocus()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();

            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;

            holder.container.setLayoutParams(layoutParams);

            holder.mask.setVisibility(View.GONE);

        } else {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();

            // Layout-param margins are in pixels, so the inset is 40 px on any screen density.
            layoutParams.topMargin = 40;
            layoutParams.bottomMargin = 40;
            layoutParams.leftMargin = 40;
            layoutParams.rightMargin = 40;

            holder.container.setLayoutParams(layoutParams);

            holder.mask.setVisibility(View.VISIBLE);
        }

        // dot1 is never changed here, so at least one dot stays visible. For example, 3 photos
        // shows dot1 to dot3 and hides dot4 to dot6. A count outside 1 to 6 matches no case, so
        // the dots keep whatever state the reused holder last had.
        switch (holder.mItem.getNumPhotos()) {
            case 1:
                holder.dot2.setVisibility(View.GONE);
                holder.dot3.setVisibility(View.GONE);
                holder.dot4.setVisibility(View.GONE);
                holder.dot5.setVisibility(View.GONE);
                holder.dot6.setVisibility(View.GONE);
                break;
            case 2:
                holder.dot2.setVisibility(View.VISIBLE);
                holder.dot3.setVisibility(View.GONE);
                holder.dot4.setVisibility(View.GONE);
                holder.dot5.setVisibility(View.GONE);
                holder.dot6.setVisibility(View.GONE);
                break;
            case 3:
                holder.dot2.setVisibility(View.VISIBLE);
                holder.dot3.setVisibility(View.VISIBLE);
                holder.dot4.setVisibility(View.GONE);
                holder.dot5.setVisibility(View.GONE);
                holder.dot6.setVisibility(View.GONE);
                break;
            case 4:
                holder.dot2.setVisibility(View.VISIBLE);
                holder.dot3.setVisibility(View.VISIBLE);
                holder.dot4.setVisibility(View.VISIBLE);
                holder.dot5.setVisibility(View.GONE);
                holder.dot6.setVisibility(View.GONE);
                break;
            case 5:
                holder.dot2.setVisibility(View.VISIBLE);
                holder.dot3.setVisibility(View.VISIBLE);
                holder.dot4.setVisibility(View.VISIBLE);
                holder.dot5.setVisibility(View.VISIBLE);
                holder.dot6.setVisibility(View.GONE);
                break;
            case 6:
                holder.dot2.setVisibility(View.VISIBLE);
                holder.dot3.setVisibility(View.VISIBLE);
                holder.dot4.setVisibility(View.VISIBLE);
                holder.dot5.setVisibility(View.VISIBLE);
                holder.dot6.setVisibility(View.VISIBLE);
                break;

        }

        // Every card loads the same bundled asset image. A target height of 0 tells Picasso to
        // keep the aspect ratio while scaling to 1024 px wide.
        Picasso.with(activity).load("file:///android_asset/test_persona.jpg")
                .resize(1024, 0).into(holder.image);


        // A new listener is set on every bind, replacing the one from the holder's earlier item.
        // Only a focused card navigates; taps on other cards do nothing.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.mItem.isFocus()) {
                    activity.updateFragment(MainActivity.DISCOVER_DETAIL);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the card's child views, looked up once per inflated card so that binding never
     * searches the view tree.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private RelativeLayout container;
        private FrameLayout mask;
        private ImageView image;
        private TextView name;
        private TextView btnFollow;
        private FrameLayout dot1;
        private FrameLayout dot2;
        private FrameLayout dot3;
        private FrameLayout dot4;
        private FrameLayout dot5;
        private FrameLayout dot6;
        private ItemWorkout mItem;


        ViewHolder(View view) {
            super(view);

            mView = view;

            container = view.findViewById(R.id.itemWorkout_container);
            mask = view.findViewById(R.id.itemWorkout_mask);
            image = view.findViewById(R.id.itemWorkout_image);
            name = view.findViewById(R.id.itemWorkout_name);
            btnFollow = view.findViewById(R.id.itemWorkout_btnFollow);
            dot1 = view.findViewById(R.id.itemWorkout_photoInd_dot1);
            dot2 = view.findViewById(R.id.itemWorkout_photoInd_dot2);
            dot3 = view.findViewById(R.id.itemWorkout_photoInd_dot3);
            dot4 = view.findViewById(R.id.itemWorkout_photoInd_dot4);
            dot5 = view.findViewById(R.id.itemWorkout_photoInd_dot5);
            dot6 = view.findViewById(R.id.itemWorkout_photoInd_dot6);

        }
    }
}
