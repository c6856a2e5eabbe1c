/*
 * Bottom bar with four tabs. Clicks on the four tab layouts go to TabClickListener, while
 * selectTab highlights the chosen tab through updateTab and reports it to the host activity, which
 * must implement TabCallbacks. currentTab tells a new selection from a repeat. Between onDetach
 * and the next onAttach, the callbacks fall back to DEFAULT_CALLBACKS.
 */
package com.elvotia.gametools.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvotia.gamearchive.R;

public class BottomFragment extends Fragment {
	/**
	 * These views are found in onCreateView, and updateTab and selectTab use them, so both may
	 * only run after it.
	 */
	private ImageView sameImage, hotImage, contentImage, backupImage;
	private TextView sameText, hotText, contentText, backupText;

	/**
	 * Shared by every instance, so callbacks is never null, even outside attachment.
	 */
	private static final TabCallbacks DEFAULT_CALLBACKS = new DefaultTabCallbacks();

	/** When the current tab was last clicked (SystemClock.elapsedRealtime). */
	long lastTime;

	/** The id of the selected tab's layout, 0 before any selection. */
	int currentTab;

	TabCallbacks callbacks = DEFAULT_CALLBACKS;

	private View.OnClickListener tabClickListener = new TabClickListener(
			this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time instead of at the first tab click.
		if (!(activity instanceof TabCallbacks)) {
			throw new IllegalStateException(
					"Activity must implements fragment's callbacks !");
		}
		callbacks = (TabCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bottom, container, false);
		// These layout ids are the same ids that updateTab switches on.
		LinearLayout mygame_layout = (LinearLayout) view
				.findViewById(R.id.fragment_bottom_mygame);
		LinearLayout hot_layout = (LinearLayout) view
				.findViewById(R.id.fragment_bottom_hot);
		LinearLayout content_layout = (LinearLayout) view
				.findViewById(R.id.fragment_bottom_manage);
		LinearLayout backup_layout = (LinearLayout) view
				.findViewById(R.id.fragment_bottom_backup);

		sameImage = (ImageView) view.findViewById(R.id.same_image);
		sameText = (TextView) view.findViewById(R.id.same_text);
		hotImage = (ImageView) view.findViewById(R.id.hot_image);
		hotText = (TextView) view.findViewById(R.id.hot_text);
		contentImage = (ImageView) view.findViewById(R.id.content_image);
		contentText = (TextView) view.findViewById(R.id.content_text);
		backupImage = (ImageView) view.findViewById(R.id.backup_image);
		backupText = (TextView) view.findViewById(R.id.backup_text);

		// One listener serves all four tabs.
		mygame_layout.setOnClickListener(tabClickListener);
		hot_layout.setOnClickListener(tabClickListener);
		content_layout.setOnClickListener(tabClickListener);
		backup_layout.setOnClickListener(tabClickListener);

		return view;
	}

	public void updateTab(int menuId) {
		// Every tab is first reset to its unchecked icon and grey text. Afterwards exactly one tab
		// is highlighted, or none for an id the switch does not list.
		sameImage.setImageResource(R.drawable.same_game_unchecked);
		sameText.setTextColor(getResources().getColor(R.color.c_a4a4a4));
		hotImage.setImageResource(R.drawable.hot_game_unchecked);
		hotText.setTextColor(getResources().getColor(R.color.c_a4a4a4));
		contentImage.setImageResource(R.drawable.content_unchecked);
		contentText.setTextColor(getResources().getColor(R.color.c_a4a4a4));
		backupImage.setImageResource(R.drawable.backup_unchecked);
		backupText.setTextColor(getResources().getColor(R.color.c_a4a4a4));

		switch (menuId) {
		case R.id.fragment_bottom_mygame:
			sameImage.setImageResource(R.drawable.same_game_checked);
			sameText.setTextColor(getResources().getColor(R.color.c_fb7030));
			break;
		case R.id.fragment_bottom_hot:
			hotImage.setImageResource(R.drawable.hot_game_checked);
			hotText.setTextColor(getResources().getColor(R.color.c_fb7030));
			break;
		case R.id.fragment_bottom_manage:
			contentImage.setImageResource(R.drawable.content_checked);
			contentText.setTextColor(getResources().getColor(R.color.c_fb7030));
			break;
		case R.id.fragment_bottom_backup:
			backupImage.setImageResource(R.drawable.backup_checked);
			backupText.setTextColor(getResources().getColor(R.color.c_fb7030));
			break;
		}

	}

	/**
	 * Highlights the tab menuId and tells the host: onTabSelected for another tab,
	 * onTabReselected for the tab already selected.
	 */
	public void selectTab(int menuId) {
		updateTab(menuId);
		// currentTab starts at 0, so the first selection of any layout id goes to onTabSelected.
		if (menuId == currentTab) {
			callbacks.onTabReselected(menuId);
		} else {
			currentTab = menuId;
			callbacks.onTabSelected(menuId);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference to the leaving activity.
		callbacks = DEFAULT_CALLBACKS;
	}

}
