package br.veltaren.activity;

/**
 * ActivityEffect para Android 1.6 (API 4) ou anterior.
 */
public class ActivityEffectV4 implements ActivityEffect {
}
