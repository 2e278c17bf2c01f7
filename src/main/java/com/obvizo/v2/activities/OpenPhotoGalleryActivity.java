/*
 * Pages through a list of image URLs one at a time. onCreate wires the views and clamps the start
 * index. Each button tap moves the index by one, and show loads that image, updates the counter
 * and enables only the buttons that lead somewhere.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.yovanmma.R;

import java.util.ArrayList;

/**
 * Shows the images of the extra "itemList" one at a time, from "clickedIndex" on, with previous and next.
 */
public class OpenPhotoGalleryActivity extends Activity implements View.OnClickListener
{
    private ArrayList<String> mItems;
    private int mIndex;
    private ImageView mImage;
    private TextView mCount;
    private Button mPrevious;
    private Button mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_photo_gallery_activity);
        mImage = findViewById(R.id.gallery_image);
        mCount = findViewById(R.id.gallery_count);
        mPrevious = findViewById(R.id.gallery_previous);
        mNext = findViewById(R.id.gallery_next);
        mPrevious.setOnClickListener(this);
        mNext.setOnClickListener(this);

        mItems = getIntent().getStringArrayListExtra("itemList");
        // Clamps the requested index into 0..size-1: with 5 items, 7 becomes 4 and -2 becomes 0.
        show(Math.max(0, Math.min(getIntent().getIntExtra("clickedIndex", 0), mItems.size() - 1)));
    }

    @Override
    public void onClick(View v)
    {
        // Any view other than next counts as previous; the enabled states set in show keep the
        // index inside the list.
        show(v == mNext ? mIndex + 1 : mIndex - 1);
    }

    private void show(int index)
    {
        mIndex = index;
        DataManager.instance().loadItemImage(mItems.get(index), mImage, null);
        // The counter is one-based: index 0 of 5 items is shown as 1 of 5 through the
        // gallery_count format.
        mCount.setText(getString(R.string.gallery_count, index + 1, mItems.size()));
        mPrevious.setEnabled(index > 0);
        // Next is off on the last item and previous on the first, so a single image leaves both
        // off.
        mNext.setEnabled(index < mItems.size() - 1);
    }
}
