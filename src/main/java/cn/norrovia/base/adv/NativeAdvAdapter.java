/*
 * Wraps the container view of a loaded native ad. show makes the container fully opaque and
 * visible and raises it above its siblings; close detaches it from its parent.
 */
package cn.norrovia.base.adv;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一条已加载的原生广告：其容器在 show 之前保持隐藏，close 时移除。
 */
public class NativeAdvAdapter {
    private final ViewGroup container;

    public NativeAdvAdapter(Activity activity, Object response, ViewGroup container, ViewGroup region,
                            AdvCallback callback) {
        this.container = container;
    }

    public void show() {
        container.setAlpha(1f);
        container.setVisibility(View.VISIBLE);
        container.bringToFront();
    }

    public void close() {
        ViewGroup parent = (ViewGroup) container.getParent();
        // A second close finds no parent and does nothing.
        if (parent != null) {
            parent.removeView(container);
        }
    }
}
