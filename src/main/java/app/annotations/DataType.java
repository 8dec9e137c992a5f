/*
 * Declares a class annotation, kept at runtime, that names one MIME type for a receiver's filter,
 * so the type can be read at start.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The data MIME type a broadcast receiver registered at start matches.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataType {
    String value();
}
