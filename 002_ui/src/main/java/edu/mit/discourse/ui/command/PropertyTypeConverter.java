/*
 * Converts a command parameter between PropertyType constants and their constant names. These are
 * the same strings PropertyTypeValues maps to and AddPropertyMenu uses as ids.
 */
package edu.mit.discourse.ui.command;

import edu.mit.discourse.core.rep.refprops.PropertyType;

import org.eclipse.core.commands.AbstractParameterValueConverter;
import org.eclipse.core.commands.ParameterValueConversionException;

public class PropertyTypeConverter extends AbstractParameterValueConverter {

    public PropertyType convertToObject(String parameterValue)
        throws ParameterValueConversionException {
        // Does a linear search for the exact constant name; an unknown or null string yields null
        // rather than an exception.
        for(PropertyType type : PropertyType.values())
            if(type.name().equals(parameterValue))
                return type;
        
        return null;
    }

    public String convertToString(Object parameterValue) throws ParameterValueConversionException {
        // A null value passes through as null; a value that is not a PropertyType fails the cast
        // with ClassCastException.
        if(parameterValue == null)
            return null;
        PropertyType type = (PropertyType)parameterValue;
        return type.name();
    }

}
