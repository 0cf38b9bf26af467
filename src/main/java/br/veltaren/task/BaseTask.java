package br.veltaren.task;

/**
 * Task com implementação padrão de preExecute (nada) e onErrorNetworkUnavailable (mostra o alerta
 * padrão).
 */
public abstract class BaseTask implements Task {

    @Override
    public void preExecute() throws Exception {
    }

    @Override
    public boolean onErrorNetworkUnavailable() {
        return false;
    }
}
