/*
 * Connects the search screen to a LecturesViewModel and a click listener. executeBindings reads
 * the view model's four observable fields and registers each one in its own slot. When a field
 * changes, onFieldChange sets that slot's bit, and the next pass refreshes only the views that
 * depend on it. The text field is two-way: executeBindings writes the keyword into etSearch, and
 * the inverse listener writes typed text back into the keyword field. The click listener goes to
 * both the close and back icons.
 */
package com.telbemex.russiatab.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbemex.russiatab.R;
import com.telbemex.russiatab.viewmodel.LecturesViewModel;

/**
 * Binds activity_search to a LecturesViewModel and a click listener. The keyword is two-way: what
 * is typed is written back to mSearchKeyword. Dirty bits: 0x1 showLectureList, 0x2 showEmptyText,
 * 0x4 mSearchKeyword, 0x8 mSearchLectureCnt changed, 0x10 view model replaced, 0x20 click
 * listener replaced, 0x40 full rebind.
 */
public class ActivitySearchBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.EditText etSearch;
    @NonNull
    public final android.widget.ImageView ivClose;
    @NonNull
    public final android.widget.ImageView ivTopBack;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvLectures;
    @NonNull
    public final android.widget.TextView tvEmpty;
    @NonNull
    public final android.widget.TextView tvSearchCnt;
    @Nullable
    private LecturesViewModel mLecturesViewModel;
    @Nullable
    private android.view.View.OnClickListener mClickListener;
    private long mDirtyFlags = -1L;

    // Inverse binding: the text typed into etSearch goes back to lecturesViewModel.mSearchKeyword.
    private android.databinding.InverseBindingListener etSearchandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on each text change once setTextWatcher has installed it; the current text is
            // read as a String.
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etSearch);
            LecturesViewModel lecturesViewModel = mLecturesViewModel;
            // With no view model, or no keyword field, the typed text is not stored anywhere and
            // lives only in the view.
            if (lecturesViewModel != null) {
                ObservableField<java.lang.String> lecturesViewModelMSearchKeyword = lecturesViewModel.getMSearchKeyword();
                if (lecturesViewModelMSearchKeyword != null) {
                    lecturesViewModelMSearchKeyword.set(callbackArg_0);
                }
            }
        }
    };

    public ActivitySearchBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four observed slots: 0 showLectureList, 1 showEmptyText, 2 mSearchKeyword, 3
        // mSearchLectureCnt, matching the registrations in executeBindings.
        super(bindingComponent, root, 4);
        // Seven views, each found by its binding tag, in slot order 0 to 6; there are no includes
        // and no views found only by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivTopBack = (android.widget.ImageView) bindings[1];
        this.ivTopBack.setTag(null);
        this.etSearch = (android.widget.EditText) bindings[2];
        this.etSearch.setTag(null);
        this.ivClose = (android.widget.ImageView) bindings[3];
        this.ivClose.setTag(null);
        this.tvSearchCnt = (android.widget.TextView) bindings[4];
        this.tvSearchCnt.setTag(null);
        this.rvLectures = (android.support.v7.widget.RecyclerView) bindings[5];
        this.rvLectures.setTag(null);
        this.tvEmpty = (android.widget.TextView) bindings[6];
        this.tvEmpty.setTag(null);
        setRootTag(root);
        // The first full pass also installs the text watcher, which happens only when the 0x40 bit
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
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
        // Id 8 sets the view model and id 3 the click listener; any other id returns false.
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
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        // Replacing the view model sets 0x10, which every field mask below contains, so all four
        // fields are re-read and re-registered from the new model.
        super.requestRebind();
    }
    @Nullable
    public LecturesViewModel getLecturesViewModel() {
        return mLecturesViewModel;
    }
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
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
        // Slot n marks bit 1 << n, and only for fieldId 0, the change of the whole value.
        if (localFieldId >= 0 && localFieldId < 4 && fieldId == 0) {
            synchronized(this) {
                    // Example: showEmptyText is slot 1, so its change ORs in 1L << 1 = 0x2, and
                    // the next pass runs only the 0x52 blocks.
                    mDirtyFlags |= 1L << localFieldId;
            }
            // Returning true tells the base class a rebind is needed.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LecturesViewModel lecturesViewModel = mLecturesViewModel;
        android.view.View.OnClickListener clickListener = mClickListener;
        ObservableField<java.lang.Boolean> lecturesViewModelShowLectureList = null;
        ObservableField<java.lang.Boolean> lecturesViewModelShowEmptyText = null;
        ObservableField<java.lang.String> lecturesViewModelMSearchKeyword = null;
        ObservableField<java.lang.Integer> lecturesViewModelMSearchLectureCnt = null;
        boolean showLectureList = false;
        boolean showEmptyText = false;
        java.lang.String searchKeyword = null;
        java.lang.String tvSearchCntText = null;

        // 0x51 is the slot-0 bit plus view model 0x10 plus full rebind 0x40; the next three blocks
        // follow the same pattern with 0x2, 0x4 and 0x8.
        if ((dirtyFlags & 0x51L) != 0) {
                if (lecturesViewModel != null) {
                    lecturesViewModelShowLectureList = lecturesViewModel.getShowLectureList();
                }
                // Runs even when the field is null: registering null for slot 0 drops the watch on
                // a field from a previous view model.
                updateRegistration(0, lecturesViewModelShowLectureList);
                if (lecturesViewModelShowLectureList != null) {
                    // safeUnbox turns a null Boolean into false, so a missing model or unset field
                    // passes false for the list and the count.
                    showLectureList = ViewDataBinding.safeUnbox(lecturesViewModelShowLectureList.get());
                }
        }
        if ((dirtyFlags & 0x52L) != 0) {
                if (lecturesViewModel != null) {
                    lecturesViewModelShowEmptyText = lecturesViewModel.getShowEmptyText();
                }
                updateRegistration(1, lecturesViewModelShowEmptyText);
                if (lecturesViewModelShowEmptyText != null) {
                    showEmptyText = ViewDataBinding.safeUnbox(lecturesViewModelShowEmptyText.get());
                }
        }
        if ((dirtyFlags & 0x54L) != 0) {
                if (lecturesViewModel != null) {
                    lecturesViewModelMSearchKeyword = lecturesViewModel.getMSearchKeyword();
                }
                updateRegistration(2, lecturesViewModelMSearchKeyword);
                if (lecturesViewModelMSearchKeyword != null) {
                    searchKeyword = lecturesViewModelMSearchKeyword.get();
                }
        }
        if ((dirtyFlags & 0x58L) != 0) {
                if (lecturesViewModel != null) {
                    lecturesViewModelMSearchLectureCnt = lecturesViewModel.getMSearchLectureCnt();
                }
                updateRegistration(3, lecturesViewModelMSearchLectureCnt);
                // read @string/search_result_format
                tvSearchCntText = tvSearchCnt.getResources().getString(R.string.search_result_format,
                        ViewDataBinding.safeUnbox(lecturesViewModelMSearchLectureCnt != null ? lecturesViewModelMSearchLectureCnt.get() : null));
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Both icons get the same listener; 0x60 is the listener bit 0x20 plus full rebind.
            this.ivClose.setOnClickListener(clickListener);
            this.ivTopBack.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            // TextViewBindingAdapter.setText leaves the field unchanged when the text is already
            // equal, so a keyword that came from typing is not written over the same text again.
            TextViewBindingAdapter.setText(this.etSearch, searchKeyword);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // The watcher is attached only on a full rebind, so it is installed once per
            // invalidateAll rather than on every keyword change.
            TextViewBindingAdapter.setTextWatcher(this.etSearch, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etSearchandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // The result count shares the list's flag, so it shows and hides together with the
            // list.
            com.telbemex.player.ui.CustomBinder.setVisibility(this.rvLectures, showLectureList);
            com.telbemex.player.ui.CustomBinder.setVisibility(this.tvSearchCnt, showLectureList);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            com.telbemex.player.ui.CustomBinder.setVisibility(this.tvEmpty, showEmptyText);
        }
        if ((dirtyFlags & 0x58L) != 0) {
            // Example: with a count of 5, the text is search_result_format filled with 5.
            TextViewBindingAdapter.setText(this.tvSearchCnt, tvSearchCntText);
        }
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivitySearchBinding)DataBindingUtil.inflate(inflater, com.telbemex.russiatab.R.layout.activity_search, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySearchBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged by the activity_search layout is accepted; anything else throws.
        if (!"layout/activity_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySearchBinding(bindingComponent, view);
    }
}
