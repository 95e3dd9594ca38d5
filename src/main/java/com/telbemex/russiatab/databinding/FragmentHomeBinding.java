/*
 * Connects the fragment_home views to a HomeViewModel, showing or hiding the progress bar as the
 * view model's showLoading value changes. setHomeViewModel and the showLoading observer each OR a
 * bit into mDirtyFlags and request a rebind. executeBindings then takes and clears those bits and
 * passes the current flag to the progress bar. The WebView is only exposed as a field and has no
 * variable bound to it. Instances are built by the static inflate and bind methods, and bind
 * checks the root tag first.
 */
package com.telbemex.russiatab.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbemex.russiatab.R;
import com.telbemex.russiatab.viewmodel.HomeViewModel;

public class FragmentHomeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The WebView has no binding expression, so it is found by its id and placed at index 2 of
        // the bindings array.
        sViewsWithIds.put(R.id.webview_home, 2);
    }

    @NonNull
    public final android.widget.ProgressBar loadingProgress;
    @Nullable
    private HomeViewModel mHomeViewModel;
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    @NonNull
    public final android.webkit.WebView webviewHome;
    /**
     * Bits: 0x1 is the showLoading value, 0x2 the view model and 0x4 a full rebind. The initial -1
     * marks everything dirty until invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public FragmentHomeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of watchable observable fields, matching local field id 0 in
        // onFieldChange.
        super(bindingComponent, root, 1);
        // Maps 3 views: the root at 0, the progress bar at 1 and the WebView at 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.loadingProgress = (android.widget.ProgressBar) bindings[1];
        this.loadingProgress.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // This view was found by id rather than by a tag, so there is no tag to clear.
        this.webviewHome = (android.webkit.WebView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside the 0x7 mask, so the progress bar is refreshed on the next pass.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 6 belongs to this layout; any other id returns false.
        if (6 == variableId) {
            setHomeViewModel((HomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHomeViewModel(@Nullable HomeViewModel HomeViewModel) {
        this.mHomeViewModel = HomeViewModel;
        synchronized (this) {
            // Marks the view model dirty so executeBindings re-reads showLoading and moves the
            // observer onto the new field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Nullable
    public HomeViewModel getHomeViewModel() {
        return mHomeViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the showLoading ObservableField registered in executeBindings.
                return onChangeHomeViewModelShowLoading((ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeHomeViewModelShowLoading(ObservableField<java.lang.Boolean> HomeViewModelShowLoading, int fieldId) {
        switch (fieldId) {
            // Returning true makes the base class schedule a rebind for the new value.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits together keeps changes that arrive during binding for the
        // next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<java.lang.Boolean> homeViewModelShowLoading = null;
        boolean homeViewModelShowLoadingGet = false;
        com.telbemex.russiatab.viewmodel.HomeViewModel homeViewModel = mHomeViewModel;

        // 0x7 covers all three bits, so any pending change re-reads showLoading.
        if ((dirtyFlags & 0x7L) != 0) {


            if (homeViewModel != null) {
                // read homeViewModel.showLoading
                homeViewModelShowLoading = homeViewModel.getShowLoading();
            }
            // Moves the watch from any earlier field to this one. With a null view model it simply
            // drops the watch.
            updateRegistration(0, homeViewModelShowLoading);


            // safeUnbox maps a null value to false, so an unset field hides nothing new and passes
            // false on.
            if (homeViewModelShowLoading != null) {
                // read homeViewModel.showLoading.get()
                homeViewModelShowLoadingGet = ViewDataBinding.safeUnbox(homeViewModelShowLoading.get());
            }
        }
        // With no view model set, the progress bar receives false.
        if ((dirtyFlags & 0x7L) != 0) {

            com.telbemex.player.ui.CustomBinder.setVisibility(this.loadingProgress, homeViewModelShowLoadingGet);
        }
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates under the given parent and returns the binding that DataBindingUtil creates for
        // fragment_home.
        return (FragmentHomeBinding) DataBindingUtil.inflate(inflater, com.telbemex.russiatab.R.layout.fragment_home, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then goes through bind so the tag is
        // checked.
        return bind(inflater.inflate(com.telbemex.russiatab.R.layout.fragment_home, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root without the fragment_home tag throws rather than being wrapped by the wrong
        // binding.
        if (!"layout/fragment_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeBinding(bindingComponent, view);
    }
}
