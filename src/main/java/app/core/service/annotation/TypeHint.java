/*
 * A field annotation naming a concrete class; it is kept at run time, so code can read it through
 * reflection.
 */
package app.core.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the concrete class that a field declared by an interface type holds.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TypeHint {
    Class<?> type();
}
