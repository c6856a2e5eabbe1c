/*
 * Dispatches taps on the home menu entries by view id to user info, an update check, the feedback
 * screen or AboutActivity.
 */
package com.elvotia.gametools.fragment;

import android.content.Intent;
import android.view.View;

import com.umeng.fb.FeedbackAgent;
import com.elvotia.gamearchive.R;
import com.elvotia.gametools.view.AboutActivity;

class MenuClickListener implements View.OnClickListener {
    
    final MyGameView fragment;
    
    MenuClickListener(MyGameView fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        // Called before the switch, so every click hides the menu, including ids that match no
        // case.
        this.fragment.showMenu(false, null);
        
        switch (v.getId()) {
            
        
            case R.id.home_user_menu_layout:
                
                fragment.doClickUserInfo();
                
            break;
            
            case R.id.home_update_menu_layout:
                
                fragment.checkUpdate();
                
            break;
            
            case R.id.home_feedback_menu_layout:
                // Feedback is started straight from the listener with the fragment's activity as
                // context, while the other entries go through the fragment.
                new FeedbackAgent(fragment.getActivity()).startFeedbackActivity();
            break;
            
            case R.id.home_about_menu_layout:
                
                Intent intent = new Intent(fragment.getActivity(), AboutActivity.class);
                
                fragment.startActivity(intent);
                
            break;
            
        }
        
    }
    
}
