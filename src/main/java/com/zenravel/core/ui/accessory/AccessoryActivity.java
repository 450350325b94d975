package com.zenravel.core.ui.accessory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * A screen that helps fill an element of a form (e.g. a combo box's picker): its content goes in
 * layout_2, and validate() returns its results to the form.
 */
public abstract class AccessoryActivity extends AppCompatActivity {

    public static final String RESULTS = "accessory_results";

    protected RelativeLayout layout_2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        layout_2 = new RelativeLayout(this);
        // The subclass gives the content width. The content is centred horizontally and takes the
        // full height.
        root.addView(layout_2, new FrameLayout.LayoutParams(getWidthLayout(), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    protected abstract int getWidthLayout();

    protected abstract ArrayList<Parcelable> getResults();

    protected void validate() {
        // Sets the result as OK, with the parcelables under RESULTS. It does not close the
        // activity.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULTS, getResults()));
    }
}
