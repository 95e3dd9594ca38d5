/*
 * Carries one storage path with its course count, lecture count and lecture size between
 * components as a Parcelable.
 */
package com.telbemex.russiatab.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SdcardInfo(
    val path: String
    , val courseCnt: Int
    , val lectureCnt: Int
    , val lectureSize: String) : Parcelable
