/*
 * Declares a class annotation, kept at runtime, that enables or disables a receiver's component. A
 * bare @ReceiverEnabled means enabled, and only the value false turns the component off.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Whether a broadcast receiver's manifest component is enabled at start.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReceiverEnabled {
    boolean value() default true;
}
