/*
 * Shows the about screen under the shared title bar and wires its declare button to an
 * AboutClickListener built with this activity. onResume and onPause bracket the visible period
 * with Umeng page start and end events, so both calls must keep the same page name.
 */
package com.elvotia.gametools.view;

import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.elvotia.gamearchive.R;

import org.kymjs.aframe.ui.BindView;

public class AboutActivity extends TitleBarBaseActivity {

    @BindView(id=R.id.declare_btn)
    private Button declareBtn;
    private View.OnClickListener declareClickListener = new AboutClickListener(this);

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.about);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setTitle(R.string.about);
        declareBtn.setOnClickListener(declareClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutView"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("AboutView");
    }
}
