package config;

/**
 * Common type of the configurations that ConfigCenter2 holds.
 */
public class BaseConfig {
}
