/*
 * A confirmation page with a message and two buttons, inflated from a layout. The right button
 * reports onButtonClick and the left onCancelClick, each passing the owning dialog, so the
 * listener decides what to do from the dialog's current state.
 */
package com.elvotia.gametools.archive.page;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvotia.gamearchive.R;
import com.elvotia.gametools.archive.RestoreDialog;

public class HintView extends RestorePage implements View.OnClickListener {

    private View rootView;

    private TextView hintText;

    private Button leftButton;

    private Button rightButton;

    public HintView(RestoreDialog dialog) {
        super(dialog);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent; RestoreDialog attaches the returned root view to its content
        // layout.
        rootView = inflater.inflate(R.layout.restore_hint, null);
        hintText = (TextView) rootView.findViewById(R.id.hint_text);
        leftButton = (Button) rootView.findViewById(R.id.left_button);
        rightButton = (Button) rootView.findViewById(R.id.right_button);
        leftButton.setOnClickListener(this);
        // One click listener serves both buttons, and onClick tells them apart by view id.
        rightButton.setOnClickListener(this);
    }

    public void setHintText(String text) {
        hintText.setText(text);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Clicks from views other than the two buttons fall through without a callback.
     */
    @Override
    public void onClick(View v) {
        if (R.id.right_button == v.getId()) {
            getListener().onButtonClick(getDialog());
        } else if (R.id.left_button == v.getId()) {
            getListener().onCancelClick(getDialog());
        }
    }

}
