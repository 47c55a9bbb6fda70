// Stand-in for xUtils 2's view injection annotation (com.lidroid.xutils), a library that is not
// served here. ViewUtils.inject fills each field that carries it with the view of the given id.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks the parentId member of xUtils 2's ViewInject.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** The id of the view to put into the field. */
    int value();
}
