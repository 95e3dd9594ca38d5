package com.telbemex.russiatab.databinding;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Binds fragment_recent_lectures. The layout has the same views and variables as
 * fragment_favorite_lectures, so that binding does all the work.
 */
public class FragmentRecentLecturesBinding extends FragmentFavoriteLecturesBinding {
    public FragmentRecentLecturesBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
