/*
 * Contract for saving an object's state as a string and restoring it from one.
 */
package br.com.cyvenor.valet;

public interface Serializable {

    class DeserializationError extends Exception {
        private static final long serialVersionUID = 1L;

        public DeserializationError() { }
        /**
         * Keeps only the wrapped exception's message, not the exception itself.
         */
        public DeserializationError(Exception e) {
            super(e.getMessage());
        }
    }

    String getSerializedState();
    void loadSerializedState(String state)
            throws DeserializationError;

}
