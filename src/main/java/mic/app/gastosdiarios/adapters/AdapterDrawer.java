/*
 * Builds navigation drawer rows from a RowDrawer list. Each row_drawer view holds both a header
 * layout and an item layout, and getView shows one and hides the other according to isHead. Item
 * rows get a label, an icon tinted for the theme, an accent background when checked, and a padlock
 * when the item is marked PRO and the adapter's isPRO is false. getCount, getItem and getItemId
 * read straight from the list, with the position used as the id.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.rows.RowDrawer;
import mic.app.gastosdiarios.utils.Theme;

public class AdapterDrawer extends BaseAdapter {
	private Context context;
	private ArrayList<RowDrawer> list;
	/**
	 * Fixed in the constructor. When false, items whose row isPRO is true show the padlock.
	 */
	private boolean isPRO = false;

	public AdapterDrawer(Context context, ArrayList<RowDrawer> list, boolean isPRO) {
		this.context = context;
		this.list = list;
		this.isPRO = isPRO;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_drawer, null);
		}
		Theme appTheme = new Theme(context, rowView);
		RowDrawer row = list.get(position);

		LinearLayout layoutHead = (LinearLayout) rowView.findViewById(R.id.layoutHead);
		RelativeLayout layoutItem = (RelativeLayout) rowView.findViewById(R.id.layoutItem);
		// Both visibilities are set each time because a recycled view may last have shown the
		// other kind of row.
		if (row.isHead()) {
			layoutHead.setVisibility(View.VISIBLE);
			layoutItem.setVisibility(View.GONE);
			TextView textHead = appTheme.setTextDrawer(R.id.textHead);
			textHead.setTextColor(appTheme.getDrawerDividerColor());
			View viewLine = rowView.findViewById(R.id.viewLine);
			viewLine.setBackgroundColor(appTheme.getDrawerDividerColor());
			textHead.setText(row.getHead());
			rowView.setBackgroundResource(appTheme.getDrawerBackgroundResource());
		} else {
			layoutItem.setVisibility(View.VISIBLE);
			layoutHead.setVisibility(View.GONE);
			ImageView imageItem = appTheme.setImageDrawer(R.id.imageItem);
			ImageView imagePadlock = appTheme.setImageDrawer(R.id.imagePadlock);
			TextView textItem = appTheme.setTextDrawer(R.id.textItem);
			textItem.setText(row.getItem());
			imageItem.setImageResource(row.getResource());
			int color;

			// The white themes get dark grey icons, and every other theme gets white icons, for
			// contrast with the drawer background.
			if (appTheme.color.equals("light_white") || appTheme.color.equals("dark_white"))
				color = context.getResources().getColor(R.color.grey_900);
			else
				color = context.getResources().getColor(R.color.white);

			// The background is set in both branches, so a recycled row does not keep the accent
			// of an item that was checked before.
			if (row.isChecked())
				rowView.setBackgroundResource(appTheme.getAccentBackgroundResource());
			else
				rowView.setBackgroundResource(appTheme.getDrawerBackgroundResource());

			// The padlock is hidden first and shown again only for locked items, so a recycled row
			// never keeps a padlock it should not have.
			imagePadlock.setVisibility(View.GONE);
			if(!isPRO && row.isPRO()) {
				imagePadlock.setVisibility(View.VISIBLE);
				imagePadlock.setImageResource(R.drawable.drawer_padlock);
				appTheme.changeDrawableColor(imagePadlock, color);
			}

			appTheme.changeDrawableColor(imageItem, color);
		}
		return rowView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow list order and change if the list is
		// reordered.
		return position;
	}

}
