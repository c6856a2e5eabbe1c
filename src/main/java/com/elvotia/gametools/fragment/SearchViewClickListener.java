/*
 * Routes title bar taps for SearchView: the right button runs a search on the edit box text and
 * the left button acts as back; other ids are ignored.
 */
package com.elvotia.gametools.fragment;

import android.view.View;

import com.elvotia.gamearchive.R;

class SearchViewClickListener implements View.OnClickListener {
    
    final SearchView fragment;
    
    SearchViewClickListener(SearchView fragment) {
        this.fragment = fragment;
    }
    
    public void onClick(View v) {
        
        switch (v.getId()) {
            
        
            case R.id.title_right_btn:
                
                fragment.search();
                
            break;
            
            case R.id.title_left_btn:
                fragment.getActivity().onBackPressed();
            
            break;
            
            default:
            break;
        }
        
    }
    
}
