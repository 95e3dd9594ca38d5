/*
 * Click contract for course items, passing the tapped Course.
 */
package com.telbemex.russiatab.ui.callback

import com.telbemex.russiatab.data.Course

interface CourseClickCallback {
    fun onClick(course: Course)
}
