package com.teltatro.reader.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

public class TabMenu extends PopupWindow {

	public TabMenu(Context context, AdapterView.OnItemClickListener titleClick,
			AdapterView.OnItemClickListener bodyClick, MenuTitleAdapter titleAdapter,
			int width, int animationStyle) {
	}

	public void SetBodyAdapter(MenuBodyAdapter bodyAdapter) {
	}

	public void setTitleSelect(int index) {
	}

	public void setBodyClick(int index, int colorBgId) {
	}

	public static class MenuTitleAdapter extends BaseAdapter {
		public MenuTitleAdapter(Context context, String[] titles, int fontSize, int fontColor,
				int unselectedColor, int selectedColor) {
		}

		public int getCount() {
			return 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}

	public static class MenuBodyAdapter extends BaseAdapter {
		public MenuBodyAdapter(Context context, String[] texts, int[] icons, int fontSize,
				int fontColor) {
		}

		public int getCount() {
			return 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}
}
