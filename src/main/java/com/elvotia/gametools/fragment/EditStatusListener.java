package com.elvotia.gametools.fragment;

/**
 * The host of an editable page; the page calls exit to have the host leave edit mode.
 */
public interface EditStatusListener {

	void exit();
}
