/*
 * Declares a class annotation, kept at runtime, that names the single permission a broadcaster
 * must hold to reach the receiver it marks.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The permission a sender must hold for a broadcast receiver registered at start.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReceiverPermission {
    String value();
}
