// Stand-in of okaeri-configs written for the InteractiveAuction project (not the real library).
package eu.okaeri.configs.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A header line (or lines) written at the top of a config file. An empty string gives a bare {@code #} line. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(Headers.class)
public @interface Header {
    String[] value();
}
