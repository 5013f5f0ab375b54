/*
 * inject walks the target's class and its superclasses and finds each @BindView field's view under
 * the source fragment's getView(). It stores the view in the field and, when the field is
 * clickable, sets the target as the view's click or item-click listener. The fragment's view must
 * already exist; before that getView() is null and every required field throws.
 */
package com.hn.ui.inject;

import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;

/**
 * Fills the target's @BindView fields with views found in a fragment's content view.
 */
public class ViewInjector {

    private final Fragment source;

    public ViewInjector(Fragment source) {
        this.source = source;
    }

    public void inject(Object target) {
        View root = source.getView();
        // Subclass fields are bound before superclass ones, and Object's own fields are skipped.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                // A null root is treated like a missing view, so required fields throw and
                // optional ones stay unset.
                View view = root == null ? null : root.findViewById(bind.id());
                if (view == null) {
                    if (bind.required()) {
                        throw new IllegalStateException("view not found for field " + field.getName());
                    }
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (bind.clickable()) {
                    // Listener setup is skipped silently when the target lacks the listener
                    // interface that fits the view.
                    listen(view, target);
                }
            }
        }
    }

    private static void listen(View view, Object target) {
        // AdapterViews get an item-click listener and other views a click listener.
        if (view instanceof AdapterView) {
            if (target instanceof AdapterView.OnItemClickListener) {
                ((AdapterView<?>) view).setOnItemClickListener((AdapterView.OnItemClickListener) target);
            }
        } else if (target instanceof View.OnClickListener) {
            view.setOnClickListener((View.OnClickListener) target);
        }
    }
}
