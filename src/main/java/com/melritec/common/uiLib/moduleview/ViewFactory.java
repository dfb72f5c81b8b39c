package com.melritec.common.uiLib.moduleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory2 that creates the app's own views (tags with a full class name) through constructors it
 * keeps, so each class is looked up once. Platform and library tags return null: the inflater goes on.
 */
public class ViewFactory implements LayoutInflater.Factory2 {

    private static final Map<String, Constructor<? extends View>> CONSTRUCTORS = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        if (name.indexOf('.') < 0 || name.startsWith("android")) {
            return null;
        }
        try {
            Constructor<? extends View> constructor = CONSTRUCTORS.get(name);
            if (constructor == null) {
                constructor = context.getClassLoader().loadClass(name).asSubclass(View.class)
                        .getConstructor(Context.class, AttributeSet.class);
                CONSTRUCTORS.put(name, constructor);
            }
            return constructor.newInstance(context, attrs);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
