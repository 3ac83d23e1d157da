// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A comment line (or lines) written above a field's key. An empty string gives a bare {@code #} line. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Repeatable(Comments.class)
public @interface Comment {
    String[] value();
}
