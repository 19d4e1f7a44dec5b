/*
 * Holds one global constant: an Integer version fixed at 1.
 */
package app.constants;

/**
 * 全局常量
 */
public final class AppConstants {

    public static final Integer version = 1;
}
