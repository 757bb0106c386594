/*
 * Shows eating habits as selectable rows, each with a name, an icon and a frame image that marks
 * selection. onCreateViewHolder inflates a row and onBindViewHolder fills it from one EatingHabit.
 * onBindViewHolder also attaches a tap handler that flips that habit's selected flag inside the
 * list given to the constructor. The list is shared by reference, so whoever passed it in can read
 * the choices back from it afterwards.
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
import com.welrevex.hearrate.model.EatingHabit;

import java.util.List;

public class EatingAdapter
	extends RecyclerView.Adapter<EatingAdapter.ViewHolder> {

	private BaseActivity activity;
	private List<EatingHabit> list;

	public EatingAdapter(BaseActivity activity, List<EatingHabit> list) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public EatingAdapter.ViewHolder onCreateViewHolder(
		final ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
			R.layout.item_fitness_eating, viewGroup, false);
		return new EatingAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final EatingAdapter.ViewHolder holder,
	                             int position) {
		holder.mItem = list.get(position);

		holder.name.setText(holder.mItem.getName());

		// The habit's key is stored as the frame's tag, so the tap handler can find the matching
		// habit in the list by key rather than by the adapter position captured at bind time.
		holder.imageFrame.setTag(new String(holder.mItem.getKey()));
		holder.image.setImageResource(holder.mItem.getIcon());
		// Both branches set the frame, with c3 for selected and c1 for unselected, so a recycled
		// row never keeps the previous habit's look.
		if (holder.mItem.isSelected()) {
			holder.imageFrame.setImageResource(R.drawable.c3);
		} else {
			holder.imageFrame.setImageResource(R.drawable.c1);
		}

		holder.imageFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Linear search from index 0: the first habit whose key equals the tag is toggled
				// and the loop stops. If no key matches, nothing changes. The icon is swapped on
				// the tapped view directly and the adapter is not notified.
				for (int i = 0; i < list.size(); i++) {
					if (v.getTag().equals(list.get(i).getKey())) {
						// we found the instance
						EatingHabit habit = list.get(i);
						if (habit.isSelected()) {
							habit.setSelected(false);
							((ImageView) v).setImageResource(R.drawable.c1);
						} else {
							habit.setSelected(true);
							((ImageView) v).setImageResource(R.drawable.c3);
						}
						// Writes the toggled habit back at index i before leaving the loop.
						list.set(i, habit);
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
		 * Habit last bound to this holder, replaced on every bind.
		 */
		private EatingHabit mItem;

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
