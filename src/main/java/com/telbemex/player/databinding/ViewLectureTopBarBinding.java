/*
 * Holds direct references to the three views of the lecture top bar so callers skip repeated view
 * lookups. Every factory ends in the constructor, which maps the views into their slots, removes
 * the layout tag from the root, attaches this binding in its place and queues one rebind. The
 * layout carries no bound expressions, so each rebind only clears the dirty flags.
 */
package com.telbemex.player.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.telbemex.player.R;

/**
 * Binds view_lecture_top_bar: back icon, lecture title and minimize icon, all found by id. The
 * caller sets the title and the click listeners itself; the only dirty bit is 0x1, a full rebind.
 */
public class ViewLectureTopBarBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because the layout includes no other bound layouts for mapBindings to resolve.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each value is a slot in the array mapBindings fills; slot 0 is the root, so the array
        // size passed in the constructor must be four.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_lecture_title, 2);
        sViewsWithIds.put(R.id.iv_minimize, 3);
    }

    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.ImageView ivMinimize;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView tvLectureTitle;

    /**
     * Starting at -1 sets every bit, so hasPendingBindings reports true even before the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ViewLectureTopBarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivBack = (android.widget.ImageView) bindings[1];
        this.ivMinimize = (android.widget.ImageView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Once the root tag is cleared, a later bind on this same view fails the tag check and
        // throws; setRootTag then attaches this binding to the root.
        this.mboundView0.setTag(null);
        this.tvLectureTitle = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // Queues the first pass, so the binding has no pending work only after executeBindings has
        // run once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The same lock guards the read-and-clear in executeBindings, so a flag set while a pass
        // is running is not lost.
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // The layout declares no variables; as written by the compiler, every id reports true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class was given zero observable slots, so no field change can ever ask for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is taken and cleared under the lock; with no bound expressions nothing
            // reads it afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @NonNull
    public static ViewLectureTopBarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewLectureTopBarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ViewLectureTopBarBinding>inflate(inflater, com.telbemex.player.R.layout.view_lecture_top_bar, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewLectureTopBarBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewLectureTopBarBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root element's layout attributes have no parent to
        // resolve against, then passes through the tag check in bind.
        return bind(inflater.inflate(com.telbemex.player.R.layout.view_lecture_top_bar, null, false), bindingComponent);
    }
    @NonNull
    public static ViewLectureTopBarBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ViewLectureTopBarBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout still carries this tag; any other view, or one
        // already bound, throws.
        if (!"layout/view_lecture_top_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewLectureTopBarBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
