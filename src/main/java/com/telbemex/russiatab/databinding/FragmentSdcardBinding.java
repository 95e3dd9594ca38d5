/*
 * Connects the SD card screen to an SDCardViewModel and a click listener. Four observable fields
 * of the model are each watched in their own slot. A change sets that slot's bit through
 * onFieldChange, and the next executeBindings refreshes only the views tied to it. The SdcardInfo
 * value fills the path and count texts and also goes to the included item_sdcard binding along
 * with the click listener. That binding's own pass runs at the end of this one, and three flags
 * decide whether the info block, the empty message and the progress bar are shown.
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
import com.telbemex.russiatab.data.SdcardInfo;
import com.telbemex.russiatab.viewmodel.SDCardViewModel;

/**
 * Binds fragment_sdcard to an SDCardViewModel: the card's path and counts, the included item_sdcard
 * row (which takes the click listener), the empty message and the loading bar. Dirty bits: 0x1
 * mSdcardInfo, 0x2 mShowSdcardInfo, 0x4 mShowEmptySdcardMsg, 0x8 showLoading changed, 0x10 view
 * model replaced, 0x20 click listener replaced, 0x40 full rebind.
 */
public class FragmentSdcardBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    static {
        // Sized to the seven binding slots; the item_sdcard include sits inside llSdcardInfo (slot
        // 1), and its binding takes slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1,
            new String[] {"item_sdcard"},
            new int[] {4},
            new int[] {R.layout.item_sdcard});
    }

    @Nullable
    public final ItemSdcardBinding clSdcard;
    @NonNull
    public final android.widget.ProgressBar loadingProgress;
    @NonNull
    public final android.widget.LinearLayout llSdcardInfo;
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    @NonNull
    public final android.widget.TextView tvCourseCnt;
    @NonNull
    public final android.widget.TextView tvEmptySdcard;
    @NonNull
    public final android.widget.TextView tvSdcardPath;
    @Nullable
    private SDCardViewModel mSdcardViewModel;
    @Nullable
    private android.view.View.OnClickListener mClickListener;
    /**
     * Every bit is set at first, then replaced by 0x40 in the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentSdcardBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four observable slots: mSdcardInfo, mShowSdcardInfo, mShowEmptySdcardMsg, showLoading.
        super(bindingComponent, root, 4);
        // Seven slots: root, info block, path text, count text, item binding, empty text and
        // progress bar, in the order cast below.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.llSdcardInfo = (android.widget.LinearLayout) bindings[1];
        this.llSdcardInfo.setTag(null);
        this.tvSdcardPath = (android.widget.TextView) bindings[2];
        this.tvSdcardPath.setTag(null);
        this.tvCourseCnt = (android.widget.TextView) bindings[3];
        this.tvCourseCnt.setTag(null);
        this.clSdcard = (ItemSdcardBinding) bindings[4];
        // Makes clSdcard a child of this binding, so its requested rebinds run through this one.
        setContainedBinding(this.clSdcard);
        this.tvEmptySdcard = (android.widget.TextView) bindings[5];
        this.tvEmptySdcard.setTag(null);
        this.loadingProgress = (android.widget.ProgressBar) bindings[6];
        this.loadingProgress.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        // The include is invalidated together with this binding, so a full pass refreshes its
        // views too.
        clSdcard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // True also when only the included row still has work to do.
        if (clSdcard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 12 sets the view model and id 3 the click listener; other ids return false and change
        // nothing.
        if (12 == variableId) {
            setSdcardViewModel((SDCardViewModel) variable);
        }
        else if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSdcardViewModel(@Nullable SDCardViewModel SdcardViewModel) {
        this.mSdcardViewModel = SdcardViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        // requestRebind only schedules a pass; the views change when executeBindings runs.
        super.requestRebind();
    }
    @Nullable
    public SDCardViewModel getSdcardViewModel() {
        return mSdcardViewModel;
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
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same owner, so both observe under one lifecycle.
        clSdcard.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n marks bit 1 << n, and only for fieldId 0, the change of the whole value.
        if (localFieldId >= 0 && localFieldId < 4 && fieldId == 0) {
            synchronized(this) {
                    // Example: showLoading is slot 3, so its change ORs in 1L << 3 = 0x8, and the
                    // next pass runs only the 0x58 blocks.
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock, so bits set while views update wait for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SDCardViewModel sdcardViewModel = mSdcardViewModel;
        android.view.View.OnClickListener clickListener = mClickListener;
        ObservableField<SdcardInfo> sdcardViewModelMSdcardInfo = null;
        ObservableField<java.lang.Boolean> sdcardViewModelMShowSdcardInfo = null;
        ObservableField<java.lang.Boolean> sdcardViewModelMShowEmptySdcardMsg = null;
        ObservableField<java.lang.Boolean> sdcardViewModelShowLoading = null;
        SdcardInfo sdcardInfo = null;
        java.lang.String sdcardInfoPath = null;
        java.lang.String tvCourseCntText = null;
        boolean showSdcardInfo = false;
        boolean showEmptySdcardMsg = false;
        boolean showLoading = false;

        // 0x51 is the mSdcardInfo bit plus view model 0x10 plus full rebind 0x40; the next three
        // blocks pair 0x10 and 0x40 with 0x2, 0x4 and 0x8.
        if ((dirtyFlags & 0x51L) != 0) {
                if (sdcardViewModel != null) {
                    // read sdcardViewModel.mSdcardInfo
                    sdcardViewModelMSdcardInfo = sdcardViewModel.getMSdcardInfo();
                }
                // Registering null, as happens with no model, clears slot 0, so a previous model's
                // field is no longer watched.
                updateRegistration(0, sdcardViewModelMSdcardInfo);
                if (sdcardViewModelMSdcardInfo != null) {
                    sdcardInfo = sdcardViewModelMSdcardInfo.get();
                }
                // Without an SdcardInfo, both texts stay null, so the path and count views are set
                // to null rather than keeping old values.
                if (sdcardInfo != null) {
                    // The path and both counts come from the same SdcardInfo; for 3 courses and 12
                    // lectures, course_lecture_cnt_format is filled with 3 and then 12.
                    sdcardInfoPath = sdcardInfo.getPath();
                    // read @string/course_lecture_cnt_format
                    tvCourseCntText = tvCourseCnt.getResources().getString(R.string.course_lecture_cnt_format, sdcardInfo.getCourseCnt(), sdcardInfo.getLectureCnt());
                }
        }
        if ((dirtyFlags & 0x52L) != 0) {
                if (sdcardViewModel != null) {
                    sdcardViewModelMShowSdcardInfo = sdcardViewModel.getMShowSdcardInfo();
                }
                updateRegistration(1, sdcardViewModelMShowSdcardInfo);
                if (sdcardViewModelMShowSdcardInfo != null) {
                    // safeUnbox turns a null Boolean into false, so the info block, empty message
                    // and progress bar each get false when the model or its field is missing.
                    showSdcardInfo = ViewDataBinding.safeUnbox(sdcardViewModelMShowSdcardInfo.get());
                }
        }
        if ((dirtyFlags & 0x54L) != 0) {
                if (sdcardViewModel != null) {
                    sdcardViewModelMShowEmptySdcardMsg = sdcardViewModel.getMShowEmptySdcardMsg();
                }
                updateRegistration(2, sdcardViewModelMShowEmptySdcardMsg);
                if (sdcardViewModelMShowEmptySdcardMsg != null) {
                    showEmptySdcardMsg = ViewDataBinding.safeUnbox(sdcardViewModelMShowEmptySdcardMsg.get());
                }
        }
        if ((dirtyFlags & 0x58L) != 0) {
                if (sdcardViewModel != null) {
                    sdcardViewModelShowLoading = sdcardViewModel.getShowLoading();
                }
                updateRegistration(3, sdcardViewModelShowLoading);
                if (sdcardViewModelShowLoading != null) {
                    showLoading = ViewDataBinding.safeUnbox(sdcardViewModelShowLoading.get());
                }
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // The include gets the same SdcardInfo, null included, whenever the info texts are
            // refreshed.
            this.clSdcard.setSdcardInfo(sdcardInfo);
            TextViewBindingAdapter.setText(this.tvCourseCnt, tvCourseCntText);
            TextViewBindingAdapter.setText(this.tvSdcardPath, sdcardInfoPath);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Only the included row receives the click listener; 0x60 is the listener bit 0x20
            // plus full rebind.
            this.clSdcard.setClickListener(clickListener);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            com.telbemex.player.ui.CustomBinder.setVisibility(this.llSdcardInfo, showSdcardInfo);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            com.telbemex.player.ui.CustomBinder.setVisibility(this.tvEmptySdcard, showEmptySdcardMsg);
        }
        if ((dirtyFlags & 0x58L) != 0) {
            com.telbemex.player.ui.CustomBinder.setVisibility(this.loadingProgress, showLoading);
        }
        // Runs last, so the include binds the info and listener it was just given within this same
        // pass.
        executeBindingsOn(clSdcard);
    }

    @NonNull
    public static FragmentSdcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSdcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentSdcardBinding)DataBindingUtil.inflate(inflater, com.telbemex.russiatab.R.layout.fragment_sdcard, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSdcardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSdcardBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the fragment_sdcard layout's tag; any other view throws a
        // RuntimeException.
        if (!"layout/fragment_sdcard_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSdcardBinding(bindingComponent, view);
    }
}
