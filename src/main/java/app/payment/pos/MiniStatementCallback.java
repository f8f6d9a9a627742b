/*
 * Receives MiniStatementFetcher's outcome: a post-processed statement or a failure.
 */
package app.payment.pos;

public interface MiniStatementCallback {

    void onSuccess(MiniStatementResponse response);

    void onError(Throwable t);
}
