/*
 * Stand-in for spread.SpreadException of the Spread group-messaging client, which no registry
 * serves, for com.jalverel.catalina.SpreadLogger.
 */
package spread;

public class SpreadException extends Exception {

    public SpreadException(String message) {
        super(message);
    }
}
