/*
 * Static declaration screen: onCreate inflates the declare layout and sets the title from a string
 * resource, with no further logic.
 */
package com.elvotia.gametools.view;

import android.os.Bundle;

import com.elvotia.gamearchive.R;

public class DeclareActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.declare);
        setTitleResId(R.string.title_declare);
    }
}
