/*
 * Binds backup list rows: each row shows a ContentInfo's icon, label and description, shows the
 * non-root layout only for entries that are not root-way, and sends taps on the backup area to the
 * shared BackupView listener. The title's max width is capped so the name leaves room for the
 * non-root layout. The widths this needs are measured once by a posted WidthMeasureRunnable and
 * cached in the adapter for every later bind.
 */
package com.elvotia.gametools.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.adapter.BaseViewHolderAdapter;

/**
 * 游戏备份适配器
 * 
 */
class ManageListAdapter extends BaseViewHolderAdapter<ViewHolder, BackupView.ContentInfo> {
    
    final BackupView backupView;
    
    public ManageListAdapter(BackupView backupView, Context context) {
        super(context);
        this.backupView = backupView;
    }
    
    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.manage_list_item, parent, false);
    }
    
    /**
     * Cached pixel widths of the non-root layout and the name line. A nameLineWidth of 0 means not
     * yet measured, which makes adjustTitleWidth defer to a post-layout measurement.
     */
    int nonRootWidth = 0;
    int nameLineWidth = 0;
    
    @Override
    public ViewHolder createViewHolder(View listItemView) {
        ViewHolder holder = new ViewHolder(this);
        holder.gameItem = (RelativeLayout)listItemView.findViewById(R.id.game_item);
        
        holder.gameItemImage = (ImageView)listItemView.findViewById(R.id.game_item_image);
        
        holder.gameItemDescription = (TextView)listItemView.findViewById(R.id.game_item_description);
        
        holder.backupLayout = (LinearLayout)listItemView.findViewById(R.id.backup_layout);
        
        holder.appNameText = (TextView)listItemView.findViewById(R.id.appname_text);
        holder.nameLine = (LinearLayout)listItemView.findViewById(R.id.name_line);
        holder.nonRootLayout = (LinearLayout)listItemView.findViewById(R.id.non_root_layout);
        
        holder.backupLayout.setOnClickListener(this.backupView);
        
        return holder;
    }
    
    @Override
    public void bindViewHolder(int position, ViewHolder viewHolder, BackupView.ContentInfo contentInfo) {
        if (viewHolder != null && contentInfo != null) {
            
            viewHolder.gameItemImage.setImageDrawable(contentInfo.getIcon());
            viewHolder.appNameText.setText(contentInfo.getLabel());
            viewHolder.gameItemDescription.setText(contentInfo.getDesc());
            
            viewHolder.nonRootLayout.setVisibility(contentInfo.isRootWay() ? View.INVISIBLE : View.VISIBLE);
            
            // Replaced on every bind, so a recycled row's tag always holds the item it currently
            // shows.
            viewHolder.backupLayout.setTag(contentInfo);
            
            adjustTitleWidth(viewHolder);
        }
        
    }
    
    private void adjustTitleWidth(ViewHolder viewHolder) {
        // Widths read 0 before the first layout pass, so the measurement is posted to run after
        // layout; once it is cached, later binds apply the limit at once.
        if (nameLineWidth == 0){
            viewHolder.nonRootLayout.post(new WidthMeasureRunnable(this, viewHolder));
        } else {
            setTitleMaxWidth(viewHolder);
        }
    }
    /**
     * 设置标题宽度
     */
    void setTitleMaxWidth(ViewHolder viewHolder) {
        // Example: with a name line of 300 px and a non-root layout of 80 px, a visible layout
        // gives a max title width of 220 and an INVISIBLE one gives 300.
        int width = View.INVISIBLE == viewHolder.nonRootLayout.getVisibility() 
                        ? 0 : nonRootWidth;
        viewHolder.appNameText.setMaxWidth(nameLineWidth - width);
    }
}
