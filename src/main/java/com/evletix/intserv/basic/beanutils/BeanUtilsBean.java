package com.evletix.intserv.basic.beanutils;

import org.apache.commons.beanutils.BeanUtilsBean2;

public class BeanUtilsBean extends BeanUtilsBean2 {

	/**
	 * Convert the specified value into an object of the specified class (if possible).
	 * A null value is returned as null without conversion.
	 * 
	 * @param value Value to be converted (may be null)
	 * @param type Java class to be converted to
	 * 
	 * @exception ConversionException if thrown by an underlying Converter
	 */
	@Override
	protected Object convert(Object value, Class type) {
		// Null returns here before any Converter runs, so null always stays null whatever the
		// target type.
		if (value == null) return null;
		return super.convert(value, type);
	}
	
}
