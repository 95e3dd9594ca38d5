/*
 * Binds a navigation menu of five row layouts to one shared click listener. setClickListener
 * stores the listener, marks bit 1 under the lock and requests a rebind. executeBindings then
 * assigns that same listener to all five rows, while the menu root itself gets none. The rows are
 * also exposed as public fields, so a caller can compare them against the view passed to the
 * listener.
 */
package com.telbemex.russiatab.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telbemex.russiatab.R;

public class ViewNavigationMenuBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 1 is the listener and bit 2 a full rebind. The constructor's invalidateAll replaces the
     * -1 start value with 2.
     */
    private long mDirtyFlags = -1L;

    @Nullable

    private View.OnClickListener mClickListener;
    @NonNull

    public final LinearLayout llFavoriteLectures;
    @NonNull

    public final LinearLayout llHome;
    @NonNull

    public final LinearLayout llLectures;
    @NonNull

    public final LinearLayout llRecentLectures;
    @NonNull

    public final LinearLayout llSetting;
    @NonNull
    private final LinearLayout menuRoot;

    public ViewNavigationMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six tagged views: slot 0 is the root and slots 1 to 5 are home, lectures, recent,
        // favorites and settings. Each tag is cleared once its view is found.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.llFavoriteLectures = (LinearLayout) bindings[4];
        this.llFavoriteLectures.setTag(null);
        this.llHome = (LinearLayout) bindings[1];
        this.llHome.setTag(null);
        this.llLectures = (LinearLayout) bindings[2];
        this.llLectures.setTag(null);
        this.llRecentLectures = (LinearLayout) bindings[3];
        this.llRecentLectures.setTag(null);
        this.llSetting = (LinearLayout) bindings[5];
        this.llSetting.setTag(null);
        this.menuRoot = (LinearLayout) bindings[0];
        this.menuRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 is in mask 3, so the first pass attaches the listener (or null, if none
                // has been set yet) to every row.
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 3 is accepted. Any other id returns false and leaves the listener unchanged.
        if (3 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            // Bit 1 is enough to trigger the listener pass in executeBindings.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a listener set during a pass marks a
        // new bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;




        // Mask 3 is listener (1) or full (2). The same value, null included, goes to all five
        // rows, so a shared listener can tell rows apart only by the View it receives, for example
        // by comparing it with llHome.
        if ((dirtyFlags & 3) != 0) {

            this.llFavoriteLectures.setOnClickListener(clickListener);
            this.llHome.setOnClickListener(clickListener);
            this.llLectures.setOnClickListener(clickListener);
            this.llRecentLectures.setOnClickListener(clickListener);
            this.llSetting.setOnClickListener(clickListener);
        }
    }
    @NonNull
    public static ViewNavigationMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewNavigationMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ViewNavigationMenuBinding)DataBindingUtil.<ViewNavigationMenuBinding>inflate(inflater, R.layout.view_navigation_menu, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewNavigationMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewNavigationMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then checks the root tag in bind.
        return bind(inflater.inflate(R.layout.view_navigation_menu, null, false), bindingComponent);
    }
    @NonNull
    public static ViewNavigationMenuBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewNavigationMenuBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root whose tag is not this layout's marker string makes bind throw instead of
        // building a binding.
        if (!"layout/view_navigation_menu_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewNavigationMenuBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were registered with super, so there is nothing to react to and this
        // reports false.
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
