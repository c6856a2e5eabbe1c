/*
 * A progress page showing a labelled percentage text and a progress bar, both set by setProgress.
 * The label comes from setTitle.
 */
package com.elvotia.gametools.archive.page;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.archive.RestoreDialog;

public class ProgressView extends RestorePage {

    private View rootView;

    private TextView progressText;

    private ProgressBar progressBar;

    /**
     * Text prefix for the percentage line; it must be set before the first setProgress, or the
     * text reads "null:25%".
     */
    private String title;

    public ProgressView(RestoreDialog dialog) {
        super(dialog);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.restore_progress, null);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.download_bar);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // For title "恢复进度" and progress 25, the text becomes "恢复进度:25%", and the bar gets the same
        // 25.
        progressText.setText(title + ":" + progress + "%");
        progressBar.setProgress(progress);
    }

}
