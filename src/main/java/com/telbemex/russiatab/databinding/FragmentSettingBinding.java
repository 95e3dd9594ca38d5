/*
 * Keeps the settings screen's version TextView in step with a nullable appVersion string.
 * setAppVersion stores the value and marks dirty bit 0x1, invalidateAll sets the flags to 0x2, and
 * both request a rebind. executeBindings later takes and clears the flags under the object's lock
 * and, when either bit is set, formats setting_app_version with the string and puts the result on
 * tvAppVersion. The static inflate and bind factories build an instance from the fragment_setting
 * layout, and bind rejects a root view whose tag does not match that layout.
 */
package com.telbemex.russiatab.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds fragment_setting to the app version name. Dirty bits: 0x1 appVersion replaced, 0x2 full
 * rebind.
 */
public class FragmentSettingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView tvAppVersion;
    @Nullable
    private java.lang.String mAppVersion;
    /**
     * Starts with every bit set, so hasPendingBindings already reports true before the
     * constructor's invalidateAll narrows the flags to 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentSettingBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects 2 views from root with no includes and no extra id map: slot 0 is the root
        // LinearLayout and slot 1 the version TextView, as the casts below expect.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvAppVersion = (android.widget.TextView) bindings[1];
        this.tvAppVersion.setTag(null);
        setRootTag(root);
        // Schedules the first executeBindings so the TextView gets the formatted string even if
        // setAppVersion is never called, in which case appVersion is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: a pending 0x1 can be dropped because
                // executeBindings handles both bits the same way.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that executeBindings takes while it clears the flags.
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
        // Only variable id 1 (appVersion) is handled. Any other id returns false and changes
        // nothing, and a non-String value for id 1 throws ClassCastException.
        if (1 == variableId) {
            setAppVersion((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAppVersion(@Nullable java.lang.String AppVersion) {
        // Only the flag update is synchronized. executeBindings reads this field after it has
        // taken the flags, so it sees a value at least as new as the bit it cleared.
        this.mAppVersion = AppVersion;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public java.lang.String getAppVersion() {
        return mAppVersion;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observable fields, so no field change ever reaches this method.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a setAppVersion that runs
            // during this pass either is covered now or sets its bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String appVersion = mAppVersion;
        java.lang.String tvAppVersionAndroidStringSettingAppVersionAppVersion = null;

        // 0x3 covers both a new appVersion and a full rebind. Right after construction the flags
        // are 0x2, so the text is still formatted, here with a null argument.
        if ((dirtyFlags & 0x3L) != 0) {
                // read @android:string/setting_app_version
                tvAppVersionAndroidStringSettingAppVersionAppVersion = tvAppVersion.getResources().getString(com.telbemex.russiatab.R.string.setting_app_version, appVersion);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvAppVersion, tvAppVersionAndroidStringSettingAppVersionAppVersion);
        }
    }

    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentSettingBinding)DataBindingUtil.inflate(inflater, com.telbemex.russiatab.R.layout.fragment_setting, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSettingBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view inflated from any other layout carries a different tag and is rejected, with that
        // tag in the message.
        if (!"layout/fragment_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSettingBinding(bindingComponent, view);
    }
}
