/*
 * Inflates activity_demo, binds its rv_images RecyclerView through ButterKnife and gives it a
 * three-column grid layout; this class sets no adapter on it.
 */
package com.belmevia.belmevia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The screen that Demo_ViewBinding binds: one image grid, rv_images.
 */
public class Demo extends AppCompatActivity {
    @BindView(R.id.rv_images)
    RecyclerView rvImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // Binding has to follow setContentView: Demo_ViewBinding looks rv_images up in the
        // decor view.
        ButterKnife.bind(this);
        // Three spans per row in GridLayoutManager's default vertical orientation, so rows stack
        // downward.
        rvImages.setLayoutManager(new GridLayoutManager(this, 3));
    }
}
