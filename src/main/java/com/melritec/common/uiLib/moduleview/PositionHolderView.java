/*
 * Lets XML hold a placeholder tag whose viewName attribute names a concrete View class. createView
 * loads that class through the context's class loader, calls its (Context, AttributeSet)
 * constructor with the placeholder's own attributes, and registers the result with
 * SkinViewRegistry. A placeholder built through its own constructors only copies module and
 * viewName into fields.
 */
package com.melritec.common.uiLib.moduleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;

import androidx.annotation.Nullable;

import com.melritec.common.R;
import com.melritec.common.utils.SkinViewRegistry;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 占位 view，由 inflater 根据 viewName 创建对应的具体 view
 */
public class PositionHolderView extends View {
    private View view;
    private String module;
    private String viewName;
    /**
     * The constructor shape looked up on the target class, which is the one XML inflation calls.
     */
    static final Class<?>[] mConstructorSignature = new Class[]{
            Context.class, AttributeSet.class};
    private static final HashMap<String, Constructor<? extends View>> constructorCache = new HashMap<>();
    final Object[] mConstructorArgs = new Object[2];
    public PositionHolderView(Context context) {
        this(context, null);
    }

    public PositionHolderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PositionHolderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Both attributes are read before recycle, since the TypedArray must not be used after it
        // is recycled.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PositionHolderView);
        module = ta.getString(R.styleable.PositionHolderView_module);
        viewName = ta.getString(R.styleable.PositionHolderView_viewName);
        ta.recycle();
    }

    public static View createView(AttributeSet attrs, Context context) throws ClassNotFoundException{
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PositionHolderView);
        ta.getString(R.styleable.PositionHolderView_module);
        String viewName = ta.getString(R.styleable.PositionHolderView_viewName);
        ta.recycle();
        // The static cache is keyed by viewName, and any entry found is removed, so each call
        // looks the constructor up again and stores it afresh.
        Constructor<? extends View> constructor = constructorCache.get(viewName);
        if (constructor != null) {
            constructor = null;
            constructorCache.remove(viewName);
        }
        Class<? extends View> clazz = null;
        try {
            if (constructor == null) {
                // The class is loaded without being initialized, and asSubclass throws
                // ClassCastException if it is not a View, which is then wrapped as
                // InflateException below.
                clazz = Class.forName(viewName, false,
                        context.getClassLoader())
                        .asSubclass(View.class);

                constructor = clazz.getConstructor(mConstructorSignature);
                constructor.setAccessible(true);
                constructorCache.put(viewName, constructor);
            }
            // The new view receives every attribute written on the placeholder tag.
            View view = constructor.newInstance(context, attrs);
            SkinViewRegistry.INSTANCE.registerView(view);
            return view;
        } catch (NoSuchMethodException e) {
            final InflateException ie = new InflateException(e.getMessage(), e);
            throw ie;
        } catch (ClassCastException e) {
            final InflateException ie = new InflateException(e.getMessage(), e);
            throw ie;
        } catch (ClassNotFoundException e) {
            throw e;
        } catch (Exception e) {
            final InflateException ie = new InflateException(e.getMessage());
            throw ie;
        }
    }
}
