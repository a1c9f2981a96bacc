/*
 * Inflates the setting layout and sends taps on its two text views through one click listener,
 * keyed by view id. The version check starts a new UpdateManager check, and the feedback entry
 * hands the hosting activity to AppUtil.appFeedback.
 */
package com.teltatro.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatro.reader.R;
import com.teltatro.reader.util.AppUtil;
import com.teltatro.reader.util.UpdateManager;

/**
 * The setting tab: version check and user feedback.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting, null);
		view.findViewById(R.id.setting_version_check_tv).setOnClickListener(this);
		view.findViewById(R.id.setting_userFk_tv).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_version_check_tv:
			// Built here on the main thread, which UpdateManager's Handler needs. The check itself
			// runs on a worker thread, so this call returns at once.
			new UpdateManager(getActivity()).checkUpdate();
			break;
		case R.id.setting_userFk_tv:
			AppUtil.appFeedback(getActivity());
			break;
		}
	}
}
