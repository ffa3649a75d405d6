/*
 * Mutable Setting box, starting at Defaults.VALUE until createSettings assigns one.
 */
package app.profile;

public final class SettingsHolder {

    public shared.Setting value = shared.Defaults.VALUE;

}
