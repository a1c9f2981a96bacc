/*
 * Main screen: a TabHost with four tabs whose content is fragment container views in the main
 * layout, switched by four radio buttons through the tag strings in Const. onCreate starts an
 * update check, then binds the buttons and builds the tabs, opening on home. The back key consults
 * the application's search flag and otherwise asks before finishing the activity.
 */
package com.teltatro.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.teltatro.reader.R;
import com.teltatro.reader.service.MainApplication;
import com.teltatro.reader.util.Const;
import com.teltatro.reader.util.UpdateManager;

public class MainActivity extends FragmentActivity implements
		CompoundButton.OnCheckedChangeListener {
	// 调试使用的Tag
	private static final String TAG = "[MainActivity]";
	/**
	 * Application instance that holds the search-mode flag read by onKeyDown.
	 */
	private MainApplication app;

	// Tab Bar
	private TabHost mainHost;

	private RadioButton homeRadioBtn;
	private RadioButton searchRadioBtn;
	private RadioButton bookshelfRadioBtn;
	private RadioButton settingRadioBtn;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		UpdateManager update = new UpdateManager(MainActivity.this);
		update.checkUpdate();// 检查更新
		app = (MainApplication) getApplication();

		// initViews must run first: it finds mainHost, which setupFragment uses.
		initViews();
		setupFragment();
	}

	// 初始化菜单栏按钮
	private void initViews() {
		mainHost = (TabHost) findViewById(android.R.id.tabhost);
		homeRadioBtn = (RadioButton) findViewById(R.id.home_radiobtn);
		searchRadioBtn = (RadioButton) findViewById(R.id.search_book_radiobtn);
		bookshelfRadioBtn = (RadioButton) findViewById(R.id.bookshelf_radiobtn);
		settingRadioBtn = (RadioButton) findViewById(R.id.setting_radiobtn);

		homeRadioBtn.setOnCheckedChangeListener(this);
		searchRadioBtn.setOnCheckedChangeListener(this);
		bookshelfRadioBtn.setOnCheckedChangeListener(this);
		settingRadioBtn.setOnCheckedChangeListener(this);
	}

	// 根据MenuTab项切换到相对应的fragment
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Events for a button being unchecked are ignored, so only the newly checked button
		// selects a tab.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.home_radiobtn:
				mainHost.setCurrentTabByTag(Const.HOME_TAB);
				break;
			case R.id.search_book_radiobtn:
				mainHost.setCurrentTabByTag(Const.SEARCH_TAB);
				break;
			case R.id.bookshelf_radiobtn:
				mainHost.setCurrentTabByTag(Const.BOOKSHELF_TAB);
				break;
			case R.id.setting_radiobtn:
				mainHost.setCurrentTabByTag(Const.SETTING_TAB);
				break;
			default:
				break;
			}

		}
	}

	// 导入fragment
	private void setupFragment() {
		// A TabHost found by id, rather than supplied by a TabActivity, needs setup() before any
		// tab is added.
		mainHost.setup();

		mainHost.addTab(buildTabSpec(Const.HOME_TAB, R.string.str_home,
				R.drawable.home_btn_bg, R.id.home_frag));
		mainHost.addTab(buildTabSpec(Const.SEARCH_TAB, R.string.str_search_book,
				R.drawable.search_book_btn_bg, R.id.search_frag));
		mainHost.addTab(buildTabSpec(Const.BOOKSHELF_TAB, R.string.str_bookshelf,
				R.drawable.bookshelf_btn_bg, R.id.bookshelf_frag));
		mainHost.addTab(buildTabSpec(Const.SETTING_TAB, R.string.str_setting,
				R.drawable.setting_btn_bg, R.id.setting_frag));

		mainHost.setCurrentTabByTag(Const.HOME_TAB);
	}

	/**
	 * Each tab gets a label from string resources and an icon drawable. Its content is an existing
	 * view id, so no view is inflated here.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLable,
			int resIcon, final int resFragment) {
		return mainHost
				.newTabSpec(tag)
				.setIndicator(getString(resLable),
						getResources().getDrawable(resIcon))
				.setContent(resFragment);
	}

	/* 点击返回键退出应用程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// While search mode is on, a back press clears that flag and goes on to pop the search
			// results. Otherwise it asks before quitting and consumes the key, so the window stays
			// open.
			if (app.isSearch()) {
				app.setSearch(false);
			} else {
				QuitApp();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void QuitApp() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出?")
				.setIcon(R.drawable.quit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The activity finishes only on confirm; cancel does nothing beyond
						// closing the dialog.
						MainActivity.this.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

}
