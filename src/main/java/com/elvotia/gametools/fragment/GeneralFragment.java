/*
 * Base fragment for screens that share a title bar, which lives in a view with id main_layout on
 * the container's parent. A subclass calls onCreateView(ViewGroup) from its own onCreateView to
 * find that bar and reset it to show only the title. The setters and getters then look up their
 * view in main_layout on each call and do nothing when main_layout or the view is missing.
 * setBundle and getBundle pass an Object array as arguments under one key, and toIntent swaps the
 * detail frame to another fragment with a back stack entry.
 */
package com.elvotia.gametools.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvotia.gamearchive.R;

import java.io.Serializable;

public class GeneralFragment extends Fragment implements Serializable {
	/**
	 * 繼承父類時，bundle key名稱
	 */
	protected static final String key = "Bundle";

	private static final long serialVersionUID = 1L;

	protected View main_layout;

	public void onCreateView(ViewGroup root) {
		// The container's parent must be a View holding main_layout. The six views below are used
		// without null checks, so all of them must exist.
		main_layout = ((View) root.getParent()).findViewById(R.id.main_layout);
		Button left = (Button) main_layout.findViewById(R.id.title_left_btn);
		Button right = (Button) main_layout.findViewById(R.id.title_right_btn);
		EditText searchEdit = (EditText) main_layout
				.findViewById(R.id.search_edit);
		TextView title = (TextView) main_layout
				.findViewById(R.id.main_title_TextView);

		// 默認隱藏按鈕、搜索框和左右文字，只顯示標題
		left.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		searchEdit.setVisibility(View.GONE);
		title.setVisibility(View.VISIBLE);

		TextView left_text = (TextView) main_layout
				.findViewById(R.id.title_left_text);
		TextView right_text = (TextView) main_layout
				.findViewById(R.id.title_right_text);
		left_text.setVisibility(View.GONE);
		right_text.setVisibility(View.GONE);
	}

	/**
	 * 標題設定
	 */
	@SuppressWarnings("null")
	protected void setTitle(Object res) {
		// Before onCreateView(ViewGroup) runs, main_layout is null and every helper here returns
		// without effect; getSearchEditText then returns "".
		if (main_layout != null) {
			TextView title = (TextView) main_layout
					.findViewById(R.id.main_title_TextView);
			if (title != null) {
				// An Integer is taken as a string resource id. Anything else is cast to
				// CharSequence, so another type throws ClassCastException.
				if (res instanceof Integer) {
					title.setText((Integer) res);
				} else {
					title.setText((CharSequence) res);
				}
			}
		}
	}

	/**
	 * 設定標題可見性
	 */
	protected void setTitleVisibility(int Flag) {
		if (main_layout != null) {
			TextView title = (TextView) main_layout
					.findViewById(R.id.main_title_TextView);
			if (title != null) {
				title.setVisibility(Flag);
			}
		}
	}

	/**
	 * 取得搜索框的文字
	 */
	protected String getSearchEditText() {
		if (main_layout != null) {
			EditText searchEdit = (EditText) main_layout
					.findViewById(R.id.search_edit);
			if (searchEdit != null) {
				return searchEdit.getText().toString();
			}
		}
		return "";
	}

	/**
	 * 設定搜索框的文字
	 */
	protected void setSearchEditText(String text) {
		if (main_layout != null) {
			EditText searchEdit = (EditText) main_layout
					.findViewById(R.id.search_edit);
			if (searchEdit != null) {
				searchEdit.setText(text);
				// Puts the cursor after the new text.
				searchEdit.setSelection(searchEdit.getText().length());
			}
		}
	}

	/**
	 * 隱藏軟鍵盤
	 */
	protected void hideSoftInput(Context cxt) {
		if (main_layout != null) {
			EditText searchEdit = (EditText) main_layout
					.findViewById(R.id.search_edit);
			if (searchEdit != null) {
				InputMethodManager imm = (InputMethodManager) cxt
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses the search field's window token to hide the keyboard, with no flags.
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			}
		}
	}

	/**
	 * 搜索框取得焦點並顯示軟鍵盤
	 */
	protected void setEditFocus(Context cxt) {
		if (main_layout != null) {
			EditText searchEdit = (EditText) main_layout
					.findViewById(R.id.search_edit);
			if (searchEdit != null) {
				// 設定焦點request
				searchEdit.requestFocus();
				// cxt.INPUT_METHOD_SERVICE is the static Context constant, the same one used in
				// hideSoftInput.
				InputMethodManager imm = (InputMethodManager) cxt
						.getSystemService(cxt.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchEdit, 0);
			}
		}
	}

	/**
	 * 設定搜索框可見性
	 */
	protected void searchEditVisibility(int visibility) {
		if (main_layout != null) {
			EditText searchEdit = (EditText) main_layout
					.findViewById(R.id.search_edit);
			if (searchEdit != null) {
				searchEdit.setVisibility(visibility);
			}
		}
	}

	/**
	 * 搜索框設置動作監聽
	 */
	protected void setEditListener(TextView.OnEditorActionListener l) {
		if (main_layout != null) {
			EditText searchEdit = (EditText) main_layout
					.findViewById(R.id.search_edit);
			if (searchEdit != null) {
				searchEdit.setOnEditorActionListener(l);
			}
		}
	}

	/**
	 * 搜索框設置輸入監聽
	 */
	protected void setEditTextChangedListener(TextWatcher l) {
		if (main_layout != null) {
			EditText searchEdit = (EditText) main_layout
					.findViewById(R.id.search_edit);
			if (searchEdit != null) {
				// Adds rather than replaces, so each call stacks one more watcher.
				searchEdit.addTextChangedListener(l);
			}
		}
	}

	/**
	 * 左按鈕設定listener
	 */
	protected void setTitleBtnLeft(View.OnClickListener l) {
		if (main_layout != null) {
			Button left = (Button) main_layout.findViewById(R.id.title_left_btn);
			if (left != null) {
				left.setOnClickListener(l);
			}
		}
	}

	/**
	 * 左側文字設置
	 */
	protected void setTitleLeftText(int res, View.OnClickListener l) {
		// Unlike setTitleLeftText(int), this also makes the text visible and sets its click
		// listener.
		setText(R.id.title_left_text, res, l);
	}

	/**
	 * 設定左側文字
	 */
	protected void setTitleLeftText(int res) {
		if (main_layout != null) {
			TextView left = (TextView) main_layout
					.findViewById(R.id.title_left_text);
			if (left != null) {
				left.setText(res);
			}
		}
	}

	/**
	 * 設定左側文字可見性
	 */
	protected void setTitleLeftVisibility(int visiblity) {
		if (main_layout != null) {
			TextView left = (TextView) main_layout
					.findViewById(R.id.title_left_text);
			if (left != null) {
				left.setVisibility(visiblity);
			}
		}
	}

	/**
	 * 右側文字設置
	 */
	protected void setTitleRightText(int res, View.OnClickListener l) {
		setText(R.id.title_right_text, res, l);
	}

	/**
	 * 設定右側文字
	 */
	protected void setTitleRightText(int res) {
		if (main_layout != null) {
			TextView right = (TextView) main_layout
					.findViewById(R.id.title_right_text);
			if (right != null) {
				right.setText(res);
			}
		}
	}

	/**
	 * 設定右側文字可見性
	 */
	protected void setTitleRightVisibility(int visiblity) {
		if (main_layout != null) {
			TextView right = (TextView) main_layout
					.findViewById(R.id.title_right_text);
			if (right != null) {
				right.setVisibility(visiblity);
			}
		}
	}

	/**
	 * TextView 通用設置
	 */
	private void setText(int viewId, int res, View.OnClickListener listener) {
		if (main_layout != null) {
			// The view is found by the id passed in. A null listener clears its click listener.
			TextView textView = (TextView) main_layout.findViewById(viewId);
			if (textView != null) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(res);
				textView.setOnClickListener(listener);
			}
		}
	}

	/**
	 * 右按鈕設定listener
	 */
	protected void setTitleBtnRight(View.OnClickListener listener) {
		if (main_layout != null) {
			Button right = (Button) main_layout
					.findViewById(R.id.title_right_btn);
			if (right != null) {
				right.setOnClickListener(listener);
			}
		}
	}

	/**
	 * 左按鈕可見性
	 */
	protected void setLeftBtnVisibility(int flg) {
		if (main_layout != null) {
			Button left = (Button) main_layout.findViewById(R.id.title_left_btn);
			if (left != null) {
				left.setVisibility(flg);
			}
		}
	}

	/**
	 * 右按鈕可見性
	 */
	protected void setRightBtnVisibility(int flg) {
		if (main_layout != null) {
			Button right = (Button) main_layout
					.findViewById(R.id.title_right_btn);
			if (right != null) {
				right.setVisibility(flg);
			}
		}
	}

	/**
	 * 左按鈕背景
	 */
	protected void setLeftBtnBackgroud(int resId) {
		if (main_layout != null) {
			Button left = (Button) main_layout.findViewById(R.id.title_left_btn);
			if (left != null) {
				left.setBackgroundResource(resId);
			}
		}
	}

	/**
	 * 右按鈕背景
	 */
	protected void setRightBtnBackgroud(int resId) {
		if (main_layout != null) {
			Button right = (Button) main_layout
					.findViewById(R.id.title_right_btn);
			if (right != null) {
				right.setBackgroundResource(resId);
			}
		}
	}

	/**
	 * 設置傳給Fragment的參數
	 */
	protected void setBundle(Object... objects) {
		// Replaces any earlier arguments with a Bundle that holds the whole array under key. The
		// array's elements must be serializable when the arguments get saved.
		Bundle b = new Bundle();
		b.putSerializable(key, objects);
		this.setArguments(b);
	}

	/**
	 * 取得傳入的參數
	 */
	protected Object[] getBundle() {
		if (this.getArguments() != null
				&& this.getArguments().containsKey(key)) {
			// Returns the array stored by setBundle, or null when there are no arguments or the
			// key is absent.
			return (Object[]) this.getArguments()
					.getSerializable(key);
		}
		return null;
	}

	/**
	 * 切換Fragment
	 */
	protected void toIntent(GeneralFragment fragment, Bundle b) {
		// Does nothing without a fragment, or while this fragment has no activity.
		if (fragment != null && getActivity() != null) {
			// 有Bundle時設為Fragment的Arguments
			if (b != null) {
				fragment.setArguments(b);
			}

			android.support.v4.app.FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.main_detail_FrameLayout, fragment);
			// The back stack entry lets Back return to the fragment being replaced.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

	/**
	 * 按鍵回調，默認返回true
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

}
