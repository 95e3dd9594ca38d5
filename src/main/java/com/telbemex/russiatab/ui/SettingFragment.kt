/*
 * Shows the settings screen. It inflates fragment_setting through BaseBindingFragment and, once
 * the view exists, passes the installed package's versionName to the binding, which formats it
 * into the version text. newInstance takes no arguments.
 */
package com.telbemex.russiatab.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telbemex.russiatab.R
import com.telbemex.russiatab.databinding.FragmentSettingBinding
import com.telbemex.siwonlectureroom.ui.base.BaseBindingFragment

class SettingFragment : BaseBindingFragment<FragmentSettingBinding>() {

    companion object {
        const val TAG = "SettingFragment"

        fun newInstance() = SettingFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return setBinding(inflater, R.layout.fragment_setting, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call skips the assignment when binding is null, so the version line then keeps
        // its initial formatting.
        binding?.appVersion = view.context.packageManager.getPackageInfo(view.context.packageName, 0).versionName
    }
}
