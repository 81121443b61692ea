/*
 * Supplies the allowed values of a PropertyType command parameter, mapping each display name to
 * the constant name the converter parses back.
 */
package edu.mit.discourse.ui.command;

import edu.mit.discourse.core.rep.refprops.PropertyType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

public class PropertyTypeValues implements IParameterValues {
    
    private static final Map<String,String> values;
    
    static {
        // Built once when the class loads; if two constants shared a display name, the later one
        // would replace the earlier.
        Map<String,String> m = new HashMap<String,String>();
        for(PropertyType type : PropertyType.values())
            m.put(type.getName(), type.name());
        values = Collections.unmodifiableMap(m);
    }
    
    @SuppressWarnings("unchecked")
    public Map getParameterValues() {
        return values;
    }

}
