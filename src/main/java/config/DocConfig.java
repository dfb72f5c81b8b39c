package config;

/**
 * Document scan configuration, parsed from the scan request's cfg JSON.
 */
public class DocConfig extends BaseConfig {
}
