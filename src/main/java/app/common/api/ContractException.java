/*
 * ApiException whose message is fixed and describes a server response that broke the agreed
 * contract.
 */
package app.common.api;

public class ContractException extends ApiException {
    public ContractException() {
        super("Contract error. The response returned from remote server has violate its agreement.");
    }
}
