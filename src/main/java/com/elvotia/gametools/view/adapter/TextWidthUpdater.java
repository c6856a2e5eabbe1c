package com.elvotia.gametools.view.adapter;

/**
 * 行布局完成后量出名称行与非Root标记的宽度, 记入 GameListAdapter 并限制游戏名的宽度.
 */
class TextWidthUpdater implements Runnable {

    final GameListAdapter adapter;
    final GameViewHolder holder;

    TextWidthUpdater(GameListAdapter adapter, GameViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        // A row not laid out yet has width 0; the name stays uncapped and a later row measures.
        int lineWidth = holder.nameLine.getWidth();
        if (lineWidth > 0) {
            adapter.textMaxWidth = lineWidth;
            adapter.visibleOffset = holder.nonRootLayout.getWidth();
            adapter.updateTextMaxWidth(holder);
        }
    }
}
