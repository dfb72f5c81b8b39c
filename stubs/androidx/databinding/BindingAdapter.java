/*
 * Stand-in for the data-binding runtime's BindingAdapter annotation (Google Maven only): marks a
 * static method that sets the named layout attributes on a view. No binding compiler runs here,
 * so it only documents the adapter.
 */
package androidx.databinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface BindingAdapter {
    String[] value();

    boolean requireAll() default true;
}
