package com.velrodor.common.sandbox.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Ties a field of a SAF request to the MediaStore column (value) that its getter's value is stored
 * under.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SAFField {
    String value();
}
