package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the converter type for the annotated element.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ConverterAnnotation {

	/**
	 * Indicates whether converter supports null values
	 *
	 * @return true if nullable
	 */
	boolean nullSafe() default true;

	/**
	 * The converter type
	 *
	 * @return converter type
	 */
	Class value();

}
