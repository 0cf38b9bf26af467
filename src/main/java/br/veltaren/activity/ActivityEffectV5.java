package br.veltaren.activity;

/**
 * ActivityEffect para Android 2.0 (API 5) em diante.
 */
public class ActivityEffectV5 implements ActivityEffect {
}
