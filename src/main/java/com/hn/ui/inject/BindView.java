package com.hn.ui.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that ViewInjector fills with the view of the given id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {

    int id();

    /** A required view that is missing makes injection throw. */
    boolean required() default true;

    /** The target becomes the view's click listener (item-click listener for lists). */
    boolean clickable() default true;
}
