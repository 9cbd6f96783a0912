package grapes.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * The <code>@Transient</code> annotation for bean property.
 * </p>
 * 
 * <p>
 * It can be put on a field or on an accessor method; a property marked either way is skipped when beans are
 * filled from or turned into maps and result sets.
 * </p>
 * 
 * <p>
 * Note: @Transient annotation uses the RetentionPolicy.RUNTIME.
 * </p>
 */

@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Transient {

}
