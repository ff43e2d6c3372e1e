/*
 * Lets a child scroll view report the rectangle it occupies.
 */
package com.view.DirectUIView;

import android.graphics.Rect;

/*
 子ScrollView返回其所占区域的接口
 */
interface DUIScrollViewInterface {
    Rect GetScrollViewRect();
}
