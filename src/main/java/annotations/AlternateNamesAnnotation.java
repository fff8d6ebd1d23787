package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A name and alternate names for the annotated property.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AlternateNamesAnnotation {

	/**
	 * Alternate names for this property.
	 *
	 * @return alternate names
	 */
	String[] alternate() default { };

	/**
	 * Name of this property.
	 *
	 * @return property name
	 */
	String value();

}
