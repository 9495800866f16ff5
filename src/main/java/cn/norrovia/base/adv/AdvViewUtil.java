/*
 * Creates ad views by reflection and wraps the layout-param constructors. getConstructor finds
 * only a public constructor taking just a Context. Any reflective failure is rethrown as
 * IllegalArgumentException carrying the class name and the cause.
 */
package cn.norrovia.base.adv;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 广告视图的创建与布局参数。
 */
public class AdvViewUtil {

    /**
     * 以 (Context) 构造方法创建视图。
     */
    public static View createView(Context context, Class<? extends View> viewClass) {
        try {
            return viewClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("无法创建视图:" + viewClass.getName(), e);
        }
    }

    public static FrameLayout.LayoutParams frameLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static RelativeLayout.LayoutParams relativeLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }
}
