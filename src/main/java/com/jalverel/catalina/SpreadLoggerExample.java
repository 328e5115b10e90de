package com.jalverel.catalina;

import org.apache.catalina.LifecycleException;

/**
 * Does the Tomcat 5.0 host's part for SpreadLogger, which has no Tomcat here: sets its
 * properties, starts it, logs a line and stops it. A second start and a stop before start
 * throw LifecycleException, whose messages are printed.
 */
public class SpreadLoggerExample {

    public static void main(String[] args) throws LifecycleException {
        SpreadLogger logger = new SpreadLogger();
        logger.setHostname("localhost");
        logger.setSpreadName("example");
        logger.setSpreadGroup("errorlogs");
        logger.setContainerId("example-host");
        logger.start();
        logger.log(args.length > 0 ? args[0] : "SpreadLogger example line");
        try {
            logger.start();
        } catch (LifecycleException e) {
            System.out.println("second start: " + e.getMessage());
        }
        logger.stop();
        try {
            new SpreadLogger().stop();
        } catch (LifecycleException e) {
            System.out.println("stop before start: " + e.getMessage());
        }
    }
}
