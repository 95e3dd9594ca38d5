package com.telbemex.russiatab.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbemex.russiatab.viewmodel.LecturesViewModel;

/**
 * Binds fragment_recent_lectures to a LecturesViewModel and a click listener. Dirty bits: 0x1
 * the isEmptyLecture field changed, 0x2 view model replaced, 0x4 click listener replaced, 0x8 full
 * rebind.
 */
public class FragmentRecentLecturesBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.Button btnGoLectures;
    @NonNull
    public final android.widget.LinearLayout llEmptyLectures;
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvLectures;
    @Nullable
    private LecturesViewModel mLecturesViewModel;
    @Nullable
    private android.view.View.OnClickListener mClickListener;
    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to 0x8, which every
     * mask in executeBindings includes.
     */
    private long mDirtyFlags = -1L;

    public FragmentRecentLecturesBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable slots. Slot 0 follows isEmptyLecture.
        super(bindingComponent, root, 1);
        // Four views, indices 0 to 3. Their layout tags are cleared below once the views are
        // mapped.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnGoLectures = (android.widget.Button) bindings[2];
        this.btnGoLectures.setTag(null);
        this.llEmptyLectures = (android.widget.LinearLayout) bindings[1];
        this.llEmptyLectures.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvLectures = (android.support.v7.widget.RecyclerView) bindings[3];
        this.rvLectures.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x8 alone lies in both masks (0xb and 0xc), so every
                // binding runs.
                mDirtyFlags = 0x8L;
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
        // An unknown id returns false so the caller can tell the variable is not part of this
        // layout.
        if (8 == variableId) {
            setLecturesViewModel((LecturesViewModel) variable);
        }
        else if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLecturesViewModel(@Nullable LecturesViewModel LecturesViewModel) {
        this.mLecturesViewModel = LecturesViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Nullable
    public LecturesViewModel getLecturesViewModel() {
        return mLecturesViewModel;
    }
    public void setClickListener(@Nullable android.view.View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public android.view.View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLecturesViewModelIsEmptyLecture((ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLecturesViewModelIsEmptyLecture(ObservableField<java.lang.Boolean> LecturesViewModelIsEmptyLecture, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Only fieldId 0, a change of the whole value, marks bit 0x1. Other
                        // property ids return false.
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
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving while binding sets new bits
            // for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<java.lang.Boolean> lecturesViewModelIsEmptyLecture = null;
        com.telbemex.russiatab.viewmodel.LecturesViewModel lecturesViewModel = mLecturesViewModel;
        boolean lecturesViewModelIsEmptyLectureGet = false;
        boolean lecturesViewModelIsEmptyLectureGet_inverse = false;
        android.view.View.OnClickListener clickListener = mClickListener;

        // 0xb = field 0x1 | view model 0x2 | full 0x8.
        if ((dirtyFlags & 0xbL) != 0) {



                if (lecturesViewModel != null) {
                    // read lecturesViewModel.isEmptyLecture
                    lecturesViewModelIsEmptyLecture = lecturesViewModel.isEmptyLecture();
                }
                // Moves slot 0 to the current field, or unregisters it when the view model or
                // field is null, so a replaced view model stops triggering rebinds.
                updateRegistration(0, lecturesViewModelIsEmptyLecture);


                if (lecturesViewModelIsEmptyLecture != null) {
                    // read lecturesViewModel.isEmptyLecture.get()
                    lecturesViewModelIsEmptyLectureGet = ViewDataBinding.safeUnbox(lecturesViewModelIsEmptyLecture.get());
                }


                // read !lecturesViewModel.isEmptyLecture.get()
                lecturesViewModelIsEmptyLectureGet_inverse = !lecturesViewModelIsEmptyLectureGet;
        }
        // 0xc = listener 0x4 | full 0x8. A null listener is set as is.
        if ((dirtyFlags & 0xcL) != 0) {

            this.btnGoLectures.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            com.telbemex.player.ui.CustomBinder.setVisibility(this.llEmptyLectures, lecturesViewModelIsEmptyLectureGet);
            com.telbemex.player.ui.CustomBinder.setVisibility(this.rvLectures, lecturesViewModelIsEmptyLectureGet_inverse);
        }
    }
    @NonNull
    public static FragmentRecentLecturesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentRecentLecturesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentRecentLecturesBinding)DataBindingUtil.inflate(inflater, com.telbemex.russiatab.R.layout.fragment_recent_lectures, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentRecentLecturesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentRecentLecturesBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no layout params from a container are applied.
        return bind(inflater.inflate(com.telbemex.russiatab.R.layout.fragment_recent_lectures, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentRecentLecturesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentRecentLecturesBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this tag. Anything else throws instead of
        // being miscast.
        if (!"layout/fragment_recent_lectures_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentRecentLecturesBinding(bindingComponent, view);
    }
}
