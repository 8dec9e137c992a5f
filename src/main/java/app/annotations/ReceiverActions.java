/*
 * Declares a class annotation, kept at runtime, that lists a receiver's actions. All the actions
 * in the array go into that receiver's single filter.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The intent actions a broadcast receiver registered at start listens to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReceiverActions {
    String[] value();
}
