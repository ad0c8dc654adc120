/*
 * Pairs a Config with an enabled flag; the one-argument constructor leaves the flag at its
 * default, true.
 */
package app.banking.ops;

import com.cynevel.elvimex.api.model.config.Config;

public class ConfigHolder
{
    public boolean enabled = true;
    public Config config;

    public ConfigHolder(Config config)
    {
        this.config = config;
    }

    public ConfigHolder(boolean enabled,Config config)
    {
        this.config = config;
        this.enabled = enabled;
    }
}
