/*
 * Builds one Settings2 from five factory default values and a false flag when the class loads, and
 * returns it on request.
 */
package app.settings;

import values.ValueFactory;

public abstract class SettingsDefaults {

    private static final Settings2 defaults = new SimpleSettings(
            ValueFactory.defaultValue(),
            ValueFactory.defaultValue(),
            ValueFactory.defaultValue(),
            ValueFactory.defaultValue(),
            ValueFactory.defaultValue(),
            false);

    /**
     * Every call returns the same instance, so all callers share it.
     */
    public static final Settings2 getDefaults() {
        return defaults;
    }

}
