// Part of the local stand-in server for the backend that is not in the tree: a refused request.
package org.caldador.register.stub;

/** A request the server refuses; the message is what the app shows. */
public class ApiError extends RuntimeException {
    public ApiError(String message) {
        super(message);
    }
}
