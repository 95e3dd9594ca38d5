/*
 * Gives typed access to a sort popup's root and its label view, with no bound variables. The
 * constructor marks one dirty bit and requests a rebind, but executeBindings only clears the
 * flags, so the views are never written here.
 */
package com.telbemex.russiatab.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbemex.russiatab.R;

public class PopupSortBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;
    static {
        // The label is found by id at slot 1. Its tag is not cleared, while the root's tag is.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_sorting, 1);
    }

    private long mDirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout popupRoot;
    @NonNull
    public final TextView tvSorting;
    public PopupSortBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 is the root layout and 1 is the sorting label.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.popupRoot = (ConstraintLayout) bindings[0];
        this.popupRoot.setTag(null);
        this.tvSorting = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is the only flag bit. It is what hasPendingBindings sees until the next
                // pass clears it.
                mDirtyFlags = 1L;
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
        // No variable is stored here. The method returns true for any id without keeping the
        // value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags is the whole pass, which lets hasPendingBindings report false
        // afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static PopupSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopupSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PopupSortBinding)DataBindingUtil.<PopupSortBinding>inflate(inflater, R.layout.popup_sort, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PopupSortBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopupSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.popup_sort, null, false), bindingComponent);
    }
    @NonNull
    public static PopupSortBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopupSortBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // A view tagged for another layout is rejected here with a RuntimeException.
        if (!"layout/popup_sort_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PopupSortBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields were registered, so this reports false.
        return false;
    }
}
