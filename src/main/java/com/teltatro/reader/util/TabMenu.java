/*
 * Builds a popup entirely in code: a vertical LinearLayout holding a title GridView with one
 * column per title, above a four-column body GridView. The title adapter is fixed at construction,
 * while the body grid stays empty until SetBodyAdapter supplies items. Clicks go straight to the
 * two listeners the caller passes in. setTitleSelect and setBodyClick only change how the titles
 * and items look.
 */
package com.teltatro.reader.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup menu: a row of titles over a grid of items with an icon and a name.
 */
public class TabMenu extends PopupWindow {

	/**
	 * Used both as the popup background and as the selected title's background, so that title
	 * merges with the body.
	 */
	private static final int BODY_COLOR = 0xfff0f0f0;
	private GridView gvTitle, gvBody;
	/**
	 * Kept so setTitleSelect can change its selection and redraw it.
	 */
	private MenuTitleAdapter titleAdapter;

	public TabMenu(Context context, AdapterView.OnItemClickListener titleClick,
			AdapterView.OnItemClickListener bodyClick, MenuTitleAdapter titleAdapter,
			int width, int animationStyle) {
		super(context);
		this.titleAdapter = titleAdapter;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		gvTitle = new GridView(context);
		// One column per title keeps all titles in a single row.
		gvTitle.setNumColumns(titleAdapter.getCount());
		gvTitle.setAdapter(titleAdapter);
		gvTitle.setOnItemClickListener(titleClick);
		layout.addView(gvTitle, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		gvBody = new GridView(context);
		// With more than four items the body wraps into further rows.
		gvBody.setNumColumns(4);
		gvBody.setGravity(Gravity.CENTER);
		gvBody.setOnItemClickListener(bodyClick);
		layout.addView(gvBody, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// focusable with a background: back and a touch outside close it
		setBackgroundDrawable(new ColorDrawable(BODY_COLOR));
		setFocusable(true);
		setAnimationStyle(animationStyle);
	}

	/**
	 * A new adapter rebuilds every item view, which drops any tint set by setBodyClick.
	 */
	public void SetBodyAdapter(MenuBodyAdapter bodyAdapter) {
		gvBody.setAdapter(bodyAdapter);
	}

	public void setTitleSelect(int index) {
		// The outer class can set the nested adapter's private field directly.
		// notifyDataSetChanged makes getView run again so the colours follow the new index.
		titleAdapter.selected = index;
		titleAdapter.notifyDataSetChanged();
	}

	/** Marks the body item at index with the colour colorBgId. */
	public void setBodyClick(int index, int colorBgId) {
		for (int i = 0; i < gvBody.getChildCount(); i++) {
			boolean clicked = gvBody.getFirstVisiblePosition() + i == index;
			gvBody.getChildAt(i).setBackgroundColor(clicked ? colorBgId : 0);
		}
	}

	/**
	 * Titles in fontColor on unselectedColor; the selected title in selectedColor on the body's
	 * colour, joined to the items below it.
	 */
	public static class MenuTitleAdapter extends BaseAdapter {
		private Context context;
		private String[] titles;
		private int fontSize, fontColor, unselectedColor, selectedColor;
		/**
		 * Starts at 0, so the first title shows as selected until setTitleSelect is called.
		 */
		private int selected;

		public MenuTitleAdapter(Context context, String[] titles, int fontSize, int fontColor,
				int unselectedColor, int selectedColor) {
			this.context = context;
			this.titles = titles;
			this.fontSize = fontSize;
			this.fontColor = fontColor;
			this.unselectedColor = unselectedColor;
			this.selectedColor = selectedColor;
		}

		public int getCount() {
			return titles.length;
		}

		public Object getItem(int position) {
			return titles[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call and convertView is ignored, so each redraw
			// reflects the current selection.
			TextView title = new TextView(context);
			title.setText(titles[position]);
			// The single-argument setTextSize takes scaled pixels (sp).
			title.setTextSize(fontSize);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, 10, 0, 10);
			title.setTextColor(position == selected ? selectedColor : fontColor);
			title.setBackgroundColor(position == selected ? BODY_COLOR : unselectedColor);
			return title;
		}
	}

	/**
	 * texts and icons are parallel arrays. getCount uses texts.length, so icons must hold at least
	 * that many entries.
	 */
	public static class MenuBodyAdapter extends BaseAdapter {
		private Context context;
		private String[] texts;
		private int[] icons;
		private int fontSize, fontColor;

		public MenuBodyAdapter(Context context, String[] texts, int[] icons, int fontSize,
				int fontColor) {
			this.context = context;
			this.texts = texts;
			this.icons = icons;
			this.fontSize = fontSize;
			this.fontColor = fontColor;
		}

		public int getCount() {
			return texts.length;
		}

		public Object getItem(int position) {
			return texts[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 8, 0, 8);
			ImageView icon = new ImageView(context);
			// icons holds drawable resource ids, matched to texts by position.
			icon.setImageResource(icons[position]);
			item.addView(icon);
			TextView text = new TextView(context);
			text.setText(texts[position]);
			text.setTextSize(fontSize);
			text.setTextColor(fontColor);
			text.setGravity(Gravity.CENTER);
			item.addView(text);
			return item;
		}
	}
}
