package br.veltaren.activity;

/**
 * Efeito de transição de activity; a implementação depende da versão do Android (ver
 * ActivityEffectFactory).
 */
public interface ActivityEffect {
}
