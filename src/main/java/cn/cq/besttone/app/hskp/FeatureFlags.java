/*
 * Holds one switch, enabled, a compile-time constant set to true.
 */
package cn.cq.besttone.app.hskp;

/**
 * 特性开关
 */
public final class FeatureFlags {
  public static final boolean enabled = true;
  
}
