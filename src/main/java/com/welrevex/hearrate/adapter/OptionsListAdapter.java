/*
 * Backs a PinnedSectionListView with a flat list of ItemOptionsList entries. SECTION entries are
 * the headers the list pins, and ITEM entries are ordinary rows. getView reuses or inflates an
 * item_list row, then sets its text, background, optional icon, text color and trailing indicator
 * from the entry. Icon, text color and indicator are set on both branches of every call, so a
 * recycled row never keeps those values from its previous entry.
 */
package com.welrevex.hearrate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welrevex.hearrate.R;
import com.welrevex.hearrate.adapter.model.ItemOptionsList;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;

public class OptionsListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    private ArrayList<ItemOptionsList> items;

    public OptionsListAdapter(Context context, ArrayList<ItemOptionsList> items) {

        this.context = context;
        this.items = items;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is the recycled row; a new row is inflated only when the list has none to
        // offer.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.item_list, parent,
                    false);

        }

        RelativeLayout listItemRow = convertView.findViewById(R.id.optionsListItem);
        ImageView listItemIcon = convertView.findViewById(R.id.optionsListItemIcon);
        TextView listItemText = convertView.findViewById(R.id.optionsListItemTxt);
        ImageView listItemInd = convertView.findViewById(R.id.optionsListItemInd);

        listItemText.setText(items.get(position).text);

        ItemOptionsList item = items.get(position);
        // Sections get the grey4 background on both the row and the text, while items reset only
        // the row to white.
        if (item.type == ItemOptionsList.SECTION) {
            listItemRow.setBackgroundColor(ContextCompat.getColor(context, R.color.grey4));
            listItemText.setBackgroundColor(ContextCompat.getColor(context, R.color.grey4));
        } else if (item.type == ItemOptionsList.ITEM) {
            listItemRow.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // An icon of -1 marks an entry without an icon, and the icon view is then removed from the
        // layout with GONE.
        if (item.getIcon() != -1) {
            listItemIcon.setVisibility(View.VISIBLE);
            listItemIcon.setImageResource(item.getIcon());
        } else {
            listItemIcon.setVisibility(View.GONE);
        }

        // A text color of -1 means the default black of the layout, set again for a recycled row.
        if (item.getTextColor() != -1) {
            listItemText.setTextColor(ContextCompat.getColor(context, item.getTextColor()));
        } else {
            listItemText.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        if (item.isIndVisible()) {
            listItemInd.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the indicator's space in the layout.
            listItemInd.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires this value to fall between 0 and getViewTypeCount() - 1, which here
        // means 0 or 1.
        return ((ItemOptionsList) getItem(position)).type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    protected void prepareSections(int sectionsNumber) {

    }

    protected void onSectionAdded(ItemOptionsList section, int sectionPosition) {

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // The pinned-section list asks this for each view type, and only section headers are
        // pinned.
        return viewType == ItemOptionsList.SECTION;
    }
}
