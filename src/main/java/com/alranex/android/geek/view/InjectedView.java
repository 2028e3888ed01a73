/*
 * Binds views by reflection. It walks the target's class and its superclasses, stopping at null or
 * at any class whose name starts with android. It then assigns root.findViewById(id) to every
 * field annotated @FindViewById, including private ones.
 */
package com.alranex.android.geek.view;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Injects the views in root into target's @FindViewById fields.
 */
public class InjectedView {

    public static void init(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                FindViewById annotation = field.getAnnotation(FindViewById.class);
                if (annotation == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    // If root does not contain the id, the field is set to null rather than the
                    // call failing.
                    field.set(target, root.findViewById(annotation.id()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
