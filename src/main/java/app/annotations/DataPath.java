/*
 * Declares a class annotation, kept at runtime, that gives a receiver's data path. Its type
 * defaults to 0, PatternMatcher.PATTERN_LITERAL, so the path must match exactly.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The data path, with its PatternMatcher type, a broadcast receiver registered at start matches.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataPath {
    String path();

    int type() default 0;
}
