/*
 * Data-binding adapters that layouts call through custom attributes. Dates are formatted with a
 * Korean-locale pattern into string resources. Millisecond durations become minute and second
 * text, or hour, minute and second text. A boolean swaps between back and menu icons. A local file
 * path is loaded as a thumbnail with Glide. Each function is a static on the companion so the
 * binding framework can call it without an instance.
 */
package com.telbemex.russiatab.utils

import android.databinding.BindingAdapter
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telbemex.russiatab.R
import java.io.File
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

class CustomBinder {

    companion object {

        /**
         * Year-month-day, then the AM/PM marker, then a 12-hour clock. The marker text follows the
         * locale given to SimpleDateFormat.
         */
        private const val DATE_FORMAT = "yyyy-MM-dd a hh:mm:ss"

        @BindingAdapter("lectureDate")
        @JvmStatic
        fun setLectureDate(textView: TextView, date: Date?) {
            // A null date leaves the TextView's current text as it is.
            date?.let {
                // A new formatter is built on each call because SimpleDateFormat is not
                // thread-safe and cannot be shared.
                val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.KOREAN)
                textView.text = textView.context.getString(R.string.lecture_date_format, dateFormat.format(date))
            }
        }

        @BindingAdapter("favoriteDate")
        @JvmStatic
        fun setFavoriteDate(textView: TextView, date: Date?) {
            date?.let {
                val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.KOREAN)
                textView.text = textView.context.getString(R.string.favorite_date_format, dateFormat.format(date))
            }
        }

        @BindingAdapter("milliseconds")
        @JvmStatic
        fun setTime(textView: TextView, milliseconds: Long) {
            // Zero hides the view. The else branch sets VISIBLE again, so a row reused after
            // showing zero reappears.
            if(milliseconds == 0L) {
                textView.visibility = View.GONE
            }else {
                // One second is always added. For example, 125000 ms gives min 2, sec 6.
                // The second is added before splitting, so 59000 ms gives min 1, sec 0.
                val sec = (((milliseconds + 1000) / 1000) % 60).toInt()
                // Minutes wrap at 60 and hours at 24, so whole days are dropped. For example,
                // 86,400,000 ms gives hour 0.
                val min = ((milliseconds + 1000) / (1000 * 60) % 60).toInt()
                val hour = ((milliseconds + 1000) / (1000 * 60 * 60) % 24).toInt()

                // 3,600,000 ms becomes 3,601,000 after the added second, giving hour 1, min 0, sec
                // 1, which selects the three-value format.
                textView.text = if(hour > 0) {
                    textView.context.getString(R.string.lecture_total_time_format_2, hour, min, sec)
                }else{
                    textView.context.getString(R.string.lecture_total_time_format_1, min, sec)
                }
                textView.visibility = View.VISIBLE
            }
        }

        @BindingAdapter("isOpen")
        @JvmStatic
        fun setLeftIcon(imageView: ImageView, isOpenMenu: Boolean) {
            // True shows the back icon, false shows the menu icon.
            if(isOpenMenu) {
                imageView.setImageResource(R.drawable.ico_back)
            }else {
                imageView.setImageResource(R.drawable.ico_menu)
            }
        }

        @BindingAdapter("thumbnail")
        @JvmStatic
        fun setThumbnailImage(imageView: ImageView, filePath: String) {
            // The path is wrapped as a file Uri, and Glide loads it asynchronously into the
            // ImageView.
            Glide.with(imageView.context)
                    .load(Uri.fromFile(File(filePath)))
                    .into(imageView)
        }
    }
}
