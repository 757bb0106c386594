/*
 * Lists events, showing for each the organizer name, title, start date and the icon of its first
 * fitness activity. Each bind fills one recycled row from the list. A tap on a row asks
 * MainActivity to open the EVENT_DETAIL screen with that row's event.
 */
package com.welrevex.hearrate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrevex.hearrate.R;
import com.welrevex.hearrate.activity.MainActivity;
import com.welrevex.hearrate.model.Event;
import com.welrevex.hearrate.model.FitnessActivityData;

import java.util.List;

public class EventsAdapter
	extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {

	private MainActivity activity;
	private List<Event> list;

	public EventsAdapter(MainActivity activity, List<Event> list) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public EventsAdapter.ViewHolder onCreateViewHolder(
		final ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
			R.layout.item_event, viewGroup, false);
		return new EventsAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final EventsAdapter.ViewHolder holder,
	                             int position) {
		holder.mItem = list.get(position);

		// A missing organizer or title is shown as an empty string, which also clears any text a
		// recycled row still held.
		holder.name.setText(holder.mItem.getOrganizer() != null ? holder.mItem.getOrganizer().getFullname() : "");
		holder.eventName.setText(holder.mItem.getTitle() != null ? holder.mItem.getTitle() : "");
		holder.date.setText(holder.mItem.getStartDateFormatted());

		List<FitnessActivityData> activities = holder.mItem.getFitnessActivities();
		// With no activities the image is made INVISIBLE, which keeps its space in the layout,
		// unlike GONE. Both branches set visibility, so a recycled row is always reset.
		if (activities == null || activities.isEmpty()) {
			holder.image.setVisibility(View.INVISIBLE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			// Only the first activity's icon is shown: an event with three activities shows the
			// icon of the one at index 0.
			holder.image.setImageResource(activities.get(0).getIcon());
		}

		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// holder.mItem is read when the tap happens, so the event passed is the one
				// currently bound to the row, not necessarily the one bound when the listener was
				// created.
				activity.updateFragment(MainActivity.EVENT_DETAIL,
					holder.mItem);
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
		private ImageView image;
		private TextView name;
		private TextView eventName;
		private TextView date;

		private Event mItem;

		ViewHolder(View view) {
			super(view);
			mView = view;

			item = mView.findViewById(R.id.itemEvent);
			image = mView.findViewById(R.id.itemEvent_image);
			name = mView.findViewById(R.id.itemEvent_name);
			eventName = mView
				.findViewById(R.id.itemEvent_eventName);
			date = mView.findViewById(R.id.itemEvent_date);
		}

	}

}
