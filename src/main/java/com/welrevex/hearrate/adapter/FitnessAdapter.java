/*
 * Shows fitness activities as selectable rows with a name, an icon and a frame image that marks
 * selection. Binding copies one FitnessActivityData into a recycled row. Tapping the frame flips
 * that item's selected flag in the list passed to the constructor. The owner of that list
 * therefore sees the choice without any callback.
 */
package com.welrevex.hearrate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrevex.hearrate.BaseActivity;
import com.welrevex.hearrate.R;
import com.welrevex.hearrate.model.FitnessActivityData;

import java.util.List;

public class FitnessAdapter
	extends RecyclerView.Adapter<FitnessAdapter.ViewHolder> {

	private BaseActivity activity;
	private List<FitnessActivityData> list;

	public FitnessAdapter(BaseActivity activity, List<FitnessActivityData> list) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public FitnessAdapter.ViewHolder onCreateViewHolder(
		final ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
			R.layout.item_fitness_eating, viewGroup, false);
		return new FitnessAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final FitnessAdapter.ViewHolder holder,
	                             int position) {
		holder.mItem = list.get(position);

		holder.name.setText(holder.mItem.getName());

		// The key goes into the frame's tag, and the tap handler matches it against the list's
		// keys to find the item instead of using the position captured at bind time.
		holder.imageFrame.setTag(new String(holder.mItem.getKey()));
		holder.image.setImageResource(holder.mItem.getIcon());
		// c3 marks selected and c1 unselected. Setting it in both branches resets recycled rows.
		if (holder.mItem.isSelected()) {
			holder.imageFrame.setImageResource(R.drawable.c3);
		} else {
			holder.imageFrame.setImageResource(R.drawable.c1);
		}

		holder.imageFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scans from index 0 and stops at the first key equal to the tag. For example,
				// with keys run and swim and tag swim, index 1 is toggled. No match leaves
				// everything unchanged, and the adapter is not notified.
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
						// Writes the toggled item back at index i before the loop ends.
						list.set(i, data);
						break;
					}
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	class ViewHolder
		extends RecyclerView.ViewHolder {
		private final View mView;
		private RelativeLayout item;
		private ImageView imageFrame;
		private ImageView image;
		private TextView name;

		/**
		 * Item last bound here, overwritten on each bind.
		 */
		private FitnessActivityData mItem;

		ViewHolder(View view) {
			super(view);
			mView = view;

			item = mView.findViewById(R.id.itemFitnessEating);
			imageFrame = mView.findViewById(R.id.itemFitnessEating_image2);
			image = mView.findViewById(R.id.itemFitnessEating_image);
			name = mView.findViewById(R.id.itemFitnessEating_name);
		}

	}

}
