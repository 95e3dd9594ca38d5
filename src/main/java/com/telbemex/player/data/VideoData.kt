package com.telbemex.player.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 데이터 클래스
 * @title 비디오제목
 * @detail 비디오에 대한 상세 정보
 * @playbackUrl player 에서 사용할 비디오 재생url
 */
@Parcelize
data class VideoData constructor(
    val title: String,
    val detail: String,
    val playbackUrl: String,
    var curPosition: Long = 0,
    var totalDuration: Long = 0
) : Parcelable {

    companion object {
        const val EXTRA_VIDEO_INFO = "video_info"
        /**
         * Both markers are matched case-sensitively anywhere in playbackUrl, not only at its end,
         * so ".ms4" would not count.
         */
        const val NCG_VIDEO = ".ncg"
        const val MS4_VIDEO = ".MS4"
    }

    val isNcgVideo: Boolean
        get() = playbackUrl.contains(NCG_VIDEO)

    val isMs4Video: Boolean
        get() = playbackUrl.contains(MS4_VIDEO)
}
