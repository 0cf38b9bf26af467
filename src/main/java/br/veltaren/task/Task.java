package br.veltaren.task;

/**
 * Tarefa executada pelo ThreadAsyncTask: preExecute na thread de UI, execute em segundo plano e
 * depois updateView de novo na thread de UI.
 */
public interface Task {

    /**
     * Chamado na thread de UI antes de iniciar a tarefa.
     */
    void preExecute() throws Exception;

    /**
     * Trabalho em segundo plano (fora da thread de UI).
     */
    void execute() throws Exception;

    /**
     * Atualiza a tela com o resultado, na thread de UI, depois de execute.
     */
    void updateView();

    /**
     * Called instead of starting an online task when there is no network. Returning true means the
     * task handled it itself and the default alert is not shown.
     */
    boolean onErrorNetworkUnavailable();
}
