/*
 * Shows fitness activities in a compact row layout, in one of two modes fixed at construction. In
 * selectable mode (showLikeActivities false) the frame shows selection and a tap flips the item's
 * selected flag in the shared list. In display mode only the name, tag and icon are bound, and the
 * frame stays as inflated. The tap handler finds the item by the key stored in the frame's tag,
 * not by position.
 */
package com.welrevex.hearrate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.model.FitnessActivityData;

import java.util.List;

public class FitnessEatingAdapter
	extends RecyclerView.Adapter<FitnessEatingAdapter.ViewHolder> {

	private BaseActivity activity;
	/**
	 * Fixed for the adapter's lifetime. When true, rows are display-only, with no frame update and
	 * no tap handler.
	 */
	private boolean showLikeActivities;

	private List<FitnessActivityData> list;

	public FitnessEatingAdapter(BaseActivity activity, List<FitnessActivityData> list, boolean showLikeActivities) {
		this.list = list;
		this.activity = activity;
		this.showLikeActivities = showLikeActivities;
	}

	@Override
	public FitnessEatingAdapter.ViewHolder onCreateViewHolder(
		final ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
			R.layout.item_fitness_eating_small, viewGroup, false);
		return new FitnessEatingAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final FitnessEatingAdapter.ViewHolder holder,
	                             int position) {
		holder.mItem = list.get(position);

		holder.name.setText(holder.mItem.getName());

		// The tag holds the key itself rather than a new String copy. It is set in both modes,
		// though only the selectable mode's handler reads it.
		holder.imageFrame.setTag(holder.mItem.getKey());
		holder.image.setImageResource(holder.mItem.getIcon());
		// Listeners are added only in selectable mode. Because showLikeActivities is fixed for the
		// adapter, recycled holders never carry a listener from the other mode. There the frame is
		// reset on every bind, because recycled holders keep the previous item's frame.
		if (!showLikeActivities) {
			if (holder.mItem.isSelected()) {
				holder.imageFrame.setImageResource(R.drawable.c3);
			} else {
				holder.imageFrame.setImageResource(R.drawable.c1);
			}
			holder.imageFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Linear search for the first item whose key equals the tag. The frame image
					// is swapped on the tapped view only and the adapter is not notified, so no
					// other row is redrawn.
					for (int i = 0; i < list.size(); i++) {
						if (v.getTag().equals(list.get(i).getKey())) {
							// we found the instance
							FitnessActivityData data = list.get(i);
							if (data.isSelected()) {
								data.setSelected(false);
								((ImageView) v).setImageResource(R.drawable.c1);
							} else {
								data.setSelected(true);
								((ImageView) v).setImageResource(R.drawable.c3);
							}
							// Writes the toggled item back at index i before the search stops.
							list.set(i, data);
							break;
						}
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	class ViewHolder
		extends RecyclerView.ViewHolder {
		private final View mView;
		private LinearLayout item;
		private RelativeLayout imageContainer;
		private ImageView imageFrame;
		private ImageView image;
		private TextView name;

		/**
		 * Item last bound to this holder, replaced on each bind.
		 */
		private FitnessActivityData mItem;

		ViewHolder(View view) {
			super(view);
			mView = view;

			item = mView.findViewById(R.id.itemFitnessEating);
			imageContainer = mView.findViewById(R.id.itemFitnessEating_image_container);
			imageFrame = mView.findViewById(R.id.itemFitnessEating_image2);
			image = mView.findViewById(R.id.itemFitnessEating_image);
			name = mView.findViewById(R.id.itemFitnessEating_name);
		}

	}

}
