/*
 * Connects the main screen's layout to a click listener and a MainViewModel and relays both into
 * two included bindings, the toolbar and the navigation menu. Each setter stores its value, sets a
 * dirty bit and requests a rebind. executeBindings later takes and clears the bits under the lock
 * and pushes only what changed into the included bindings. It then runs their own pending work in
 * the same pass. The menu receives only the click listener, while the toolbar receives both
 * variables.
 */
package com.telbemex.russiatab.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbemex.russiatab.R;
import com.telbemex.russiatab.viewmodel.MainViewModel;

/**
 * Binds activity_main: a drawer holding the toolbar and the fragment container, and the navigation
 * menu as its drawer. Both variables are handed on to the included toolbar; the click listener
 * also to the menu. Dirty bits: 0x1 click listener replaced, 0x2 view model replaced, 0x4 full
 * rebind.
 */
public class ActivityMainBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array size matches the five binding slots passed to mapBindings, so each index can
        // name a parent for an include.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The menu hangs directly under the drawer (index 0), the toolbar under the content column
        // (index 1).
        sIncludes.setIncludes(0,
            new String[] {"view_navigation_menu"},
            new int[] {3},
            new int[] {R.layout.view_navigation_menu});
        sIncludes.setIncludes(1,
            new String[] {"view_toolbar"},
            new int[] {2},
            new int[] {R.layout.view_toolbar});
        // flContents has no binding expression, so it is located by its id and placed in slot 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fl_contents, 4);
    }

    @NonNull
    public final android.support.v4.widget.DrawerLayout drawerLayout;
    @NonNull
    public final android.widget.FrameLayout flContents;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @Nullable
    public final ViewNavigationMenuBinding navigationMenu;
    @Nullable
    public final ViewToolbarBinding toolbar;
    @Nullable
    private android.view.View.OnClickListener mClickListener;
    @Nullable
    private MainViewModel mMainViewModel;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with the
     * full-rebind bit.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed slots: nothing here is observable, which is why onFieldChange never marks
        // a bit.
        super(bindingComponent, root, 0);
        // Slots 0 to 4 come back as drawer, content column, toolbar binding, menu binding and
        // fl_contents, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.drawerLayout = (android.support.v4.widget.DrawerLayout) bindings[0];
        this.drawerLayout.setTag(null);
        this.flContents = (android.widget.FrameLayout) bindings[4];
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.navigationMenu = (ViewNavigationMenuBinding) bindings[3];
        // Makes the menu a child of this binding, so a rebind the menu requests is run through
        // this one.
        setContainedBinding(this.navigationMenu);
        this.toolbar = (ViewToolbarBinding) bindings[2];
        setContainedBinding(this.toolbar);
        setRootTag(root);
        // Queues the first full pass, so the views get their values even if no variable is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The included bindings are invalidated as well, so a full rebind here also refreshes
        // their views.
        toolbar.invalidateAll();
        navigationMenu.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // An included binding with its own pending work counts as pending here too.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (navigationMenu.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only ids 3 (click listener) and 9 (view model) are accepted; any other id returns false
        // and leaves the binding untouched.
        boolean variableSet = true;
        if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (9 == variableId) {
            setMainViewModel((MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // requestRebind only schedules executeBindings, so setting both variables in a row is
        // applied in one pass.
        super.requestRebind();
    }
    @Nullable
    public android.view.View.OnClickListener getClickListener() {
        return mClickListener;
    }
    public void setMainViewModel(@Nullable MainViewModel MainViewModel) {
        this.mMainViewModel = MainViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Nullable
    public MainViewModel getMainViewModel() {
        return mMainViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded to both includes so they observe under the same owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
        navigationMenu.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a setter called while views update sets
        // a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        MainViewModel mainViewModel = mMainViewModel;

        // Mask 0x5 is the listener bit 0x1 plus full rebind 0x4. Example: after only
        // setMainViewModel the flags are 0x2, so 0x2 & 0x5 is zero and the listener is not pushed
        // again, while 0x2 & 0x6 is non-zero and the toolbar gets the view model.
        if ((dirtyFlags & 0x5L) != 0) {
            this.navigationMenu.setClickListener(clickListener);
            this.toolbar.setClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.toolbar.setMainViewModel(mainViewModel);
        }
        // Runs the includes' pending bindings now, after their variables were set above, so they
        // show the new values in this same pass.
        executeBindingsOn(toolbar);
        executeBindingsOn(navigationMenu);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityMainBinding)DataBindingUtil.inflate(inflater, com.telbemex.russiatab.R.layout.activity_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMainBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag must be the one the activity_main layout writes; a view from any other
        // layout throws instead of being cast wrongly.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
}
