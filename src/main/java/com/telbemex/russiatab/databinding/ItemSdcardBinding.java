/*
 * Binds one storage-card row: a click listener on the row root and a text line built from the
 * card's lecture count and lecture size. The setters mark a dirty bit under the lock and request a
 * rebind. executeBindings then applies only the parts whose bits are set: the listener for bit 1
 * and the text for bit 2, with bit 4 forcing both. The image and card-name views are exposed for
 * callers but are never written here.
 */
package com.telbemex.russiatab.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbemex.russiatab.R;
import com.telbemex.russiatab.data.SdcardInfo;

public class ItemSdcardBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;
    static {
        // These two views are found by id at slots 2 and 3. Unlike the root and the count text,
        // the constructor does not clear their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_sdcard, 2);
        sViewsWithIds.put(R.id.tv_sdcard, 3);
    }

    /**
     * Bit 1 is the click listener, bit 2 the card info and bit 4 a full rebind. The constructor's
     * invalidateAll replaces the -1 start value with 4.
     */
    private long mDirtyFlags = -1L;

    @Nullable

    private View.OnClickListener mClickListener;

    @Nullable
    private SdcardInfo mSdcardInfo;
    @NonNull

    public final ImageView ivSdcard;
    @NonNull
    private final LinearLayout sdcardRoot;
    @NonNull
    public final TextView tvLectureCnt;
    @NonNull
    public final TextView tvSdcard;
    public ItemSdcardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root, 1 the count text, and 2 and 3 come from the id map.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivSdcard = (ImageView) bindings[2];
        this.sdcardRoot = (LinearLayout) bindings[0];
        this.sdcardRoot.setTag(null);
        this.tvLectureCnt = (TextView) bindings[1];
        this.tvLectureCnt.setTag(null);
        this.tvSdcard = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 4 alone satisfies both mask 5 and mask 6, so the first pass sets the
                // listener and the text.
                mDirtyFlags = 4L;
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
        // Only ids 3 and 11 are accepted. Any other id returns false and the value is dropped.
        if (3 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (11 == variableId) {
            setSdcardInfo((SdcardInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }
    public void setSdcardInfo(@Nullable SdcardInfo sdcardInfo) {
        this.mSdcardInfo = sdcardInfo;
        synchronized(this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Nullable
    public SdcardInfo getSdcardInfo() {
        return mSdcardInfo;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;
        int sdcardInfoLectureCnt = 0;
        java.lang.String tvLectureCntContentDescriptionAndroidStringLectureInfoFormatSdcardInfoLectureCntSdcardInfoLectureSize = null;
        SdcardInfo sdcardInfo = mSdcardInfo;
        java.lang.String sdcardInfoLectureSize = null;




        // With a null card info, the format string still receives a count of 0 and a null size, so
        // the text is always rewritten on these passes.
        if ((dirtyFlags & 6) != 0) {

                if (sdcardInfo != null) {
                    // read sdcardInfo.lectureCnt
                    sdcardInfoLectureCnt = sdcardInfo.getLectureCnt();
                    // read sdcardInfo.lectureSize
                    sdcardInfoLectureSize = sdcardInfo.getLectureSize();
                }


                // read R.string.lecture_info_format
                tvLectureCntContentDescriptionAndroidStringLectureInfoFormatSdcardInfoLectureCntSdcardInfoLectureSize = this.tvLectureCnt.getResources().getString(R.string.lecture_info_format, sdcardInfoLectureCnt, sdcardInfoLectureSize);
        }
        // Mask 5 is listener (1) or full (4). For example, setClickListener alone gives 1 & 5 = 1
        // and 1 & 6 = 0, so the listener is reassigned and the text is left untouched.
        if ((dirtyFlags & 5) != 0) {

            this.sdcardRoot.setOnClickListener(clickListener);
        }
        // The string built in the first block is applied under the same mask 6.
        if ((dirtyFlags & 6) != 0) {

            TextViewBindingAdapter.setText(this.tvLectureCnt, tvLectureCntContentDescriptionAndroidStringLectureInfoFormatSdcardInfoLectureCntSdcardInfoLectureSize);
        }
    }
    @NonNull
    public static ItemSdcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSdcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemSdcardBinding)DataBindingUtil.<ItemSdcardBinding>inflate(inflater, R.layout.item_sdcard, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSdcardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSdcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_sdcard, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSdcardBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSdcardBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's marker, throwing with the tag that was
        // found.
        if (!"layout/item_sdcard_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSdcardBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were registered, so this reports false.
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): sdcardInfo
        flag 2 (0x4L): null
    flag mapping end*/
}
